package com.bririzo.core.annotation.form;

import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

/**
 * A form field of a type the SDK does not handle. No undo snapshot exists for it.
 */
public class CPDFUnkownWidget extends CPDFWidget {

    private CPDFUnkownWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_Unknown);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return null;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
    }
}
