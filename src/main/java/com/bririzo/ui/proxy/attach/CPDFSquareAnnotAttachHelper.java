/*
 * Lets the user drag out a rectangle and creates a square annotation styled from the reader's
 * square attributes. On press, onTouchEvent loads the border colour, alpha, width, dash pattern
 * and fill into the preview paints and keeps the border style. A move past the threshold records
 * the end point and invalidates the view, and onDraw then computes drawRect and paints a filled,
 * outlined preview. On release, the annotation gets the same attributes and the drawRect from the
 * last draw, scaled to unzoomed size and converted to page coordinates. onInit must run before any
 * touch, since it fetches squareAttr.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFSquareAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFSquareAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderAttribute readerAttribute;

    protected CPDFSquareAttr squareAttr;
    /**
     * Border style captured on press and reused on release, so a style change during a drag does
     * not reach the annotation; it may be null.
     */
    protected CPDFBorderStyle borderStyle;
    protected CPDFPage tpdfPage;
    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    private PointF start = new PointF();
    private PointF end = new PointF();
    private Paint linePaint = new Paint();
    private Paint fillPaint = new Paint();
    private RectF drawRect = new RectF();
    private boolean isDragging = false;
    private RectF displayRect = new RectF();
    /**
     * Border width in unzoomed units; it is multiplied by the zoom scale when set as the preview
     * stroke width.
     */
    private float lineWidth;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;

        readerAttribute = readerView.getReaderAttribute();
        squareAttr = readerAttribute.getAnnotAttribute().getSquareAttr();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isDragging) {
            return;
        }

        // Orders the corners so the rectangle comes out the same for any drag direction.
        if (start.x < end.x) {
            drawRect.left = start.x;
            drawRect.right = end.x;
        } else {
            drawRect.left = end.x;
            drawRect.right = start.x;
        }

        if (start.y < end.y) {
            drawRect.top = start.y;
            drawRect.bottom = end.y;
        } else {
            drawRect.top = end.y;
            drawRect.bottom = start.y;
        }

        // Clamps the rectangle to the page view's bounds.
        if (drawRect.left <= 0) {
            drawRect.left = 0;
        }

        if (drawRect.top <= 0) {
            drawRect.top = 0;
        }

        if (drawRect.right >= pageView.getWidth()) {
            drawRect.right = pageView.getWidth();
        }

        if (drawRect.bottom >= pageView.getHeight()) {
            drawRect.bottom = pageView.getHeight();
        }

        // Both insets derive from the stroke width w: the fill is inset by 2w and the outline rect
        // by 1.5w, so the outline's inner edge (1.5w + w/2) meets the fill's edge. For example,
        // with w = 4 the fill is inset 8, and the outline is centred at 6 and spans 4 to 8.
        float linePaintStrokeOffset = linePaint.getStrokeWidth() / 2;
        float linePaintDoubleOffset = linePaint.getStrokeWidth() * 2;

        displayRect.set(drawRect.left + linePaintDoubleOffset,
                drawRect.top + linePaintDoubleOffset,
                drawRect.right - linePaintDoubleOffset,
                drawRect.bottom - linePaintDoubleOffset);

        RectF paintRect = new RectF(
                drawRect.left + (linePaintStrokeOffset * 3),
                drawRect.top + (linePaintStrokeOffset * 3),
                drawRect.right - (linePaintStrokeOffset * 3),
                drawRect.bottom - (linePaintStrokeOffset * 3));
        // The fill is drawn first so the outline paints over it.
        canvas.drawRect(displayRect, fillPaint);
        canvas.drawRect(paintRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView != null && pageView != null && tpdfPage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    start.set(event.getX(),event.getY());
                    linePaint.setColor(squareAttr.getBorderColor());
                    linePaint.setAlpha(squareAttr.getBorderAlpha());
                    // The attribute width is only a fallback; a non-null border style replaces it
                    // below.
                    lineWidth = squareAttr.getBorderWidth();

                    borderStyle = squareAttr.getBorderStyle();
                    if (borderStyle !=null) {
                        switch (borderStyle.getStyle()) {
                            case Border_Solid:

                                linePaint.setStyle(Paint.Style.STROKE);
                                linePaint.setPathEffect(null);
                                break;
                            case Border_Dashed:
                                float[] strokePattern = borderStyle.getDashArr();
                                // A dash pattern is used only when it is non-empty and of even
                                // length, as on/off pairs; otherwise the border falls back to a
                                // solid line.
                                if (strokePattern.length > 0 && (strokePattern.length % 2) == 0) {
                                    linePaint.setStyle(Paint.Style.STROKE);
                                    linePaint.setPathEffect(new DashPathEffect(strokePattern, 0));
                                } else {
                                    linePaint.setStyle(Paint.Style.STROKE);
                                    linePaint.setPathEffect(null);
                                }
                                break;
                            default:
                                break;
                        }
                        lineWidth = borderStyle.getBorderWidth();
                    }
                    // The preview stroke follows the current zoom; for example, width 2 at scale
                    // 1.5 gives a 3 px stroke.
                    linePaint.setStrokeWidth(lineWidth * pageView.getScaleValue());
                    fillPaint.setColor(squareAttr.getFillColor());
                    fillPaint.setAlpha(squareAttr.getFillAlpha());

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both axes must move more than 10 px before the drag counts.
                    if (Math.abs(event.getX() - start.x) > 10 && Math.abs(event.getY() - start.y) > 10) {
                        end.set(event.getX(), event.getY());
                        isDragging = true;
                        pageView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A press released without a qualifying drag creates nothing and is not
                    // consumed.
                    if (isDragging) {
                        isDragging = false;
                        RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if (pageRect.isEmpty()) {
                            return false;
                        }
                        CPDFSquareAnnotation squareAnnot = (CPDFSquareAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.SQUARE);
                        if (squareAnnot == null || !squareAnnot.isValid()) {
                            return false;
                        }
                        squareAnnot.setBorderColor(squareAttr.getBorderColor());
                        squareAnnot.setBorderAlpha(squareAttr.getBorderAlpha());
                        squareAnnot.setFillColor(squareAttr.getFillColor());
                        squareAnnot.setFillAlpha(squareAttr.getFillAlpha());
                        // Uses the style captured on press rather than rereading the attributes.
                        squareAnnot.setBorderStyle(borderStyle);

                        squareAnnot.setBordEffectType(squareAttr.getEffectType());
                        squareAnnot.setBordEffectIntensity(squareAttr.getEffectIntensity());

                       RectF tempRect = new RectF();
                        // Divides out the zoom so the rectangle is in unzoomed view units before
                        // convertRectToPage maps it to page space.
                        TMathUtils.scaleRectF(drawRect, tempRect, 1f / pageView.getScaleValue());
                        tempRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), tempRect));
                        squareAnnot.setRect(tempRect);

                        squareAnnot.updateAp();
                        pageView.addAnnotation(squareAnnot, true);
                        return true;
                    }
                    return false;
                default:
                    break;
            }
            // Down, move and other actions are consumed whenever the reader view, page view and
            // page are all set.
            return true;
        }
        return false;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
