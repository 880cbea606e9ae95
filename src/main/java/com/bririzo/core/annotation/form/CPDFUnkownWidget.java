package com.bririzo.core.annotation.form;

import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

/**
 * A widget whose field type the engine does not know.
 */
public class CPDFUnkownWidget extends CPDFWidget {

    private CPDFUnkownWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_Unknown);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFAnnotationUndoAttr(this) {
        };
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }
}
