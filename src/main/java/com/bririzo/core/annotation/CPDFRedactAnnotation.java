package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bririzo.core.utils.ColorUtils;

/**
 * These annotations represent regions intended to be removed from the page content.
 * One of the primary differences between {@link CPDFRedactAnnotation} and {@link CPDFSquareAnnotation}  is based on the intent of
 * the annotation. Correspondingly, redact annotations provide different attributes compared to square annotations.
 */
public class CPDFRedactAnnotation extends CPDFAnnotation {

    /**
     * Cached copies of native state, read in the constructor and refreshed by the setters.
     */
    private PointF[] quadPoints;
    private RectF area;
    private String text;
    private int fillColor;
    private int outlineColor;
    private CPDFTextAttribute textAttribute;
    private CPDFFreetextAnnotation.Alignment alignment;
    private int fillColorBeforeApply;

    private RectF[] quadRects;

    public CPDFRedactAnnotation(long annotPtr) {
        super(annotPtr, Type.REDACT);
        fillColor = ColorUtils.parseColor(getFilledRGBColor());
        outlineColor = ColorUtils.parseColor(nativeGetOutlineColor(annotPtr));
        textAttribute = nativeGetTextDa(annotPtr);
        // When present, this separately read text color overrides the color in the text attribute.
        float[] textColorFlot = nativeGetROTextColor(annotPtr);
        if (textColorFlot != null) {
            textAttribute.setColor(ColorUtils.parseColor(textColorFlot));
        }
        alignment = CPDFFreetextAnnotation.Alignment.valueOf(nativeGetAlignment(annotPtr));
        text = getOverLayText();

        // quadRects is built from the native array. An empty array gives null for both quadPoints
        // and quadRects.
        PointF[] quadPointArray = nativeGetQuadPoints(annotPtr);
        quadPoints = CPDFQuadPointsUtils.copy(quadPointArray);
        area = getRect();
        fillColorBeforeApply = ColorUtils.parseColor(nativeGetAFCColor(annotPtr));
        quadRects = CPDFQuadPointsUtils.buildQuadRects(quadPointArray);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFRedactAnnotationAttr(this);
    }

    /**
     * Returns the quad points of the annotation.
     *
     * @return
     */
    public PointF[] getQuadPoints() {
        return CPDFQuadPointsUtils.copy(quadPoints);
    }

    public RectF[] getQuadRects() {
        // Returns the cached array itself, not a copy.
        return quadRects;
    }

    /**
     * Returns the properties of the text attribute of the annotation.
     *
     * @return
     */
    public CPDFTextAttribute getTextDa() {
        return textAttribute;
    }

    /**
     * Returns this annotation to fill the area color.
     *
     * @return
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Returns the annotation border color.
     *
     * @return
     */
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Returns the overlay text.
     *
     * @return
     */
    @Override
    public String getOverLayText() {
        return text;
    }

    /**
     * Returns the overlay text alignment style.
     *
     * @return
     */
    public CPDFFreetextAnnotation.Alignment getTextAlignment() {
        return alignment;
    }

