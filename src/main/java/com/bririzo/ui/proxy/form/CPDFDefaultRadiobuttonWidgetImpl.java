/*
 * Handles taps on a radio button without a focus-type split. When the reader is adding an
 * annotation of this button's annotation and form type, the tap goes to the base class. Otherwise,
 * a tap inside the area toggles the button and passes it to refreshRadioGroupWidgets. onInit must
 * run first to cache the widget.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFDefaultRadiobuttonWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFRadiobuttonWidget radiobuttonWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        this.radiobuttonWidget = (CPDFRadiobuttonWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x,y)){
            // A widget that cannot take focus ignores the tap even inside its area.
            if (!checkFocusable()){
                return false;
            }
            if (radiobuttonWidget != null && readerView != null && readerView instanceof CPDFReaderView) {
                CPDFReaderView cReaderView = (CPDFReaderView) readerView;
                // The same three-way match as for checkboxes decides whether the base class
                // handles the tap.
                if (cReaderView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT && cReaderView.getCurrentFocusedType() == radiobuttonWidget.getType()
                        && cReaderView.getCurrentFocusedFormType() == radiobuttonWidget.getWidgetType()) {
                    return super.onSingleTapUp(x, y);
                }
            }
            if (radiobuttonWidget != null && radiobuttonWidget.isValid() && pageView != null) {
                // Toggles first so refreshRadioGroupWidgets sees the new state, then marks the
                // widget dirty and redraws.
                radiobuttonWidget.setChecked(!radiobuttonWidget.isChecked());
                refreshRadioGroupWidgets(radiobuttonWidget);
                isDirty = true;
                pageView.invalidate();
            }
            // Reported as handled whenever the tap is inside the area, even if the toggle was
            // skipped.
            return true;
        }
        return false;
    }

    @Override
    public CPDFRadiobuttonWidget onGetAnnotation() {
        return this.radiobuttonWidget;
    }
}
