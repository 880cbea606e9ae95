package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

/**
 * The class representing a square annotation in a PDF document.
 * <p>
 *     {@link Type#SQUARE}
 * </p>
 */
public class CPDFSquareAnnotation extends CPDFAnnotation {

    private int borderColor;
    private int borderAlpha;
    private int fillColor;
    private int fillAlpha;
    private RectF area;
    private CPDFBorderEffectType effectType;
    private BorderEffectIntensity effectIntensity;

    /**
     * Caches colors, alphas, rect and border effect from the native annotation. The getters below
     * return these cached values.
     */
    private CPDFSquareAnnotation(long mPointer) {
        super(mPointer, Type.SQUARE);
        borderColor = ColorUtils.parseColor(getRGBColor());
        // Converts transparency from 0..1 to 0..255 with rounding, e.g. 0.5 * 255 + 0.5 = 128.0,
        // giving 128.
        borderAlpha = (int) (getTransparency() * 255 + 0.5f);
        fillColor = ColorUtils.parseColor(getFilledRGBColor());
        fillAlpha = (int) (getFilledTransparency() * 255 + 0.5f);
        area = super.getRect();
        effectType = getBordEffectType();
        effectIntensity = getBordEffectIntensity();
    }

    /**
     * Gets the CPDF attributes of this square annotation.
     *
     * @return The CPDF attributes of this square annotation.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFSquareAnnotationAttr(this);
    }

    /**
     * Applies the specified annotation attributes to this square annotation.
     *
     * @param annotationAttr The annotation attributes to apply.
     */
    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    /**
     * Gets the border.
     *
     * @return The border.
     */
    @Override
    public CPDFBorderStyle getBorderStyle() {
        return super.getBorderStyle();
    }

    /**
     * Gets the border color.
     *
     * @return The border color.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the border alpha.
     *
     * @return The border alpha.
     */
    public int getBorderAlpha() {
        return borderAlpha;
    }

    /**
     * Gets the fill color.
     *
     * @return The fill color.
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Gets the fill alpha.
     *
     * @return The fill alpha.
     */
    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * Gets the area of this square annotation.
     *
     * @return The area of this square annotation.
     */
    @Override
    public RectF getRect() {
        return area;
    }

    /**
     * Sets the border effect intensity of this square annotation.
     *
     * @param intensity The border effect intensity to set.
     * @return True if the border effect intensity was successfully set; otherwise, false.
     */
    @Override
    public boolean setBordEffectIntensity(BorderEffectIntensity intensity) {
        if (!isValid()) {
            return false;
        }
        return super.setBordEffectIntensity(intensity);
    }

