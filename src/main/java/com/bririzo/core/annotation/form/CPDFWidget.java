/*
 * Wraps a native form-field annotation. The field's type, rectangle and border width are cached in
 * Java fields, while colors, styles, field names, flags and appearance are read and written
 * through native calls on annotPtr. Setters compare the new value with the current one. When it
 * differs and listening is on, they report the change to onAnnotationChanged with the page number
 * before the native write, and a successful write goes through markDocumentChangedIf. Most
 * accessors check isValid first and return a fixed default when the annotation is no longer valid.
 */
package com.bririzo.core.annotation.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.document.CPDFSdk;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

import java.io.File;

public abstract class CPDFWidget extends CPDFAnnotation {

    /**
     * Returned by getFillColor when native code reports no background color; it parses to 0, the
     * same value setFillColor treats as a request to clear the fill.
     */
    private int defaultFillColor = Color.parseColor("#00000000");

    /**
     * Always overwritten by the constructor argument, so this default is never observed.
     */
    private WidgetType widgetType = WidgetType.Widget_PushButton;

    /**
     * Cached rectangle read once at construction; getRect hands out this same object, and setRect
     * updates it in place only after the native write succeeds.
     */
    private RectF area;

    /**
     * Cached border width, read from the base annotation at construction and replaced only when
     * super.setBorderWidth reports success.
     */
    private float borderWidth;

    /**
     * Kind of form field; id is the integer code exchanged with native code.
     */
    public enum WidgetType {
        /**
         * PushButton
         */
        Widget_PushButton(0),

        /**
         * CheckBox
         */
        Widget_CheckBox(1),

        /**
         * RadioButton
         */
        Widget_RadioButton(2),

        /**
         * TextField
         */
        Widget_TextField(3),

        /**
         * ComboBox
         */
        Widget_ComboBox(4),

        /**
         * ListBox
         */
        Widget_ListBox(5),

        /**
         * SignatureField
         */
        Widget_SignatureFields(6),

        /**
         * Unknown
         */
        Widget_Unknown(255);

        public final int id;

