/*
 * Handles taps on a checkbox without a focus-type split. When the reader is adding an annotation
 * of this checkbox's annotation and form type, the tap goes to the base class. Otherwise, any tap
 * inside the area toggles the checked state, rebuilds the appearance and redraws the page. onInit
 * must run first to cache the widget.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFDefaultCheckboxWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFCheckboxWidget checkboxWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        this.checkboxWidget = (CPDFCheckboxWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x,y)){
            // A widget that cannot take focus ignores the tap even inside its area.
            if (!checkFocusable()){
                return false;
            }
            if (checkboxWidget != null && readerView != null && readerView instanceof CPDFReaderView) {
                CPDFReaderView cReaderView = (CPDFReaderView) readerView;
                // All three must match: ADD_ANNOT touch mode, the focused annotation type and the
                // focused form type.
                if (cReaderView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT && cReaderView.getCurrentFocusedType() == checkboxWidget.getType()
                && cReaderView.getCurrentFocusedFormType() == checkboxWidget.getWidgetType()) {
                    return super.onSingleTapUp(x, y);
                }
            }
            // The toggle is skipped for an invalid widget or a missing page view, yet the tap is
            // still reported as handled.
            if (checkboxWidget != null && checkboxWidget.isValid() && pageView != null) {
                checkboxWidget.setChecked(!checkboxWidget.isChecked());
                // refresh checkbox
                checkboxWidget.updateAp();
                isDirty = true;
                pageView.invalidate();
            }
            return true;
        }
        return false;
    }

    @Override
    public CPDFCheckboxWidget onGetAnnotation() {
        return this.checkboxWidget;
    }


}
