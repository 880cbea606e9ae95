package com.bririzo.core.annotation;

/**
 * A reply to another annotation. It keeps no undo snapshot.
 */
public class CPDFReplyAnnotation extends CPDFAnnotation {

    public CPDFReplyAnnotation(long annotPtr) {
        super(annotPtr, Type.REPLY);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return null;
    }
}
