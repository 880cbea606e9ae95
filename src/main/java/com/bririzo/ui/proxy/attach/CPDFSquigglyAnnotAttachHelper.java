/*
 * Turns a finished text selection into a squiggly markup annotation on the page, overriding only
 * the end of the parent's selection flow. For a non-empty selection, it unions the view-space
 * bounds of every selected piece and joins their text. It then sets the quad points, marked text,
 * rect, colour and alpha before building the appearance. Finally, it sends the new annotation's
 * handler a tap at the centre of that union.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFSquigglyAttr;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.List;

public class CPDFSquigglyAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper {

    @Override
    public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> list) {
        CPDFSquigglyAttr squigglyAttr = readerAttribute.getAnnotAttribute().getSquigglyAttr();
        // A null or empty selection, or a missing page or view, falls through to the parent, which
        // returns true.
        if (list != null && list.size() > 0 && tpdfPage != null && pageView != null && readerView != null) {
            RectF pageRect = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageRect.isEmpty()) {
                return false;
            }
            CPDFTextPage textPage = this.tpdfPage.getTextPage();
            if (textPage != null && textPage.isValid()) {
                CPDFSquigglyAnnotation annotation = (CPDFSquigglyAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.SQUIGGLY);
                if (annotation == null || !annotation.isValid()) {
                    return false;
                }
                annotation.setColor(squigglyAttr.getColor());
                annotation.setAlpha(squigglyAttr.getAlpha());
                CPDFTextSelection textSelection;
                int textSize = list.size();
                RectF markupAnnotRect = new RectF();
                StringBuilder markText = new StringBuilder();
                for (int j = 0; j < textSize; ++j) {
                    textSelection = list.get(j);
                    if (textSelection == null) {
                        continue;
                    }

                    RectF quadRect = textSelection.getQuadBounds();
                    // Each piece's quad bounds are moved from page to view space and merged there;
                    // the union is converted back to page space once, below.
                    RectF _markupAnnotRect = this.tpdfPage.convertRectFromPage(this.readerView.isCropMode(), pageRect.width(), pageRect.height(), quadRect);

                    // The first non-empty bounds seed the result, and later bounds are merged in
                    // by union.
                    if (markupAnnotRect.isEmpty()) {
                        markupAnnotRect.set(_markupAnnotRect);
                    } else {
                        markupAnnotRect.union(_markupAnnotRect);
                    }

                    // The text of all pieces is concatenated in list order with no separator, and
                    // null or empty text is skipped.
                    String text = textPage.getText(textSelection.getTextRange());
                    if (!TextUtils.isEmpty(text)) {
                        markText.append(text);
                    }

                }
                // Centre of the union in view coordinates, used below to tap the new annotation's
                // handler.
                PointF touchPoint = new PointF(markupAnnotRect.centerX(), markupAnnotRect.centerY());
                annotation.setQuadPoints(TextSelectionQuadPoints.collect(list));
                annotation.setMarkedText(markText.toString());
                annotation.setRect(this.tpdfPage.convertRectToPage(this.readerView.isCropMode(), pageRect.width(), pageRect.height(), markupAnnotRect));
                annotation.updateAp();
                CPDFBaseAnnotImpl focusHandler = this.pageView.addAnnotation(annotation, true);
                if (focusHandler != null) {
                    focusHandler.onSingleTapUp(touchPoint.x, touchPoint.y);
                }
            }
            // From here on the method returns false whether or not an annotation was added, unlike
            // the parent's true.
            return false;
        }
        return super.endSelecting(page, list);
    }
}
