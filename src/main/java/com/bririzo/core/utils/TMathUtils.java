/*
 * Stateless geometry helpers on Android PointF and RectF. They compute point-to-line and
 * point-to-point distances, scale a point or rectangle into a caller-supplied output object, and
 * count how many powers of a base it takes to reach a value.
 */
package com.bririzo.core.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class TMathUtils {

    public static double distancePoint2Line(float x, float y, PointF pointF, PointF pointF2) {
        double d = ((double) pointF.y - pointF2.y);
        double d2 = ((double) pointF2.x - pointF.x);
        // Uses |a·x + b·y + c| / sqrt(a² + b²) for the line through both points, where a = y1−y2,
        // b = x2−x1 and c = x1·y2 − x2·y1. Identical points make the denominator zero. The float
        // cast drops precision before the result widens back to double.
        return (float) Math.abs((((y * d2) + (x * d)) + ((((double) pointF.x * pointF2.y) - ((double) pointF2.x * pointF.y)))) / Math.sqrt((d2 * d2) + (d * d)));
    }

    public static double distancePoint2Point(PointF pointF, PointF pointF2) {
        double pow = Math.pow(Math.abs(pointF.x - pointF2.x), 2.0d);
        double pow2 = Math.pow(Math.abs(pointF.y - pointF2.y), 2.0d);
        return Math.sqrt(pow + pow2);
    }

    public static PointF scalePointF(PointF point, PointF result, float scale) {
        if (point == null) {
            // A null source leaves result untouched. Result itself must be non-null when point is
            // non-null.
            return result;
        }
        result.set(point.x * scale, point.y * scale);
        return result;
    }

    public static RectF scaleRectF(RectF rect, RectF result, float scale) {
        if (rect != null && result != null) {
            result.set(rect.left * scale,
                    rect.top * scale,
                    rect.right * scale,
                    rect.bottom * scale);
            return result;
        } else {
            return result;
        }

    }

    public static int floorIndex(float value, int const2){

        int i = const2;
        int index = 1;
        // Multiplies by const2 until reaching value, so with value 100 and const2 10 the result is
        // 2. Any value up to const2 gives 1, and const2 must exceed 1 for the loop to end.
        while (i < value) {
            i *= const2;
            index ++;
        }
        return index;
    }
}
