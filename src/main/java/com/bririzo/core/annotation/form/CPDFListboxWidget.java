package com.bririzo.core.annotation.form;

/**
 * A list box field: an option list (CPDFWidgetItems).
 */
public class CPDFListboxWidget extends CPDFWidgetItems {

    private CPDFListboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ListBox);
    }
}