        WidgetType(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; an unmatched code such as 7 maps to Widget_Unknown
         * instead of throwing, unlike the built-in valueOf(String).
         */
        public static WidgetType valueOf(int id) {
            for (WidgetType value : WidgetType.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return Widget_Unknown;
        }
    }

    /**
     * Glyph drawn in a checked box; id is the code passed to nativeSetWidgetCheckStyle.
     */
    public enum CheckStyle {

        CK_Check(0),
        CK_Circle(1),
        CK_Cross(2),
        CK_Diamond(3),
        CK_Square(4),
        CK_Star(5)
        ;
        public final int id;
        CheckStyle(int id){
            this.id = id;
        }

        /**
         * Unmatched codes fall back to CK_Check, the same value getCheckStyle returns for an
         * invalid annotation, so callers cannot tell the two apart.
         */
        public static CheckStyle valueOf(int id) {
            for (CheckStyle value : CheckStyle.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return CK_Check;
        }
    }

    /**
     * Border drawing style; id is the code exchanged with nativeGetWidgetBorderStyle and
     * nativeSetWidgetBorderStyle.
     */
    public enum BorderStyle {
        BS_Solid(0),
        BS_Dashded(1),
        BS_Beveled(2),
        BS_Inset(3),
        BS_Underline(4);
        public final int id;
        BorderStyle(int id){
            this.id = id;
        }

        /**
         * Unmatched codes fall back to BS_Solid.
         */
        public static BorderStyle valueOf(int id) {
            for (BorderStyle value : BorderStyle.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return BS_Solid;
        }
    }

    /**
     * Bit masks for the field flag word handled by getFieldFlag and setFieldFlag; set bits with |
     * and test them with &, as setReadOnly and isReadOnly do.
     */
    public interface Flags {
        /**
         * read only
         */
        int ReadOnly = 1;

        /**
         * required
         */
        int Required = 1 << 1;

        /**
         * no export
         */
        int NoExport = 1 << 2;

        /**
         * multiline
         */
        int Multiline = 1 << 12;

        /**
         * password
         */
        int Password = 1 << 13;

        int NoToggleToOff = 1 << 14;

        int Radio = 1 << 15;

        int Pushbutton = 1 << 16;

        int Combo = 1 << 17;

        int Edit = 1 << 18;

        int Sort = 1 << 19;

        int FileSelect = 1 << 20;

        int MultiSelect = 1 << 21;

        int DoNotSpellCheck = 1 << 22;

        int DoNotScroll = 1 << 23;

        int Comb = 1 << 24;

        int RichText = 1 << 25;

        int RadioInUnison = 1 << 25;

        int CommitOnSelCHange = 1 << 26;
    }

    /**
     * The type is stored as given, not read from the native object. Border width and rectangle are
     * read through super once here, so later reads through this class return the cached values
     * without querying native code.
     */
    public CPDFWidget(long annotPtr, WidgetType type) {
        super(annotPtr, Type.WIDGET);
        this.widgetType = type;
        this.borderWidth = super.getBorderWidth();
        this.area = super.getRect();
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    @Override
    public RectF getRect() {
        return area;
    }

    /**
     * Null is rejected before anything changes. The notification depends on
     * RectUtils.compareInteger, so a rectangle that it treats as equal sends none, and it fires
     * before the native write, so it is sent even when the write then fails.
     */
    @Override
    public boolean setRect(RectF rectF) {
        if (rectF == null) {
            return false;
        }
        if (!RectUtils.compareInteger(area, rectF)) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean res = super.setRect(rectF);
        if (res) {
            area.set(rectF);
        }
        return res;
    }

    /**
     * needListener gates every change notification in this class and its subclasses.
     */
    public boolean isNeedListen() {
        return needListener;
    }

    /**
     * Switching this off lets bulk updates, such as undo restores, run without notifications;
     * callers restore the previous value afterwards.
     */
    public void setNeedListen(boolean needListener) {
        this.needListener = needListener;
    }

    @Override
    public boolean setBorderWidth(float width) {
        // Float.compare is used, so two NaN widths count as equal, and 0.0 and -0.0 count as
        // different.
        notifyWidgetChangedIf((Float.compare(width, borderWidth) != 0));
        boolean ret = super.setBorderWidth(width);
        if (ret) {
            borderWidth = width;
        }
        return ret;
    }

    @Override
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Single gate for change notifications: fires only when the value changed, a listener is set,
     * listening is enabled and the page is known.
     */
    private void notifyWidgetChangedIf(boolean changed) {
        if (changed && onAnnotationChanged != null && needListener) {
            if (pdfPage != null) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
    }

    /**
     * Fill alpha is the base annotation's filled transparency under another name.
     */
    public float getFillAlpha() {
        return super.getFilledTransparency();
    }

    public boolean setFillAlpha(float alpha) {
        return super.setFilledTransparency(alpha);
    }

    public boolean clearFillColor() {
        if (!isValid()) {
            return false;
        }
        // Notifies only when a fill color is currently present, that is, when getFillColor is
        // nonzero.
        notifyWidgetChangedIf(getFillColor() != 0);
        return markDocumentChangedIf(nativeClearWidgetBgRGBColor(annotPtr));
    }

    public boolean setFillColor(int color) {
        if (!isValid()) {
            return false;
        }
        // A color of 0 means "no fill" and is routed to clearFillColor instead of being written as
        // a color.
        if (color == 0) {
            return clearFillColor();
        }
        notifyWidgetChangedIf(color != getFillColor());
        // Only floats[0] to floats[2] reach native code as r, g and b, so nothing beyond those
        // three components is stored by this call.
        float[] floats = ColorUtils.toFloatArray(color);
        return markDocumentChangedIf(nativeSetWidgetBgRGBColor(annotPtr, floats[0], floats[1], floats[2]));
    }

    public int getFillColor() {
        // A null result means no background entry and yields defaultFillColor; otherwise the
        // components go through ColorUtils.parseColor.
        float[] floats = nativeGetWidgetBgRGBColor(annotPtr);
        if (floats == null) {
            return defaultFillColor;
        }
        return ColorUtils.parseColor(floats);
    }

    public boolean clearBorderColor() {
        if (!isValid())
            return false;
        // Notifies only when a border color is currently present.
        notifyWidgetChangedIf((getBorderColor() != 0));
        return markDocumentChangedIf(nativeClearWidgetBorderRGBColor(annotPtr));
    }

    public boolean setBorderColor(int color) {
        if (!isValid()) return false;

        // As with the fill, 0 clears the border color instead of writing one.
        if (color == 0) {
            return clearBorderColor();
        }
        notifyWidgetChangedIf((color != getBorderColor()));
        float[] floats = ColorUtils.toFloatArray(color);
        return markDocumentChangedIf(nativeSetWidgetBorderRGBColor(annotPtr, floats[0], floats[1], floats[2]));
    }

    public int getBorderColor() {
        // Returns 0 when native code reports no border color, which setBorderColor treats as
        // "cleared".
        float[] floats = nativeGetWidgetBorderRGBColor(annotPtr);
        if (floats == null) {
            return 0;
        }
        return ColorUtils.parseColor(floats);
    }

    /**
     * Returns BS_Solid for an invalid annotation, the same value used for unknown codes.
     */
    public BorderStyle getBorderStyles() {
        if (!isValid()) {
            return BorderStyle.BS_Solid;
        }
        return BorderStyle.valueOf(nativeGetWidgetBorderStyle(annotPtr));
    }

    /**
     * A null style is rejected along with an invalid annotation.
     */
    public boolean setBorderStyles(BorderStyle borderStyle) {
        if (!isValid() || borderStyle == null) {
            return false;
        }
        notifyWidgetChangedIf((borderStyle != getBorderStyles()));
        return markDocumentChangedIf(nativeSetWidgetBorderStyle(annotPtr, borderStyle.id));
    }

    /**
     * Unlike the fill and border colors, 0 is not special here and is written like any other
     * color.
     */
    public boolean setCheckColor(int color) {
        if (!isValid()) {
            return false;
        }
        notifyWidgetChangedIf(color != getCheckColor());
        float[] colors = ColorUtils.toFloatArray(color);
        return markDocumentChangedIf(nativeSetWidgetCheckColor(annotPtr, colors[0], colors[1], colors[2]));
    }

    public int getCheckColor() {
        if (!isValid()) {
            return 0;
        }
        float[] colors = nativeGetWidgetCheckColor(annotPtr);
        return ColorUtils.parseColor(colors);
    }

    public boolean setCheckStyle(CheckStyle checkStyle) {
        if (!isValid() || checkStyle == null) {
            return false;
        }
        notifyWidgetChangedIf((checkStyle != getCheckStyle()));
        return markDocumentChangedIf(nativeSetWidgetCheckStyle(annotPtr, checkStyle.id));
    }

    public CheckStyle getCheckStyle() {
        if (!isValid()) {
            return CheckStyle.CK_Check;
        }
        return CheckStyle.valueOf(nativeGetWidgetCheckStyle(annotPtr));
    }

    /**
     * Null or empty names are rejected. Field name, type and flag setters send no change
     * notification.
     */
    public boolean setFieldName(String name) {
        if (!isValid() || TextUtils.isEmpty(name)) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFieldName(annotPtr, name));
    }

    public String getFieldName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldName(annotPtr);
    }

    public boolean setFieldType(String fieldType) {
        if (!isValid() || TextUtils.isEmpty(fieldType)) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFieldType(annotPtr, fieldType));
    }

    public String getFieldType() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFieldType(annotPtr);
    }

    /**
     * Replaces the whole flag word, so callers that change one bit must read, modify and write it
     * back, as setReadOnly does.
     */
    public boolean setFieldFlag(int fieldFlag) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFieldFlag(annotPtr, fieldFlag));
    }

