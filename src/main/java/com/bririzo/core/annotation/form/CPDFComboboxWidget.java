package com.bririzo.core.annotation.form;

public class CPDFComboboxWidget extends CPDFWidgetItems {

    private CPDFComboboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ComboBox);
    }

    /**
     * Whether text of one's own may be typed besides the options.
     */
    public boolean isEditable() {
        if (!isValid()) {
            return false;
        }
        return nativeIsEditable(annotPtr);
    }

    private native boolean nativeIsEditable(long annotPtr);
}
