/*
 * List-box form field over a native handle, typed Widget_ListBox; its constructor is private.
 */
package com.bririzo.core.annotation.form;

public class CPDFListboxWidget extends CPDFWidgetItems {

    private CPDFListboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_ListBox);
    }
}
