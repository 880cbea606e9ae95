/*
 * Turns a markup annotation's page-space geometry into view-space shapes on a page view, and
 * handles how a tap focuses it. onInit must run first: it stores the annotation and sets up both
 * paints. onAnnotAttrChange then fills area, quadRects, viewQuadPoints, the paint color and the
 * cached rotation from the annotation and page. onSingleTapUp hit-tests those shapes, shows the
 * context menu and passes the quads to the page's selection helper. The text-direction helpers
 * read viewQuadPoints and rotation, so they give page-rotation-based answers until
 * onAnnotAttrChange has run.
 */
package com.bririzo.ui.proxy;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.ArrayList;

public abstract class CPDFMarkupAnnotImpl extends CPDFAnnotImpl<CPDFMarkupAnnotation> implements ISelectionHelper.ISelectCallback {


    /**
     * Set by onInit and read by every other method here, so it must not be null once the proxy is
     * in use.
     */
    protected CPDFMarkupAnnotation annotation;

    /**
     * One rect per annotation quad, in unzoomed view coordinates, or null when the annotation has
     * no quads.
     */
    protected RectF[] quadRects;
    /**
     * View-space quad points, four corners per quad rect.
     */
    protected PointF[] viewQuadPoints;

    /**
     * Fill paint whose color, alpha and blend mode are rebuilt on each onAnnotAttrChange.
     */
    protected Paint paint = new Paint();
    protected CPDFTextPage textPage;

    /**
     * Zero means no color, and the fill paint is then made fully transparent.
     */
    protected int lineColor;

    /**
     * View-space annotation bounds used for hit-testing and for placing the context menu; falls
     * back to the union of quadRects when the converted rect is empty.
     */
    protected RectF area = new RectF();

    /**
     * Taken from the page view on a focusing tap; this proxy registers itself as its select
     * callback.
     */
    private ISelectionHelper selectionHelper;

    /**
     * Touch-downs inside this rect close the context menu.
     */
    protected RectF focusedAnnotationDrawArea = new RectF();

    /**
     * Dashed outline paint built in onInit.
     */
    protected Paint framePaint;

    protected int frameColor = Color.parseColor("#48B7F7");

    /**
     * One density-independent pixel converted to pixels in onInit.
     */
    protected float frameLineWidth;
    /**
     * Page rotation cached by onAnnotAttrChange; it stays 0 until that runs.
     */
    protected int rotation;

    /**
     * Returns 0, 90, 180 or 270. The rect's long axis is compared with the axis the page rotation
     * implies.
     */
    public static int resolveTextDirection(RectF rect, int rotation) {
        // Brings any rotation into 0..359, so -90 becomes 270 and 450 becomes 90.
        int normalizedRotation = ((rotation % 360) + 360) % 360;
        if (rect == null || rect.isEmpty()) {
            return normalizedRotation;
        }

        boolean widthAxis = rect.width() >= rect.height();
        boolean pageAxis = normalizedRotation == 0 || normalizedRotation == 180;
        // If the long axis agrees with the rotation, the rotation is kept. For example, a 100x20
        // rect at rotation 180 returns 180.
        if (widthAxis == pageAxis) {
            return normalizedRotation;
        }
        // If the axes disagree, the rect's own shape decides. A 100x20 rect at rotation 90 gives
        // 0, and a 20x100 rect at rotation 0 gives 90.
        return widthAxis ? 0 : 90;
    }

