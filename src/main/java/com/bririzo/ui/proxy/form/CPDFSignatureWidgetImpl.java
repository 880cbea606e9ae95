/*
 * Handles taps on a PDF signature form field and draws a tag image over it while it is unsigned.
 * onInit decodes the tag bitmap from resources, and onDraw scales the widget area by the zoom and
 * places the tag at the corner that matches the rotation. release recycles the bitmap. Form-edit
 * taps go to the base class handler, while form-fill taps call onSignatureWidgetFocused, which is
 * empty in this class.
 */
package com.bririzo.ui.proxy.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFSignatureWidgetImpl extends CPDFWidgetDefaultImpl {
    private CPDFSignatureWidget signatureWidget;
    /**
     * Decoded once in onInit and reused by every draw; it is null after release, so onDraw then
     * skips the tag.
     */
    private Bitmap bitmap;

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        signatureWidget = (CPDFSignatureWidget) annotation;
        // readerView must be non-null here, because its resources are read before any check.
        bitmap = BitmapFactory.decodeResource(readerView.getResources(), R.drawable.formsign_tag_2x);
    }


    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null &&area.contains(x, y)) {
            CPDFReaderView.CheckFocusType checkFocusEnum = checkFocusType();
            if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_EDIT) {
                // 编辑模式下 编辑表单元素
                if (signatureWidget == null || readerView == null || !(readerView instanceof CPDFReaderView) || !canEditWidget()) {
                    return false;
                }

                return super.onSingleTapUp(x, y);
            } else if (checkFocusEnum == CPDFReaderView.CheckFocusType.FORM_FILL) {
                onSignatureWidgetFocused(signatureWidget);
                // Fill-mode taps inside the area are reported as handled, whatever
                // onSignatureWidgetFocused does.
                return true;
            }
        }
        return false;
    }

    public void onSignatureWidgetFocused(CPDFSignatureWidget pdfWidget){

    }

    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        super.onDraw(context, canvas, zoom);
        // Signed fields, or a missing or recycled bitmap, skip the tag and leave only the base
        // drawing.
        if (bitmap == null || bitmap.isRecycled() || signatureWidget.isSigned()) {
            return;
        }

        RectF viewRect = new RectF();
        // Scales area by zoom into viewRect so the tag follows the current zoom.
        TMathUtils.scaleRectF(area, viewRect, zoom);

        drawUnsignedTag(canvas, bitmap, viewRect, rotation);
    }

    public void refresh(){
        // Flags the widget dirty and, if it is attached to a page view, invalidates it to request
        // a redraw.
        isDirty = true;
        if (pageView != null){
            pageView.invalidate();
        }
    }

    public static RectF calculateUnsignedTagRect(Bitmap bitmap, RectF derivedRect, int rotation) {
        // At 90 or 270 degrees the tag runs along the rect's height, because the canvas is rotated
        // before drawing.
        float width = rotation == 90 || rotation == 270 ? derivedRect.height() : derivedRect.width();
        // The width is the smaller of half that span and a fifth of the bitmap width, and the
        // height keeps the bitmap's aspect ratio. For a 300 span and a 400x100 bitmap, that gives
        // min(150, 80) = 80 wide and 0.25 * 80 = 20 high.
        float max_width = Math.min(width / 2, (float) bitmap.getWidth() / 5);
        float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        float height = scale * max_width;
        return new RectF(0, 0, max_width, height);
    }

    public static void drawUnsignedTag(Canvas canvas, Bitmap unsignedBitmap, RectF derivedRect, int rotation) {
        RectF rect = calculateUnsignedTagRect(unsignedBitmap, derivedRect, rotation);

        canvas.save();
        // Moves the origin to the rect corner that becomes top-left after rotating, so the tag
        // sits at the same visual corner of the field; any other angle, 0 included, uses the
        // top-left.
        switch (rotation) {
            case 90:
                canvas.translate(derivedRect.right, derivedRect.top);
                break;
            case 180:
                canvas.translate(derivedRect.right, derivedRect.bottom);
                break;
            case 270:
                canvas.translate(derivedRect.left, derivedRect.bottom);
                break;
            default:
                canvas.translate(derivedRect.left, derivedRect.top);

        }
        canvas.rotate(rotation);
        Rect srcRect = new Rect(0, 0, unsignedBitmap.getWidth(), unsignedBitmap.getHeight());
        // The whole bitmap is scaled into the computed rect at the new origin, and restore then
        // undoes the translate and rotate for later drawing.
        canvas.drawBitmap(unsignedBitmap, srcRect, rect, null);
        canvas.restore();

    }

    @Override
    public CPDFSignatureWidget onGetAnnotation() {
        return signatureWidget;
    }

    @Override
    public void release() {
        super.release();
        // Recycles only once and clears the reference so that onDraw sees null afterwards.
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }
}
