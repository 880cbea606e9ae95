/*
 * Draws strike-out lines across each text quad of a markup annotation and rewrites the annotation
 * when a text selection ends. onDraw walks the inherited quadRects. For each quad it uses the four
 * view-space edge points from copyViewQuadEdges when that call returns true, and otherwise falls
 * back to an axis-aligned rectangle plus a text direction. Of the selection callbacks, only
 * endSelecting changes the annotation: it calls updateAnnotAttr, which recomputes bounds, marked
 * text and quad points, regenerates the appearance and shows the context menu. The PointF and
 * RectF fields are scratch buffers reused across quads and frames, so drawing allocates nothing
 * per quad.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.List;

public class CPDFStrikeoutAnnotImpl extends CPDFMarkupAnnotImpl {
    private RectF drawRect = new RectF();
    private final PointF topStart = new PointF();
    private final PointF topEnd = new PointF();
    private final PointF bottomStart = new PointF();
    private final PointF bottomEnd = new PointF();

    /**
     * Linear interpolation: fraction 0 gives start and fraction 1 gives end. With start 100, end
     * 116 and fraction 0.625 the result is 110.
     */
    private static float lerp(float start, float end, float fraction) {
        return (end - start) * fraction + start;
    }

    /**
     * Measures from the midpoint of the top edge to the midpoint of the bottom edge and uses that
     * as the glyph height, so slanted quads measure correctly. A top edge at y 0 and a bottom edge
     * at y 12, with equal x values, gives 12.
     */
    private static float edgeDistance(PointF topStart, PointF topEnd, PointF bottomStart, PointF bottomEnd) {
        float dx = (bottomStart.x + bottomEnd.x - (topStart.x + topEnd.x)) / 2.0f;
        float dy = (bottomStart.y + bottomEnd.y - (topStart.y + topEnd.y)) / 2.0f;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        if (quadRects == null) {
            return;
        }
        int quadCount = quadRects.length;
        for (int i = 0; i < quadCount; i++) {
            if (copyViewQuadEdges(i, scale, topStart, topEnd, bottomStart, bottomEnd)) {
                float charHeight = edgeDistance(topStart, topEnd, bottomStart, bottomEnd);
                paint.setStrokeWidth(charHeight * 0.14f);
                float startX = lerp(topStart.x, bottomStart.x, 0.625f);
                float startY = lerp(topStart.y, bottomStart.y, 0.625f);
                float stopX = lerp(topEnd.x, bottomEnd.x, 0.625f);
                float stopY = lerp(topEnd.y, bottomEnd.y, 0.625f);
                canvas.drawLine(startX, startY, stopX, stopY, paint);
                // Skips the rectangle fallback so each quad is drawn only once.
                continue;
            }
            TMathUtils.scaleRectF(quadRects[i], drawRect, scale);
            int direction = resolveTextDirection(i, quadRects[i]);
            // Directions 0 and 180 lay text horizontally, so the rect height is the line height;
            // every other value measures the width instead. The absolute value keeps the stroke
            // positive for inverted rects.
            float lineWidth = (direction == 0 || direction == 180) ? Math.abs(drawRect.height()) : Math.abs(drawRect.width());
            paint.setStrokeWidth(0.14f * lineWidth);

            float startX;
            float startY;
            float stopX;
            float stopY;

            float startLoc = 0.375f * lineWidth;
            switch (direction) {
                case 90:
                    startX = drawRect.left + startLoc;
                    startY = drawRect.top;
                    stopX = startX;
                    stopY = drawRect.bottom;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    break;
                case 180:
                    startX = drawRect.left;
                    startY = drawRect.top + startLoc;
                    stopX = drawRect.right;
                    stopY = startY;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    break;
                case 270:
                    startX = drawRect.right - startLoc;
                    startY = drawRect.top;
                    stopX = startX;
                    stopY = drawRect.bottom;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    break;
                case 0:
                default:
                    startX = drawRect.left;
                    startY = drawRect.bottom - startLoc;
                    stopX = drawRect.right;
                    stopY = startY;
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                    break;

            }
        }
    }

    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selectionList) {
        // Hides any menu left from an earlier selection while a new drag runs.
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> selectionList) {

        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selectionList) {
        // Only the end of a selection writes to the annotation; selecting calls in between change
        // nothing.
        updateAnnotAttr(selectionList);
        return false;
    }

    private void updateAnnotAttr(List<CPDFTextSelection> selectionList) {
        // Returns without showing the context menu when the reader, page, annotation or page view
        // is missing or invalid.
        if (readerView == null || pdfPage == null || !pdfPage.isValid() || annotation == null || !annotation.isValid()
                || pageView == null) {
            return;
        }
        // The unzoomed page size is the view space that both rect conversions use, so an empty
        // size ends the update.
        RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageRect.isEmpty()) {
            return;
        }
        CPDFStrikeoutAnnotation highlightAnnot = (CPDFStrikeoutAnnotation) annotation;
        int size = selectionList.size();
        RectF selectionRectTotal = new RectF();
        StringBuilder markedText = new StringBuilder();
        for (int i = 0; i < size; i++) {
            CPDFTextSelection selection = selectionList.get(i);
            if (selection == null) {
                continue;
            }
            RectF quadRect = selection.getQuadBounds();
            RectF pageQuad = pdfPage.convertRectFromPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), quadRect);
            // The first non-null quad sets the bounds and later ones extend them: quads
            // (10,10,20,20) and (30,10,40,20) give (10,10,40,20). With an empty list, or only null
            // entries, the bounds stay empty.
            if (selectionRectTotal.isEmpty()) {
                selectionRectTotal.set(pageQuad);
            } else {
                selectionRectTotal.union(pageQuad);
            }
            // Text pieces are joined in list order with no separator.
            String text = textPage.getText(selection.getTextRange());
            if (!TextUtils.isEmpty(text)) {
                markedText.append(text);
            }
        }
        highlightAnnot.setMarkedText(markedText.toString());
        // The && chain stops at the first step that returns false, so a failed setRect leaves the
        // quad points and appearance untouched. Only full success refreshes the cached view state
        // and redraws. The union is converted back into page space before it is stored.
        if (highlightAnnot.setRect(
                pdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), selectionRectTotal)) &&
                highlightAnnot.setQuadPoints(TextSelectionQuadPoints.collect(selectionList)) &&
                highlightAnnot.updateAp()) {
            onAnnotAttrChange();
            if (pageView != null) {
                pageView.invalidate();
            }
        }
        // Once the guards pass, the menu is shown whether the update succeeded or not.
        showContextMenu(readerView, pageView, area);
    }
}
