package com.bririzo.core.annotation.form;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.utils.ColorUtils;

/**
 * Class for text widget annotations.
 */
public class CPDFTextWidget extends CPDFWidget {

    /**
     * Marks whether a text field holds a date. The ids are the values exchanged with native code.
     */
    public enum TextFiledSpecial {
        /** Normal text filed.*/
        TextField_Normal(0),

        /** A filed with date.*/
        TextField_Date(1);

        public final int id;

        TextFiledSpecial(int id) {
            this.id = id;
        }

        /**
         * Overloads the enum's built-in valueOf(String). Unknown ids fall back to
         * TextField_Normal, so 5 gives TextField_Normal.
         */
        public static TextFiledSpecial valueOf(int value) {
            for (TextFiledSpecial t : TextFiledSpecial.values()) {
                if (t.id == value) {
                    return t;
                }
            }
            return TextField_Normal;
        }
    }

    /**
     * Check whether a text field is multi-line or not.
     *
     * @return true to indicate the widget is a multi-line text field.
     */
    public boolean isMultiLine() {
        if (!isValid()) {
            return false;
        }
        return isMultiLine;
    }

    private String text;
    private String fontName;
    private float fontSize;
    private int color;

    private boolean isMultiLine;
    private boolean isPassword;
    private CPDFTextAlignment alignment;
    private TextFiledSpecial textFiledSpecial;

    /**
     * All properties are read from native code here and cached (text and font values again after
     * resetForm), and the getters below return the cache. A null text or font name is stored as "". If the widget is invalid, every field keeps
     * its Java default.
     */
    private CPDFTextWidget(long ptr) {
        super(ptr, WidgetType.Widget_TextField);

        if (!isValid()) {
            return;
        }
        text = nativeGetText(ptr);
        if (text == null) {
            text = "";
        }

        isMultiLine = nativeIsMultiLine(ptr);
        isPassword = nativeIsPassword(ptr);

        fontName = nativeGetFontName(ptr);
        if (fontName == null) {
            fontName = "";
        }
        fontSize = nativeGetFontSize(ptr);
        color = ColorUtils.parseColor(nativeGetFontRGBColor(ptr));
        alignment = CPDFTextAlignment.valueOf(nativeGetJustification(ptr));
        textFiledSpecial = TextFiledSpecial.valueOf(nativeGetTextFieldSpecail(ptr));
    }


    /**
     * Undo snapshot of the editable text-field state plus the rectangle. The password flag is not
     * captured, because this class offers no setter for it.
     */
    public static class TPDFTextWidgetAttr extends CPDFAnnotationUndoAttr {
        private String text;

        private String fontName;
        private float fontSize;
        private int color;

        private boolean isMultiLine;
        private CPDFTextAlignment alignment;

        private TextFiledSpecial textFiledSpecial;
        private final RectF area = new RectF();

