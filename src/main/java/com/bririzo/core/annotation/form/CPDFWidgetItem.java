package com.bririzo.core.annotation.form;

/**
 * One option of a list or combo box: the text shown and the value exported.
 */
public class CPDFWidgetItem {

    public String text;
    public String value;

    public CPDFWidgetItem(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
