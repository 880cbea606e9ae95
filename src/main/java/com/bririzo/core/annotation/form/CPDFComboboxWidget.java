package com.bririzo.core.annotation.form;

/**
 * A combo box field: an option list (CPDFWidgetItems) whose Edit flag lets the user type a value.
 */
public class CPDFComboboxWidget extends CPDFWidgetItems {

    private CPDFComboboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ComboBox);
    }

    public boolean isEditable() {
        return (getFieldFlag() & Flags.Edit) != 0;
    }
}
