/*
 * Renders a PDF annotation on a page view and lets the user select, move and resize it.
 * onAnnotAttrChange turns the annotation's page rect into area. onDraw scales area to the canvas,
 * asks Glide for an appearance bitmap keyed by an AnnotationCacheKey with this object as the
 * target, and draws it rotated to the page. When the annotation is focused, onDraw also draws a
 * dashed frame with four corner nodes. Touch edits the annotation live, and on release
 * updateAnnotAttr writes area back in a background job that regenerates the appearance and marks
 * the object dirty for a reload.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import unnamed.AnnotationCacheKey;

/**
 * Acts as the Glide target of its own appearance requests: Glide asks getSize for the bitmap size
 * and hands the result to onResourceReady.
 */
public class CPDFAnnotDefaultImpl extends CPDFAnnotImpl<CPDFAnnotation> implements Target<Bitmap> {

    protected CPDFAnnotation pdfAnnotation;
    /**
     * the rect to draw the {@link #apperence}
     */
    protected RectF apDestRect = new RectF();
    /**
     * Size of the appearance before rotation, placed at the origin in canvas pixels; at 90 or 270
     * degrees its width and height are swapped relative to apDestRect.
     */
    protected RectF tmpApDestRect = new RectF();
    protected RectF tmpGetApRect = new RectF();
    /**
     * Annotation rect in view units of the unzoomed page, derived in onAnnotAttrChange; onDraw
     * multiplies it by pdfToViewScale.
     */
    protected RectF area = new RectF();
    protected Rect apperenceRect = new Rect();
    protected Paint nodePaint;
    protected Paint framePaint;
    /**
     * Side length of each square corner hit area, and the outward margin of the touchable frame,
     * converted from 20 dp.
     */
    protected float TOUCHBOUNDS;
    protected float RADIUS;
    protected float scale = 1.0F;

    /**
     * Page rotation in degrees; onDraw handles 90, 180 and 270 and treats any other value like 0.
     */
    protected int rotation;
    protected boolean isDetached = false;
    protected Paint bitmapPaint = new Paint();
    protected Bitmap apperence;
    protected int frameColor = Color.parseColor("#48B7F7");
    protected float frameLineWidth;
    protected int touchModeColor = Color.parseColor("#48B7F7");
    protected float[] frameBorderDashArr = new float[]{10f, 10f};

    /**
     * Raw screen coordinates of the previous touch event; each move takes its offset from them and
     * then overwrites them.
     */
    protected float oldRawX, oldRawY;
    /**
     * The part of the annotation frame that was touched, which decides whether a drag
     * moves or resizes the annotation
     */
    protected CPDFAnnotationDragHelper.DragMode dragMode;

    /**
     * 在编辑模式下 批注被选中情况下的绘制区域（包含四个控制点）
     */
    protected RectF focusedAnnotationDrawArea = new RectF();

    /**
     * 在编辑模式下批注被选中时候的框，不包括四个控制点绘制区域
     */
    protected RectF focusedDrawRect = new RectF();

    /**
     * 批注被选中时候的左上角
     */
    protected RectF left_top_node = new RectF();

    /**
     * 批注被选中时候的右上角
     */
    protected RectF right_top_node = new RectF();

    /**
     * 批注被选中时候的左下角
     */
    protected RectF left_bottom_node = new RectF();

    /**
     * 批注被选中时候的右下角
     */
    protected RectF right_bottom_node = new RectF();

    /**
     * Upper bound, in bytes of an ARGB bitmap, for a requested appearance bitmap
     */
    protected float maxDrawPixel = 3840 * 2160;
    /**
     * High-quality rect of the page view at the time of the last appearance request; a change in
     * it while visible triggers a new request.
     */
    protected final RectF lastApRect = new RectF();

    protected volatile Request request;

    protected CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    /**
     * onDraw calls this only after checking that apperence is loaded and not recycled; subclasses
     * may override it to change how the bitmap is painted.
     */
    public void drawBitmap(Canvas canvas, Rect src, RectF dest, Paint paint) {
        canvas.drawBitmap(apperence, src, dest, paint);
    }

    protected boolean needDrawNode = true;

    protected boolean canModify = true;

    protected CPDFAnnotation.AppearanceType appearanceType = CPDFAnnotation.AppearanceType.Normal;

    protected PointF[] verticesArr = new PointF[4];
    protected PointF[] focusVerticesArr = new PointF[4];

    protected int rotateImageId = 0;