        public TPDFTextWidgetAttr(CPDFTextWidget widget) {
            super(widget);
            this.text = widget.getText();
            this.isMultiLine = widget.isMultiLine();
            this.fontName = widget.getFontName();
            this.fontSize = widget.getFontSize();
            this.color = widget.getFontColor();
            this.alignment = widget.getTextAlignment();
            this.textFiledSpecial = widget.getTextFieldSpecial();
            this.area.set(widget.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annot) {
            if (annot instanceof CPDFTextWidget) {
                CPDFTextWidget cWidget = (CPDFTextWidget) annot;
                // Listening is switched off before any setter runs. Each setter fires its change
                // notification only while listening is on, so replaying a snapshot does not report
                // new changes.
                cWidget.setNeedListen(false);
                super.applyAnnotationAttr(annot);
                cWidget.setText(text);
                cWidget.setMultiLine(isMultiLine);
                cWidget.setFontName(fontName);
                cWidget.setFontSize(fontSize);
                cWidget.setFontColor(color);
                cWidget.setTextAlignment(alignment);
                // The state is cached as an enum, but the setter takes a boolean, so only
                // TextField_Date maps to true.
                cWidget.setTextFieldSpecial(textFiledSpecial == TextFiledSpecial.TextField_Date);
                cWidget.setRect(area);
                cWidget.setNeedListen(true);
            }
        }
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFTextWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    /**
     * Check whether a text field is a password field or not.
     *
     * @return true to indicate the widget is a password text field.
     */
    public boolean isPassword() {
        if (!isValid()) {
            return false;
        }
        return isPassword;
    }

    /**
     * Get the string value of the specified text field.
     *
     * @return the string value.
     */
    public String getText() {
        if (!isValid()) {
            return null;
        }
        if (text == null) {
            text = nativeGetText(annotPtr);
        }
        return text;
    }

    /**
     * Set new string value to the widget
     *
     * @param text new string value.
     * @return true if success.
     */
    public boolean setText(String text) {
        if (!isValid()) {
            return false;
        }
        // Null and empty both become "". This keeps the equals call below null-free and always
        // hands native code a string.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        // The notification fires before the native write, while the cached fields still hold the
        // old value. It fires even if the write then fails. A non-null listener with listening on
        // requires pdfPage to be set.
        if (!text.equals(this.text) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetText(annotPtr, text);
        if (result) {
            this.text = text;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Reset this text form field widget.
     *
     * @return true if success.
     */
    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        final boolean result = nativeResetForm(annotPtr);
        // After a successful reset, cached text and font values are read again from native code.
        if (result) {
            text = nativeGetText(annotPtr);
            if (text == null) {
                text = "";
            }
            fontName = nativeGetFontName(annotPtr);
            if (fontName == null) {
                fontName = "";
            }
            fontSize = nativeGetFontSize(annotPtr);
            color = ColorUtils.parseColor(nativeGetFontRGBColor(annotPtr));
            alignment = CPDFTextAlignment.valueOf(nativeGetJustification(annotPtr));
        }
        return markDocumentChangedIf(result);
    }

    /**
     * Get the name of the font that is used to draw the specified text field.
     *
     * @return the string value of font name.
     */
    public String getFontName() {
        if (!isValid()) {
            return null;
        }
        if (fontName == null) {
            fontName = nativeGetFontName(annotPtr);
        }
        return fontName;
    }

    /**
     * Set the font with the specified name to draw the text field
     *
     * @param fontName the name of the new text font.
     * @return true if success.
     */
    public boolean setFontName(String fontName) {
        if (!isValid()) {
            return false;
        }
        // Unlike setText, an empty font name is rejected rather than turned into "".
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }

        if (!fontName.equals(this.fontName) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetFontName(annotPtr, fontName);
        if (result) {
            this.fontName = fontName;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Get the font size of the specified text field.
     *
     * @return font size.
     */
    public float getFontSize() {
        if (!isValid()) {
            // An invalid widget reports 10.0 as its size.
            return 10.0f;
        }
        // A cached size of zero or less is treated as unknown and read again from native code.
        if (fontSize <= 0) {
            fontSize = nativeGetFontSize(annotPtr);
        }
        return fontSize;
    }

    /**
     * Set the font size of the specified text font.
     *
     * @param size new font size.
     * @return true if success.
     */
    public boolean setFontSize(float size) {
        if (!isValid()) {
            return false;
        }
        // Sizes of zero or less are rejected before any notification.
        if (size <= 0) {
            return false;
        }

        if (Float.compare(size, this.fontSize) != 0 && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetFontSize(annotPtr, size);
        if (result) {
            this.fontSize = size;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Get the font color of the specified text field.
     *
     * @return the color value.
     */
    public int getFontColor() {
        if (!isValid()) {
            return 0;
        }
        return color;
    }

    /**
     * Set font color to draw the text in the pdf text field.
     *
     * @param color color value.
     * @return true if success.
     */
    public boolean setFontColor(int color) {
        if (!isValid()) {
            return false;
        }
        final float[] rgb = ColorUtils.toFloatArray(color);

        if (color != this.color && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetFontRGBColor(annotPtr, rgb[0], rgb[1], rgb[2]);
        if (result) {
            // The cache is refreshed from native code instead of the argument, so getFontColor()
            // reports the color as stored after the float round trip.
            this.color = ColorUtils.parseColor(nativeGetFontRGBColor(annotPtr));
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Get text alignment of the text field.
     *
     * @return alignment value.
     */
    public CPDFTextAlignment getTextAlignment() {
        if (!isValid()) {
            return CPDFTextAlignment.ALIGNMENT_UNKNOWN;
        }
        if (alignment == null) {
            alignment = CPDFTextAlignment.valueOf(nativeGetJustification(annotPtr));
        }
        return alignment;
    }

    /**
     * Set text alignment of the text field.
     *
     * @param alignment text alignment.
     * @return true if success.
     */
    public boolean setTextAlignment(CPDFTextAlignment alignment) {
        if (!isValid()) {
            return false;
        }

        if (alignment != this.alignment && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        // The alignment must not be null, since its id is passed to native code.
        final boolean result = nativeSetJustification(annotPtr, alignment.id);
        if (result) {
            this.alignment = alignment;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Get the special type of the text field, telling whether it is a date field.
     *
     * @return {@link TextFiledSpecial#TextField_Date} for a date field, otherwise {@link TextFiledSpecial#TextField_Normal}.
     */
    public TextFiledSpecial getTextFieldSpecial() {
        if (!isValid()) {
            return TextFiledSpecial.TextField_Normal;
        }
        if (textFiledSpecial == null) {
            textFiledSpecial = TextFiledSpecial.valueOf(nativeGetTextFieldSpecail(annotPtr));
        }
        return textFiledSpecial;
    }

    /**
     * Set the flag to determine whether a text field widget is a date text field.
     *
     * @param isDate true to indicate a date text field
     * @return true if success.
     */
    public boolean setTextFieldSpecial(boolean isDate) {
        if (!isValid()) {
            return false;
        }
        // A null cached state counts as not-date, so the comparison is the same as against
        // TextField_Normal.
        if (isDate != (textFiledSpecial == TextFiledSpecial.TextField_Date)
                && onAnnotationChanged != null
                && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetTextFieldSpecial(annotPtr, isDate);
        if (result) {
            textFiledSpecial = isDate ? TextFiledSpecial.TextField_Date : TextFiledSpecial.TextField_Normal;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Set whether a text field is multi-line or not.
     *
     * @param isMultiLine true to make a text filed as a multi-line text field.
     * @return true if success.
     */
    public boolean setMultiLine(boolean isMultiLine) {
        if (!isValid()) {
            return false;
        }

        if (isMultiLine != this.isMultiLine && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        final boolean result = nativeSetMultiLine(annotPtr, isMultiLine);
        if (result) {
            this.isMultiLine = isMultiLine;
            markDocumentChanged();
        }
        return result;
    }

    private native boolean nativeIsMultiLine(long ptr);

    private native boolean nativeIsPassword(long ptr);

    private native boolean nativeSetMultiLine(long ptr, boolean isMultiLine);

    private native boolean nativeSetJustification(long ptr, int justification);

    private native boolean nativeSetText(long ptr, String text);

    private native String nativeGetText(long ptr);

    private native boolean nativeResetForm(long ptr);

    private native boolean nativeSetFontName(long ptr, String fontName);

    private native String nativeGetFontName(long ptr);

    private native boolean nativeSetFontSize(long ptr, float size);

    private native float nativeGetFontSize(long ptr);

    private native boolean nativeSetFontRGBColor(long ptr, float r, float g, float b);

    private native float[] nativeGetFontRGBColor(long ptr);

    private native int nativeGetJustification(long ptr);

    private native int nativeGetTextFieldSpecail(long ptr);

    private native boolean nativeSetTextFieldSpecial(long ptr, boolean isDate);
}
