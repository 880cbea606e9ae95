/*
 * Mirrors a native ink annotation in Java fields. The constructor reads strokes, color, alpha,
 * border width and rectangle once through the native handle, and the getters return those cached
 * values without asking native again. Each setter first notifies onAnnotationChanged if the value
 * differs, a listener is set and needListener is true. It then writes to the native annotation and
 * updates the cache only when that write succeeds. CPDFInkAnnotationAttr snapshots the cached
 * state for undo and replays it through the same setters with needListener turned off, so a
 * restore raises no change notifications.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFInkAnnotation extends CPDFAnnotation {
    /**
     * Cached bounding rectangle; setRect uses its previous value as the origin and scale reference
     * when it moves the stroke points.
     */
    private RectF        area;
    private float        borderWidth;
    private int          alpha;
    private int          color;
    /**
     * Strokes as an array of point arrays, one inner array per stroke.
     */
    private PointF[][]   inkPath;

    private CPDFInkAnnotation(long annotPtr) {
        super(annotPtr, Type.INK);
        inkPath = nativeGetInkPath(this.annotPtr);
        color = ColorUtils.parseColor(getRGBColor());
        // Transparency is a fraction; it is scaled to 0–255 and rounded by adding 0.5 before
        // truncation, e.g. 0.5 gives 127.5 + 0.5 = 128.
        alpha = (int) (getTransparency() * 255 + 0.5f);
        borderWidth = super.getBorderWidth();
        // A width under 0.01 is treated as unset and cached as 1, so the cached width can differ
        // from the native one until setBorderWidth is called.
        if (borderWidth < 0.01f) {
            borderWidth = 1;
        }
        area = super.getRect();
    }

    public RectF getRect() {
        return area;
    }

    public PointF[][] getInkPath() {
        return inkPath;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Returns a new snapshot of the current cached state for the undo stack.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFInkAnnotationAttr(this);
    }

    /**
     * Undo snapshot of an ink annotation's cached state. The rectangle is copied into its own
     * RectF, but the ink path is held by reference: it is the same array the annotation keeps in
     * its field.
     */
    public static class CPDFInkAnnotationAttr extends CPDFAnnotationUndoAttr {
        private PointF[][] inkPath;

        private float borderWidth;

        private int alpha;
        private int color;

        private RectF                 area = new RectF();

        public CPDFInkAnnotationAttr(CPDFInkAnnotation inkAnnotation) {
            super(inkAnnotation);
            inkPath = inkAnnotation.getInkPath();
            area.set(inkAnnotation.getRect());
            color = inkAnnotation.getColor();
            alpha = inkAnnotation.getAlpha();
            borderWidth = inkAnnotation.getBorderWidth();
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annot) {
            // Listeners are switched off while the snapshot is replayed so the restore does not
            // report its own changes, and are switched back on at the end.
            annot.needListener = false;
            super.applyAnnotationAttr(annot);
            if (annot instanceof CPDFInkAnnotation) {
                ((CPDFInkAnnotation) annot).setInkPath(inkPath);
                ((CPDFInkAnnotation) annot).setRect(area);
                ((CPDFInkAnnotation) annot).setColor(color);
                ((CPDFInkAnnotation) annot).setAlpha(alpha);
                ((CPDFInkAnnotation) annot).setBorderWidth(borderWidth);
            }
            annot.needListener = true;
        }
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotAttr) {
        annotAttr.applyAnnotationAttr(this);
    }

    /**
     * Expects 0–255 and writes it as transparency alpha / 255, e.g. 128 becomes about 0.502; the
     * listener runs before the write, while the cached alpha still holds the old value.
     */
    public boolean setAlpha(int alpha) {
        if (alpha != this.alpha) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = this.setTransparency(alpha / 255f);
        if (result) {
            this.alpha = alpha;
        }
        return result;
    }

    public boolean setBorderWidth(float borderWidth) {
        if (borderWidth != this.borderWidth) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = super.setBorderWidth(borderWidth);
        if (result) {
            this.borderWidth = borderWidth;
        }
        return result;
    }

    public boolean setColor(int color) {
        float[] values = ColorUtils.toFloatArray(color);
        if (color != this.color) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = this.setRGBColor(values[0], values[1], values[2]);
        if (result) {
            this.color = color;
        }
        return result;
    }

    public boolean setInkPath(PointF[][] inkPath) {
        // Fails without touching native state when the handle is invalid or the path is null or
        // empty.
        if (!isValid() || inkPath == null || inkPath.length == 0) {
            return false;
        }
        // Builds a deep copy for the native call, keeping null strokes and null points in place as
        // nulls.
        PointF[][] inkPointArray = new PointF[inkPath.length][];
        for (int i = 0; i < inkPath.length; i++) {
            if (inkPath[i] != null) {
                inkPointArray[i] = new PointF[inkPath[i].length];
                for (int j = 0; j < inkPath[i].length; j++) {
                    inkPointArray[i][j] = inkPath[i][j] != null ? new PointF(inkPath[i][j].x, inkPath[i][j].y) : null;
                }
            } else {
                inkPointArray[i] = null;
            }
        }
        boolean result = nativeSetInkPath(this.annotPtr, inkPointArray);
        if (result) {
            // On success the caller's array, not the copy, becomes the cached path, so later
            // in-place edits to that array (as setRect makes) change the cache.
            this.inkPath = inkPath;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Moves and scales every stroke point from the old rectangle to rect2, then writes the points
     * and the rectangle to native. Per axis the factor is new size over old size, or 1 when the
     * old size is under 1 in magnitude; x is measured from left and y from bottom. Example: old
     * left 0 and width 100, new left 50 and width 200, so x 10 becomes (10 - 0) * 2 + 50 = 70.
     * Points are rewritten in place in the cached arrays.
     */
    public boolean setRect(RectF rect2) {
        boolean result = true;
        // Rescaling is skipped when there are no strokes, or when both old dimensions are under 1
        // and no ratio can be formed.
        if (inkPath != null && inkPath.length > 0 && (Math.abs(area.width()) >= 1 || Math.abs(area.height()) >= 1)) {
            float width = Math.abs(area.width()) >= 1 ? rect2.width() / area.width() : 1;
            float height = Math.abs(area.height()) >= 1 ? rect2.height() / area.height() : 1;
            for (PointF[] pts : inkPath) {
                for (PointF pt : pts) {
                    pt.x = (pt.x - area.left) * width + rect2.left;
                    pt.y = (pt.y - area.bottom) * height + rect2.bottom;
                }
            }
            result = setInkPath(inkPath);
        }
        // Whether to notify depends on RectUtils.compareInteger, and the notification comes before
        // the native rectangle write.
        if (rect2 != null && !RectUtils.compareInteger(rect2, area)) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // The rectangle is written only if the stroke update succeeded, and the cache changes only
        // after a successful write.
        if (result) {
            result = super.setRect(rect2);
            if (result) {
                area.set(rect2);
            }
        }
        return result;
    }

    /**
     * Sets the rectangle without rescaling. The cached strokes go to native unchanged, then the
     * rectangle is written and cached if RectUtils.compareInteger reports a difference and the
     * stroke write succeeded. Unlike setRect, the listener here runs after the write.
     */
    public boolean setRect2(RectF area) {
        boolean result = true;
        if (inkPath != null && inkPath.length > 0) {
            result = setInkPath(inkPath);
        }
        if (area != null && !RectUtils.compareInteger(area, this.area)) {
            if (result){
                result = super.setRect(area);
                if (result) {
                    this.area.set(area);
                }
            }
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return result;
    }

    /**
     * Reads the strokes from the native annotation; within this class only the constructor calls
     * it.
     */
    private native PointF[][] nativeGetInkPath(long annotPtr);

    private native boolean nativeSetInkPath(long annotPtr, PointF[][] inkPath);
}
