/*
 * Holds a border's style, width and optional dash pattern. The style is stored as its integer id
 * and mapped back to the Style enum on read. equals and hashCode use all three values and compare
 * the dash array by content. clone copies the dash array, while the public constructor and
 * setDashArr keep the caller's array.
 */
package com.bririzo.core.annotation;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Objects;

public class CPDFBorderStyle {
    public enum Style {
        Border_UNKNOWN(-1),
        Border_Solid(0),
        Border_Dashed(1),
        Border_Beveled(2),
        Border_Inset(3),
        Border_Underline(4);
        public int id;
        Style(int id) {
            this.id = id;
        }
        /**
         * Ids at or below -1 or above 4 return Border_UNKNOWN before the loop runs; for example, 2
         * returns Border_Beveled.
         */
        public static Style valueOf(int id) {
            if (id <= Border_UNKNOWN.id || id > Border_Underline.id)
                return Border_UNKNOWN;
            for (Style style : Style.values()
            ) {
                if (style.id == id)
                    return style;
            }
            return Border_UNKNOWN;
        }
    }

    /**
     * The raw id defaults to 0, so a new instance reads as Border_Solid.
     */
    private int style;
    private float borderWidth;
    private float[] dashArr;

    public CPDFBorderStyle() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CPDFBorderStyle that = (CPDFBorderStyle) o;
        return style == that.style &&
                Float.compare(that.borderWidth, borderWidth) == 0 &&
                Arrays.equals(dashArr, that.dashArr);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float[] getDashArr() {
        return dashArr;
    }

    public Style getStyle() {
        return Style.valueOf(style);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(style, borderWidth);
        // Arrays.hashCode hashes the dash array by content, which matches the Arrays.equals check
        // in equals.
        result = 31 * result + Arrays.hashCode(dashArr);
        return result;
    }
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setDashArr(float[] dashArr) {
        this.dashArr = dashArr;
    }

    /**
     * A null style throws a NullPointerException when its id is read.
     */
    public void setStyle(Style style) {
        this.style = style.id;
    }

    @Override
    public String toString() {
        return "TBorderStyle{" +
                "style=" + style +
                ", borderWidth=" + borderWidth +
                ", dashArr=" + Arrays.toString(dashArr) +
                '}';
    }

    /**
     * Used by clone to copy the raw id directly, even if that id maps to no enum constant.
     */
    private CPDFBorderStyle(int style, float borderWidth, float[] dashArr) {
        this.style = style;
        this.borderWidth = borderWidth;
        this.dashArr = dashArr;
    }

    @NonNull
    @Override
    public CPDFBorderStyle clone() {
        return new CPDFBorderStyle(
                style,
                borderWidth,
                dashArr == null ? null : Arrays.copyOf(dashArr, dashArr.length)
        );
    }

    public CPDFBorderStyle(Style style, float borderWidth, float[] dashArr) {
        this.style = style.id;
        this.borderWidth = borderWidth;
        this.dashArr = dashArr;
    }
}
