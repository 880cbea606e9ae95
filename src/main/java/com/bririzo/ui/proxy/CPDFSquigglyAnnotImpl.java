/*
 * Draws a squiggly underline for a text-markup annotation and rewrites the annotation when a text
 * selection ends. onDraw builds one Path covering every quad and reuses it until the scale changes
 * or something resets it. Each quad first tries a wave along its view-space bottom edge. If that
 * fails, it uses an axis-aligned wave on its scaled bounding rect, with the side chosen by the
 * resolved text direction. endSelecting passes the final selections to updateAnnotAttr, which
 * stores the rect, marked text, quads and appearance. It then clears the path so the next draw
 * rebuilds it.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.List;

/**
 * 精确模式：根据当前可见的 Quad 顶/底边与水平夹角，沿底边一侧画 6:32 振幅的波浪。
 */
public class CPDFSquigglyAnnotImpl extends CPDFMarkupAnnotImpl {

    /**
     * Page given to onInit; the fallback draw reads its page number.
     */
    CPDFPage tpdfPage;
    private RectF drawRect = new RectF();

    private Path path = new Path();

    /**
     * Scale the cached path was built for; 0 forces a rebuild on the next draw.
     */
    private float oldScale;

    /**
     * Scratch points that copyViewQuadEdges refills for each quad on every rebuild.
     */
    private final PointF topStart = new PointF();
    private final PointF topEnd = new PointF();
    private final PointF bottomStart = new PointF();
    private final PointF bottomEnd = new PointF();

    /**
     * Returns false when the quad's view edges are unavailable or the bottom edge is shorter than
     * 0.001, so the caller uses the fallback.
     */
    private boolean appendExactSquiggle(int index, float scale) {
        if (!copyViewQuadEdges(index, scale, topStart, topEnd, bottomStart, bottomEnd)) {
            return false;
        }

        float dx = bottomEnd.x - bottomStart.x;
        float dy = bottomEnd.y - bottomStart.y;
        float bottomLen = (float) Math.sqrt(dx * dx + dy * dy);
        if (bottomLen < 0.001f) {
            return false;
        }

        // The quad height is the distance between the midpoints of the top and bottom edges; a
        // height of 32 gives an amplitude of 32*6/32+1 = 7.
        float meanBx = (bottomStart.x + bottomEnd.x) * 0.5f;
        float meanBy = (bottomStart.y + bottomEnd.y) * 0.5f;
        float meanTx = (topStart.x + topEnd.x) * 0.5f;
        float meanTy = (topStart.y + topEnd.y) * 0.5f;
        float quadH = (float) Math.sqrt(
                (meanBx - meanTx) * (meanBx - meanTx) + (meanBy - meanTy) * (meanBy - meanTy));
        float amp = quadH * 6f / 32f + 1f;

        // u is the unit vector along the bottom edge and p is u turned 90 degrees; for a
        // left-to-right edge p is (0, 1), which points down in view coordinates.
        float ux = dx / bottomLen;
        float uy = dy / bottomLen;
        float px = -uy;
        float py = ux;

        // Segments run every 3*scale along the edge, with at least one. Edge 20 at scale 2 gives
        // step 6 and 4 segments, and the last ends at min(24, 20) = 20, exactly at the edge end.
        float step = 3f * scale;
        int segments = Math.max(1, (int) Math.ceil(bottomLen / step));

        // Starts a new subpath for each quad so separate quads are not joined by a line.
        path.moveTo(bottomStart.x, bottomStart.y);
        for (int n = 1; n <= segments; n++) {
            float tEnd = Math.min(n * step, bottomLen);
            float tPrev = (n - 1) * step;
            float s = (tPrev + tEnd) * 0.5f;
            // Odd segments put the control point on the -p side and even ones on +p, so the curve
            // alternates sides.
            int sign = (n % 2 == 1) ? -1 : 1;

            float cx = bottomStart.x + s * ux + sign * amp * px;
            float cy = bottomStart.y + s * uy + sign * amp * py;
            float ex = bottomStart.x + tEnd * ux;
            float ey = bottomStart.y + tEnd * uy;
            path.quadTo(cx, cy, ex, ey);
        }
        return true;
    }

