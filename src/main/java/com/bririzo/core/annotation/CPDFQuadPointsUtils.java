/*
 * Copies and checks PDF quad-point arrays, where each group of four points marks one text line,
 * and turns them into bounding rectangles. The y axis grows upward, so top is the largest y and
 * bottom the smallest. copy gives new PointF objects so callers can't change each other's arrays.
 * isValid guards buildQuadRects and the point-based buildPageBounds, which return null on bad
 * input. The rect-based buildPageBounds uses isZeroRect to skip flat rectangles.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

final class CPDFQuadPointsUtils {

    private static final int POINTS_PER_QUAD = 4;

    private CPDFQuadPointsUtils() {
    }

    /**
     * Null or empty input gives null, not an empty array; null entries stay null so the indices
     * still line up.
     */
    public static PointF[] copy(PointF[] source) {
        if (source == null || source.length == 0) {
            return null;
        }
        PointF[] copied = new PointF[source.length];
        for (int i = 0; i < source.length; i++) {
            copied[i] = source[i] == null ? null : new PointF(source[i].x, source[i].y);
        }
        return copied;
    }

    /**
     * Passes only a non-empty multiple of four points with no null, NaN or infinite coordinate; 8
     * points pass, 6 fail.
     */
    public static boolean isValid(PointF[] quadPoints) {
        if (quadPoints == null || quadPoints.length < POINTS_PER_QUAD || quadPoints.length % POINTS_PER_QUAD != 0) {
            return false;
        }
        for (PointF point : quadPoints) {
            if (point == null || Float.isNaN(point.x) || Float.isInfinite(point.x)
                    || Float.isNaN(point.y) || Float.isInfinite(point.y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each group of four points becomes the axis-aligned box around them. Example:
     * (10,20),(50,20),(10,35),(50,35) gives left 10, top 35, right 50, bottom 20.
     */
    public static RectF[] buildQuadRects(PointF[] quadPoints) {
        if (!isValid(quadPoints)) {
            return null;
        }
        int quadCount = quadPoints.length / POINTS_PER_QUAD;
        RectF[] rects = new RectF[quadCount];
        for (int quadIndex = 0; quadIndex < quadCount; quadIndex++) {
            int baseIndex = quadIndex * POINTS_PER_QUAD;
            PointF point = quadPoints[baseIndex];
            float left = point.x;
            float right = point.x;
            float top = point.y;
            float bottom = point.y;
            for (int pointIndex = 1; pointIndex < POINTS_PER_QUAD; pointIndex++) {
                PointF current = quadPoints[baseIndex + pointIndex];
                left = Math.min(left, current.x);
                right = Math.max(right, current.x);
                top = Math.max(top, current.y);
                bottom = Math.min(bottom, current.y);
            }
            rects[quadIndex] = new RectF(left, top, right, bottom);
        }
        return rects;
    }

    /**
     * Uses the same min/max as buildQuadRects, but over every point at once, so the result is one
     * box around all the quads.
     */
    public static RectF buildPageBounds(PointF[] quadPoints) {
        if (!isValid(quadPoints)) {
            return null;
        }
        PointF point = quadPoints[0];
        float left = point.x;
        float right = point.x;
        float top = point.y;
        float bottom = point.y;
        for (int index = 1; index < quadPoints.length; index++) {
            PointF current = quadPoints[index];
            left = Math.min(left, current.x);
            right = Math.max(right, current.x);
            top = Math.max(top, current.y);
            bottom = Math.min(bottom, current.y);
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * A null rect counts as zero, and so does any rect whose width or height is within 0.001 of
     * zero, whatever its sign.
     */
    public static boolean isZeroRect(RectF rect) {
        return rect == null || Math.abs(rect.width()) <= 0.001f || Math.abs(rect.height()) <= 0.001f;
    }

    /**
     * Zero-sized rects are skipped, so if every rect is zero-sized the result is null.
     */
    public static RectF buildPageBounds(RectF[] rects) {
        if (rects == null || rects.length == 0) {
            return null;
        }
        RectF bounds = null;
        for (RectF rect : rects) {
            if (isZeroRect(rect)) {
                continue;
            }
            if (bounds == null) {
                bounds = new RectF(rect);
                continue;
            }
            bounds.left = Math.min(bounds.left, rect.left);
            bounds.right = Math.max(bounds.right, rect.right);
            bounds.top = Math.max(bounds.top, rect.top);
            bounds.bottom = Math.min(bounds.bottom, rect.bottom);
        }
        return bounds;
    }
}