    /**
     * Writes the four corners of quad rectIndex, each multiplied by selectionAreaScale, into the
     * out points. Returns false and leaves them untouched when the quad is missing, incomplete or
     * too small to have a direction.
     */
    public boolean copyViewQuadEdges(
            int rectIndex,
            float selectionAreaScale,
            PointF outTopLeft,
            PointF outTopRight,
            PointF outBottomLeft,
            PointF outBottomRight) {
        int quadIndex = rectIndex * 4;
        // Each quad takes four consecutive points, so quad 2 needs indices 8 to 11 to exist.
        if (viewQuadPoints == null ||
                quadIndex + 3 >= viewQuadPoints.length) {
            return false;
        }

        PointF q0 = viewQuadPoints[quadIndex];
        PointF q1 = viewQuadPoints[quadIndex + 1];
        PointF q2 = viewQuadPoints[quadIndex + 2];
        PointF q3 = viewQuadPoints[quadIndex + 3];
        if (q0 == null || q1 == null || q2 == null || q3 == null) {
            return false;
        }

        // Edges q0→q1 and q2→q3 are taken to run along the text, and their sum gives its
        // direction.
        float horizontalX = (q3.x - q2.x) + (q1.x - q0.x);
        float horizontalY = (q3.y - q2.y) + (q1.y - q0.y);
        float horizontalLength = horizontalX * horizontalX + horizontalY * horizontalY;
        // A squared length of 0.0001 or less means a degenerate quad with no usable direction.
        if (horizontalLength <= 0.0001f) {
            return false;
        }

        // Project the edge midpoints onto the normal of the text direction
        float verticalX = -horizontalY;
        // For horizontal text, h=(2w,0), the score reduces to midY·2w. So q0/q1 at y=10 against
        // q2/q3 at y=30 puts q0/q1 on top, since view y grows downward.
        float topScore = (q0.y + q1.y) / 2f * horizontalX +
                (q0.x + q1.x) / 2f * verticalX;
        float bottomScore = (q2.y + q3.y) / 2f * horizontalX +
                (q2.x + q3.x) / 2f * verticalX;

        // When the q2/q3 edge scores lower, the pairs swap, so quads given bottom-edge-first still
        // come out top-first. Left and right follow the point order within each edge.
        PointF topLeft = topScore <= bottomScore ? q0 : q2;
        PointF topRight = topScore <= bottomScore ? q1 : q3;
        PointF bottomLeft = topScore <= bottomScore ? q2 : q0;
        PointF bottomRight = topScore <= bottomScore ? q3 : q1;

        outTopLeft.set(topLeft.x * selectionAreaScale, topLeft.y * selectionAreaScale);
        outTopRight.set(topRight.x * selectionAreaScale, topRight.y * selectionAreaScale);
        outBottomLeft.set(bottomLeft.x * selectionAreaScale, bottomLeft.y * selectionAreaScale);
        outBottomRight.set(bottomRight.x * selectionAreaScale, bottomRight.y * selectionAreaScale);
        return true;
    }

    /**
     * True only when strictly more rects read as 90 or 270 than not. A tie, a null array or an
     * empty array returns false.
     */
    public boolean hasVerticalTextAxis(RectF[] rects) {
        int vertical = 0;
        int horizontal = 0;
        if (rects != null) {
            for (int i = 0; i < rects.length; i++) {
                int direction = resolveTextDirection(i, rects[i]);
                if (direction == 90 || direction == 270) {
                    vertical++;
                } else {
                    horizontal++;
                }
            }
        }
        return vertical > horizontal;
    }

