/*
 * Told of annotation changes, either by native handle with an undo snapshot or by wrapper.
 */
package com.bririzo.core.annotation;

public interface OnAnnotationChangedListener {

    void onAnnotationChanged(long annotPtr, CPDFAnnotationUndoAttr undoAttr, int pageIndex);

    void onAnnotationChanged(CPDFAnnotation annotation, int pageIndex);
}
