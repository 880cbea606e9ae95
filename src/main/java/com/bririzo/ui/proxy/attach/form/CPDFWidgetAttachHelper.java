/*
 * Lets the user drag out a rectangle on a page view to place a new form widget. onInit stores the
 * reader and page views and picks the preview paint, taken from the edit config when present and
 * otherwise built locally. setPDFPage must also be called before touches are handled. onTouchEvent
 * turns down, move and up events into the start and end points and the isDragging flag. While
 * dragging, onDraw normalizes the rectangle, clamps it to the view and fills it. On release, the
 * subclass's onCreateWidget decides what to create, and getRectF converts the drawn rectangle into
 * page coordinates.
 */
package com.bririzo.ui.proxy.attach.form;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

abstract class CPDFWidgetAttachHelper implements IAnnotAttachHelper {

    /**
     * Supplied through setPDFPage; while it is null, onTouchEvent returns false and no rectangle
     * can be drawn.
     */
    protected CPDFPage tpdfPage;
    protected CPDFReaderView readerView;
    protected CPDFReaderAttribute readerAttribute;
    protected CPDFPageView pageView;

    /**
     * Becomes true only once a move passes the 10 px threshold on both axes; onDraw draws nothing
     * while it is false.
     */
    protected boolean isDragging = false;
    /**
     * Rectangle in page-view pixels, rebuilt from start and end on each onDraw; getRectF reads its
     * last value.
     */
    protected RectF drawRect = new RectF();
    protected Paint prePaint = new Paint();
    protected RectF displayRect = new RectF();

    protected PointF start = new PointF();
    protected PointF end = new PointF();

    public CPDFWidgetAttachHelper() {}

    /**
     * The style ends as FILL, so the stroke width of 5 matters only for the 2.5 px inset applied
     * in onDraw.
     */
    private void onInitPrePaint(){
        prePaint.setStyle(Paint.Style.STROKE);
        prePaint.setAntiAlias(true);
        prePaint.setColor(readerView.getContext().getColor(R.color.reader_form_pre_bg));
        prePaint.setStrokeWidth(5);
        prePaint.setStyle(Paint.Style.FILL);
        prePaint.setAlpha(180);
    }

    /**
     * Dividing by the view scale gives unzoomed view coordinates, e.g. scale 2 turns
     * (100,200,300,400) into (50,100,150,200), which are then mapped to page space using the
     * page's unzoomed size; returns null when that size is empty.
     */
    public RectF getRectF() {
        RectF pageRect = new RectF();
        TMathUtils.scaleRectF(drawRect, pageRect, 1 / pageView.getScaleValue());
        RectF rectF = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (rectF.isEmpty()) {
            return null;
        }
        pageRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), rectF.width(), rectF.height(), pageRect));
        return pageRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isDragging) {
            return;
        }
        // Orders the corners whatever the drag direction: start (300,50) and end (100,200) give
        // left 100, right 300, top 50, bottom 200.
        if (start.x < end.x) {
            drawRect.left = start.x;
            drawRect.right = end.x;
        }else {
            drawRect.left = end.x;
            drawRect.right = start.x;
        }
        if (start.y < end.y) {
            drawRect.top = start.y;
            drawRect.bottom = end.y;
        }else {
            drawRect.top = end.y;
            drawRect.bottom = start.y;
        }

        // Clamps the rectangle to the page view's bounds so the preview cannot extend past the
        // page.
        if (drawRect.left <= 0 ) {
            drawRect.left = 0;
        }

        if (drawRect.top <= 0){
            drawRect.top = 0;
        }
        if (drawRect.right >= pageView.getWidth()){
            drawRect.right = pageView.getWidth();
        }
        if (drawRect.bottom >= pageView.getHeight()){
            drawRect.bottom = pageView.getHeight();
        }
        // Insets by half the stroke width so a stroked paint would stay inside drawRect.
        float linePadding = prePaint.getStrokeWidth() / 2f;
        displayRect.set(drawRect.left + linePadding, drawRect.top + linePadding,drawRect.right - linePadding, drawRect.bottom - linePadding);
        canvas.drawRect(displayRect, prePaint);
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.readerAttribute = readerView.getReaderAttribute();
        // A preview paint from the edit config replaces the default one.
        CPDFEditManager editManager = this.readerView.getEditManager();
        if (editManager != null && editManager.getEditConfigBuilder() != null) {
            CPDFEditConfig editConfig = editManager.getEditConfigBuilder().build();
            if (editConfig != null) {
                prePaint = editConfig.getFormPreviewPaint();
            }
        }
        // Reached with null only when the edit config returned no paint; a fresh default paint is
        // then configured.
        if (prePaint == null) {
            prePaint = new Paint();
            onInitPrePaint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                pageView.invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // Each down clears any earlier drag and takes the touch point as the fixed corner.
                isDragging = false;
                start.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Both axes must move more than 10 px, so a purely horizontal or vertical drag
                // never starts a preview.
                if (Math.abs(event.getX() - start.x) > 10 && Math.abs(event.getY() - start.y) > 10) {
                    end.set(event.getX(), event.getY());
                    isDragging = true;
                    pageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Creation happens only if a preview was shown, and onCreateWidget's result
                // becomes this method's result.
                if (isDragging) {
                    isDragging = false;
                    return onCreateWidget();
                }
                return false;
        }
        return true;
    }

    /**
     * Called on release after a drag, with drawRect still holding the last drawn rectangle.
     */
    public abstract boolean onCreateWidget();

    /**
     * The page view's flag ensures the high-quality refresh task runs at most once, with forced
     * update set before it runs.
     */
    public void refreshHQAp(){
        if (!pageView.isHaveRefreshHQ()){
            pageView.setForceUpdateHQAp(true);
            pageView.refreshHqAPTask.run();
            pageView.setHaveRefreshHQ();
        }
    }


    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
