/*
 * Wraps a native 3D annotation handle that records no undo snapshot: getAnnotationAttr returns
 * null and applying a snapshot does nothing.
 */
package com.bririzo.core.annotation;

public class CPDF3DAnnotation extends CPDFAnnotation{

    private CPDF3DAnnotation(long annotPtr) {
        super(annotPtr, Type._3D);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {

    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return null;
    }
}
