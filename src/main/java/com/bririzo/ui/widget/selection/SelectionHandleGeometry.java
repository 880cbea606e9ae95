/*
 * Holds the math for rotated selection handles. It normalizes angles, chooses a rotation for a
 * plain rectangle, picks start and end anchor corners, and computes the screen rectangle a handle
 * covers. For exact right angles it uses lookup tables, and for other angles it takes the
 * axis-aligned bounds of the rotated handle. drawHandle lays a handle out the same way as
 * setHandleRect and rotates the canvas about the anchor, so the drawn bitmap falls inside the
 * rectangle setHandleRect reports.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

final class SelectionHandleGeometry {
    /**
     * This is the tolerance in degrees for treating an angle as an exact multiple of 90.
     */
    private static final float CARDINAL_EPSILON = 0.0001f;

    private SelectionHandleGeometry() {
    }

    private static int cardinalRotation(float degrees) {
        // Example: 89.99995 rounds to 90 and is off by 0.00005, so it returns 90; 45 rounds up to
        // 90 but is off by 45, so it returns -1. Taking the smaller of the difference and 360
        // minus it lets 359.99995 resolve to 0.
        int rounded = normalizeRotation(Math.round(degrees / 90f) * 90);
        float difference = Math.abs(degrees - rounded);
        return Math.min(difference, 360f - difference) <= CARDINAL_EPSILON ? rounded : -1;
    }

    public static void drawHandle(Canvas canvas, Bitmap bitmap, Paint paint, PointF anchor,
                                  float direction, boolean startHandle, float size, RectF dst) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (startHandle) {
            // The box is laid out unrotated: a start handle sits left of and below the anchor, an
            // end handle right of and below it.
            dst.set(anchor.x - size, anchor.y, anchor.x, anchor.y + size);
        } else {
            dst.set(anchor.x, anchor.y, anchor.x + size, anchor.y + size);
        }
        int saved = canvas.save();
        canvas.rotate(normalizeRotation(direction), anchor.x, anchor.y);
        canvas.drawBitmap(bitmap, null, dst, paint);
        // restoreToCount undoes the rotation even if more saves were stacked during drawing.
        canvas.restoreToCount(saved);
    }

    public static float normalizeRotation(float degrees) {
        // Java's % keeps the sign, so -90 gives -90 and adding 360 maps it to 270.
        float normalized = degrees % 360f;
        return normalized < 0f ? normalized + 360f : normalized;
    }

    public static int resolveFallbackDirection(RectF bounds, int preferredRotation) {
        int rotation = normalizeRotation(preferredRotation);
        if (bounds == null || bounds.isEmpty()) {
            return rotation;
        }
        boolean wide = bounds.width() >= bounds.height();
        boolean horizontalRotation = rotation == 0 || rotation == 180;
        if (wide == horizontalRotation) {
            return rotation;
        }
        // Example: a 100 by 20 rectangle with preferred rotation 90 becomes 0, and a tall one with
        // preferred 180 becomes 90, so a mismatch always falls back to 0 or 90.
        return wide ? 0 : 90;
    }

    /**
     * Each case is the unrotated handle box turned about the anchor by that angle, computed
     * exactly to avoid trigonometric rounding. For a start handle at 90, the box x from -size to
     * 0, y from 0 to size, maps to both ranges running from -size to 0.
     */
    private static void setCardinalHandleRect(PointF anchor, int rotation, boolean startHandle,
                                              float size, RectF output) {
        if (startHandle) {
            switch (rotation) {
                case 90:
                    output.set(anchor.x - size, anchor.y - size, anchor.x, anchor.y);
                    break;
                case 180:
                    output.set(anchor.x, anchor.y - size, anchor.x + size, anchor.y);
                    break;
                case 270:
                    output.set(anchor.x, anchor.y, anchor.x + size, anchor.y + size);
                    break;
                case 0:
                default:
                    output.set(anchor.x - size, anchor.y, anchor.x, anchor.y + size);
                    break;
            }
            return;
        }
        switch (rotation) {
            case 90:
                output.set(anchor.x - size, anchor.y, anchor.x, anchor.y + size);
                break;
            case 180:
                output.set(anchor.x - size, anchor.y - size, anchor.x, anchor.y);
                break;
            case 270:
                output.set(anchor.x, anchor.y - size, anchor.x + size, anchor.y);
                break;
            case 0:
            default:
                output.set(anchor.x, anchor.y, anchor.x + size, anchor.y + size);
                break;
        }
    }

    public static void setEndAnchor(RectF bounds, int direction, PointF output) {
        // The chosen corner is where text ending in that direction finishes; any angle that is not
        // 90, 180 or 270 falls to the 0 case.
        switch (normalizeRotation(direction)) {
            case 90:
                output.set(bounds.left, bounds.bottom);
                break;
            case 180:
                output.set(bounds.left, bounds.top);
                break;
            case 270:
                output.set(bounds.right, bounds.top);
                break;
            case 0:
            default:
                output.set(bounds.right, bounds.bottom);
                break;
        }
    }

    /**
     * Each side grows to at least touchSize around the same center; a 20 by 30 handle with
     * touchSize 48 gives a 48 by 48 hit area.
     */
    public static void setExpandedTouchRect(RectF visibleRect, float touchSize, RectF output) {
        float halfWidth = Math.max(visibleRect.width(), touchSize) / 2f;
        float halfHeight = Math.max(visibleRect.height(), touchSize) / 2f;
        output.set(visibleRect.centerX() - halfWidth, visibleRect.centerY() - halfHeight,
                visibleRect.centerX() + halfWidth, visibleRect.centerY() + halfHeight);
    }

    public static void setHandleRect(PointF anchor, float direction, boolean startHandle,
                                     float size, RectF output) {
        direction = normalizeRotation(direction);
        int cardinalRotation = cardinalRotation(direction);
        if (cardinalRotation >= 0) {
            setCardinalHandleRect(anchor, cardinalRotation, startHandle, size, output);
            return;
        }
        // The box spans x from -size to 0 for a start handle or from 0 to size for an end handle,
        // and y from 0 to size, as in drawHandle.
        setRotatedBounds(anchor, startHandle ? -size : 0f, 0f, startHandle ? 0f : size,
                size, direction, output);
    }

    private static void setRotatedBounds(PointF anchor, float left, float top, float right,
                                         float bottom, float rotationDegrees, RectF output) {
        double radians = Math.toRadians(rotationDegrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float[] corners = new float[] {
                left, top,
                right, top,
                right, bottom,
                left, bottom
        };
        for (int i = 0; i < corners.length; i += 2) {
            float localX = corners[i];
            float localY = corners[i + 1];
            // This is the standard rotation matrix, which matches Canvas.rotate in y-down space.
            // An end handle of size 10 at 45 degrees has corners at about (0,0), (7.07,7.07),
            // (0,14.14) and (-7.07,7.07), giving bounds from x -7.07 to 7.07 and y 0 to 14.14.
            float rotatedX = localX * cos - localY * sin;
            float rotatedY = localX * sin + localY * cos;
            float x = anchor.x + rotatedX;
            float y = anchor.y + rotatedY;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        output.set(minX, minY, maxX, maxY);
    }

    public static void setStartAnchor(RectF bounds, int direction, PointF output) {
        // This mirrors setEndAnchor: the corner where text in that direction begins, with
        // left-bottom used for 0 and for any unmatched angle.
        switch (normalizeRotation(direction)) {
            case 90:
                output.set(bounds.left, bounds.top);
                break;
            case 180:
                output.set(bounds.right, bounds.top);
                break;
            case 270:
                output.set(bounds.right, bounds.bottom);
                break;
            case 0:
            default:
                output.set(bounds.left, bounds.bottom);
                break;
        }
    }

    public static int normalizeRotation(int degrees) {
        int normalized = degrees % 360;
        return normalized < 0 ? normalized + 360 : normalized;
    }
}
