/*
 * Places a sound annotation centred on the point where the user lifts a finger. Only ACTION_UP
 * does any work: it builds a square defaultWidth view pixels wide around the touch point, scales
 * it back by the zoom and converts it to page coordinates. It then gives the annotation an
 * appearance from a bundled vector drawable and adds it to the page view. onInit and setPDFPage
 * must both have run; until then, touches are not consumed.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;

public class CPDFSoundAnnotAttachHelper implements IAnnotAttachHelper {

    /**
     * Side length of the annotation square in zoomed page view pixels.
     */
    private float defaultWidth = 80;

    protected CPDFPage tpdfPage;
    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView != null && pageView != null && tpdfPage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    RectF pageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSizeRect.isEmpty()) {
                        return false;
                    }
                    CPDFSoundAnnotation soundAnnot = (CPDFSoundAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.SOUND);
                    if (soundAnnot == null || !soundAnnot.isValid()) {
                        return false;
                    }
                    // For example, a tap at (200,300) gives (160,260,240,340); at zoom scale 2
                    // this becomes 40 units wide before the page conversion.
                    float annotLeft = event.getX() - defaultWidth / 2;
                    float annotTop = event.getY() - defaultWidth / 2;
                    float annotRight = event.getX() + defaultWidth / 2;
                    float annotBottom = event.getY() + defaultWidth / 2;
                    RectF pageRect = new RectF(annotLeft, annotTop, annotRight, annotBottom);

                    RectF tempRect = new RectF();
                    TMathUtils.scaleRectF(pageRect, tempRect, 1f / pageView.getScaleValue());
                    tempRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSizeRect.width(), pageSizeRect.height(), tempRect));

                    soundAnnot.setRect(tempRect);
                    // The bitmap is needed only to build the appearance, so it is recycled right
                    // after updateApWithBitmap.
                    Bitmap bitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(readerView.getContext(), R.drawable.sound_3);
                    soundAnnot.updateApWithBitmap(bitmap);
                    bitmap.recycle();
                    pageView.addAnnotation(soundAnnot, true);
                    break;
                default:
                    break;
            }
            // Down and move events take no action but are still consumed, as is the release.
            return true;
        }
        return false;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
