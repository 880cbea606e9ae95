/*
 * Keeps a checkbox form widget's style and checked state in Java fields that mirror native state.
 * The fields are read from native code in the constructor and again after resetForm. Each setter
 * first notifies the change listener when the value differs and listening is on. It then writes
 * through to native code and updates the field and the document's changed mark only on success.
 * TPDFCheckboxWidgetAttr snapshots the rectangle, style, checked state and check colour for undo,
 * and replays them with listening switched off.
 */
package com.bririzo.core.annotation.form;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

public class CPDFCheckboxWidget extends CPDFWidget {

    public static class TPDFCheckboxWidgetAttr extends CPDFAnnotationUndoAttr {

        /**
         * The snapshot copies the coordinates into its own RectF with set, so later moves of the
         * widget don't alter it.
         */
        private final RectF area = new RectF();
        private final CheckboxStyle checkboxStyle;
        private final boolean isChecked;
        private final int checkColor;

        public TPDFCheckboxWidgetAttr(CPDFCheckboxWidget annotation) {
            super(annotation);
            area.set(annotation.getRect());
            checkboxStyle = annotation.getCheckBoxStyle();
            isChecked = annotation.isChecked();
            checkColor = annotation.getColor();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFCheckboxWidget) {
                CPDFCheckboxWidget widget = (CPDFCheckboxWidget) annotation;
                // Listening is turned off before the base attributes are replayed, so no setter
                // below reports the undo as a fresh change; it is switched back on at the end.
                widget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                widget.setChecked(isChecked);
                widget.setCheckBoxStyle(checkboxStyle);
                widget.setColor(checkColor);
                widget.setRect(area);
                widget.setNeedListen(true);
            }
        }
    }

    public enum CheckboxStyle {
        CHECKBOX_TICK(0),
        CHECKBOX_CIRCLE(1),
        ;

        public final int id;

        CheckboxStyle(int id) {
            this.id = id;
        }

        /**
         * Searches linearly by id. An unknown id such as 5 falls back to CHECKBOX_TICK rather than
         * returning null or throwing. This overload takes an int, alongside the enum's built-in
         * valueOf(String).
         */
        public static CheckboxStyle valueOf(int id) {
            for (CheckboxStyle style : CheckboxStyle.values()) {
                if (style.id == id) {
                    return style;
                }
            }
            return CHECKBOX_TICK;
        }
    }

    /**
     * Java-side copies of native state. The getters return them without asking native code.
     */
    private CheckboxStyle checkboxStyle;
    private boolean isChecked;

    /**
     * These values are read here and again after resetForm. Other changes made only on the native
     * side are not seen by getCheckBoxStyle or isChecked.
     */
    private CPDFCheckboxWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_CheckBox);
        int iStyle = nativeGetCheckBoxStyle(annotPtr);
        this.checkboxStyle = CheckboxStyle.valueOf(iStyle);
        this.isChecked = nativeIsChecked(annotPtr);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFCheckboxWidgetAttr(this);
    }

    public CheckboxStyle getCheckBoxStyle() {
        if (!isValid()) {
            return null;
        }
        return checkboxStyle;
    }

    public boolean setCheckBoxStyle(CheckboxStyle style) {
        if (!isValid()) {
            return false;
        }
        // The callback runs only when the style differs, and before the native write, so at that
        // moment getCheckBoxStyle still gives the old style. style must not be null, since its id
        // is read below.
        if(style != this.checkboxStyle){
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean ok = nativeSetCheckBoxStyle(annotPtr, style.id);
        // The cache moves only when native code accepts the value, so a failed write leaves
        // getCheckBoxStyle unchanged.
        if (ok) {
            this.checkboxStyle = style;
            markDocumentChanged();
        }
        return ok;
    }

    public boolean setChecked(boolean check) {
        if (!isValid()) {
            return false;
        }
        // Same order as setCheckBoxStyle: the callback sees the old checked state, and the cache
        // changes only if the native write succeeds.
        if(check != this.isChecked){
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        boolean ok = nativeSetChecked(annotPtr, check);
        if (ok) {
            this.isChecked = check;
            markDocumentChanged();
        }
        return ok;
    }

    public boolean isChecked() {
        // An invalid widget reads as unchecked rather than failing.
        if (!isValid()) {
            return false;
        }
        return isChecked;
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
        boolean ok = nativeResetForm(annotPtr);
        if (ok) {
            // After a reset the native defaults are read back, so the cached style and checked
            // state match the widget again.
            this.checkboxStyle = CheckboxStyle.valueOf(nativeGetCheckBoxStyle(annotPtr));
            this.isChecked = nativeIsChecked(annotPtr);
        }
        return markDocumentChangedIf(ok);
    }

    private native int nativeGetCheckBoxStyle(long annotPtr);

    private native boolean nativeSetCheckBoxStyle(long annotPtr, int style);

    private native boolean nativeSetChecked(long annotPtr, boolean check);

    private native boolean nativeIsChecked(long annotPtr);

    private native boolean nativeResetForm(long annotPtr);
}
