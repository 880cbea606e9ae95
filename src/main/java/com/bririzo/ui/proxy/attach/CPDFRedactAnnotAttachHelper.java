/*
 * Lets the user drag out a rectangle on a page and turns it into a redaction annotation.
 * onTouchEvent records the press point and the latest drag point, then invalidates the page view;
 * onDraw derives the ordered, clamped rectangle into drawRect and strokes a red preview. On
 * release, that same drawRect, last written by onDraw, is scaled back to unzoomed size, converted
 * to page coordinates and used as both the annotation's rect and its single quad. onInit must run
 * first to set up the paint and redaction attributes, and setPDFPage must supply a page before
 * touches are accepted.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFRedactionAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFRedactAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderAttribute readerAttribute;
    protected CPDFRedactionAttr redactionAttr;
    protected CPDFPage tpdfPage;
    protected CPDFPageView pageView;
    protected CPDFReaderView readerView;

    /**
     * start is the press point and end is the latest accepted move point, both in page view
     * pixels.
     */
    private PointF start = new PointF();
    private PointF end = new PointF();
    private Paint linePaint = new Paint();
    private RectF drawRect = new RectF();
    /**
     * Becomes true only once a move passes the 10 px threshold on both axes; it gates both the
     * preview and annotation creation on release.
     */
    private boolean isDragging = false;
    private RectF displayRect = new RectF();

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;

        readerAttribute = readerView.getReaderAttribute();
        redactionAttr = readerAttribute.getAnnotAttribute().getRedactionAttr();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isDragging) {
            return;
        }

        // Orders the corners so left <= right and top <= bottom whatever the drag direction. For
        // example, a drag from (100,50) to (20,200) gives (20,50,100,200).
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

        // Clamps the rectangle to the page view so it never extends past the view's edges.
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

        // Insets by half the stroke width so the stroke lies fully inside drawRect; with the width
        // of 5 set in onInit, the example above becomes (22.5,52.5,97.5,197.5).
        float linePaintStrokeOffset = linePaint.getStrokeWidth() / 2;
        displayRect.set(drawRect.left + linePaintStrokeOffset,
                drawRect.top + linePaintStrokeOffset,
                drawRect.right - linePaintStrokeOffset,
                drawRect.bottom - linePaintStrokeOffset);

        canvas.drawRect(displayRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView != null && pageView != null && tpdfPage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    start.set(event.getX(),event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both axes must move more than 10 px, so a purely horizontal or vertical drag
                    // never starts a rectangle.
                    if (Math.abs(event.getX() - start.x) > 10 && Math.abs(event.getY() - start.y) > 10) {
                        end.set(event.getX(), event.getY());
                        isDragging = true;
                        pageView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        isDragging = false;
                        RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                        // An empty unzoomed page size leaves nothing to convert against, so no
                        // annotation is added and the event is not consumed.
                        if (pageRect.isEmpty()) {
                            return false;
                        }
                        CPDFRedactAnnotation redactAnnot = (CPDFRedactAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.REDACT);
                        if (redactAnnot == null || !redactAnnot.isValid()) {
                            return false;
                        }

                        // Fill colour, text style and outline colour come from the redaction
                        // attributes when those exist; otherwise none of them is set here.
                        if (redactionAttr != null) {
                            redactAnnot.setFillColor(redactionAttr.getFillColor());
                            redactAnnot.setTextDa(redactionAttr.getTextAttribute());
                            redactAnnot.setOutlineColor(redactionAttr.getOutlineColor());
                        }

                       RectF tempRect = new RectF();
                        // Divides out the zoom to get unzoomed view units; for example, a 200 px
                        // wide rectangle at scale 2 becomes 100 wide. convertRectToPage then maps
                        // the result into page space using the unzoomed page size and the crop
                        // mode.
                        TMathUtils.scaleRectF(drawRect, tempRect, 1f / pageView.getScaleValue());
                        tempRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), tempRect));
                        redactAnnot.setRect(tempRect);

                        // The quad list holds one copy of the annotation rect, so the redacted
                        // area matches the dragged rectangle.
                        RectF[] rect = new RectF[1];
                        rect[0] = new RectF(tempRect);
                        redactAnnot.setQuadRects(rect);

                        redactAnnot.updateAp();
                        pageView.addAnnotation(redactAnnot, false);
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
