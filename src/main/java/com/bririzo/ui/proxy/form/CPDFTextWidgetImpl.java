/*
 * Draws and edits a PDF text form field over a page view. onInit builds the paints and reads the
 * focus-frame style from the edit config. onAnnotAttrChange copies the widget's rectangle,
 * colours, font and text into the paints and fields that onDraw later uses to paint the
 * background, border, optional focus frame with corner handles, and the rotated text. Touch moves
 * drag or resize the area through the drag helper. On release, updateAnnotAttr queues a background
 * job that writes the rectangle back to the page, rebuilds the appearance and calls
 * onAnnotAttrChange again.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.proxy.CPDFAnnotationDragHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.regex.Pattern;

public class CPDFTextWidgetImpl extends CPDFWidgetDefaultImpl{
    /**
     * Created in onInit, so they are null until it runs; onAnnotAttrChange sets their colours,
     * widths and font.
     */
    private TextPaint textPaint;
    private Paint bgPaint;
    private Paint linePaint;

    private String text;
    private CPDFTextWidget textWidget;
    private CPDFTextAlignment textAlignment;
    private String fontName;
    private float fontSize;
    private int fontColor;
    private boolean isMultiline;
    private float lineWidth;
    /**
     * Reused each frame: first it holds area times scale for the focus frame in view pixels, then
     * area unscaled for drawing on the scaled canvas.
     */
    private RectF drawRect = new RectF();
    /**
     * The most recently queued write-back job; it is cancelled before a new one is queued and when
     * a drag starts, so only the latest rectangle is stored.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    private Paint framePaint;
    private Paint nodePaint;
    private int frameColor = Color.parseColor("#48B7F7");
    private float frameLineWidth;
    /**
     * Focus rectangle grown by TOUCHBOUNDS on every side; it is only recomputed in onDraw while
     * focused, and ACTION_DOWN hit-tests against it.
     */
    private RectF focusedAnnotationDrawArea = new RectF();
    private RectF focusedDrawRect = new RectF();
    /**
     * Four TOUCHBOUNDS-sized squares lying just outside each corner of the focus rectangle, used
     * as resize handles.
     */
    private RectF left_top_node = new RectF();
    private RectF right_top_node = new RectF();
    private RectF left_bottom_node = new RectF();
    private RectF right_bottom_node = new RectF();
    /**
     * Rotation in degrees (0 to 359) applied to the text; volatile because onAnnotAttrChange also
     * runs from the background job.
     */
    private volatile int drawRotation = 0;

    /**
     * Picked on ACTION_DOWN by the handle under the finger; TAP_RECT unless a corner is hit.
     */
    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
    /**
     * Raw screen position of the previous event, so each move applies only the delta since the
     * last one.
     */
    private float oldRawX;
    private float oldRawY;
    /**
     * Set in onInit to 20 dp and 4 dp in pixels.
     */
    private float TOUCHBOUNDS;
    private float RADIUS;
    /**
     * Height of the last text layout built in onDraw; stays 15 until the first layout.
     */
    private int staticLayoutHeight = 15;

    public int getstaticLayoutHeight() {
        return staticLayoutHeight;
    }

    @Override
    public void onAnnotAttrChange() {
        // An empty unzoomed page size means the page is not measured yet, so nothing is refreshed.
        if(readerView != null && pageView != null && textWidget != null && textWidget.isValid()){
            RectF unzoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if(!unzoomSize.isEmpty()){
                // Page coordinates are converted to view coordinates at zoom 1, so area is
                // independent of the current zoom.
                area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), unzoomSize.width(), unzoomSize.height(), textWidget.getRect()));
                int frameColor = textWidget.getBorderColor();
                // A transparent border hides the stroke through alpha 0. A later non-transparent
                // colour restores it, because setColor also sets alpha.
                if(frameColor != Color.TRANSPARENT){
                    linePaint.setColor(frameColor);
                }else {
                    linePaint.setAlpha(0);
                }
                lineWidth = textWidget.getBorderWidth();
                linePaint.setStrokeWidth(lineWidth);
                int bgColor = textWidget.getFillColor();
                bgPaint.setAlpha(255);
                bgPaint.setColor(bgColor);

                int pageRotate = pdfPage.getRotation();
                // Without an appearance stream apRotate equals the page rotation, giving
                // drawRotation 0. Example: page 90, appearance 270 gives 450 - 270 = 180.
                int apRotate = textWidget.hasAp() ? textWidget.getApRotation() : pageRotate;
                if(pageRotate < apRotate) {
                    pageRotate += 360;
                }
                drawRotation = pageRotate - apRotate;
                drawRotation = drawRotation % 360;

                textAlignment = textWidget.getTextAlignment();
                fontName = textWidget.getFontName();
                fontSize = textWidget.getFontSize();
                // Any size below 0.5, including 0, is replaced by 12 so the text always gets a
                // usable size.
                if(fontSize < 0.5){
                    fontSize = 12;
                }
                isMultiline = textWidget.isMultiLine();
                fontColor = textWidget.getFontColor();
                text = textWidget.getText();

                // Font
                Typeface tf = CPDFTextAttribute.FontNameHelper.getTypeface(readerView.getContext(), fontName);
                if(tf == null){
                    tf = Typeface.DEFAULT;
                }
                // A colour whose alpha byte is zero is made opaque, e.g. 0x00FF0000 becomes
                // 0xFFFF0000; colours with alpha 0x80 or more shift to a negative value and are
                // left unchanged.
                if(fontColor >> 24 == 0) {
                    fontColor = fontColor | 0xFF000000;
                }
                textPaint.setColor(fontColor);
                textPaint.setTypeface(tf);
                textPaint.setTextSize(fontSize);
            }

        }
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        // Read-only fields on an attached page are drawn entirely by the superclass.
        if (pageView != null && textWidget.isReadOnly()) {
            super.onDraw(context, canvas, scale);
            return;
        }

        TMathUtils.scaleRectF(area, drawRect, scale);

        // The frame and handles are drawn before the canvas is scaled, so they keep the same
        // screen size at every zoom.
        if(isFocused()){
            focusedDrawRect.set(drawRect);
            focusedAnnotationDrawArea.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.top-TOUCHBOUNDS,
                    focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.bottom+TOUCHBOUNDS);

            //left_top_node
            left_top_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.top-TOUCHBOUNDS,
                    focusedDrawRect.left, focusedDrawRect.top);
            //right_top_node
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top-TOUCHBOUNDS,
                    focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.top);
            //left_bottom_node
            left_bottom_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.bottom,
                    focusedDrawRect.left, focusedDrawRect.bottom+TOUCHBOUNDS);
            //right_bottom_node
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom,
                    focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.bottom+TOUCHBOUNDS);

            // The dashed frame passes through the handle centres, half of TOUCHBOUNDS outside the
            // field.
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(),
                    right_bottom_node.centerX(), right_bottom_node.centerY());
            canvas.drawRect(focusedDrawRect, framePaint);
            canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
        }

        // From here on, drawing happens in unscaled area units on a canvas scaled by the zoom, and
        // restore must balance this save on every exit.
        canvas.save();
        canvas.scale(scale, scale);

        TMathUtils.scaleRectF(area, drawRect, 1.0f);

        canvas.drawRect(drawRect, bgPaint);
        ReaderView readerView = this.readerView;
        if (readerView != null && ((CPDFReaderView) readerView).isFormFieldHighlight()) {
            onDrawBg(canvas, 1f);
        }
        // The border is stroked only when the widget's border width is above zero.
        if(linePaint.getStrokeWidth() > 0) {
            canvas.drawRect(drawRect, linePaint);
        }

        Layout.Alignment alignment;
        switch (textAlignment){
            case ALIGNMENT_LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case ALIGNMENT_RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case ALIGNMENT_CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // A single-line field whose longest line is wider than the box is laid out at its natural
        // width so it does not wrap, with alignment done by a manual offset instead.
        boolean measureTextBySingleLine = false;
        float measureTextWidth = 0.0f;
        // The text is split on any line-break form so the longest line sets the measured width.
        String[] textSplit = Pattern.compile("(\r\n|\r|\n|\n\r)").split(text);
        for (String t : textSplit) {
            float textWidth = textPaint.measureText(t);
            if (textWidth > measureTextWidth) {
                measureTextWidth = textWidth;
            }
        }
        // At 90 or 270 degrees the text runs along the box height, so that becomes the width
        // available.
        float boxWidth = (drawRotation == 90 || drawRotation == 270) ? drawRect.height() : drawRect.width();
        if(isMultiline == false && measureTextWidth > boxWidth){
            measureTextBySingleLine = true;
        }

        float textOffset = 0.0f;
        float layoutWidth = 0.0f;
        if(measureTextBySingleLine){
            layoutWidth = measureTextWidth;
            alignment = Layout.Alignment.ALIGN_NORMAL;
            switch (textAlignment){
                case ALIGNMENT_LEFT:
                    textOffset = 0;
                    break;
                case ALIGNMENT_RIGHT:
                    // Example: box 100, text 140 → offset -40, so the end of the text meets the
                    // right edge and the start is clipped.
                    textOffset =  boxWidth - measureTextWidth;
                    break;
                case ALIGNMENT_CENTER:
                    textOffset = (boxWidth- measureTextWidth) / 2;
                    break;
                default:
                    textOffset = 0;
                    break;
            }
        }else{
            layoutWidth = boxWidth;
        }

        Layout staticLayout = CPDFTextUtils.getStaticLayout(text, textPaint, (int) Math.ceil(layoutWidth), alignment, 1.0f, 0.0f, true);
        // A null layout means nothing can be drawn; restore keeps the save balanced.
        if(staticLayout == null) {
            canvas.restore();
            return;
        }
        staticLayoutHeight = staticLayout.getHeight();

        // Both branches intersect the clip with the box, so overflowing text is hidden; the branch
        // only picks the overload by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipRect(drawRect);
        } else {
            canvas.clipRect(drawRect, Region.Op.INTERSECT);
        }

        // Moves the origin to the corner that becomes the text's top-left after rotation.
        // Single-line text that fits is centred across the box, e.g. top 0, bottom 40, layout 20 →
        // y = 20 - 10 = 10.
        switch (drawRotation) {
            case 90:
                if(staticLayoutHeight > drawRect.width()){
                    canvas.translate(drawRect.right, drawRect.top);
                }else {
                    canvas.translate(isMultiline ? drawRect.right : (drawRect.centerX() + (staticLayoutHeight/2)), drawRect.top);
                }
                break;
            case 180:
                if(staticLayoutHeight > drawRect.height()){
                    canvas.translate(drawRect.right, drawRect.bottom);
                }else {
                    canvas.translate(drawRect.right, isMultiline ? drawRect.bottom : (drawRect.centerY() + (staticLayoutHeight/2)));
                }
                break;
            case 270:
                if(staticLayoutHeight > drawRect.width()){
                    canvas.translate(drawRect.left, drawRect.bottom);
                }else {
                    canvas.translate(isMultiline ? drawRect.left : (drawRect.centerX() - (staticLayoutHeight/2)), drawRect.bottom);
                }
                break;
            default:
                if(staticLayoutHeight > drawRect.height()){
                    canvas.translate(drawRect.left, drawRect.top);
                }else {
                    canvas.translate(drawRect.left, isMultiline ? drawRect.top : (drawRect.centerY() - (staticLayoutHeight/2)));
                }
                break;
        }

        // The rotation is about the new origin, and textOffset then moves along the rotated text
        // direction.
        canvas.rotate(drawRotation);
        canvas.translate(textOffset, 0);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        // The annotation must be a CPDFTextWidget, or the cast throws.
        this.textWidget = (CPDFTextWidget) annotation;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // Defaults that the edit config, when present, overrides.
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1.0f);

        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20.0f);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4.0f);

        CPDFEditManager editManager = ((CPDFReaderView) readerView).getEditManager();
        if (editManager != null) {
            CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
            if (builder != null) {
                CPDFEditConfig editConfig = builder.build();
                frameColor = editConfig.getFocusBorderColor();
                frameLineWidth = editConfig.getFocusBorderWidth();
                frameBorderDashArr = editConfig.getFocusBorderDashArr();
            }
        }

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);

        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        DashPathEffect dashPathEffect = new DashPathEffect(frameBorderDashArr, 0);
        framePaint.setPathEffect(dashPathEffect);

        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if(pageView == null){
            return false;
        }
        // Taps outside the area or on read-only fields are not consumed.
        if(area == null || !area.contains(x, y) || textWidget.isReadOnly()) {
            return false;
        }

        CPDFReaderView.CheckFocusType type = checkFocusType();
        // In edit mode the tap selects the field and shows the menu; in fill mode it opens text
        // input instead.
        if (type == CPDFReaderView.CheckFocusType.FORM_EDIT) {
            if (textWidget != null && readerView != null && readerView instanceof CPDFReaderView && canEditWidget()) {
                return onSingleTapUpForEditMode(x, y);
            }
        } else if (type == CPDFReaderView.CheckFocusType.FORM_FILL) {
            onTextWidgetFocused();
            return true;
        }
        return false;
    }

    private boolean onSingleTapUpForEditMode(float x, float y) {
        if (area == null || !area.contains(x, y)) {
            setFocused(false);
        } else {
            // When focus is refused, the focus state is left as it was and the tap is not
            // consumed.
            if(!checkFocusable()){
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        }
        // The return value reports whether the field ended up focused.
        return isFocused();
    }

    public void onTextWidgetFocused() {
        // Only a CPDFPageView can create the input box, so other page views ignore the call.
        if(pageView == null || !(pageView instanceof CPDFPageView)){
            return;
        }
        ((CPDFPageView)pageView).createInputBox(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only fields fall back to the superclass handling.
        if(pageView != null && textWidget.isReadOnly()) {
            return super.onTouchEvent(event);
        }
        // The scale converts screen deltas into unzoomed area units.
        float scale = pageView != null ? pageView.getScaleValue() : 1.0f ;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only inside the expanded focus area; it cancels any pending
                // write-back so the old rectangle is not stored mid-drag.
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(), event.getY(),
                            left_top_node, right_top_node, left_bottom_node, right_bottom_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();
                    // when click annot
                    dismissContextMenu(readerView);
                    if(readerView != null){
                        readerView.cancelJob(updateAnnotAttrTask);
                    }
                    return true;
                }
                // A press elsewhere is not consumed.
                return false;
            case MotionEvent.ACTION_UP:
                // On release the dragged area is written back in the background and the menu is
                // shown again.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 30 px finger move at scale 1.5 moves the area by 20 units.
                float offsetXPoint = (event.getRawX() - oldRawX) / scale;
                float offsetYPoint = (event.getRawY() - oldRawY) / scale;
                if (textWidget != null) {
                    CPDFAnnotationDragHelper.translateAnnotation(textWidget, area, dragMode,
                            offsetXPoint , offsetYPoint, scale,
                            pageView.getWidth(), pageView.getHeight());
                }
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                break;
        }
        // Events other than a press outside the field are consumed.
        return true;
    }

    @Override
    public void updateAnnotAttr() {
        if(readerView != null){
            // Any earlier job is cancelled so only the newest rectangle is written.
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Checked again inside the job because the fields may change before it runs on
                    // the worker.
                    if(readerView == null || pageView == null || pdfPage == null || area == null || area.isEmpty() || textWidget == null){
                        return false;
                    }
                    RectF unzoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if(unzoomSize.isEmpty()){
                        return false;
                    }
                    RectF pageRect = pdfPage.convertRectToPage(readerView.isCropMode(), unzoomSize.width(), unzoomSize.height(), area);
                    // setRect and updateAp short-circuit, so the appearance is rebuilt only when
                    // the rectangle was stored. onAnnotAttrChange then reloads area from the
                    // widget, snapping it to what the page kept.
                    if(textWidget.setRect(pageRect) && textWidget.updateAp()){
                        onAnnotAttrChange();
                        return true;
                    }else{
                        return false;
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    @Override
    public CPDFTextWidget onGetAnnotation() {
        return textWidget;
    }
}
