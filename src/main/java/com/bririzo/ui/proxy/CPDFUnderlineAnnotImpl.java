/*
 * Draws underlines beneath each text quad of a markup annotation and rewrites the annotation when
 * a text selection ends. onDraw walks the inherited quadRects, draws along the bottom edge when
 * copyViewQuadEdges returns true, and otherwise falls back to a side of an axis-aligned rectangle
 * chosen by the text direction. Of the selection callbacks, only endSelecting changes the
 * annotation: it calls updateAnnotAttr to rebuild bounds, marked text and quad points, regenerate
 * the appearance and show the context menu. The PointF and RectF fields are scratch buffers reused
 * for every quad.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.List;

public class CPDFUnderlineAnnotImpl extends CPDFMarkupAnnotImpl {

    private RectF drawRect = new RectF();
    private final PointF topStart = new PointF();
    private final PointF topEnd = new PointF();
    private final PointF bottomStart = new PointF();
    private final PointF bottomEnd = new PointF();

    /**
     * Returns the distance from the top edge's midpoint to the bottom edge's midpoint, used as the
     * glyph height. Top at y 0 and bottom at y 12, with equal x values, gives 12.
     */
    private static float edgeDistance(PointF topStart, PointF topEnd, PointF bottomStart, PointF bottomEnd) {
        float dx = (bottomStart.x + bottomEnd.x - (topStart.x + topEnd.x)) / 2f;
        float dy = (bottomStart.y + bottomEnd.y - (topStart.y + topEnd.y)) / 2f;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        if (quadRects == null) {
            return;
        }
        int quadCount = quadRects.length;
        for (int i = 0; i < quadCount; i++) {
            // The underline runs exactly along the quad's bottom edge, even when it is slanted,
            // with a stroke of 14% of the height: a 20 px tall quad gets a 2.8 px line.
            if (copyViewQuadEdges(i, scale, topStart, topEnd, bottomStart, bottomEnd)) {
                float charHeight = edgeDistance(topStart, topEnd, bottomStart, bottomEnd);
                paint.setStrokeWidth(charHeight * 0.14f);
                canvas.drawLine(bottomStart.x, bottomStart.y, bottomEnd.x, bottomEnd.y, paint);
                // Skips the rectangle fallback so each quad is drawn once.
                continue;
            }
            TMathUtils.scaleRectF(quadRects[i], drawRect, scale);
            int direction = resolveTextDirection(i, quadRects[i]);
            // Directions 0 and 180 use the rect height as the line height and every other value
            // uses the width; the absolute value guards against inverted rects.
            float lineWidth = (direction == 0 || direction == 180) ? Math.abs(drawRect.height()) : Math.abs(drawRect.width());
            paint.setStrokeWidth(0.14f * lineWidth);

            float startX;
            float startY;
            float stopX;
            float stopY;

            // With no offset the line lies on a rectangle edge: bottom for 0 and for unknown
            // directions, left for 90, top for 180 and right for 270.
            float startLoc = 0.0f;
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
        // Returns without showing the context menu when any required object is missing or invalid.
        if (readerView == null || pdfPage == null || !pdfPage.isValid() || annotation == null || !annotation.isValid() || pageView == null) {
            return;
        }
        // Both rect conversions use the unzoomed page size, so an empty size ends the update.
        RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageRect.isEmpty()) {
            return;
        }
        CPDFUnderlineAnnotation underlineAnnot = (CPDFUnderlineAnnotation) annotation;
        int size = selectionList.size();
        RectF selectionRectTotal = new RectF();
        StringBuilder markedText = new StringBuilder();
        for (int i = 0; i < size; i++) {
            CPDFTextSelection selection = selectionList.get(i);
            if (selection == null) {
                continue;
            }
            // update rect
            RectF quadRect = selection.getQuadBounds();
            RectF pageQuad = pdfPage.convertRectFromPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), quadRect);
            // The first non-null quad sets the bounds and later ones extend them: (10,10,20,20)
            // and (30,10,40,20) give (10,10,40,20). An empty list leaves the bounds empty.
            if (selectionRectTotal.isEmpty()) {
                selectionRectTotal.set(pageQuad);
            } else {
                selectionRectTotal.union(pageQuad);
            }

            // update markedText
            String text = textPage.getText(selection.getTextRange());
            if (!TextUtils.isEmpty(text)) {
                // Pieces are joined in list order with no separator.
                markedText.append(text);
            }
        }
        underlineAnnot.setMarkedText(markedText.toString());
        // The && chain stops at the first false step, so a failed setRect skips the quad points
        // and the appearance update. Only full success refreshes view state and redraws.
        if (underlineAnnot.setRect(pdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), selectionRectTotal)) &&
                underlineAnnot.setQuadPoints(TextSelectionQuadPoints.collect(selectionList)) && underlineAnnot.updateAp()) {
            onAnnotAttrChange();
            if (pageView != null) {
                pageView.invalidate();
            }
        }
        // Once the guards pass, the menu is shown whether the update succeeded or not.
        showContextMenu(readerView, pageView, area);
    }
}
