/*
 * Routes touches on a page to the page view's selection helper and passes itself as the callback
 * the helper calls as a text selection starts, changes and ends. onInit must run before any touch
 * is handled, because it captures the reader view, page view, reader attributes and selection
 * helper; setPDFPage supplies the page that subclasses annotate. These base callbacks create
 * nothing: starting only reports a page without text, and ending returns true, so subclasses
 * override endSelecting to build the markup annotation.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.List;

public class CPDFMarkupAnnotAttachHelper implements IAnnotAttachHelper, ISelectionHelper.ISelectCallback {

    protected CPDFReaderAttribute readerAttribute;
    protected CPDFPage tpdfPage;
    protected CPDFPageView pageView;
    protected CPDFReaderView readerView;
    protected ISelectionHelper selectionHelper;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        readerAttribute = readerView.getReaderAttribute();
        selectionHelper = pageView.getSelectionHelper();
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a selection helper from the page view, touches are left unconsumed.
        if (selectionHelper != null) {
            return selectionHelper.onSelectTouchEvent(event, this);
        }
        return false;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    @Override
    public boolean startSelect(CPDFPage page, List<CPDFTextSelection> list) {
        if (page != null && page.isValid()) {
            CPDFTextPage textPage = page.getTextPage();
            if (textPage != null && textPage.isValid()) {
                // A valid text page with zero characters has nothing to select, so the reader's
                // error callback, if one is set, gets NO_TEXT_ON_PAGE; the method returns false in
                // every case.
                if (textPage.getCountChars() <= 0) {
                    if (readerView != null) {
                        IPDFErrorMessageCallback pdfErrorMessageCallback = readerView.getPdfErrorMessageCallback();
                        if (pdfErrorMessageCallback != null) {
                            pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_TEXT_ON_PAGE);
                        }
                    }

                }

            }
        }
        return false;
    }

    @Override
    public boolean selecting(CPDFPage page, List<CPDFTextSelection> list) {
        return false;
    }

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> list) {
        return true;
    }
}