    public int getFieldFlag() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetFieldFlag(annotPtr);
    }

    @Override
    public boolean setReadOnly(boolean readOnly) {
        if (!isValid()) {
            return false;
        }
        // Read-modify-write of bit 0 only: flags 0b110 with readOnly true become 0b111, and with
        // false they stay 0b110, so Required and NoExport survive.
        int flag = getFieldFlag();
        if (readOnly) {
            return setFieldFlag(flag | Flags.ReadOnly);
        } else {
            return setFieldFlag(flag & (~Flags.ReadOnly));
        }
    }

    @Override
    public boolean isReadOnly() {
        // An invalid annotation yields flags 0 from getFieldFlag, so this reports false.
        return (getFieldFlag() & Flags.ReadOnly) != 0;
    }

    /**
     * The base version changes nothing and reports success; CPDFWidgetItems overrides it with a
     * native reset.
     */
    public boolean resetForm() {
        return true;
    }

    @Override
    public boolean updateAp() {
        // The interface call regenerates the appearance without forcing it.
        return updateAp(false);
    }
    public boolean updateAp(boolean force) {
        if (!isValid()) {
            return false;
        }
        // Rotation is passed in quarter turns. When correction is allowed, an existing appearance
        // rotated 270 gives 3; without an appearance, a valid page rotated 90 gives 1; otherwise
        // it stays 0.
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            } else {
                if (pdfPage != null && pdfPage.isValid()) {
                    rotation = pdfPage.getRotation() / 90;
                }
            }
        }
        String filePath = null;
        String fontName = null;
        String customFontPath = CPDFSdk.getCustomFontPath();
        // When a custom font directory is configured, the fallback font file inside it and its
        // font name are passed to native code for drawing the appearance text.
        if (!TextUtils.isEmpty(customFontPath)) {
            filePath = customFontPath + File.separator + "DroidSansFallback.ttf";
            fontName = "DroidSans";
        } else {
            filePath = customFontPath;
        }
        return markDocumentChangedIf(nativeUpdateFormCustomAp(annotPtr, force, rotation, filePath, fontName));
    }


    private native float[] nativeGetWidgetBgRGBColor(long annotPtr);

    private native boolean nativeSetWidgetBgRGBColor(long annotPtr, float r, float g, float b);

    private native boolean nativeClearWidgetBgRGBColor(long annotPtr);

    private native float[] nativeGetWidgetBorderRGBColor(long annotPtr);

    private native boolean nativeSetWidgetBorderRGBColor(long annotPtr, float r, float g, float b);

    private native boolean nativeClearWidgetBorderRGBColor(long annotPtr);

    private native int nativeGetWidgetBorderStyle(long annotPtr);

    private native boolean nativeSetWidgetBorderStyle(long annotPtr, int borderStyle);

    private native boolean nativeSetWidgetCheckColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetWidgetCheckColor(long annotPtr);

    private native boolean nativeSetWidgetCheckStyle(long annotPtr, int checkStyle);

    private native int nativeGetWidgetCheckStyle(long annotPtr);

    private native boolean nativeSetFieldName(long annotPtr, String name);

    private native String nativeGetFieldName(long annotPtr);

    private native boolean nativeSetFieldType(long annotPtr, String type);

    private native String nativeGetFieldType(long annotPtr);

    private native boolean nativeSetFieldFlag(long annotPtr, int flag);

    private native int nativeGetFieldFlag(long annotPtr);

    private native boolean nativeUpdateFormAp(long annotPtr, int rotation, String fontFilePath, String fontName);

    private native boolean nativeUpdateFormCustomAp(long annotPtr, boolean forced, int rotation, String fontFilePath, String fontName);

}
