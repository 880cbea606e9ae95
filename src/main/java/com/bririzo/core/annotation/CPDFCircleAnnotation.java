/*
 * Wraps a native circle annotation and keeps Java-side caches of its border color, fill color,
 * their 0–255 alphas, its rectangle and its border effect, all seeded from the base getters when
 * the object is built. Each setter first calls onAnnotationChanged if the value differs and
 * needListener is set, then calls the base setter, and updates the cache only if that call
 * succeeded. getAnnotationAttr snapshots the annotation into a CPDFCircleAnnotationAttr. Applying
 * that snapshot switches needListener off, so the setters it calls raise no change callbacks from
 * this class, and then switches it back on.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFCircleAnnotation extends CPDFAnnotation {
    /**
     * Field initializers run after super(annotPtr, Type.CIRCLE) has returned, so these getters
     * already act on the wrapped annotation.
     */
    private int borderColor = ColorUtils.parseColor(getRGBColor());
    /**
     * Converts 0–1 transparency to a rounded 0–255 alpha: 0.5 * 255 + 0.5 = 128.0, which gives
     * 128.
     */
    private int borderAlpha = (int)(getTransparency() * 255 + 0.5f);
    private int fillColor = ColorUtils.parseColor(getFilledRGBColor());
    private int fillAlpha = (int)(getFilledTransparency() * 255 + 0.5f);
    private RectF area = super.getRect();
    private CPDFAnnotation.CPDFBorderEffectType effectType = super.getBordEffectType();
    private CPDFAnnotation.BorderEffectIntensity effectIntensity = super.getBordEffectIntensity();

    private CPDFCircleAnnotation(long annotPtr) {
        super(annotPtr, Type.CIRCLE);

    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public CPDFBorderStyle getBorderStyle() {
        return super.getBorderStyle();
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Returns the cached RectF itself, not a copy; setRect updates this same instance in place.
     */
    @Override
    public RectF getRect() {
        return area;
    }

    @Override
    public boolean setBordEffectIntensity(BorderEffectIntensity borderEffectIntensity) {
        if(!isValid()){
            return false;
        }
        return super.setBordEffectIntensity(borderEffectIntensity);
    }

    @Override
    public boolean setBordEffectType(CPDFBorderEffectType borderEffectType) {
        if (!isValid()){
            return false;
        }
        // The listener is called before the new value is written, while the annotation still holds
        // the old one.
        if (borderEffectType != effectType && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean b = super.setBordEffectType(borderEffectType);
        if (b) {
            effectType = borderEffectType;
        }
        return b;
    }

    public boolean setBorderAlpha(int lineAlpha) {
        if (lineAlpha != borderAlpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // For example, 128 / 255 ≈ 0.502, and converting back gives 0.502 * 255 + 0.5 ≈ 128.5,
        // which truncates to 128.
        float alpha = lineAlpha / 255.0f;
        boolean b = setTransparency(alpha);
        if (b) {
            borderAlpha = lineAlpha;
        }
        return b;
    }

    public boolean setBorderColor(int lineColor) {
        if (lineColor != borderColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        // Splits the packed color into the three components that setRGBColor takes.
        float[] rgb = ColorUtils.toFloatArray(lineColor);
        boolean b = setRGBColor(rgb[0], rgb[1], rgb[2]);
        if (b) {
            borderColor = lineColor;
        }
        return b;
    }

    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        // A null style is rejected before equals is called, so nothing is notified or written.
        if (borderStyle == null) {
            return false;
        }
        if (!borderStyle.equals(getBorderStyle()) && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        return super.setBorderStyle(borderStyle);
    }

    public boolean setFillAlpha(int fillAlpha) {
        if ((fillAlpha != this.fillAlpha) && (onAnnotationChanged != null) && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        float alpha = fillAlpha / 255.0f;
        boolean b = setFilledTransparency(alpha);
        if (b) {
            this.fillAlpha = fillAlpha;
        }
        return b;

    }

    public boolean setFillColor(int fillColor) {
        if (fillColor != this.fillColor && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        float[] rgb = ColorUtils.toFloatArray(fillColor);
        boolean b = setFilledRGBColor(rgb[0], rgb[1], rgb[2]);
        if (b) {
            this.fillColor = fillColor;
        }
        return b;
    }

    @Override
    public boolean setRect(RectF area) {
        if (area == null) {
            return false;
        }
        // Only a rectangle that RectUtils.compareInteger reports as different triggers the
        // callback; the base write happens either way.
        if (!RectUtils.compareInteger(area, this.area)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean rect = super.setRect(area);
        if (rect) {
            // Copies into the existing cached RectF, so the caller's rectangle is not kept.
            this.area.set(area);
        }
        return rect;
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFCircleAnnotationAttr(this);
    }


    /**
     * Snapshot of a circle annotation that adds its line and fill colors, alphas, rectangle,
     * border style and border effect to the base fields.
     */
    public static class CPDFCircleAnnotationAttr extends CPDFAnnotationUndoAttr {

        private final int lineColor;
        private final int lineAlpha;
        private final boolean hasFillColor;
        private final int fillColor;
        private final int fillAlpha;
        private RectF area = new RectF();
        private CPDFBorderStyle borderStyle;
        private CPDFBorderEffectType effectType;
        private BorderEffectIntensity effectIntensity;

        public CPDFCircleAnnotationAttr(CPDFCircleAnnotation annotation) {
            super(annotation);
            lineColor = annotation.getBorderColor();
            lineAlpha = annotation.getBorderAlpha();
            // Records whether a fill exists; on apply, a missing fill clears the target's fill
            // color and fill transparency instead of writing the cached fill values.
            hasFillColor = annotation.getFilledRGBColor() != null;
            fillColor = annotation.getFillColor();
            fillAlpha = annotation.getFillAlpha();
            // Copies the cached rectangle so that later moves of the annotation do not change the
            // snapshot.
            area.set(annotation.getRect());
            if (annotation.getBorderStyle() != null) {
                borderStyle = annotation.getBorderStyle().clone();
            }
            effectType = annotation.getBordEffectType();
            effectIntensity = annotation.getBordEffectIntensity();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Turns off the change callbacks while the setters below run.
            annotation.needListener = false;
            // The base fields are written first, then the circle setters write their captured
            // colors, rectangle and effects on top, which also refreshes this class's caches.
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFCircleAnnotation) {
                ((CPDFCircleAnnotation) annotation).setBorderColor(lineColor);
                ((CPDFCircleAnnotation) annotation).setBorderAlpha(lineAlpha);
                if (hasFillColor) {
                    ((CPDFCircleAnnotation) annotation).setFillColor(fillColor);
                    ((CPDFCircleAnnotation) annotation).setFillAlpha(fillAlpha);
                } else {
                    ((CPDFCircleAnnotation) annotation).clearFilledRGBColor();
                    ((CPDFCircleAnnotation) annotation).clearFilledTransparency();
                }
                ((CPDFCircleAnnotation) annotation).setRect(area);
                // A null style is skipped, because setBorderStyle would return false for it
                // anyway.
                if (borderStyle != null) {
                    ((CPDFCircleAnnotation) annotation).setBorderStyle(borderStyle);
                }
                ((CPDFCircleAnnotation) annotation).setBordEffectType(effectType);
                ((CPDFCircleAnnotation) annotation).setBordEffectIntensity(effectIntensity);
            }
            annotation.needListener = true;
        }
    }


}
