package com.bririzo.core.annotation;

import com.bririzo.core.utils.ColorUtils;

/**
 * A note (text) annotation. Colour and alpha are cached; setters notify the change listener and
 * update the cache only when the native write succeeds.
 */
public class CPDFTextAnnotation extends CPDFAnnotation {
    private int color = ColorUtils.parseColor(getRGBColor());
    private int alpha = (int) (getTransparency() * 255 + 0.5f);

    private CPDFTextAnnotation(long annotPtr) {
        super(annotPtr, Type.TEXT);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFAnnotationUndoAttr(this) {
        };
    }

    /**
     * Applies the snapshot, then reads the cached colour and alpha back from the annotation.
     */
    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        annotationAttr.applyAnnotationAttr(this);
        color = ColorUtils.parseColor(getRGBColor());
        alpha = (int) (getTransparency() * 255 + 0.5f);
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean setColor(int color) {
        float[] colors = ColorUtils.toFloatArray(color);
        if (color != this.color && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setRGBColor(colors[0], colors[1], colors[2]);
        if (result) {
            this.color = color;
        }
        return result;
    }

    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha && onAnnotationChanged != null && needListener) {
            onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
        }
        boolean result = setTransparency(alpha / 255.0f);
        if (result) {
            this.alpha = alpha;
        }
        return result;
    }
}
