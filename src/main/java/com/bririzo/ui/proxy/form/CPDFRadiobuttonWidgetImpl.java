/*
 * Handles taps on a PDF radio-button form field. In form-edit mode, a tap inside the area focuses
 * the field and opens a context menu once checkFocusable allows it. In form-fill mode, a tap flips
 * the button's checked state, passes it to refreshRadioGroupWidgets, records the attribute change
 * and redraws the page view.
 */
package com.bririzo.ui.proxy.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFRadiobuttonWidgetImpl extends CPDFWidgetDefaultImpl {
    private CPDFRadiobuttonWidget radiobuttonWidget;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        // The cast assumes a radio-button annotation; any other type throws ClassCastException.
        radiobuttonWidget = (CPDFRadiobuttonWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x, y)) {
            CPDFReaderView.CheckFocusType checkFocusEnum = checkFocusType();
            if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                // 编辑模式下 编辑表单元素
                if (radiobuttonWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                    return false;
                }
                return onSingleTapUpForEditMode(x, y);
            } else if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_FILL) {
                // 填充模式下 切换 checked 状态
                onRadioButtonFocused(radiobuttonWidget);
                // Fill-mode taps count as handled even when onRadioButtonFocused returns early on
                // an invalid widget or missing page view.
                return true;
            }
        }
        return false;
    }


    private boolean onSingleTapUpForEditMode(float x, float y) {
        // A tap outside the area clears focus, and the return value is the focus state left after
        // the tap.
        if (area != null && area.contains(x, y)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    public void onRadioButtonFocused(CPDFRadiobuttonWidget widget) {
        if (widget == null || !widget.isValid() || pageView == null) {
            return;
        }

        // Toggling means a second tap on a checked button unchecks it.
        widget.setChecked(!widget.isChecked());

        // Called after the toggle, so the group refresh sees the new checked state.
        refreshRadioGroupWidgets(widget);

        onAnnotAttrChange();
        pageView.invalidate();
    }

    @Override
    public CPDFRadiobuttonWidget onGetAnnotation() {
        return radiobuttonWidget;
    }

}
