/*
 * Keeps the settings for line annotations: stroke and fill colours with separate alphas, the two
 * end styles, and a CPDFBorderStyle that carries width, style id and dash pattern. Width lives in
 * two places, the borderWidth field and the border style; the getter prefers the style, and both
 * setters keep the two in step. onload rebuilds everything from the inherited fetcher under
 * moduleName, and onstore writes it back under matching keys, with the dash pattern kept as a
 * comma-separated string.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFLineAnnotation;

public class CPDFLineAttr extends CPDFAnnotAttrBase implements IAttributeCallback{
    private int borderColor = 0xFFDD2C00;
    private int borderAlpha = 0xFF;
    private int fillColor = 0xFFFFFFFF;
    private int fillAlpha = 0;
    /**
     * Both end types stay null until onload or setLineType runs, and onstore reads their id, so
     * one of those must come first.
     */
    private CPDFLineAnnotation.LineType headType;
    private CPDFLineAnnotation.LineType tailType;
    private CPDFBorderStyle borderStyle;
    private float borderWidth = 2f;


    public CPDFLineAttr(String moduleName) {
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
     * After onload a style exists unless setBorderStyle(null) clears it, so this returns the width
     * read from line_bs_borderWidth, not the one from line_borderWidth.
     */
    public float getBorderWidth() {
        if (borderStyle != null) {
            return borderStyle.getBorderWidth();
        }
        return borderWidth;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    public CPDFLineAnnotation.LineType getHeadType() {
        return headType;
    }

    public CPDFLineAnnotation.LineType getTailType() {
        return tailType;
    }

    @Override
    public void onload() {
        this.borderColor = attributeDataFetcher.getIntValue(moduleName, "line_linecolor", 0xFFDD2C00);
        this.borderAlpha = attributeDataFetcher.getIntValue(moduleName, "line_linealpha", 0xFF);
        this.fillColor = attributeDataFetcher.getIntValue(moduleName, "line_fillcolor", 0xFFFFFFFF);
        this.fillAlpha = attributeDataFetcher.getIntValue(moduleName, "line_fillalpha", 0);
        this.borderWidth = attributeDataFetcher.getFloatValue(moduleName, "line_borderWidth", 2f);
        this.headType = CPDFLineAnnotation.LineType.valueOf(attributeDataFetcher.getIntValue(moduleName, "line_headlinetype", CPDFLineAnnotation.LineType.LINETYPE_NONE.id));
        this.tailType = CPDFLineAnnotation.LineType.valueOf(attributeDataFetcher.getIntValue(moduleName, "line_taillinetype", CPDFLineAnnotation.LineType.LINETYPE_NONE.id));

        // A fresh style object is built on every load, replacing any style set earlier through
        // setBorderStyle.
        int id = attributeDataFetcher.getIntValue(moduleName, "line_bs_id", 0);
        float borderWidth = attributeDataFetcher.getFloatValue(moduleName, "line_bs_borderWidth", 2f);
        this.borderStyle = new CPDFBorderStyle();
        this.borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(id));
        this.borderStyle.setBorderWidth(borderWidth);
        // Parsing example: "12,12" yields {12.0, 12.0}; "12,12," gives the same because split
        // drops trailing empty parts, but "12,,12" has an empty middle part that Float.valueOf
        // rejects.
        String dash = attributeDataFetcher.getString(moduleName, "line_bs_dash", "12,12");
        try {
            if (!TextUtils.isEmpty(dash)) {
                String[] dashs = dash.split(",");
                int len = dashs.length;
                float[] arr = new float[len];
                for (int i = 0; i < len; i++) {
                    arr[i] = Float.valueOf(dashs[i]);
                }
                // Reached only if every part parsed; on a NumberFormatException, setDashArr is
                // never called for this load.
                this.borderStyle.setDashArr(arr);
            }
        }catch (NumberFormatException e) {
            // malformed dash string: leave the dash array unset
        }

    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "line_linecolor", borderColor);
        attributeDataFetcher.setIntValue(moduleName, "line_linealpha", borderAlpha);
        attributeDataFetcher.setIntValue(moduleName, "line_fillcolor", fillColor);
        attributeDataFetcher.setIntValue(moduleName, "line_fillalpha", fillAlpha);
        attributeDataFetcher.setFloatValue(moduleName, "line_borderWidth", borderWidth);

        attributeDataFetcher.setIntValue(moduleName, "line_headlinetype", headType.id);
        attributeDataFetcher.setIntValue(moduleName, "line_taillinetype", tailType.id);
        if (borderStyle != null) {
            attributeDataFetcher.setIntValue(moduleName, "line_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "line_bs_borderWidth", borderStyle.getBorderWidth());
            // The dash key is written only when a style and a dash array exist, otherwise the
            // earlier stored value stays. Floats append in Java's default form, so {12, 12}
            // becomes "12.0,12.0", which onload parses back to the same values.
            float[] dashArr = borderStyle.getDashArr();
            if (dashArr != null) {
                StringBuilder builder = new StringBuilder();
                for(int i=0, len = dashArr.length;i<len;i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(dashArr[i]);
                }
                attributeDataFetcher.setString(moduleName, "line_bs_dash", builder.toString());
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
     * The style is held by reference, so later changes the caller makes to that object show up
     * here. Its width is copied into the field so onstore also saves it under line_borderWidth.
     */
    public void setBorderStyle(CPDFBorderStyle borderStyle) {
        this.borderStyle = borderStyle;
        if (borderStyle != null) {
            this.borderWidth = borderStyle.getBorderWidth();
        }
    }

    /**
     * Writes the width into the style as well as the field, because getBorderWidth reads the style
     * first and would otherwise return the old value.
     */
    public void setBorderWidth(float borderWidth) {
        if (this.borderStyle != null) {
            this.borderStyle.setBorderWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineType(CPDFLineAnnotation.LineType headType, CPDFLineAnnotation.LineType tailType) {
        this.headType = headType;
        this.tailType = tailType;
    }
}
