/*
 * Places a text annotation centred on the point where a finger is lifted, coloured from the
 * reader's text attribute, and hands it to the page view. Once a handler is created,
 * onAddTextAnnot lets subclasses react to the new annotation.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFTextAttr;
import com.bririzo.ui.proxy.CPDFTextAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFTextAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFReaderAttribute readerAttribute;
    protected CPDFPage tpdfPage;
    /**
     * Captured once in onInit; every new annotation reads its color and alpha from this object.
     */
    protected CPDFTextAttr textAttr;

    //click position to textAnnot default width
    private float defaultWidth = 80f;

    @Override
    public void onInit(CPDFReaderView parent, CPDFPageView pageView) {
        this.readerView = parent;
        this.pageView = pageView;
        readerAttribute = parent.getReaderAttribute();
        textAttr = readerAttribute.getAnnotAttribute().getTextAttr();
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    /**
     * Returns true for every event once the reader view, page view and page exist, except when an
     * ACTION_UP fails to create the annotation. Returns false while any of them is null.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            RectF pageViewSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            // An empty unzoomed page size means page conversion has nothing to map to, so no
            // annotation is added.
            if (pageViewSize.isEmpty()) {
                return false;
            }
            CPDFTextAnnotation annotation = (CPDFTextAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.TEXT);
            if (annotation == null || !annotation.isValid()) {
                return false;
            }

            annotation.setColor(textAttr.getColor());
            annotation.setAlpha(textAttr.getAlpha());

            // A defaultWidth square around the touch point in zoomed view pixels, scaled by 1 /
            // scale value into unzoomed view space before conversion to page space.
            RectF annotRect = new RectF(e.getX() - defaultWidth / 2, e.getY() - defaultWidth / 2, e.getX() + defaultWidth / 2, e.getY() + defaultWidth / 2);
            TMathUtils.scaleRectF(annotRect, annotRect, 1 / pageView.getScaleValue());
            annotRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageViewSize.width(), pageViewSize.height(), annotRect));
            annotation.setRect(annotRect);
            annotation.updateAp();

            // The handler is cast to CPDFTextAnnotImpl, and it reaches onAddTextAnnot only when
            // addAnnotation returns one.
            CPDFTextAnnotImpl baseAnnot = (CPDFTextAnnotImpl) pageView.addAnnotation(annotation, false);
            if (baseAnnot != null) {
                onAddTextAnnot(baseAnnot);
            }
        }

        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    /**
     * Empty hook for subclasses, run after each new text annotation gets its handler.
     */
    public void onAddTextAnnot(CPDFTextAnnotImpl cpdfTextAnnot) {

    }
}
