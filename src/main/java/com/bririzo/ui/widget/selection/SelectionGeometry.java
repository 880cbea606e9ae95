/*
 * Turns a text selection into drawable shapes and handle positions. A factory copies the usable
 * four-point quads, puts each quad's edges in a fixed order and then derives an outline path,
 * overall bounds, and a start and end anchor with their text direction. When no quad survives, it
 * falls back to a single rectangle whose anchors come from SelectionHandleGeometry. The stored
 * state can later be scaled in place, and callers read copies of the anchors and bounds.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;


import java.util.ArrayList;

final class SelectionGeometry {
    private static final int POINTS_PER_QUAD = 4;
    /**
     * Also used in scale as the tolerance for treating a factor as 1.
     */
    private static final float MIN_VECTOR_LENGTH_SQUARED = 0.0001f;

    private final ArrayList<PointF[]> quads = new ArrayList<>();
    private final RectF bounds = new RectF();
    private final PointF startAnchor = new PointF();
    private final PointF endAnchor = new PointF();
    private final Path path = new Path();
    private float startDirection;
    private float endDirection;

    private SelectionGeometry() {
    }

    /**
     * Points are read in groups of four; a trailing group with fewer than four points is ignored,
     * so 10 points give two quads.
     */
    private void addValidQuads(PointF[] quadPoints) {
        if (quadPoints == null || quadPoints.length < POINTS_PER_QUAD) {
            return;
        }
        int quadCount = quadPoints.length / POINTS_PER_QUAD;
        for (int quadIndex = 0; quadIndex < quadCount; quadIndex++) {
            PointF[] quad = new PointF[POINTS_PER_QUAD];
            boolean valid = true;
            for (int pointIndex = 0; pointIndex < POINTS_PER_QUAD; pointIndex++) {
                PointF point = quadPoints[quadIndex * POINTS_PER_QUAD + pointIndex];
                // A null, NaN or infinite point rejects only its own quad, and copying keeps the
                // caller's points from being changed by later scaling.
                if (!isFinite(point)) {
                    valid = false;
                    break;
                }
                quad[pointIndex] = new PointF(point.x, point.y);
            }
            // A quad with almost no length along the text, whose summed edge vector is 0.01 or
            // shorter, has no usable direction and is dropped.
            if (valid && hasDirection(quad)) {
                normalizeQuadEdges(quad);
                quads.add(quad);
            }
        }
    }

    /**
     * The two long edges, 0 to 1 and 2 to 3, are added to average out skew; left-to-right text
     * gives 0 degrees and top-to-bottom text in y-down view space gives 90.
     */
    private static float directionOf(PointF[] quad) {
        float dx = quad[1].x - quad[0].x + quad[3].x - quad[2].x;
        float dy = quad[1].y - quad[0].y + quad[3].y - quad[2].y;
        return SelectionHandleGeometry.normalizeRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
    }

    public static SelectionGeometry fromBounds(RectF bounds, int rotation) {
        return fromViewQuadPoints(null, bounds, rotation);
    }

    /**
     * Only one source is used: any valid quad wins, and the rectangle and rotation are consulted
     * only when none is left.
     */
    public static SelectionGeometry fromViewQuadPoints(PointF[] quadPoints, RectF fallbackBounds, int fallbackRotation) {
        SelectionGeometry geometry = new SelectionGeometry();
        geometry.addValidQuads(quadPoints);
        if (geometry.quads.isEmpty()) {
            geometry.setFallback(fallbackBounds, fallbackRotation);
        } else {
            geometry.rebuildFromQuads();
        }
        return geometry;
    }

    private static boolean hasDirection(PointF[] quad) {
        float dx = quad[1].x - quad[0].x + quad[3].x - quad[2].x;
        float dy = quad[1].y - quad[0].y + quad[3].y - quad[2].y;
        return dx * dx + dy * dy > MIN_VECTOR_LENGTH_SQUARED;
    }

    private static boolean isFinite(PointF point) {
        return point != null
                && !Float.isNaN(point.x)
                && !Float.isInfinite(point.x)
                && !Float.isNaN(point.y)
                && !Float.isInfinite(point.y);
    }

    // Projects the midpoints of both long edges onto the text direction's normal and swaps
    // the edges so that quad[0]/quad[1] always form the edge with the smaller projection.
    private static void normalizeQuadEdges(PointF[] quad) {
        // Example: quad 0=(0,10), 1=(10,10), 2=(0,0), 3=(10,0) gives dirAx 20 and dirBx 0,
        // projections 200 and 0, so the edges swap and 0/1 becomes the y=0 edge, the top in y-down
        // view space.
        float dirAx = (quad[3].x - quad[2].x) + (quad[1].x - quad[0].x);
        float dirBx = -((quad[3].y - quad[2].y) + (quad[1].y - quad[0].y));
        float previousProjection = ((quad[0].y + quad[1].y) / 2f) * dirAx + ((quad[0].x + quad[1].x) / 2f) * dirBx;
        float nextProjection = ((quad[2].y + quad[3].y) / 2f) * dirAx + ((quad[2].x + quad[3].x) / 2f) * dirBx;
        if (previousProjection > nextProjection) {
            PointF previous = quad[0];
            PointF next = quad[1];
            quad[0] = quad[2];
            quad[1] = quad[3];
            quad[2] = previous;
            quad[3] = next;
        }
    }

    private void rebuildFromQuads() {
        bounds.setEmpty();
        path.reset();
        for (PointF[] quad : quads) {
            union(bounds, quad);
            path.moveTo(quad[0].x, quad[0].y);
            path.lineTo(quad[1].x, quad[1].y);
            // Points are visited as 0, 1, 3, 2 so each closed outline goes around the quad instead
            // of crossing itself.
            path.lineTo(quad[3].x, quad[3].y);
            path.lineTo(quad[2].x, quad[2].y);
            path.close();
        }
        PointF[] first = quads.get(0);
        PointF[] last = quads.get(quads.size() - 1);
        // After normalization, point 2 is the start of the bottom edge of the first quad and point
        // 3 is the end of the bottom edge of the last quad, so handles hang below the text line.
        startAnchor.set(first[2]);
        endAnchor.set(last[3]);
        startDirection = directionOf(first);
        endDirection = directionOf(last);
    }

    /**
     * A null or empty rectangle leaves an empty geometry with anchors at the origin and direction
     * 0, which isEmpty reports.
     */
    private void setFallback(RectF fallbackBounds, int fallbackRotation) {
        quads.clear();
        path.reset();
        if (fallbackBounds == null || fallbackBounds.isEmpty()) {
            bounds.setEmpty();
            startAnchor.set(0f, 0f);
            endAnchor.set(0f, 0f);
            startDirection = 0f;
            endDirection = 0f;
            return;
        }
        bounds.set(fallbackBounds);
        // The requested rotation can be overridden when it disagrees with the rectangle's shape.
        int rotation = SelectionHandleGeometry.resolveFallbackDirection(bounds, fallbackRotation);
        startDirection = rotation;
        endDirection = rotation;
        SelectionHandleGeometry.setStartAnchor(bounds, rotation, startAnchor);
        SelectionHandleGeometry.setEndAnchor(bounds, rotation, endAnchor);
        path.addRect(bounds, Path.Direction.CW);
    }

    private static void union(RectF target, PointF[] quad) {
        float left = quad[0].x;
        float top = quad[0].y;
        float right = quad[0].x;
        float bottom = quad[0].y;
        for (int i = 1; i < quad.length; i++) {
            left = Math.min(left, quad[i].x);
            top = Math.min(top, quad[i].y);
            right = Math.max(right, quad[i].x);
            bottom = Math.max(bottom, quad[i].y);
        }
        RectF quadBounds = new RectF(left, top, right, bottom);
        // A quad with zero width or height leaves the target empty, so the next quad replaces it
        // instead of being merged with it.
        if (target.isEmpty()) {
            target.set(quadBounds);
        } else {
            target.union(quadBounds);
        }
    }

    public void copyEndAnchor(PointF output) {
        output.set(endAnchor);
    }

    public void copyStartAnchor(PointF output) {
        output.set(startAnchor);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (!path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * A copy is returned so callers cannot change the stored bounds.
     */
    public RectF getBounds() {
        return new RectF(bounds);
    }

    public float getEndDirection() {
        return endDirection;
    }

    public float getStartDirection() {
        return startDirection;
    }

    public boolean isEmpty() {
        return bounds.isEmpty();
    }

    /**
     * Factors of zero or below, and factors within 0.0001 of 1, are ignored.
     */
    public void scale(float scale) {
        if (scale <= 0f || Math.abs(scale - 1f) < MIN_VECTOR_LENGTH_SQUARED) {
            return;
        }
        if (quads.isEmpty()) {
            bounds.set(bounds.left * scale, bounds.top * scale, bounds.right * scale, bounds.bottom * scale);
            // The rounded direction goes back through the fallback logic, so the anchors are
            // placed again on the scaled rectangle.
            setFallback(bounds, Math.round(startDirection));
            return;
        }
        for (PointF[] quad : quads) {
            for (PointF point : quad) {
                point.set(point.x * scale, point.y * scale);
            }
        }
        rebuildFromQuads();
    }
}
