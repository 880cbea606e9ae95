/*
 * Shows a sound annotation on a page view as an icon bitmap, with a dashed frame while focused,
 * and lets the user drag it. The icon depends on whether the annotation is recorded. area holds
 * the annotation rect in unzoomed view space and onDraw scales it by the zoom. A touch-down inside
 * the drawn frame starts a drag, each move shifts area through the drag helper, and touch-up
 * queues a background job that converts area to page space and stores it. When the store succeeds,
 * onAnnotAttrChange reloads the icon and rereads area from the annotation.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFSoundAnnotImpl extends CPDFAnnotImpl<CPDFSoundAnnotation>  {

    /**
     * Static, so one setting covers every instance; it shows the magnifier while dragging in
     * TAP_RECT mode.
     */
    public static boolean enableDragShowMagnifier = false;

    /**
     * Covers the drag modes other than TAP_RECT; dragMode is set to TAP_RECT on each accepted
     * touch-down and nothing else here changes it.
     */
    public static boolean enableZoomShowMagnifier;

    protected Context context;

    private Bitmap soundBitmap;

    protected CPDFSoundAnnotation soundAnnotation;

    private Paint bitmapPaint;

    private Paint framePaint;

    private float frameLineWidth;

    /**
     * Default frame colour, replaced in onInit when the reader's edit config is present.
     */
    private int frameColor = Color.parseColor("#48B7F7");

    private RectF area = new RectF();

    private RectF drawRect = new RectF();

    private Rect bitmapRect = new Rect();

    /**
     * Screen coordinates of the last handled touch event; each move applies only the change since
     * this point.
     */
    private float oldRawX;
    private float oldRawY;

    ///设置Frame虚线的长度
    protected float[] frameBorderDashArr = new float[]{10, 10};
    private float RADIUS;
    ///触摸范围扩大值，为1/2
    private float TOUCHBOUNDS;

    /**
     * The pending rect-store job; it is cancelled before a new one is queued and on touch-down, so
     * only the latest area gets written.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;

    private RectF focusedDrawRect = new RectF();

    /**
     * Converts area to page space off the main thread and stores it on the annotation; called on
     * touch-up.
     */
    private void updateAnnotAttr(){
        if (readerView != null ) {
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (readerView == null || pageView == null) {
                        return false;
                    }
                    if (pdfPage == null || !pdfPage.isValid()) {
                        return false;
                    }
                    if (area == null || area.isEmpty()) {
                        return false;
                    }
                    if (soundAnnotation == null || !soundAnnotation.isValid()) {
                        return false;
                    }

                    // An empty page size means there is no size to convert against, so nothing is
                    // stored.
                    RectF size = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (size.isEmpty()) {
                        return false;
                    }
                    RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(),size.width(), size.height(),area);
                    // The bitmap and area are refreshed only when the annotation accepts the new
                    // rect. Area is then re-read from the stored rect, on the main thread that
                    // draws them.
                    return soundAnnotation.setRect(rect);
                }

                @Override
                public void onPostExecute(Boolean result) {
                    if (result) {
                        onAnnotAttrChange();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }

    }

    @Override
    public void onAnnotAttrChange() {
        if (readerView == null || pageView == null) {
            return;
        }
        if (soundBitmap != null && !soundBitmap.isRecycled()) {
            soundBitmap.recycle();
            soundBitmap = null;
        }
        if(soundAnnotation!= null && soundAnnotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else{
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        RectF size = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (!size.isEmpty()) {
            RectF rect = pdfPage.convertRectFromPage(readerView.isCropMode(), size.width(), size.height(), soundAnnotation.getRect());
            area.set(rect);
        }
    }

    @Override
    public CPDFSoundAnnotation onGetAnnotation() {
        return soundAnnotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFSoundAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);
        this.soundAnnotation = annotation;
        // Kept for the later icon reloads in onAnnotAttrChange and onUpdateSoundIcon.
        this.context = readerView.getContext();
        bitmapPaint =  new Paint();
        bitmapPaint.setAntiAlias(true);
        if(this.soundAnnotation!= null && this.soundAnnotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else{
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        // Pixel defaults from dp; the frame width is replaced by the edit config's focus border
        // width when a config builder exists.
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);
        // Requires the reader to be a CPDFReaderView, or the cast throws.
        CPDFReaderView mReaderView = (CPDFReaderView) readerView;
        CPDFEditManager editManager = mReaderView.getEditManager();
        if (editManager != null){
            CPDFEditConfig.Builder editConfigBuilder = editManager.getEditConfigBuilder();
            if (editConfigBuilder != null){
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
        // Phase 0 starts the pattern at the first dash; with the default {10, 10} the frame
        // alternates 10px drawn and 10px gap.
        DashPathEffect pathEffect = new DashPathEffect(frameBorderDashArr, 0);
        framePaint.setPathEffect(pathEffect);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        // area is in unzoomed units, so scaling it by zoom gives canvas coordinates; the icon is
        // stretched to fill drawRect.
        TMathUtils.scaleRectF(area, drawRect, zoom);
        if (soundBitmap != null && !soundBitmap.isRecycled()) {
            bitmapRect.set(0, 0, soundBitmap.getWidth(), soundBitmap.getHeight());
            canvas.drawBitmap(soundBitmap, bitmapRect, drawRect, bitmapPaint);
        }

        // The touch-down hit test reads focusedDrawRect, so a drag can only start inside the frame
        // as it was last drawn while focused.
        if (isFocused()) {
            this.focusedDrawRect.set(drawRect);
            // A negative inset grows the rect by TOUCHBOUNDS/2 on each side; at 40px the frame
            // reaches 20px past the icon all round.
            this.focusedDrawRect.inset(-TOUCHBOUNDS / 2, -TOUCHBOUNDS / 2);
            canvas.drawRect(focusedDrawRect,framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to a zoom of 1 when there is no page view, so the division on move stays
        // defined.
        float zoom = pageView != null ? pageView.getScaleValue() : 1f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedDrawRect.contains(event.getX(),event.getY())) {
                    dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;

                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();

                    // The menu is hidden for the drag and shown again at the new area on touch-up.
                    dismissContextMenu(readerView);

                    if(readerView != null){
                        // A pending job's onPostExecute would reset area from the stored rect and
                        // undo the drag in progress.
                        readerView.cancelJob(updateAnnotAttrTask);
                    }

                    if( (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)){
                        updateMagnifier(event.getX(), event.getY());
                        showMagnifierWindow();
                    }
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // Raw deltas are divided by zoom into area's unzoomed units; a 40px finger move at
                // zoom 2 gives dx 20.
                float dx = (event.getRawX() - oldRawX) / zoom;
                float dy = (event.getRawY() - oldRawY) / zoom;

                CPDFAnnotationDragHelper.translateAnnotation(soundAnnotation,area,dragMode,dx,dy,zoom,pageView.getWidth(),pageView.getHeight());

                // Updating the base after translating keeps each move incremental, so deltas do
                // not pile up.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();

                if (pageView != null) {
                    pageView.invalidate();
                }

                if( (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)){
                    updateMagnifier(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Queues the store of the dragged area, then shows the menu at it and closes the
                // magnifier.
                updateAnnotAttr();
                showContextMenu(readerView,pageView,area);
                dismissMagnifierWindow();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Only closes the magnifier; no store job is queued.
                dismissMagnifierWindow();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x, y)) {
            if(!checkFocusable()){
                return false;
            }
            setFocused(true);
            showContextMenu(readerView,pageView,area);
        }else{
            setFocused(false);
        }
        return isFocused();
    }

    /**
     * Reloads the icon with the same recorded test as onAnnotAttrChange and also writes it into
     * the annotation's appearance; area is left unchanged.
     */
    public void onUpdateSoundIcon(){
        if (soundBitmap != null && !soundBitmap.isRecycled()) {
            soundBitmap.recycle();
            soundBitmap = null;
        }
        if(this.soundAnnotation!= null && this.soundAnnotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else{
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        this.soundAnnotation.updateApWithBitmap(soundBitmap);
    }

    @Override
    public void release(){
        super.release();
        if (soundBitmap != null && !soundBitmap.isRecycled()) {
            soundBitmap.recycle();
            soundBitmap = null;
        }
    }
}