    /**
     * Rebuilds all view-space geometry and paint state. It returns early, keeping the previous
     * state, until the reader view, page view and page are attached.
     */
    @Override
    public void onAnnotAttrChange() {
        if (readerView == null ||
                pageView == null ||
                pdfPage == null) {
            return;
        }
        // Geometry is converted against the unzoomed page size, so zoom must be applied
        // separately, as onSingleTapUp does with the page view scale.
        RectF showPageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (showPageRect.isEmpty()) {
            return;
        }

        RectF annotRect = annotation.getRect();
        area.set(pdfPage.convertRectFromPage(
                readerView.isCropMode(),
                showPageRect.width(),
                showPageRect.height(),
                annotRect
        ));

        lineColor = annotation.getColor();

        RectF[] annotQuads = annotation.getQuadRects();
        if (annotQuads != null && annotQuads.length > 0) {
            quadRects = new RectF[annotQuads.length];
            for (int i = 0; i < quadRects.length; i++) {
                quadRects[i] = pdfPage.convertRectFromPage(readerView.isCropMode(), showPageRect.width(), showPageRect.height(), annotQuads[i]);
            }

            // An empty annotation rect would make hit-testing and menu placement fail, so the
            // quads' union stands in for it.
            if (area.isEmpty()) {
                area.set(quadRects[0]);
                for (int i = 1; i < quadRects.length; i++) {
                    area.union(quadRects[i]);
                }
            }

        } else {
            quadRects = null;
        }

        PointF[] annotQuadPoints = annotation.getQuadPoints();
        if (annotQuadPoints != null && annotQuadPoints.length >= 4) {
            // This matrix maps page points into the same unzoomed view space as the rects. Unlike
            // the rects, it keeps the true corner order, which rotated or slanted quads need.
            Matrix displayMatrix = new Matrix();
            pdfPage.getDisplayMatrix(displayMatrix,
                    readerView.isCropMode(),
                    0,
                    0,
                    showPageRect.width(),
                    showPageRect.height(),
                    0);
            float[] pageQuadPoints = new float[annotQuadPoints.length * 2];
            boolean valid = true;
            for (int i = 0; i < annotQuadPoints.length; i++) {
                PointF point = annotQuadPoints[i];
                // One null point drops every view quad point, so the direction helpers fall back
                // to rect shape instead of reading a half-filled array.
                if (point == null) {
                    valid = false;
                    break;
                }
                pageQuadPoints[i * 2] = point.x;
                pageQuadPoints[i * 2 + 1] = point.y;
            }

            if (valid) {
                displayMatrix.mapPoints(pageQuadPoints);
                viewQuadPoints = new PointF[annotQuadPoints.length];
                for (int i = 0; i < viewQuadPoints.length; i++) {
                    viewQuadPoints[i] = new PointF(
                            pageQuadPoints[i * 2],
                            pageQuadPoints[i * 2 + 1]
                    );
                }
            } else {
                viewQuadPoints = null;
            }
        } else {
            viewQuadPoints = null;
        }

        // A zero color hides the fill by setting alpha 0. Otherwise the annotation's alpha is
        // applied over its color.
        if (lineColor != 0) {
            paint.setColor(lineColor);
            paint.setAlpha(annotation.getAlpha());
        } else {
            paint.setAlpha(0);
        }
        rotation = pdfPage.getRotation();
        if (annotation instanceof CPDFHighlightAnnotation) {
            // Highlight
            if (lineColor != 0) {
                // For highlights, the color is combined with the annotation alpha by
                // ColorUtils.argbToRGB, then composited over opaque white.
                paint.setColor(androidx.core.graphics.ColorUtils.compositeColors(ColorUtils.argbToRGB(lineColor, annotation.getAlpha()), Color.WHITE));
            }
            // MULTIPLY tints the page content under the highlight instead of covering it, and
            // white leaves it unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        } else {
            paint.setXfermode(null);
        }
    }

