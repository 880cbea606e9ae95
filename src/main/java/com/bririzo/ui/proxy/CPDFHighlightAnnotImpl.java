/*
 * Draws and edits a highlight markup annotation over selected text. When a selection ends, the
 * selected text and the union of its bounds are written into the highlight annotation, its quad
 * points and appearance are updated, and onAnnotAttrChange rebuilds the cached drawing rectangles.
 * Drawing first tries an exact path from viewQuadPoints and falls back to rectangles when no
 * complete quad exists. Those rectangles are copies of quadRects, sorted into line order, grouped
 * into lines by their centers, and trimmed where neighbouring lines overlap so adjacent bands meet
 * at a midpoint instead of stacking.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CPDFHighlightAnnotImpl extends CPDFMarkupAnnotImpl {

    /**
     * Trims never leave less than this share of a rect's height (or width, for vertical text);
     * e.g. a 20-unit tall rect is trimmed only if at least 9 units remain.
     */
    private static final float MIN_RETAINED_RECT_RATIO = 0.45f;
    /**
     * A rect joins a line when its center lies within half of the smaller of its own size and the
     * line's extent, measured across the line.
     */
    private static final float SAME_LINE_CENTER_THRESHOLD = 0.5f;

    /**
     * Reused for every rect in onDraw so drawing allocates no new RectF per rect.
     */
    private RectF drawRect = new RectF();
    /**
     * Null until onAnnotAttrChange first builds it; until then onDraw uses quadRects directly.
     */
    private RectF[] drawQuadRects;
    /**
     * Reset and refilled on each draw by drawExactQuadPath.
     */
    private final Path drawQuadPath = new Path();

    /**
     * Returns null or empty input unchanged; otherwise works on copies of each non-null, non-empty
     * rect so trimming never alters quadRects itself.
     */
    private RectF[] buildDrawQuadRects(RectF[] quadRects) {
        if (quadRects == null || quadRects.length == 0) {
            return quadRects;
        }

        ArrayList<RectF> drawRects = new ArrayList<>(quadRects.length);

        for (RectF quadRect : quadRects) {
            if (quadRect == null || quadRect.isEmpty()) {
                continue;
            }

            drawRects.add(new RectF(quadRect));
        }

        // Zero or one usable rect needs no grouping or trimming.
        if (drawRects.size() <= 1) {
            return drawRects.toArray(new RectF[0]);
        }

        // The axis test receives the original array, nulls and empty rects included, not the
        // filtered copies.
        boolean verticalLineAxis = hasVerticalTextAxis(quadRects);
        // Sorting puts rects in line order (top then left for horizontal text, left then top for
        // vertical), which buildLineGroups depends on because it only compares each rect with the
        // most recent group.
        Collections.sort(drawRects, new Comparator<RectF>() {
            @Override
            public int compare(RectF left, RectF right) {
                if (verticalLineAxis) {
                    int xCompare = Float.compare(left.left, right.left);
                    if (xCompare != 0) {
                        return xCompare;
                    }
                    return Float.compare(left.top, right.top);
                }
                int yCompare = Float.compare(left.top, right.top);
                if (yCompare != 0) {
                    return yCompare;
                }
                return Float.compare(left.left, right.left);
            }
        });

        // The groups hold the same RectF objects as drawRects, so trimming them edits the rects of
        // the returned array in place.
        ArrayList<LineGroup> lineGroups = buildLineGroups(drawRects, verticalLineAxis);
        trimOverlappingLines(lineGroups, verticalLineAxis);
        return drawRects.toArray(new RectF[0]);
    }

    /**
     * Each rect is tested against the last group only; one that misses it starts a new group even
     * if an earlier group would fit. Example: a group spanning 0 to 20 with center 10 and a rect
     * 18 tall centered at 17 give threshold min(18, 20) * 0.5 = 9, and |17 - 10| = 7, so the rect
     * joins.
     */
    private ArrayList<LineGroup> buildLineGroups(List<RectF> rects, boolean verticalLineAxis) {
        ArrayList<LineGroup> lineGroups = new ArrayList<>();
        for (RectF rect : rects) {
            LineGroup lineGroup = lineGroups.isEmpty() ? null : lineGroups.get(lineGroups.size() - 1);
            if (lineGroup != null && lineGroup.isSameLine(rect, verticalLineAxis)) {
                lineGroup.add(rect, verticalLineAxis);
            } else {
                lineGroups.add(new LineGroup(rect, verticalLineAxis));
            }
        }
        return lineGroups;
    }

    /**
     * Returns false without drawing when fewer than four points exist or every group of four has a
     * null point, letting onDraw fall back to rectangles; all quads go into one path drawn by a
     * single drawPath call.
     */
    private boolean drawExactQuadPath(Canvas canvas, float scale) {
        if (viewQuadPoints == null || viewQuadPoints.length < 4) {
            return false;
        }

        drawQuadPath.reset();
        boolean hasPath = false;
        // Quad points come in groups of four; the path visits them as 1, 2, 4, 3 to form a closed quad.
        for (int i = 0; i + 3 < viewQuadPoints.length; i += 4) {
            PointF topLeft = viewQuadPoints[i];
            PointF topRight = viewQuadPoints[i + 1];
            PointF bottomLeft = viewQuadPoints[i + 2];
            PointF bottomRight = viewQuadPoints[i + 3];
            if (topLeft == null || topRight == null || bottomLeft == null || bottomRight == null) {
                continue;
            }

            // View points are multiplied by scale here, matching the scaling onDraw applies to
            // fallback rects.
            drawQuadPath.moveTo(topLeft.x * scale, topLeft.y * scale);
            drawQuadPath.lineTo(topRight.x * scale, topRight.y * scale);
            drawQuadPath.lineTo(bottomRight.x * scale, bottomRight.y * scale);
            drawQuadPath.lineTo(bottomLeft.x * scale, bottomLeft.y * scale);
            drawQuadPath.close();
            hasPath = true;
        }

        if (hasPath) {
            canvas.drawPath(drawQuadPath, paint);
        }
        return hasPath;
    }

    /**
     * Walks adjacent pairs in sorted order; both groups are recalculated after a trim, so the next
     * pair compares against the updated bounds of its first group.
     */
    private void trimOverlappingLines(List<LineGroup> lineGroups, boolean verticalLineAxis) {
        for (int i = 0; i < lineGroups.size() - 1; i++) {
            LineGroup current = lineGroups.get(i);
            LineGroup next = lineGroups.get(i + 1);
            if (!current.overlaps(next, verticalLineAxis)) {
                continue;
            }

            // Split neighbouring lines at the midpoint between their centers.
            float splitAxis = (current.center + next.center) / 2f;
            if (verticalLineAxis) {
                trimRight(current, splitAxis);
                trimLeft(next, splitAxis);
            } else {
                trimBottom(current, splitAxis);
                trimTop(next, splitAxis);
            }
            current.recalculate(verticalLineAxis);
            next.recalculate(verticalLineAxis);
        }
    }

    /**
     * Moves a rect's bottom up to splitAxis only if the split lies inside it and keeps at least
     * MIN_RETAINED_RECT_RATIO of its height; e.g. top 0, bottom 20, split 15 gives bottom 15, but
     * split 5 is below 9 and leaves the rect untouched.
     */
    private void trimBottom(LineGroup lineGroup, float splitAxis) {
        for (RectF rect : lineGroup.rects) {
            float keepHeight = rect.height() * MIN_RETAINED_RECT_RATIO;
            if (splitAxis >= rect.top + keepHeight && splitAxis < rect.bottom) {
                rect.bottom = splitAxis;
            }
        }
    }

    /**
     * Vertical-text counterpart of trimTop: the left edge moves right to splitAxis only when the
     * split is inside the rect and at least 45% of its width stays to the right.
     */
    private void trimLeft(LineGroup lineGroup, float splitAxis) {
        for (RectF rect : lineGroup.rects) {
            float keepWidth = rect.width() * MIN_RETAINED_RECT_RATIO;
            if (splitAxis <= rect.right - keepWidth && splitAxis > rect.left) {
                rect.left = splitAxis;
            }
        }
    }

    /**
     * Vertical-text counterpart of trimBottom, pulling right edges back to splitAxis under the
     * same 45% rule.
     */
    private void trimRight(LineGroup lineGroup, float splitAxis) {
        for (RectF rect : lineGroup.rects) {
            float keepWidth = rect.width() * MIN_RETAINED_RECT_RATIO;
            if (splitAxis >= rect.left + keepWidth && splitAxis < rect.right) {
                rect.right = splitAxis;
            }
        }
    }

    /**
     * Raises the top to splitAxis only while at least 45% of the height stays below the split.
     */
    private void trimTop(LineGroup lineGroup, float splitAxis) {
        for (RectF rect : lineGroup.rects) {
            float keepHeight = rect.height() * MIN_RETAINED_RECT_RATIO;
            if (splitAxis <= rect.bottom - keepHeight && splitAxis > rect.top) {
                rect.top = splitAxis;
            }
        }
    }

    @Override
    public boolean selecting(CPDFPage pdfPage, List<CPDFTextSelection> textSelections) {
        return false;
    }

    @Override
    public boolean startSelect(CPDFPage pdfPage, List<CPDFTextSelection> textSelections) {
        // Any open context menu is hidden when a new selection begins.
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage pdfPage, List<CPDFTextSelection> textSelections) {
        // The annotation is rewritten only once the selection finishes.
        updateAnnotAttr(textSelections);
        return false;
    }

    @Override
    public void onAnnotAttrChange() {
        super.onAnnotAttrChange();
        // Runs after the superclass handler, so it reads quadRects as they stand after that call.
        drawQuadRects = buildDrawQuadRects(quadRects);
    }

    /**
     * Returns silently if the view, page, annotation, page view or page size is unavailable.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> selections) {
        if (readerView == null || pdfPage == null || !pdfPage.isValid() || annotation == null
                || !annotation.isValid()) {
            return;
        }
        if (pageView == null) {
            return;
        }
        RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageRect.isEmpty()) {
            return;
        }
        CPDFHighlightAnnotation highlightAnnotation = (CPDFHighlightAnnotation) annotation;
        int selectionCount = selections.size();
        RectF annotationRect = new RectF();
        StringBuilder markedText = new StringBuilder();
        // Null selections are skipped; each remaining selection's quad bounds are converted with
        // the page's no-zoom size and crop mode, the first result seeds annotationRect and later
        // ones are unioned in, and non-empty text is concatenated with no separator.
        for (int i = 0; i < selectionCount; i++) {
            CPDFTextSelection selection = selections.get(i);
            if (selection == null) {
                continue;
            }
            RectF quadBounds = selection.getQuadBounds();
            boolean isCropMode = readerView.isCropMode();
            RectF rect ;
            rect = pdfPage.convertRectFromPage(isCropMode, pageRect.width(), pageRect.height(), quadBounds);

            if (annotationRect.isEmpty()) {
                annotationRect.set(rect);
            } else {
                annotationRect.union(rect);
            }
            String text = textPage.getText(selection.getTextRange());
            if (!TextUtils.isEmpty(text)) {
                markedText.append(text);
            }
        }
        highlightAnnotation.setMarkedText(markedText.toString());
        // The union is converted back before it becomes the annotation's rect.
        RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), annotationRect);
        // Each step runs only if the previous one returned true; the cached draw rects and the
        // page view refresh only when the appearance update also succeeds.
        if (highlightAnnotation.setRect(rect)) {
            if (highlightAnnotation.setQuadPoints(TextSelectionQuadPoints.collect(selections))) {
                if (highlightAnnotation.updateAp()) {
                    onAnnotAttrChange();
                    if (pageView != null) {
                        pageView.invalidate();
                    }
                }
            }
        }
        // Shown whether or not the updates above succeeded.
        showContextMenu(readerView, pageView, area);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        // An exact quad path takes priority; rectangles are the fallback.
        if (drawExactQuadPath(canvas, scale)) {
            return;
        }
        // Trimmed rects are preferred; raw quadRects are used until onAnnotAttrChange has run.
        RectF[] drawQuads = drawQuadRects != null ? drawQuadRects : quadRects;
        if (drawQuads == null) {
            return;
        }
        for (RectF quadRect : drawQuads) {
            if (quadRect == null || quadRect.isEmpty()) {
                continue;
            }

            drawRect.set(quadRect);
            TMathUtils.scaleRectF(drawRect, drawRect, scale);
            canvas.drawRect(drawRect, paint);
        }
    }

    /**
     * Rects forming one text line, with the average center and the extent of its members across
     * the line axis.
     */
    public static class LineGroup {
        final ArrayList<RectF> rects = new ArrayList<>();
        float center;
        float minAxis;
        float maxAxis;

        public LineGroup(RectF rect, boolean verticalLineAxis) {
            add(rect, verticalLineAxis);
        }

        public void add(RectF rect, boolean verticalLineAxis) {
            rects.add(rect);
            float rectCenter = getCenter(rect, verticalLineAxis);
            float rectMin = getStart(rect, verticalLineAxis);
            float rectMax = getEnd(rect, verticalLineAxis);
            if (rects.size() == 1) {
                center = rectCenter;
                minAxis = rectMin;
                maxAxis = rectMax;
            } else {
                // Running mean: a group with center 10 over two rects that gains a rect centered
                // at 16 gets (10 * 2 + 16) / 3 = 12.
                center = (center * (rects.size() - 1) + rectCenter) / rects.size();
                minAxis = Math.min(minAxis, rectMin);
                maxAxis = Math.max(maxAxis, rectMax);
            }
        }

        public boolean isSameLine(RectF rect, boolean verticalLineAxis) {
            float threshold = Math.min(getSize(rect, verticalLineAxis), maxAxis - minAxis)
                    * SAME_LINE_CENTER_THRESHOLD;
            return Math.abs(getCenter(rect, verticalLineAxis) - center) <= threshold;
        }

        public boolean overlaps(LineGroup other, boolean verticalLineAxis) {
            // Compares this group's far edge with the start of the following group; it is only
            // called on neighbours in sorted order.
            return maxAxis > other.minAxis;
        }

        /**
         * Recomputed from scratch because trimming moves rect edges in place, which the
         * incremental values kept by add cannot follow.
         */
        public void recalculate(boolean verticalLineAxis) {
            if (rects.isEmpty()) {
                return;
            }
            float centerSum = 0f;
            minAxis = getStart(rects.get(0), verticalLineAxis);
            maxAxis = getEnd(rects.get(0), verticalLineAxis);
            for (RectF rect : rects) {
                centerSum += getCenter(rect, verticalLineAxis);
                minAxis = Math.min(minAxis, getStart(rect, verticalLineAxis));
                maxAxis = Math.max(maxAxis, getEnd(rect, verticalLineAxis));
            }
            center = centerSum / rects.size();
        }

        private static float getCenter(RectF rect, boolean verticalLineAxis) {
            return verticalLineAxis ? rect.centerX() : rect.centerY();
        }

        private static float getStart(RectF rect, boolean verticalLineAxis) {
            return verticalLineAxis ? rect.left : rect.top;
        }

        private static float getEnd(RectF rect, boolean verticalLineAxis) {
            return verticalLineAxis ? rect.right : rect.bottom;
        }

        private static float getSize(RectF rect, boolean verticalLineAxis) {
            return verticalLineAxis ? rect.width() : rect.height();
        }
    }
}
