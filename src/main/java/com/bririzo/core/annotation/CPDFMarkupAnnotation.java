package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.utils.ColorUtils;

/**
 * Abstract class that represents a markup annotation.
 *
 */
public abstract class CPDFMarkupAnnotation extends CPDFAnnotation{

    /**
     * quadPoints and quadRects are cached together and replaced together whenever the native quad
     * points change.
     */
    private PointF[] quadPoints;
    private String text;
    private int color;
    private int alpha;

    private RectF[] quadRects;

    public CPDFMarkupAnnotation(long annotPtr, Type annotationType) {
        super(annotPtr, annotationType);
        color = ColorUtils.parseColor(getRGBColor());
        // Transparency is a 0..1 float scaled to 0..255 and rounded. For example, 0.5 gives
        // (int)(127.5 + 0.5) = 128.
        alpha = (int) (getTransparency() * 255.f + 0.5f);
        text = nativeGetMarkedText(annotPtr);
        // The native array is copied, and an empty one becomes null, in which case quadRects is
        // null too.
        quadPoints = CPDFQuadPointsUtils.copy(nativeGetQuadPoints(annotPtr));
        quadRects = CPDFQuadPointsUtils.buildQuadRects(quadPoints);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    /**
     * Returns markup annotation transparency
     *
     * @return
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Returns an attribute representing the current state of the annotation properties.
     * @return A {@link CPDFAnnotationUndoAttr} containing the markup annotation attributes.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFMarkupAnnotationAttr(this);
    }

    /**
     * Returns the colors of a markup annotation.
     *
     * @return
     */
    public int getColor() {
        return color;
    }

    /**
     * Snapshot of a markup annotation for undo and redo. Its arrays are copies, so later edits to
     * the annotation do not change it.
     */
    public static class CPDFMarkupAnnotationAttr extends CPDFAnnotationUndoAttr{
        private PointF[] quadPoints;
        private RectF[] quadRects;
        private String text;
        private int color;
        private int alpha;

        public CPDFMarkupAnnotationAttr(CPDFMarkupAnnotation annotation) {
            super(annotation);
            alpha = annotation.getAlpha();
            color = annotation.getColor();
            text = annotation.getMarkedText();

            quadPoints = CPDFQuadPointsUtils.copy(annotation.getQuadPoints());

            // Each RectF is copied because getQuadRects returns the annotation's own array. A null
            // or empty array leaves the snapshot's quadRects null.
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
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Change listeners are switched off while the snapshot is replayed, so restoring old
            // values is not reported as a new edit.
            annotation.needListener = false;
            super.applyAnnotationAttr(annotation);
            if (annotation instanceof CPDFMarkupAnnotation) {
                CPDFMarkupAnnotation markupAnnotation = (CPDFMarkupAnnotation) annotation;
                markupAnnotation.setAlpha(alpha);
                markupAnnotation.setColor(color);
                // Quad points are preferred. The per-line rects are used only when the points are
                // invalid or the native layer rejects them.
                boolean built = CPDFQuadPointsUtils.isValid(quadPoints)
                        && markupAnnotation.setQuadPoints(CPDFQuadPointsUtils.copy(quadPoints));
                if (!built && quadRects != null) {
                    markupAnnotation.setQuadRects(quadRects);
                }
                // A rect with near-zero width or height is rebuilt from the union of the restored
                // quads.
                if (CPDFQuadPointsUtils.isZeroRect(markupAnnotation.getRect())) {
                    RectF pageBounds = built
                            ? CPDFQuadPointsUtils.buildPageBounds(quadPoints)
                            : CPDFQuadPointsUtils.buildPageBounds(quadRects);
                    if (pageBounds != null) {
                        markupAnnotation.setRect(pageBounds);
                    }
                }
                markupAnnotation.setMarkedText(text);
            }
            annotation.needListener = true;
        }
    }

    /**
     * Returns the text markup annotation text.
     *
     * @return
     */
    public String getMarkedText() {
        if (!isValid()) {
            return null;
        }
        // This is read from native on every call, which also refreshes the cached text.
        text = nativeGetMarkedText(annotPtr);
        return text;
    }

    /**
     * To obtain this annotation to text anchor coordinate point quadPoints. See {@link CPDFQuadPointsUtils} for details
     *
     * @return Returns a four-group PointF list of annotated text anchor coordinates.
     */
    public PointF[] getQuadPoints() {
        // Returns a copy. Changing it has no effect unless it is passed to setQuadPoints.
        return CPDFQuadPointsUtils.copy(quadPoints);
    }

    /**
     * Get the rect collection of each line in multi-line
     *
     * @return
     */
    public RectF[] getQuadRects() {
        return quadRects;
    }

    /**
     * To set the transparency of the labelled annotation, the range of values is from 0 to 255.
     *
     * @param alpha
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha) {
            // Listeners hear only of real changes, and not while an undo snapshot is being
            // applied.
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        // 0..255 is mapped to 0..1, so 128 gives about 0.502.
        boolean result = setTransparency(alpha / 255.0f);
        if (result) {
            this.alpha = alpha;
        }
        return result;
    }

    /**
     * To set the color of the annotation.
     *
     * @param color
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setColor(int color) {
        float[] colors = ColorUtils.toFloatArray(color);
        if (color != this.color) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
            }
        }
        // Only red, green and blue are written. Transparency is kept separately through setAlpha.
        boolean result = setRGBColor(colors[0], colors[1], colors[2]);
        if (result) {
            this.color = color;
        }
        return result;
    }


    /**
     * Sets the marked text of the text markup annotation.
     *
     * @param text If the text is null or empty, return false
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setMarkedText(String text) {
        // Null or empty text is rejected without touching the native annotation.
        if (isValid() && !TextUtils.isEmpty(text)) {
            if (!text.equals(this.text)) {
                if (onAnnotationChanged != null && needListener) {
                    onAnnotationChanged.onAnnotationChanged(this,pdfPage.getPageNum());
                }
            }
            this.text = text;
            return markDocumentChangedIf(nativeSetMarkedText(annotPtr, text));
        } else
            return false;
    }

    /**
     * To set the annotation to the coordinate point blocked by the text, see {@link CPDFQuadPointsUtils} for details
     *
     * @param quadPoints A PointF list in groups of four; if it is not valid, return false.
     * @return Return true to indicate that the setting was successful; otherwise, return false.
     */
    public boolean setQuadPoints(PointF[] quadPoints) {
        if (!isValid() || !CPDFQuadPointsUtils.isValid(quadPoints)) {
            return false;
        }
        // The input is copied so later changes to the caller's array cannot alter the cache.
        // quadPoints and quadRects change only if the native write succeeds.
        PointF[] copiedQuadPoints = CPDFQuadPointsUtils.copy(quadPoints);
        if (!nativeSetQuadPoints(annotPtr, copiedQuadPoints)) {
            return false;
        }
        this.quadPoints = copiedQuadPoints;
        this.quadRects = CPDFQuadPointsUtils.buildQuadRects(copiedQuadPoints);
        markDocumentChanged();
        return true;
    }

    /**
     * To set the rect list of the annotation in each row.
     *
     * @param rects
     * @return
     */
    public boolean setQuadRects(RectF[] rects) {
        if (!isValid() || rects == null || rects.length <= 0)
            return false;
        int size = rects.length;
        // Each rect becomes four points in the order left-bottom, right-bottom, left-top,
        // right-top. Rect left 10, top 50, right 100, bottom 40 gives (10,40), (100,40), (10,50),
        // (100,50).
        PointF[] quadPoints = new PointF[size * 4];
        for (int i = 0; i < size; i++) {
            RectF rect = rects[i];
            quadPoints[i * 4] = new PointF(rect.left, rect.bottom);
            quadPoints[i * 4 + 1] = new PointF(rect.right, rect.bottom);
            quadPoints[i * 4 + 2] = new PointF(rect.left, rect.top);
            quadPoints[i * 4 + 3] = new PointF(rect.right, rect.top);
        }
        boolean result = nativeSetQuadPoints(annotPtr, quadPoints);
        if (result) {
            this.quadPoints = CPDFQuadPointsUtils.copy(quadPoints);
            int length = rects.length;
            // Fresh RectF copies are cached so the caller's rects can be reused.
            this.quadRects = new RectF[length];
            for (int i = 0; i < length; i++) {
                this.quadRects[i] = new RectF(rects[i]);
            }
            markDocumentChanged();
        }
        return result;
    }

    private native boolean nativeSetMarkedText(long annotPtr, String value);

    private native String nativeGetMarkedText(long annotPtr);

    private native boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints);

    private native PointF[] nativeGetQuadPoints(long annotPtr);
}
