/*
 * Shows a note annotation as a tinted icon bitmap that the user can focus with a long press and
 * drag across the page. onInit caches the annotation, builds the icon and sets up the dashed focus
 * frame, taking its color, width and dash pattern from the edit config when one exists. The field
 * area holds the annotation bounds in unscaled view coordinates. onAnnotAttrChange fills area from
 * the annotation rect, onTouchEvent moves area while dragging, and on release updateAnnotAttr
 * queues a background job that writes area back to the annotation. onDraw scales area by the page
 * scale, and the focus frame it draws also becomes the region where a new drag may start.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.proxy.CPDFAnnotationDragHelper.DragMode;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFTextAnnotImpl extends CPDFAnnotImpl<CPDFTextAnnotation> {

    protected Context context;
    // raw touch coordinates of the previous touch event
    private float oldRawX, oldRawY;
    /**
     * Anti-aliased paint used only to draw the note bitmap.
     */
    private Paint bitmapPaint;
    protected CPDFTextAnnotation textAnnotation;
    /**
     * Static, so these two switches apply to every instance at once; both are off by default.
     */
    public static boolean enableDragShowMagnifier = false;
    public static boolean enableZoomShowMagnifier = false;
    // tinted note icon bitmap
    private Bitmap noteBitmap;
    // the annotation bounds in view coordinates, and their scaled draw bounds
    private RectF area = new RectF();
    private RectF drawRect = new RectF();
    /**
     * Source rect covering the whole bitmap, so the icon is stretched to fill drawRect.
     */
    private Rect bitmapRect = new Rect();
    //area border color
    private int frameColor = Color.parseColor("#48B7F7");
    //area border width
    private float frameLineWidth;
    //area border dash array
    protected float[] frameBorderDashArr = new float[]{10, 10};
    //area border paint
    private Paint framePaint;
    // the touch bounds, in the coordinate system of android views, in px unit
    private float TOUCHBOUNDS;
    /**
     * Focus frame from the last focused draw. ACTION_DOWN tests touches against it, so it stays
     * empty, and drags cannot start, until the annotation has been drawn while focused.
     */
    private RectF focusedDrawRect = new RectF();
    private float RADIUS;
    /**
     * ACTION_DOWN always resets this to TAP_RECT before the drag helper uses it.
     */
    private DragMode dragMode = DragMode.TAP_RECT;
    /**
     * Kept so a newer update, or a new touch, can cancel a job that is still pending.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    /**
     * Tints the note drawable with the given color using SRC_ATOP, so only the icon's own pixels
     * are colored, and applies the alpha. It then draws three white 4 px lines starting at x 14;
     * each line ends 8 px shorter than the one above. The decoded original is recycled, and the
     * caller owns the returned copy.
     */
    private static Bitmap getNoteBitmap(Context context, int color, int alpha) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.view_pic_note);
        Bitmap adjusted = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(adjusted);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        paint.setAlpha(alpha);
        canvas.drawBitmap(original, 0, 0, paint);
        // draw three horizontal lines
        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN));
        paint.setStrokeWidth(4);
        canvas.drawLine(14, 16, original.getWidth() - 12, 16, paint);
        canvas.drawLine(14, 26, original.getWidth() - 20, 26, paint);
        canvas.drawLine(14, 36, original.getWidth() - 28, 36, paint);
        original.recycle();
        return adjusted;
    }


    /**
     * Cancelling first means that quick successive releases leave at most one pending write.
     */
    private void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Checks the state when the job runs rather than when it is queued, since the
                    // view or annotation may have changed in between.
                    if (readerView == null || pageView == null) {
                        return false;
                    }
                    if (pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty()) {
                        return false;
                    }
                    if (textAnnotation == null || !textAnnotation.isValid()) {
                        return false;
                    }
                    RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageRect.isEmpty()) {
                        return false;
                    }
                    // area is in unzoomed view coordinates, so it is converted to page space
                    // against the unzoomed page size.
                    RectF pageSpaceRect = pdfPage.convertRectToPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), area);
                    if (textAnnotation.setRect(pageSpaceRect)) {
                        // After a successful setRect the icon is rebuilt from the annotation's
                        // current color and alpha, and onAnnotAttrChange then re-reads area from
                        // the stored rect.
                        noteBitmap = getNoteBitmap(context, textAnnotation.getColor(), textAnnotation.getAlpha());
                        onAnnotAttrChange();
                        return true;
                    }
                    return false;
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFTextAnnotation annotation) {
        // The super call must come first; the lines below assume the reader view it was given.
        super.onInit(readerView, pageView, pdfPage, annotation);
        this.textAnnotation = annotation;
        this.context = readerView.getContext();
        this.bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        this.noteBitmap = getNoteBitmap(context, annotation.getColor(), annotation.getAlpha());
        // These dp defaults hold unless an edit config overrides the frame width below.
        // TOUCHBOUNDS, for example, is 20 dp, which is 60 px at a density of 3.
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);

        // The cast requires readerView to be a CPDFReaderView; any other ReaderView throws
        // ClassCastException here.
        CPDFEditManager editManager = ((CPDFReaderView) readerView).getEditManager();
        if (editManager != null) {
            CPDFEditConfig.Builder editConfigBuilder = editManager.getEditConfigBuilder();
            if (editConfigBuilder != null) {
                CPDFEditConfig build = editConfigBuilder.build();
                frameColor = build.getFocusBorderColor();
                frameLineWidth = build.getFocusBorderWidth();
                frameBorderDashArr = build.getFocusBorderDashArr();
            }
        }
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // The dash pattern is applied with phase 0, so dashes always start at the frame's corner.
        framePaint.setPathEffect(new DashPathEffect(frameBorderDashArr, 0));
    }

    /**
     * Does nothing here; onSingleTapUp calls it with the annotation when a tap lands inside a
     * focusable note.
     */
    public void onTouchTextAnnot(CPDFTextAnnotation annot) {

    }

    @Override
    public CPDFTextAnnotation onGetAnnotation() {
        return this.textAnnotation;
    }

    @Override
    public void onAnnotAttrChange() {
        if (readerView != null && pageView != null) {
            RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageRect.isEmpty()) {
                return;
            }
            // Rebuilds area from the annotation's stored page rect, so view state follows any
            // change made to the annotation itself.
            RectF rectF = pdfPage.convertRectFromPage(readerView.isCropMode(), pageRect.width(), pageRect.height(), textAnnotation.getRect());
            area.set(rectF);
            noteBitmap = getNoteBitmap(context, textAnnotation.getColor(), textAnnotation.getAlpha());
        }

    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        // Scales area to the current zoom every frame; area itself is never scaled.
        TMathUtils.scaleRectF(area, drawRect, scale);
        canvas.save();
        if (noteBitmap != null && !noteBitmap.isRecycled()) {
            bitmapRect.set(0, 0, noteBitmap.getWidth(), noteBitmap.getHeight());
            canvas.drawBitmap(noteBitmap, bitmapRect, drawRect, bitmapPaint);
        }
        if (isFocused()) {
            focusedDrawRect.set(drawRect);
            // Grows the frame by half of TOUCHBOUNDS on every side: with 20 dp the frame extends
            // 10 dp beyond the icon, which gives a larger grab area.
            focusedDrawRect.inset(-TOUCHBOUNDS / 2, -TOUCHBOUNDS / 2);
            canvas.drawRect(focusedDrawRect, framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onLongPress(float viewX, float viewY) {
        // Focus toggles on whether the press falls inside the unscaled area; a press outside
        // clears focus. The return value reports the resulting focus.
        if (area != null && area.contains(viewX, viewY)) {
            setFocused(true);
            if (pageView != null) {
                pageView.invalidate();
            }
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    @Override
    public boolean onSingleTapUp(float viewX, float viewY) {
        if (area != null && area.contains(viewX, viewY)) {
            // A tap inside the icon is consumed only when checkFocusable allows it.
            if (checkFocusable()) {
                onTouchTextAnnot(textAnnotation);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = 1f;
        if (pageView != null) {
            scale = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches outside the last focus frame are not consumed, so other handlers can
                // take them.
                if (!focusedDrawRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragMode = DragMode.TAP_RECT;
                //caculate old rawX and rawY
                oldRawX = event.getRawX();
                // Raw screen coordinates are stored so each move measures its delta from the
                // previous event.
                oldRawY = event.getRawY();
                if (readerView != null) {
                    // Stops a pending write so it cannot overwrite the position while a new drag
                    // is in progress.
                    readerView.cancelJob(updateAnnotAttrTask);
                }
                // Because dragMode was just set to TAP_RECT, only enableDragShowMagnifier can open
                // the magnifier here.
                if ((dragMode != DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                    showMagnifierWindow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen deltas are divided by the page scale to get unscaled view units: a 30 px
                // finger move at scale 2 moves the note 15 units.
                float dx = (event.getRawX() - oldRawX) / scale;
                float dy = (event.getRawY() - oldRawY) / scale;
                CPDFAnnotationDragHelper.translateAnnotation(textAnnotation, area, dragMode, dx, dy, scale, pageView.getWidth(), pageView.getHeight());
                //backup rawX and rawY
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                if ((dragMode != DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                }

                break;
            case MotionEvent.ACTION_UP:
                // The new position is written to the annotation only on release, through the
                // background job.
                updateAnnotAttr();
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only closes the magnifier and queues no update job.
                dismissMagnifierWindow();
                break;

        }
        // Every event after a DOWN inside the frame is consumed.
        return true;
    }
}
