/*
 * Wraps a native radio-button form widget whose checked state is always read from native code,
 * with nothing cached in Java. Checking a button successfully also unchecks every other checked
 * radio button that shares its field name. The search covers all pages of the document, or only
 * the widget's own page when no valid document is available. Each such sibling is unchecked with
 * its listening turned off, and its appearance is then rebuilt. TPDFRadiobuttonWidgetAttr
 * snapshots the styles, colours, border width, checked state and rectangle for undo, and replays
 * them with listening off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

import java.util.List;

public class CPDFRadiobuttonWidget extends CPDFWidget {

    public static class TPDFRadiobuttonWidgetAttr extends CPDFAnnotationUndoAttr {
        private final RectF area = new RectF();
        private final boolean isChecked;
        private final CheckStyle checkStyle;
        private final BorderStyle borderStyle;
        private final int fillColor;
        private final int borderColor;
        private final int checkColor;
        private final float borderWidth;

        public TPDFRadiobuttonWidgetAttr(CPDFRadiobuttonWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            isChecked = annotation.isChecked();
            checkStyle = annotation.getCheckStyle();
            borderStyle = annotation.getBorderStyles();
            fillColor = annotation.getFillColor();
            borderColor = annotation.getBorderColor();
            checkColor = annotation.getColor();
            borderWidth = annotation.getBorderWidth();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFRadiobuttonWidget) {
                CPDFRadiobuttonWidget widget = (CPDFRadiobuttonWidget) annotation;
                // setChecked is replayed after the styles and colours. When it checks this button,
                // it also unchecks the other buttons in the same field.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                widget.setCheckStyle(checkStyle);
                widget.setBorderStyles(borderStyle);
                widget.setFillColor(fillColor);
                widget.setBorderColor(borderColor);
                widget.setColor(checkColor);
                widget.setBorderWidth(borderWidth);
                widget.setChecked(isChecked);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }

    private CPDFRadiobuttonWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_RadioButton);
    }

    /**
     * Without a field name, or without a page, there is no group to search, so nothing is
     * unchecked.
     */
    private void uncheckOtherRadioButtonsInSameField() {
        String fieldName = getFieldName();
        if (fieldName == null || fieldName.length() == 0 || pdfPage == null) {
            return;
        }
        CPDFDocument document = pdfPage.getDocument();
        // Without a valid document only this widget's own page is searched; otherwise every page
        // is, since buttons of one field may sit on different pages.
        if (document == null || !document.isValid()) {
            uncheckOtherRadioButtonsOnPage(pdfPage, fieldName);
            return;
        }
        int pageCount = document.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            uncheckOtherRadioButtonsOnPage(document.pageAtIndex(i), fieldName);
        }
    }

    private void uncheckOtherRadioButtonsOnPage(CPDFPage page, String fieldName) {
        if (page == null || !page.isValid()) {
            return;
        }
        List<CPDFAnnotation> annotations = page.getAnnotations();
        if (annotations == null || annotations.isEmpty()) {
            return;
        }
        for (CPDFAnnotation annotation : annotations) {
            // Other annotations are matched by native pointer, not Java identity, so a separate
            // wrapper around this same annotation is skipped too.
            if (!(annotation instanceof CPDFRadiobuttonWidget)
                    || annotation.annotPtr == this.annotPtr) {
                continue;
            }
            CPDFRadiobuttonWidget otherRadioButton = (CPDFRadiobuttonWidget) annotation;
            if (!otherRadioButton.isValid()
                    || !fieldName.equals(otherRadioButton.getFieldName())
                    || !otherRadioButton.isChecked()) {
                continue;
            }
            // The sibling's listening flag is saved and restored in finally, so unchecking it
            // raises no callback and its flag is restored even if setChecked throws.
            boolean needListen = otherRadioButton.isNeedListen();
            otherRadioButton.setNeedListen(false);
            try {
                // The appearance is rebuilt only when the uncheck succeeded.
                if (otherRadioButton.setChecked(false)) {
                    otherRadioButton.updateAp();
                }
            } finally {
                otherRadioButton.setNeedListen(needListen);
            }
        }
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFRadiobuttonWidgetAttr(this);
    }

    public boolean setChecked(boolean check) {
        if (!isValid()) {
            return false;
        }
        // The test reads native state through isChecked(), and the callback fires before the
        // native write.
        if(check != isChecked()){
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean ok = nativeSetChecked(annotPtr, check);
        // Siblings are cleared only after this button was checked successfully; unchecking this
        // button leaves the others alone.
        if (ok && check) {
            uncheckOtherRadioButtonsInSameField();
        }
        return markDocumentChangedIf(ok);
    }

    public boolean isChecked() {
        if (!isValid()) {
            return false;
        }
        return nativeIsChecked(annotPtr);
    }

    public int getColor() {
        return super.getCheckColor();
    }

    public boolean setColor(int color) {
        return super.setCheckColor(color);
    }

    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeResetForm(annotPtr));
    }

    private native boolean nativeSetChecked(long annotPtr, boolean check);

    private native boolean nativeIsChecked(long annotPtr);

    private native boolean nativeResetForm(long annotPtr);
}
