/*
 * Keeps the settings for rectangle annotations: border and fill colours with separate alphas, a
 * border effect type and intensity, and a CPDFBorderStyle carrying width, style id and dash
 * pattern. Width is held both in the borderWidth field and in the style; the getter prefers the
 * style, and both setters keep them in step. onload rebuilds everything from the inherited fetcher
 * under moduleName, and onstore writes it back under matching keys. The effect type is saved as
 * one letter and the dash pattern as a comma-separated string.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFBorderStyle;

public class CPDFSquareAttr extends CPDFAnnotAttrBase implements IAttributeCallback{

    private int borderColor = 0xFFDD2C00;
    private int borderAlpha = 0xFF;
    /**
     * The bg fields are what getFillColor, getFillAlpha and the fill setters read and write.
     */
    private int bgColor = 0xFFDD2C00;
    private int bgAlpha = 0;

    private CPDFBorderStyle borderStyle;

    private float borderWidth = 2f;

    private CPDFAnnotation.CPDFBorderEffectType effectType = CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeSolid;
    private CPDFAnnotation.BorderEffectIntensity effectIntensity = CPDFAnnotation.BorderEffectIntensity.INTENSITY_ZERO;


    public CPDFSquareAttr(String moduleName) {
        super(moduleName);
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public CPDFBorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Returns the style's width when a style is held, which after onload is the value from
     * square_bs_borderWidth.
     */
    public float getBorderWidth() {
        if (borderStyle != null) {
            return borderStyle.getBorderWidth();
        }
        return borderWidth;
    }

    public CPDFAnnotation.BorderEffectIntensity getEffectIntensity() {
        return effectIntensity;
    }

    public CPDFAnnotation.CPDFBorderEffectType getEffectType() {
        return effectType;
    }

    public int getFillAlpha() {
        return bgAlpha;
    }

    public int getFillColor() {
        return bgColor;
    }

    @Override
    public void onload() {
        this.borderColor = attributeDataFetcher.getIntValue(moduleName, "square_linecolor", 0xFFDD2C00);
        this.borderAlpha = attributeDataFetcher.getIntValue(moduleName, "square_linealpha", 0xFF);
        this.bgColor = attributeDataFetcher.getIntValue(moduleName, "square_bgcolor", 0xFFDD2C00);
        this.bgAlpha = attributeDataFetcher.getIntValue(moduleName, "square_bgalpha", 0);
        this.borderWidth = attributeDataFetcher.getFloatValue(moduleName, "square_borderWidth", 2f);
        // Type letters decode as follows: exactly "C" gives cloudy; any other single character,
        // such as "S" or lowercase "c", gives solid; empty, null or longer strings such as "CS"
        // also give solid.
        String type = attributeDataFetcher.getString(moduleName, "square_effect_type", "S");
        if (TextUtils.isEmpty(type) || type.length() != 1) {
            effectType = CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeSolid;
        }else{
            char t = type.charAt(0);
            if (t == 'C') {
                effectType = CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeCloudy;
            }else{
                effectType = CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeSolid;
            }
        }
        // Intensity is stored as its id and mapped back with toEnum, with 0 as the fetcher
        // fallback.
        effectIntensity = CPDFAnnotation.BorderEffectIntensity.toEnum(attributeDataFetcher.getIntValue(moduleName, "square_borderEffect_intensity", 0));

        int id = attributeDataFetcher.getIntValue(moduleName, "square_bs_id", 0);
        float borderWidth = attributeDataFetcher.getFloatValue(moduleName, "square_bs_borderWidth", 2f);
        // A new style is built on every load, replacing any style set through setBorderStyle.
        this.borderStyle = new CPDFBorderStyle();
        this.borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(id));
        this.borderStyle.setBorderWidth(borderWidth);
        // Parsing example: the fallback "8,8" yields {8.0, 8.0}. If any part fails Float.valueOf,
        // as the empty middle part of "8,,8" does, the exception means setDashArr is never called
        // for this load.
        String dash = attributeDataFetcher.getString(moduleName, "square_bs_dash", "8,8");
        try {
            if (!TextUtils.isEmpty(dash)) {
                String[] dashs = dash.split(",");
                int len = dashs.length;
                float[] arr = new float[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = Float.valueOf(dashs[i]);
                }
                this.borderStyle.setDashArr(arr);
            }
        }catch (NumberFormatException e) {
            // malformed dash string: leave the dash array unset
        }
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "square_linecolor", this.borderColor);
        attributeDataFetcher.setIntValue(moduleName, "square_linealpha", this.borderAlpha);
        attributeDataFetcher.setIntValue(moduleName, "square_bgcolor", this.bgColor);
        attributeDataFetcher.setIntValue(moduleName, "square_bgalpha", this.bgAlpha);
        attributeDataFetcher.setFloatValue(moduleName, "square_borderWidth", this.borderWidth);
        attributeDataFetcher.setIntValue(moduleName, "square_borderEffect_intensity", this.effectIntensity.id);
        // Only cloudy maps to "C"; every other type is saved as "S", which onload reads back as
        // solid.
        attributeDataFetcher.setString(moduleName, "square_effect_type", this.effectType == CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeCloudy?"C":"S");

        if (this.borderStyle != null) {
            attributeDataFetcher.setIntValue(moduleName, "square_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "square_bs_borderWidth", borderStyle.getBorderWidth());
            // The dash key is written only when a style and a dash array exist, otherwise the
            // earlier stored value stays. Floats append in Java's default form, so {8, 8} becomes
            // "8.0,8.0", which parses back the same.
            float[] dashArr = this.borderStyle.getDashArr();
            if (dashArr != null) {
                StringBuilder builder = new StringBuilder();
                for(int i=0, len = dashArr.length;i<len;i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(dashArr[i]);
                }

                attributeDataFetcher.setString(moduleName, "square_bs_dash", builder.toString());
            }
        }
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * The style is held by reference, and its width is copied into the field so onstore also saves
     * it under square_borderWidth.
     */
    public void setBorderStyle(CPDFBorderStyle borderStyle) {
        this.borderStyle = borderStyle;
        if (borderStyle != null) {
            this.borderWidth = borderStyle.getBorderWidth();
        }
    }

    /**
     * Updates the style too, since getBorderWidth reads the style first and would otherwise keep
     * returning the old width.
     */
    public void setBorderWidth(float borderWidth) {
        if (this.borderStyle != null) {
            this.borderStyle.setBorderWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
    }

    public void setEffectIntensity(CPDFAnnotation.BorderEffectIntensity effectIntensity) {
        this.effectIntensity = effectIntensity;
    }

    public void setEffectType(CPDFAnnotation.CPDFBorderEffectType effectType) {
        this.effectType = effectType;
    }

    public void setFillAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setFillColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