    /**
     * Set this annotation to fill the area color.
     *
     * @param fillColor
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setFillColor(int fillColor) {
        if (fillColor != this.fillColor) {
            // Listeners hear only of real changes, and not while an undo snapshot is being
            // applied.
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        float[] colors = ColorUtils.toFloatArray(fillColor);
        boolean result = setFilledRGBColor(colors[0], colors[1], colors[2]);
        if (result) {
            this.fillColor = fillColor;
        }
        return result;
    }

    /**
     * Set the annotations shape border color.
     *
     * @param outlineColor
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setOutlineColor(int outlineColor) {
        if (outlineColor != this.outlineColor) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        float[] colors = ColorUtils.toFloatArray(outlineColor);
        boolean result = nativeSetOutlineColor(annotPtr, colors[0], colors[1], colors[2]);
        if (result) {
            this.outlineColor = outlineColor;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Modify the properties of this annotation attribute.
     *
     * @param textAttribute See {@link CPDFTextAttribute} for details.
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setTextDa(CPDFTextAttribute textAttribute) {
        if (!isValid() || textAttribute == null)
            return false;
        // A change is reported only when an attribute already exists and differs from the new one.
        if (this.textAttribute != null && !textAttribute.equals(this.textAttribute)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        boolean result = nativeSetTextDa(annotPtr, textAttribute);
        if (result) {
            // The existing attribute object is updated in place, so anyone already holding it from
            // getTextDa sees the new values.
            if (this.textAttribute != null) {
                this.textAttribute.setFontName(textAttribute.getFontName());
                this.textAttribute.setFontSize(textAttribute.getFontSize());
                this.textAttribute.setColor(textAttribute.getColor());
            } else {
                this.textAttribute = new CPDFTextAttribute(textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
            }
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Set the overlay text of the annotation.
     *
     * @param overlayText If null, return false.
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    @Override
    public boolean setOverLayText(String overlayText) {
        // Null is rejected, but an empty string is passed on.
        if (overlayText == null) {
            return false;
        }
        if (!overlayText.equals(this.text)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        boolean result = super.setOverLayText(overlayText);
        if (result) {
            text = overlayText;
        }
        return result;
    }

    /**
     * Set the alignment of the overlay text.
     *
     * @param alignment text alignment format.
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setTextAlignment(@NonNull CPDFFreetextAnnotation.Alignment alignment) {
        // ALIGNMENT_UNKNOW cannot be written.
        if (!isValid() || alignment == CPDFFreetextAnnotation.Alignment.ALIGNMENT_UNKNOW)
            return false;
        if (alignment != this.alignment) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        boolean result = nativeSetAlignment(annotPtr, alignment.id);
        if (result) {
            this.alignment = alignment;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Returns the fill color shown before the redaction is applied.
     *
     * @return
     */
    public int getFillColorBeforeApply() {
        return fillColorBeforeApply;
    }

    /**
     * Set the fill color shown before the redaction is applied.
     *
     * @param color
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setFillColorBeforeApply(int color) {
        if (color != this.fillColorBeforeApply) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        float[] colors = ColorUtils.toFloatArray(color);
        boolean result = nativeSetAFCColor(annotPtr, colors[0], colors[1], colors[2]);
        if (result) {
            this.fillColorBeforeApply = color;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Remove the border color of the annotation.
     *
     * @return Return true to indicate that the settings have been removed;otherwise, return false.
     */
    public boolean clearOutlineColor() {
        // 0 stands for no outline color. A change is reported only if one was set.
        if (outlineColor != 0) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        boolean result = nativeClearOutlineColor(annotPtr);
        if (result) {
            outlineColor = 0;
        }
        return markDocumentChangedIf(result);
    }

    /**
     * Delete the color of this annotated location before applying it.
     *
     * @return Return true to indicate that the settings have been removed;otherwise, return false.
     */
    public boolean clearFillColorBeforeApply() {
        // 0 stands for no color. A change is reported only if one was set.
        if (fillColorBeforeApply != 0) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        boolean result = nativeClearAFCColor(annotPtr);
        if (result) {
            fillColorBeforeApply = 0;
        }
        return markDocumentChangedIf(result);
    }

    /**
     * Use this method to apply the annotation area to the page by simulating the scrubbing action.
     * After applying the annotation, this annotation object will no longer be available.
     *
     * @return Return true to indicate that the application was successful; otherwise, return false.
     */
    public boolean applyRedaction() {
        // On success the native pointer is set to 0, so the object no longer refers to a native
        // annotation.
        boolean result = nativeApplyRedaction(annotPtr);
        if (result) {
            markDocumentChanged();
            annotPtr = 0;
        }
        return result;
    }

    /**
     * Set the annotation quad points.
     *
     * @param quadPoints
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setQuadPoints(PointF[] quadPoints) {
        if (!isValid() || !CPDFQuadPointsUtils.isValid(quadPoints)) {
            return false;
        }
        // The input is copied so later changes to the caller's array cannot alter the cache. The
        // cache changes only if the native write succeeds.
        PointF[] copiedQuadPoints = CPDFQuadPointsUtils.copy(quadPoints);
        if (!nativeSetQuadPoints(annotPtr, copiedQuadPoints)) {
            return false;
        }
        this.quadPoints = copiedQuadPoints;
        this.quadRects = CPDFQuadPointsUtils.buildQuadRects(copiedQuadPoints);
        markDocumentChanged();
        return true;
    }

    public boolean setQuadRects(RectF[] rects) {
        if (!isValid() || rects == null || rects.length <= 0)
            return false;
        int size = rects.length;
        // Each rect becomes four points in the order left-bottom, right-bottom, left-top,
        // right-top, matching the markup annotation.
        PointF[] quadPoints = new PointF[size * 4];
        for (int i = 0; i < size; i++) {
            RectF rect = rects[i];
            int baseIndex = i * 4;
            quadPoints[baseIndex] = new PointF(rect.left, rect.bottom);
            quadPoints[baseIndex + 1] = new PointF(rect.right, rect.bottom);
            quadPoints[baseIndex + 2] = new PointF(rect.left, rect.top);
            quadPoints[baseIndex + 3] = new PointF(rect.right, rect.top);
        }
        boolean result = nativeSetQuadPoints(annotPtr, quadPoints);
        if (result) {
            this.quadPoints = CPDFQuadPointsUtils.copy(quadPoints);
            int length = rects.length;
            this.quadRects = new RectF[length];
            for (int i = 0; i < length; i++) {
                this.quadRects[i] = new RectF(rects[i]);
            }
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Snapshot of a redact annotation for undo and redo.
     */
    public static class CPDFRedactAnnotationAttr extends CPDFAnnotationUndoAttr {
        private PointF[] quadPoints;
        private RectF[] quadRects;
        private RectF area;
        private String text;
        private int fillColor;
        private int outlineColor;
        private CPDFTextAttribute textAttribute;
        private CPDFFreetextAnnotation.Alignment alignment;
        private int fillColorBeforeApply;

