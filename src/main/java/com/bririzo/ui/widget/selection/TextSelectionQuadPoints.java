/*
 * Flattens a list of text selections into one array of quad points, four per quad, for
 * SelectionGeometry. A selection's own quad points are used when they are complete and finite;
 * otherwise its rectangle is turned into one four-point quad. Returns null when nothing usable
 * remains.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.RestrictTo;

import com.bririzo.core.page.CPDFTextSelection;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TextSelectionQuadPoints {
    private TextSelectionQuadPoints() {
    }

    public static PointF[] collect(List<CPDFTextSelection> selections) {
        if (selections == null || selections.isEmpty()) {
            return null;
        }
        ArrayList<PointF> result = new ArrayList<>();
        for (CPDFTextSelection selection : selections) {
            if (selection == null) {
                // Null entries are skipped rather than ending the whole collection.
                continue;
            }
            PointF[] quadPoints = selection.getQuadPoints();
            if (hasCompleteQuads(quadPoints)) {
                for (PointF point : quadPoints) {
                    // The points are copied so later scaling of the geometry cannot change the
                    // selection's own points.
                    result.add(new PointF(point.x, point.y));
                }
                continue;
            }
            RectF rectF = selection.getRectF();
            // The rectangle is used only when its quad points are incomplete, and only if it has
            // nonzero width and height.
            if (rectF != null && Math.abs(rectF.width()) > 0f && Math.abs(rectF.height()) > 0f) {
                // The order is left-bottom, right-bottom, left-top, right-top, so 0 to 1 and 2 to
                // 3 are the long edges with direction 0, and edge order is fixed later during
                // normalization.
                result.add(new PointF(rectF.left, rectF.bottom));
                result.add(new PointF(rectF.right, rectF.bottom));
                result.add(new PointF(rectF.left, rectF.top));
                result.add(new PointF(rectF.right, rectF.top));
            }
        }
        // Callers get null, not an empty array, when no points were found.
        return result.isEmpty() ? null : result.toArray(new PointF[0]);
    }

    private static boolean hasCompleteQuads(PointF[] quadPoints) {
        // Quad points are taken only when there are whole groups of four; 6 points, for example,
        // fall through to the rectangle.
        if (quadPoints == null || quadPoints.length < 4 || quadPoints.length % 4 != 0) {
            return false;
        }
        for (PointF point : quadPoints) {
            if (point == null
                    || Float.isNaN(point.x)
                    || Float.isInfinite(point.x)
                    || Float.isNaN(point.y)
                    || Float.isInfinite(point.y)) {
                return false;
            }
        }
        return true;
    }
}