    static public boolean enableZoomShowMagnifier;
    static public boolean enableDragShowMagnifier;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        super.onInit(readerView, pageView, pdfPage, pdfAnnotation);

        // define the style
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1f);

        // The cast assumes a CPDFReaderView. When an edit config exists, its colours, border
        // width, dash pattern and rotate drawable replace the defaults set above.
        CPDFEditManager editManager = ((CPDFReaderView)readerView).getEditManager();
        if (null != editManager) {
            CPDFEditConfig.Builder editConfigBuilder = editManager.getEditConfigBuilder();
            if (editConfigBuilder != null) {
                CPDFEditConfig editConfig = editConfigBuilder.build();
                touchModeColor = editConfig.getTouchNodeColor();
                frameColor = editConfig.getFocusBorderColor();
                frameLineWidth = editConfig.getFocusBorderWidth();
                frameBorderDashArr = editConfig.getFocusBorderDashArr();
                rotateImageId = editConfig.getRotateAnnotationDrawableRes();
                if (rotateImageId == 0) {
                    // default rotate image
                    rotateImageId = R.drawable.annot_rotate;
                }
            }
        }

        // The paints below are created only after the edit config is read, so they pick up its
        // colour, width and dash values.
        bitmapPaint.setAntiAlias(true);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20f);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4f);
        // Frame border paint
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        PathEffect effects = new DashPathEffect(frameBorderDashArr, 0);
        framePaint.setPathEffect(effects);
        // node area color
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(touchModeColor);
        nodePaint.setStyle(Paint.Style.FILL);

        this.pdfAnnotation = pdfAnnotation;
    }


    @Override
    public void onStart() {
        isDetached = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public CPDFAnnotation onGetAnnotation() {
        return pdfAnnotation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scale used to turn raw screen motion into area units; it is 1 when no page view is
        // attached.
        float currentScale = pageView != null ? pageView.getScaleValue() : 1f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // focusedAnnotationDrawArea is filled only by onDraw while the annotation is
                // focused. A down event outside it returns false and the gesture is not taken.
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(),
                            event.getY(),
                            left_top_node, right_top_node,
                            left_bottom_node, right_bottom_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();

                    dismissContextMenu(readerView);
                    if (readerView != null) {
                        // Cancels a commit still pending from an earlier release, so it cannot
                        // write an old area while this drag is changing it.
                        readerView.cancelJob(updateAnnotAttrTask);
                    }
                    // In TAP_RECT mode the magnifier follows enableDragShowMagnifier; in every
                    // other mode it follows enableZoomShowMagnifier.
                    if ((dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
                        updateMagnifier(event.getX(), event.getY());
                        showMagnifierWindow();
                    }
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                // Raw motion divided by the scale gives area units, so 30 px raw at scale 1.5
                // moves the annotation by 20. Because the reference point advances on each event,
                // these are per-move deltas.
                float offsetX = (event.getRawX() - oldRawX) / currentScale, offsetY = (event.getRawY() - oldRawY) / currentScale;

                if (pdfAnnotation != null && pdfAnnotation.isValid() && canModify) {
                    CPDFAnnotationDragHelper.translateAnnotation(pdfAnnotation,
                            area,
                            dragMode,
                            offsetX,
                            offsetY,
                            currentScale,
                            pageView.getWidth(),
                            pageView.getHeight());
                }

                oldRawX = event.getRawX();
                oldRawY = event.getRawY();

                if (pageView != null) {
                    pageView.invalidate();
                }

                if ((dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                }
                return true;
            // A cancelled gesture only hides the magnifier and does not write anything to the
            // annotation.
            case MotionEvent.ACTION_CANCEL:
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_UP:
                // Writes the final area back to the annotation in the background, then reopens the
                // context menu at that area.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
                return true;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // A tap inside area focuses the annotation if checkFocusable allows it, and a tap outside
        // unfocuses it; the return value reports the resulting focus state.
        if (area != null && area.contains(x, y)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
            return isFocused();
        } else {
            setFocused(false);
            return isFocused();
        }
    }

    public void updateAnnotAttr() {
        if (readerView == null) {
            return;
        }
        // Only the newest commit runs, because any pending one is cancelled before its replacement
        // is queued.
        readerView.cancelJob(updateAnnotAttrTask);
        updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {

            @Override
            public Boolean doInBackground() {
                if (readerView == null || pageView == null) {
                    return false;
                }
                if (pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty() || pdfAnnotation == null || !pdfAnnotation.isValid()) {
                    return false;
                }
                RectF pageNormalSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                if (pageNormalSize.isEmpty()) {
                    return false;
                }

                // Because area is in unzoomed view units, converting it with the unzoomed page
                // size gives the rect in page space.
                RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(), pageNormalSize.width(), pageNormalSize.height(), area);
                boolean modifyAttr = pdfAnnotation.setRect(rect);
                if (!modifyAttr) {
                    return false;
                }
                // The appearance is regenerated only after the new rect is accepted. If either
                // step fails, the job returns false and no redraw follows.
                modifyAttr = pdfAnnotation.updateAp();
                if (!modifyAttr) {
                    return false;
                }
                // Re-reads area from the stored rect and marks the object dirty, so the next draw
                // requests a fresh bitmap.
                onAnnotAttrChange();
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if(result){
                    if(pageView != null){
                        pageView.invalidate();
                    }
                }
            }
        };
        readerView.equeueJob(updateAnnotAttrTask);
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float pdfToViewScale) {
        if (pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        // Canvas rect of the annotation, which is area scaled by the current zoom; for example,
        // area 100x50 at 2.0 becomes 200x100.
        apDestRect.set(area.left * pdfToViewScale, area.top * pdfToViewScale, area.right * pdfToViewScale, area.bottom * pdfToViewScale);
        // unrotated size of the appearance at the current scale
        if (rotation == 90 || rotation == 270) {
            tmpApDestRect.set(0, 0, apDestRect.height(), apDestRect.width());
        } else {
            tmpApDestRect.set(0, 0, apDestRect.width(), apDestRect.height());
        }

        RectF hqRect = pageView.getCurrentHqRect();
        // A bitmap is requested when the object is dirty and not detached, or when it is on screen
        // and the page's high-quality rect differs from the one at the last request.
        if ((isDirty && !isDetached) || (pageView.containsInDisplay(apDestRect) && !lastApRect.equals(hqRect))) {
            // keep the requested bitmap within maxDrawPixel bytes
            float sp = tmpApDestRect.width() * tmpApDestRect.height() * 4;
            // For example, a 4000x3000 rect needs 48,000,000 bytes, above the 8,294,400 cap, so s
            // is about 2.41 and the request shrinks to about 1662x1247 with the same aspect ratio.
            if (sp > maxDrawPixel) {
                float s = (float) Math.sqrt(sp / maxDrawPixel);
                tmpGetApRect.set(tmpApDestRect.left, tmpApDestRect.top, tmpApDestRect.left + tmpApDestRect.width() / s, tmpApDestRect.top + tmpApDestRect.height() / s);
            } else {
                tmpGetApRect.set(tmpApDestRect);
            }
            // Recording the rect here stops the same high-quality rect from triggering a new
            // request on every frame.
            lastApRect.set(hqRect);
            boolean containsInDisplay = pageView.containsInDisplay(apDestRect);
            // Both branches skip Glide's memory cache and use no disk cache, so each request
            // renders the appearance anew.
            Priority priority = Priority.HIGH;
            DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
            if (containsInDisplay) {
                // generate the Key by a conbined model
                AnnotationCacheKey key = new AnnotationCacheKey(context, pdfAnnotation, tmpGetApRect, appearanceType);
                // The key also serves as the signature, so requests for different annotations,
                // sizes or appearance types are kept apart.
                RequestBuilder requestBuilder = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap()
                        .skipMemoryCache(true))
                        .diskCacheStrategy(diskCacheStrategy))
                        .signature(key))
                        .priority(priority))
                        .load(key);
                // With this object as the target, Glide takes the size from getSize, which reports
                // tmpGetApRect, and delivers the bitmap to onResourceReady.
                requestBuilder.into(this);
            } else {
                // generate zoom apperence
                RectF destRect;
                // Off screen, the key's rect at scale 10 or more is fixed at three times area:
                // 100x50 at scale 12 gives 300x150 instead of 1200x600. Below scale 10 it is area
                // times the scale.
                if (pdfToViewScale >= 10) {
                    float w, h;
                    w = 3f;
                    h = 3f;
                    if (rotation == 90 || rotation == 270) {
                        destRect = new RectF(0, 0, area.height() * w, area.width() * h);
                    } else {
                        destRect = new RectF(0, 0, area.width() * w, area.height() * h);
                    }
                } else {
                    if (rotation == 90 || rotation == 270) {
                        destRect = new RectF(0, 0, area.height() * pdfToViewScale, area.width() * pdfToViewScale);
                    } else {
                        destRect = new RectF(0, 0, area.width() * pdfToViewScale, area.height() * pdfToViewScale);
                    }
                }

                // Only the key differs from the visible branch; the size Glide requests still
                // comes from tmpGetApRect through getSize.
                AnnotationCacheKey key = new AnnotationCacheKey(context, pdfAnnotation, destRect, appearanceType);
                // generate the Key by a conbined model
                RequestBuilder requestBuilder = ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap()
                        .skipMemoryCache(true))
                        .diskCacheStrategy(diskCacheStrategy))
                        .signature(key))
                        .priority(priority))
                        .load(key);
                requestBuilder.into(this);

            }

            // nothing more to draw until the appearance bitmap is loaded
            if (apperence == null || apperence.isRecycled()) {
                return;
            }
        }

        if (isFocused()) {
            // Focus geometry is rebuilt on every draw from area and the current scale, so the
            // touch regions follow zoom and drags.
            TMathUtils.scaleRectF(area, focusedDrawRect, pdfToViewScale);
            focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);

            // Each corner node is a TOUCHBOUNDS square lying just outside its corner, touching the
            // rect only at that corner point.
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);
            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);

            // Moving the frame to the node centres enlarges it by half of TOUCHBOUNDS on each
            // side. For example, rect (100,100,200,150) with TOUCHBOUNDS 20 gives a frame of
            // (90,90,210,160).
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());

            canvas.drawRect(focusedDrawRect, framePaint);
            if (needDrawNode) {
                canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
            }

        }

        if (apperence != null && !apperence.isRecycled()) {
            // draw apperence
            canvas.save();
            // The origin moves to the corner where the unrotated bitmap starts and the canvas is
            // then rotated, so drawing tmpApDestRect at the origin fills apDestRect. At 90 degrees
            // the origin is the top-right corner, width runs down and height runs left.
            switch (rotation) {
                case 90:
                    canvas.translate(apDestRect.right, apDestRect.top);
                    break;
                case 180:
                    canvas.translate(apDestRect.right, apDestRect.bottom);
                    break;
                case 270:
                    canvas.translate(apDestRect.left, apDestRect.bottom);
                    break;
                case 0:
                default:
                    canvas.translate(apDestRect.left, apDestRect.top);
                    break;
            }
            canvas.rotate(rotation);
            // The whole bitmap is scaled into tmpApDestRect, whatever size was actually delivered.
            apperenceRect.set(0, 0, apperence.getWidth(), apperence.getHeight());
            drawBitmap(canvas, apperenceRect, tmpApDestRect, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (isDetached) {
            return;
        }
        apperence = resource;
        if (apperence != null && !apperence.isRecycled()) {
            apperence.prepareToDraw();
        }
        // Clearing isDirty stops onDraw from requesting again until the attributes change or the
        // high-quality rect moves.
        isDirty = false;
        if (pageView != null) {
            pageView.invalidate();
        }

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // With no bitmap, nothing is drawn for the appearance; isDirty stays set, so a later draw
        // requests the bitmap again.
        apperence = null;

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onDestroy() {
        // While detached, onResourceReady ignores results and the dirty path in onDraw no longer
        // requests bitmaps.
        isDetached = true;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // report the size of the last requested appearance rect
        SizeReadyCallback hCb = cb;
        // The casts truncate, so 1662.8 becomes 1662, and the callback is invoked immediately.
        int w = (int) tmpGetApRect.width();
        int height = (int) tmpGetApRect.height();
        hCb.onSizeReady(w, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    @Nullable
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    protected RectF currentSourceRect = null;
    protected PointF[] currentVerticesArr = null;
    protected int currentRotation = 0;

    public void setCurrentSourceRect(RectF currentSourceRect) {
        this.currentSourceRect = currentSourceRect;
    }

    public void setCurrentVerticesArr(PointF[] currentVerticesArr) {
        this.currentVerticesArr = currentVerticesArr;
    }

    public void setCurrentRotation(int currentRotation) {
        this.currentRotation = currentRotation;
    }

    @Override
    public void onAnnotAttrChange() {
        // isDirty is set before any check, so the next draw re-requests the bitmap even when there
        // is no reader view.
        isDirty = true;
        if (readerView == null) {
            return;
        }
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        // area is recomputed from the annotation's stored page rect using the unzoomed page size,
        // and rotation is read from the page, keeping both in step with the PDF.
        area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), pdfAnnotation.getRect()));
        rotation = pdfPage.getRotation();
    }

}