        public CPDFRedactAnnotationAttr(CPDFRedactAnnotation annotation) {
            super(annotation);
            // area is filled with set(), so the snapshot holds its own RectF.
            area = new RectF();
            quadPoints = CPDFQuadPointsUtils.copy(annotation.getQuadPoints());

            RectF[] quadRects = annotation.getQuadRects();
            if (quadRects != null && quadRects.length > 0) {
                int length = quadRects.length;
                this.quadRects = new RectF[length];
                for (int i = 0; i < length; i++) {
                    RectF rectF = new RectF();
                    rectF.set(quadRects[i]);
                    this.quadRects[i] = rectF;
                }
            }

            text = annotation.getOverLayText();
            // This is cloned because setTextDa updates the annotation's attribute object in place.
            // Sharing it would let later edits rewrite the snapshot.
            textAttribute = annotation.getTextDa().clone();
            alignment = annotation.getTextAlignment();
            area.set(annotation.getRect());
            fillColor = annotation.getFillColor();
            outlineColor = annotation.getOutlineColor();
            fillColorBeforeApply = annotation.getFillColorBeforeApply();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Change listeners are switched off so replaying the snapshot is not reported as a new
            // edit.
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFRedactAnnotation) {
                CPDFRedactAnnotation redactAnnotation = (CPDFRedactAnnotation) annotation;
                // The rect is restored first, then the quad points. Per-line rects are used only
                // when the points are invalid or rejected.
                redactAnnotation.setRect(area);
                boolean built = CPDFQuadPointsUtils.isValid(quadPoints)
                        && redactAnnotation.setQuadPoints(CPDFQuadPointsUtils.copy(quadPoints));
                if (!built && quadRects != null) {
                    redactAnnotation.setQuadRects(quadRects);
                }
                // The remaining properties go through the public setters. A rejected value, such
                // as null text or ALIGNMENT_UNKNOW, leaves that property as it was.
                redactAnnotation.setOverLayText(text);
                redactAnnotation.setTextDa(textAttribute);
                redactAnnotation.setTextAlignment(alignment);
                redactAnnotation.setFillColor(fillColor);
                redactAnnotation.setOutlineColor(outlineColor);
                redactAnnotation.setFillColorBeforeApply(fillColorBeforeApply);
            }
            annotation.needListener = true;
        }
    }

    private native boolean nativeSetOutlineColor(long annotPtr, float r, float g, float b);

    private native boolean nativeSetTextDa(long annotPtr, CPDFTextAttribute attribute);

    private native boolean nativeSetAlignment(long annotPtr, int id);

    private native boolean nativeSetAFCColor(long annotPtr, float r, float g, float b);

    private native boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints);

    private native float[] nativeGetOutlineColor(long annotPtr);

    private native CPDFTextAttribute nativeGetTextDa(long annotPtr);

    private native int nativeGetAlignment(long annotPtr);

    private native float[] nativeGetAFCColor(long annotPtr);

    private native boolean nativeApplyRedaction(long annotPtr);

    private native boolean nativeEraseInfoRedaction(long annotPtr);

    private native float[] nativeGetROTextColor(long annotPtr);

    private native boolean nativeClearOutlineColor(long annotPtr);

    private native PointF[] nativeGetQuadPoints(long annotPtr);

    private native boolean nativeClearAFCColor(long annotPtr);
}
