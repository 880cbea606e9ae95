/*
 * Holds one text selection: a bounding rectangle, the character range it covers and an optional
 * set of quad points. Quad points are copied point by point when the object is built, when they
 * are set and when they are read, so callers never share PointF instances with it. The rectangle
 * and range, by contrast, are stored and returned by reference. getQuadBounds derives a box from
 * the quad points and falls back to a copy of the stored rectangle when none are usable.
 */
package com.bririzo.core.page;

import android.graphics.PointF;
import android.graphics.RectF;

public class CPDFTextSelection {

    private RectF rectF;
    private CPDFTextRange textRange;
    private PointF[] quadPoints;

    public CPDFTextSelection(float left, float top, float right, float bottom, int index, int count) {
        this(left, top, right, bottom, index, count, null);
    }

    public CPDFTextSelection(float left, float top, float right, float bottom, int index, int count, PointF[] quadPoints) {
        this.rectF = new RectF(left, top, right, bottom);
        this.textRange = new CPDFTextRange(index, count);
        this.quadPoints = copyPoints(quadPoints);
    }

    public CPDFTextSelection(RectF rect, CPDFTextRange range) {
        this(rect, range, null);
    }

    public CPDFTextSelection(RectF rect, CPDFTextRange range, PointF[] quadPoints) {
        this.rectF = rect;
        this.textRange = range;
        this.quadPoints = copyPoints(quadPoints);
    }

    /**
     * A null or empty array becomes null, and null slots stay null in place so point positions are
     * preserved.
     */
    private static PointF[] copyPoints(PointF[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        PointF[] copies = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            if (point == null) {
                copies[i] = null;
            } else {
                copies[i] = new PointF(point.x, point.y);
            }
        }
        return copies;
    }

    public RectF getQuadBounds() {
        if (quadPoints == null || quadPoints.length == 0) {
            return rectF == null ? null : new RectF(rectF);
        }
        PointF first = null;
        for (PointF point : quadPoints) {
            if (point != null) {
                first = point;
                break;
            }
        }
        if (first == null) {
            return rectF == null ? null : new RectF(rectF);
        }
        // Seeds the bounds from the first non-null point; the loop then sets top to the largest y
        // and bottom to the smallest. Points (0,0), (10,0), (0,20), (10,20) give left 0, right 10,
        // top 20, bottom 0.
        float left = first.x;
        float right = first.x;
        float top = first.y;
        float bottom = first.y;
        for (PointF point : quadPoints) {
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.max(top, point.y);
            bottom = Math.min(bottom, point.y);
        }
        return new RectF(left, top, right, bottom);
    }

    public PointF[] getQuadPoints() {
        return copyPoints(quadPoints);
    }

    public RectF getRectF() {
        return rectF;
    }

    public CPDFTextRange getTextRange() {
        return textRange;
    }

    public boolean isValid() {
        // Requires a rectangle at least 1 unit wide and 1 unit tall in absolute size; quad points
        // are not considered.
        return rectF != null && !(Math.abs(rectF.width()) < 1) && !(Math.abs(rectF.height()) < 1);
    }

    public void setQuadPoints(PointF[] quadPoints) {
        this.quadPoints = copyPoints(quadPoints);
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setTextRange(CPDFTextRange textRange) {
        this.textRange = textRange;
    }
}
