/*
 * Edits a listbox form field. In form-fill mode, a tap inside its area lists the option texts in a
 * dialog, and the choice is written back as the only selected index. The appearance is then
 * regenerated and the page redrawn. In form-edit mode, when editing is allowed, the tap is passed
 * to the base class. onInit must run first to cache the widget.
 */
package com.bririzo.ui.proxy.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFListboxWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFListboxWidget listboxWidget;

    /**
     * Replaces any existing selection with the single picked index, so a multi-selection becomes
     * one item; with null items nothing changes.
     */
    private void handleListboxItemSelected(CPDFWidgetItem[] items, CPDFListboxWidget widget, DialogInterface dialog, int which) {
        if (items == null) return;

        widget.setSelectedIndexes(new int[]{which});
        widget.updateAp();
        refresh();
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        // The annotation must be a CPDFListboxWidget, or the cast throws.
        this.listboxWidget = (CPDFListboxWidget) annotation;
    }

    /**
     * Copies option texts in order, so dialog position equals option index: picking the third text
     * selects index 2.
     */
    public void onListboxFocused(CPDFListboxWidget widget) {
        //show listbox
        CPDFWidgetItem[] items = widget.getOptions();
        String[] textItems;
        if (items == null) {
            // With no options the dialog shows one blank entry, and the handler ignores it because
            // items is null.
            textItems = new String[]{""};
        } else {
            textItems = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                textItems[i] = items[i].text;
            }
        }
        Context context = readerView.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(textItems, (dialog, which) -> handleListboxItemSelected(items, widget, dialog, which));
        AlertDialog dlgAlert = builder.create();
        dlgAlert.show();
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x,y)){
            CPDFReaderView.CheckFocusType fType = checkFocusType();
            if (fType == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (listboxWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()) {
                    // Edit-mode taps use the base class's handling when editing is allowed;
                    // otherwise they fall through to false.
                    return super.onSingleTapUp(x, y);
                }
            }else if (fType == CPDFReaderView.CheckFocusType.FORM_FILL) {
                onListboxFocused(listboxWidget);
                // The return value is true once the dialog is shown, before any choice is made.
                return true;
            }
        }
        return false;
    }

    /**
     * Flags the widget dirty and invalidates the page view when one is attached, so the
     * regenerated appearance gets drawn.
     */
    public void refresh() {
        isDirty = true;
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public CPDFListboxWidget onGetAnnotation() {
        return this.listboxWidget;
    }
}