    /**
     * Sets the border effect type of this square annotation.
     *
     * @param effectType The border effect type to set.
     * @return True if the border effect type was successfully set; otherwise, false.
     */
    @Override
    public boolean setBordEffectType(CPDFBorderEffectType effectType) {
        if (!isValid()) {
            return false;
        }

        // Listeners are told before the change is written, so they see the old state. They are
        // notified even if the setter then fails.
        if (effectType != this.effectType && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean ret = super.setBordEffectType(effectType);
        if (ret) {
            this.effectType = effectType;
        }
        return ret;
    }

    /**
     * Sets the border alpha of this square annotation.
     *
     * @param alpha The border alpha to set.
     * @return True if the border alpha was successfully set; otherwise, false.
     */
    public boolean setBorderAlpha(int alpha) {
        // Compared against the cached alpha, so setting the same value does not notify.
        if (alpha != borderAlpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        // Inverse of the constructor's scaling, e.g. 128 / 255 gives about 0.502.
        boolean ret = setTransparency(alpha / 255f);
        if (ret) {
            borderAlpha = alpha;
        }
        return ret;
    }

    /**
     * Sets the border color of this square annotation.
     *
     * @param borderColor The border color to set.
     * @return True if the border color was successfully set; otherwise, false.
     */
    public boolean setBorderColor(int borderColor) {
        if (borderColor != this.borderColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        // Only the first three components go to the native setter as RGB. Alpha is handled
        // separately by setBorderAlpha.
        float[] floatArray = ColorUtils.toFloatArray(borderColor);
        boolean ret = setRGBColor(floatArray[0], floatArray[1], floatArray[2]);
        if (ret) {
            this.borderColor = borderColor;
        }
        return ret;
    }

    /**
     * Sets the border of this square annotation.
     *
     * @param borderStyle The border style to set.
     * @return True if the border style was successfully set; otherwise, false.
     */
    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {

        if (borderStyle == null) {
            return false;
        }

        if (!borderStyle.equals(getBorderStyle()) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        return super.setBorderStyle(borderStyle);
    }

    /**
     * Sets the fill alpha of this square annotation.
     *
     * @param alpha The fill alpha to set.
     * @return True if the fill alpha was successfully set; otherwise, false.
     */
    public boolean setFillAlpha(int alpha) {
        if (alpha != fillAlpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        boolean ret = setFilledTransparency(alpha / 255f);
        if (ret) {
            fillAlpha = alpha;
        }
        return ret;
    }

    /**
     * Sets the fill color of this square annotation.
     *
     * @param fillColor The fill color to set.
     * @return True if the fill color was successfully set; otherwise, false.
     */
    public boolean setFillColor(int fillColor) {
        if (fillColor != this.fillColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        float[] floatArray = ColorUtils.toFloatArray(fillColor);
        boolean ret = setFilledRGBColor(floatArray[0], floatArray[1], floatArray[2]);
        if (ret) {
            this.fillColor = fillColor;
        }
        return ret;
    }

    /**
     * Sets the area of this square annotation.
     *
     * @param rect The area to set.
     * @return True if the area was successfully set; otherwise, false.
     */
    @Override
    public boolean setRect(RectF rect) {
        if (rect == null) {
            return false;
        }

        // The listener fires only when RectUtils.compareInteger reports the new rect as different
        // from the cached area.
        if (!RectUtils.compareInteger(rect, area) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }

        boolean ret = super.setRect(rect);
        if (ret) {
            // Values are copied into the cached RectF, so the caller's object is not kept.
            area.set(rect);
        }
        return ret;
    }

    /**
     * The class representing the CPDF attributes of a square annotation.
     */
    public static class CPDFSquareAnnotationAttr extends CPDFAnnotationUndoAttr {

        private float lineWidth;
        private int lineColor;
        private int lineAlpha;
        private int fillColor;
        private int fillAlpha;
        private RectF area;
        private CPDFBorderStyle borderStyle;
        private boolean hasFillColor;
        private CPDFBorderEffectType effectType;
        private BorderEffectIntensity effectIntensity;

        public CPDFSquareAnnotationAttr(CPDFSquareAnnotation annotation) {
            super(annotation);
            // The snapshot owns its own RectF, so later changes to the annotation's rect do not
            // alter it.
            area = new RectF();
            lineColor = annotation.getBorderColor();
            lineAlpha = annotation.getBorderAlpha();
            // Records whether a fill existed, so restoring can clear the fill instead of writing
            // back the cached color.
            hasFillColor = annotation.getFilledRGBColor() != null;
            fillColor = annotation.getFillColor();
            fillAlpha = annotation.getFillAlpha();
            area.set(annotation.getRect());
            if(annotation.getBorderStyle()!=null) {
                // A clone is stored so the snapshot does not share the style object the annotation
                // returns.
                borderStyle = annotation.getBorderStyle().clone();
            }
            effectType = annotation.getBordEffectType();
            effectIntensity = annotation.getBordEffectIntensity();
        }

        /**
         * Restores every snapshot field with the listener off, so the setters do not report the
         * undo as new edits. At the end the flag is set to true whatever its earlier value was.
         */
        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFSquareAnnotation) {
                CPDFSquareAnnotation circleAnnotation = (CPDFSquareAnnotation) annotation;
                circleAnnotation.setBorderColor(lineColor);
                circleAnnotation.setBorderAlpha(lineAlpha);
                if (hasFillColor) {
                    circleAnnotation.setFillColor(fillColor);
                    circleAnnotation.setFillAlpha(fillAlpha);
                } else {
                    // If there was no fill when the snapshot was taken, both fill color and fill
                    // transparency are cleared.
                    circleAnnotation.clearFilledRGBColor();
                    circleAnnotation.clearFilledTransparency();
                }
                // setRect copies the values into the annotation's cached area, so the snapshot's
                // RectF is not shared with it.
                circleAnnotation.setRect(area);
                circleAnnotation.setBorderStyle(borderStyle);
                circleAnnotation.setBordEffectType(effectType);
                circleAnnotation.setBordEffectIntensity(effectIntensity);
            }
            annotation.needListener = true;
        }

        @Override
        public String toString() {
            return "fillColor=" + fillColor;
        }
    }
}