    /**
     * Clears focus first, so a tap that misses, or an annotation that is not focusable, always
     * leaves it unfocused.
     */
    @Override
    public boolean onSingleTapUp(float x, float y) {
        setFocused(false);
        // 判断 Rect Array
        if (quadRects != null && quadRects.length > 0 ||
                area != null && area.contains(x, y)
        ) {
            // 判断 Focusable
            if (!checkFocusable()) {
                return false;
            }
            // With quads, a tap must land in one quad, with the bounds as a fallback. Without
            // quads, reaching here already means the tap is inside area.
            if (quadRects != null && quadRects.length > 0) {
                for (int i = 0; i < quadRects.length; i++) {
                    RectF quadRect = quadRects[i];
                    if (quadRect != null && quadRect.contains(x, y)) {
                        setFocused(true);
                        break;
                    }
                }
                if (!isFocused() && area != null &&
                        area.contains(x, y)) {
                    setFocused(true);
                }
            } else {
                setFocused(true);
            }
        }

        if (isFocused()) {
            // Any pending text-selection tap and other pages' selections are cleared so they don't
            // compete with the annotation's selection.
            if (readerView instanceof CPDFReaderView &&
                    pageView instanceof CPDFPageView) {
                CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                cpdfReaderView.cancelPendingTextSelectionTap();
                cpdfReaderView.clearOtherTextSelections((CPDFPageView) pageView);
            }
            showContextMenu(readerView, pageView, area);
            if (pageView != null && pageView instanceof CPDFPageView) {
                selectionHelper = ((CPDFPageView) pageView).getSelectionHelper();
                if (selectionHelper != null) {
                    float pageViewScale = pageView.getScaleValue();
                    selectionHelper.setISelectCallback(this);
                    // Quad rects are in unzoomed view space, so each is scaled by the page view's
                    // current scale before the selection helper gets it.
                    if (quadRects != null) {
                        ArrayList<RectF> rectFList = new ArrayList<>(quadRects.length);
                        for (RectF rectF: quadRects) {
                            RectF scaledRectF = new RectF();
                            TMathUtils.scaleRectF(rectF, scaledRectF, pageViewScale);
                            rectFList.add(scaledRectF);
                        }
                        selectionHelper.setSelections(rectFList, annotation.getQuadPoints());
                    }
                }
            }
        }
        return isFocused();
    }

    /**
     * A touch-down inside the focused drawing area closes the menu and claims the gesture. One
     * outside returns false, leaving the event to others.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedAnnotationDrawArea != null &&
                        focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    dismissContextMenu(readerView);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // The menu reappears on lift, and every action other than ACTION_DOWN reports the
                // event as handled.
                showContextMenu(readerView, pageView, area);
            default:break;
        }
        return true;
    }

    @Override
    public CPDFMarkupAnnotation onGetAnnotation() {
        return annotation;
    }

    /**
     * The superclass init runs first, so inherited state is set before the paints here are set up.
     */
    @Override
    public void onInit(
            ReaderView readerView,
            PageView pageView,
            CPDFPage pdfPage,
            CPDFMarkupAnnotation annot
    ) {
        super.onInit(readerView, pageView, pdfPage, annot);
        textPage = pdfPage.getTextPage();
        this.annotation = annot;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1f);


        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // Dash pattern of 10 pixels drawn and 8 pixels skipped, starting at phase 0.
        PathEffect effect = new DashPathEffect(new float[]{10,8}, 0);
        framePaint.setPathEffect(effect);
    }

    /**
     * Uses the cached rotation, so it reads 0 until onAnnotAttrChange has run.
     */
    public int resolveTextDirection(RectF rect) {
        return resolveTextDirection(rect, rotation);
    }

    /**
     * Prefers the angle of the quad's own points and falls back to the rect's shape when that quad
     * has no usable points.
     */
    public int resolveTextDirection(int rectIndex, RectF rect) {
        int quadIndex = rectIndex * 4;
        if (viewQuadPoints != null &&
                quadIndex + 3 < viewQuadPoints.length) {
            PointF q0 = viewQuadPoints[quadIndex];
            PointF q1 = viewQuadPoints[quadIndex + 1];
            PointF q2 = viewQuadPoints[quadIndex + 2];
            PointF q3 = viewQuadPoints[quadIndex + 3];
            if (q0 != null && q1 != null && q2 != null && q3 != null) {
                float vectorX = (q3.x - q2.x) + (q1.x - q0.x);
                float vectorY = (q3.y - q2.y) + (q1.y - q0.y);
                if (vectorX * vectorX + vectorY * vectorY > 0.0001f) {
                    double degrees = Math.toDegrees(Math.atan2(vectorY, vectorX));
                    // Snaps to the nearest multiple of 90. A vector (-3, 0.1) gives about 178°,
                    // which rounds to 180. A vector (0, -5) gives -90, which normalizes to 270.
                    int normalizedDegrees = (int) Math.round(degrees / 90d) * 90;
                    return (normalizedDegrees % 360 + 360) % 360;
                }
            }
        }
        return resolveTextDirection(rect);
    }
}
