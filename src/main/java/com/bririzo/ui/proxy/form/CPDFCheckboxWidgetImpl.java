/*
 * Handles taps on a checkbox widget according to the reader's focus type. In form-edit mode, when
 * editing is allowed, a tap focuses the widget and shows its context menu. In form-fill mode, a
 * tap toggles the checked state. onInit must run first to cache the widget.
 */
package com.bririzo.ui.proxy.form;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFCheckboxWidgetImpl extends CPDFWidgetDefaultImpl {

    private CPDFCheckboxWidget checkboxWidget;

    /**
     * Returns the resulting focus state; a widget that cannot take focus yields false without
     * changing focus.
     */
    private boolean onSingleTapUpForEditMode(float x, float y){
        if (area != null && area.contains(x,y)){
            if (!checkFocusable()){
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        }else {
            setFocused(false);
        }
        return isFocused();
    }

    /**
     * Flips the checked state, reports the attribute change and redraws; it does nothing for a
     * null or invalid widget or when no page view is attached.
     */
    public void onCheckBoxFocused(CPDFCheckboxWidget widget) {
        if (widget != null && widget.isValid() && pageView != null) {
            widget.setChecked(!widget.isChecked());
            onAnnotAttrChange();
            pageView.invalidate();
        }
    }


    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        // The annotation must be a CPDFCheckboxWidget, or the cast throws.
        this.checkboxWidget = (CPDFCheckboxWidget) annotation;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Taps outside the area, other focus types, or edit mode without permission all return
        // false.
        if (area != null && area.contains(x,y)){
            CPDFReaderView.CheckFocusType fType = checkFocusType();
            if (fType == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                if (checkboxWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()) {
                    return onSingleTapUpForEditMode(x, y);
                }
            }else if (fType == CPDFReaderView.CheckFocusType.FORM_FILL) {
                onCheckBoxFocused(checkboxWidget);
                return true;
            }
        }
        return false;
    }

    @Override
    public CPDFCheckboxWidget onGetAnnotation() {
        return this.checkboxWidget;
    }
}