    /**
     * Returns without any change, and without showing the menu, when the view, page, annotation or
     * page size is missing. Otherwise it unions the view-space bounds of every non-null selection
     * and joins their text in order.
     */
    private void updateAnnotAttr(List<CPDFTextSelection> selections) {
        if (readerView == null) {
            return;
        }
        if (pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        if (annotation == null || !annotation.isValid()) {
            return;
        }
        if (pageView == null) {
            return;
        }
        RectF size = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (size.isEmpty()) {
            return;
        }
        CPDFSquigglyAnnotation squigglyAnnotation = (CPDFSquigglyAnnotation) annotation;
        int quadCount = selections.size();
        RectF unionRect = new RectF();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quadCount; i++) {
            CPDFTextSelection quadPoint = selections.get(i);
            if (quadPoint != null) {
                RectF rectF = quadPoint.getQuadBounds();
                RectF rect = pdfPage.convertRectFromPage(readerView.isCropMode(), size.width(), size.height(),rectF);
                if (unionRect.isEmpty()) {
                    unionRect.set(rect);
                } else {
                    unionRect.union(rect);
                }
                // textPage is inherited; empty pieces are skipped so the joined text holds only
                // real characters.
                String subText = textPage.getText(quadPoint.getTextRange());
                if (!TextUtils.isEmpty(subText)) {
                    sb.append(subText);
                }
            }

        }
        // The marked text is stored before the rect check, so it stays even when a later step
        // fails.
        squigglyAnnotation.setMarkedText(sb.toString());
        // Each write runs only if the one before returned true; the cached path is cleared and the
        // view redrawn only after the appearance update succeeds.
        if (squigglyAnnotation.setRect(pdfPage.convertRectToPage(readerView.isCropMode(),size.width(),size.height(),unionRect))) {
            if (squigglyAnnotation.setQuadPoints(TextSelectionQuadPoints.collect(selections))) {
                if (squigglyAnnotation.updateAp()) {
                    path.reset();
                    onAnnotAttrChange();
                    if (pageView != null) {
                        pageView.invalidate();
                    }

                }
            }
        }
        // Shown whether or not the writes succeeded.
        showContextMenu(readerView,pageView,area);
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections) {
        return false;
    }

    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections) {
        // Hides the menu while a new selection is made; it is shown again from updateAnnotAttr.
        dismissContextMenu(readerView);
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
        updateAnnotAttr(selections);
        return false;
    }

    @Override
    public void onAnnotAttrChange() {
        super.onAnnotAttrChange();
        // Clearing the path and oldScale makes the next onDraw rebuild from the current quads.
        path.reset();
        oldScale = 0;
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        if (quadRects == null) {
            return;
        }
        final int n = quadRects.length;

        // Rebuilds when the path is empty or the scale differs by more than 0.001; otherwise the
        // cached path is drawn as is.
        boolean cache = path == null || path.isEmpty()
                || Math.abs(oldScale - scale) > 0.001f;
        if (cache) {
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }

            for (int i = 0; i < n; i++) {
                if (appendExactSquiggle(i, scale)) {
                    continue;
                }

                // Fallback: axis-aligned squiggle along the quad's bounding rect
                TMathUtils.scaleRectF(quadRects[i], drawRect, scale);
                // For 90 and 270 the text runs vertically, so width and height are swapped below
                // and the wave follows the rect's height.
                int deg = resolveTextDirection(i, quadRects[i]);

                float textHeight, textWidth;
                if (deg == 0 || deg == 180) {
                    textHeight = Math.abs(drawRect.height());
                    textWidth = Math.abs(drawRect.width());
                } else {
                    textHeight = Math.abs(drawRect.width());
                    textWidth = Math.abs(drawRect.height());
                }

                // Quads whose run is longer than the reader's page width are skipped.
                float pageWidth = readerView.getPageSize(tpdfPage.getPageNum()).width();

                if (tpdfPage != null ) {
                    if(textWidth > pageWidth) {
                        continue;
                    }
                }

                // Text 32 high gives a wave 7 high, the same ratio as the exact mode.
                float squiggleH = textHeight * 6f / 32f + 1f;
                float step = 3f * scale;
                // j = 0 only moves to the start, so segments - 1 curves are drawn. Width 20 with
                // step 6 gives 4 segments and curves ending at 6, 12 and 18. A zero width gives no
                // segments, so nothing is added for that quad.
                int segments = (int) Math.ceil(textWidth / step);

                switch (deg) {
                    // Vertical text with the wave on the rect's left edge, moving down.
                    case 90:
                        for (int j = 0; j < segments; j++) {
                            if (j == 0) {
                                path.moveTo(drawRect.left, drawRect.top);
                            } else if (j % 2 == 1) {
                                path.quadTo(
                                        drawRect.left + squiggleH,
                                        drawRect.top + j * 0.5f * step,
                                        drawRect.left - squiggleH,
                                        drawRect.top + j * step);
                            } else {
                                path.quadTo(
                                        drawRect.left - squiggleH,
                                        drawRect.top + j * 0.5f * step,
                                        drawRect.left + squiggleH,
                                        drawRect.top + j * step);
                            }
                        }
                        break;
                    // Vertical text with the wave on the rect's right edge.
                    case 270:
                        for (int j = 0; j < segments; j++) {
                            if (j == 0) {
                                path.moveTo(drawRect.right, drawRect.top);
                            } else if (j % 2 == 1) {
                                path.quadTo(
                                        drawRect.right + squiggleH,
                                        drawRect.top + j * 0.5f * step,
                                        drawRect.right - squiggleH,
                                        drawRect.top + j * step);
                            } else {
                                path.quadTo(
                                        drawRect.right - squiggleH,
                                        drawRect.top + j * 0.5f * step,
                                        drawRect.right + squiggleH,
                                        drawRect.top + j * step);
                            }
                        }
                        break;
                    // Upside-down text with the wave on the rect's top edge.
                    case 180:
                        for (int j = 0; j < segments; j++) {
                            if (j == 0) {
                                path.moveTo(drawRect.left, drawRect.top);
                            } else if (j % 2 == 1) {
                                path.quadTo(
                                        drawRect.left + j * 0.5f * step,
                                        drawRect.top - squiggleH,
                                        drawRect.left + j * step,
                                        drawRect.top);
                            } else {
                                path.quadTo(
                                        drawRect.left + j * 0.5f * step,
                                        drawRect.top + squiggleH,
                                        drawRect.left + j * step,
                                        drawRect.top);
                            }
                        }
                        break;
                    // Any other angle, including 0, puts the wave on the rect's bottom edge.
                    default:
                        for (int j = 0; j < segments; j++) {
                            if (j == 0) {
                                path.moveTo(drawRect.left, drawRect.bottom);
                            } else if (j % 2 == 1) {
                                path.quadTo(
                                        drawRect.left + j * 0.5f * step,
                                        drawRect.bottom - squiggleH,
                                        drawRect.left + j * step,
                                        drawRect.bottom);
                            } else {
                                path.quadTo(
                                        drawRect.left + j * 0.5f * step,
                                        drawRect.bottom + squiggleH,
                                        drawRect.left + j * step,
                                        drawRect.bottom);
                            }
                        }
                        break;
                }
            }
        }
        // Recorded after a build or reuse so the next call at the same scale skips the rebuild.
        oldScale = scale;
        // The stroke grows with the scale: 1.5 at scale 1 and 3 at scale 2.
        paint.setStrokeWidth(scale * 1.5f);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage tpdfPage, CPDFMarkupAnnotation annotation) {
        super.onInit(readerView, pageView, tpdfPage, annotation);
        this.tpdfPage = tpdfPage;
        // Round joins and caps smooth the wave's corners and ends; STROKE keeps the path from
        // being filled.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }
}
