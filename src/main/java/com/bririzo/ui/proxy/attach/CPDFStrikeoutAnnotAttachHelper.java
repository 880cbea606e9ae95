/*
 * Turns a finished text selection into one strikeout annotation covering every selected run, using
 * the color and alpha from the reader's strikeout attribute. Each selection's bounds are converted
 * to unzoomed view space and merged into one rect, and its text is concatenated. The merged rect
 * is converted back to page space for the annotation, and the new annotation's handler then
 * receives a tap at that rect's centre. With no selections, or before the page, page view and
 * reader view are set, the parent markup helper handles the call.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFStrikeoutAttr;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;

import java.util.List;

public class CPDFStrikeoutAnnotAttachHelper extends CPDFMarkupAnnotAttachHelper {

   /**
    * When it handles the selection itself this returns false; only the delegated case returns the
    * parent's result.
    */
   @Override
   public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
      CPDFStrikeoutAttr strikeoutAttr = readerAttribute.getAnnotAttribute().getStrikeoutAttr();
      if (selections != null && selections.size() > 0 && tpdfPage != null && pageView != null && readerView != null) {
         RectF viewSize = readerView.getPageNoZoomSize(pageView.getPageNum());
         if (viewSize.isEmpty()) {
            return false;
         }
         CPDFTextPage textPage = tpdfPage.getTextPage();
         if (textPage == null || !textPage.isValid()) {
            return false;
         }
         CPDFStrikeoutAnnotation strikeoutAnnotation = (CPDFStrikeoutAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.STRIKEOUT);
         if (strikeoutAnnotation != null && strikeoutAnnotation.isValid()) {
            strikeoutAnnotation.setColor(strikeoutAttr.getColor());
            strikeoutAnnotation.setAlpha(strikeoutAttr.getAlpha());
            int annotRectCount = selections.size();
            RectF annotUnionRect = new RectF();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < annotRectCount; i++) {
               CPDFTextSelection selection = selections.get(i);
               // Null selections are skipped entirely and add neither bounds nor text.
               if (selection != null) {
                  RectF rectF = selection.getQuadBounds();
                  RectF pageRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), viewSize.width(), viewSize.height(), rectF);
                  // While the union rect is empty it takes the selection rect as is; later rects
                  // are merged in. Example: (10,20,110,40) followed by (10,45,60,65) gives
                  // (10,20,110,65).
                  if (annotUnionRect.isEmpty()) {
                     annotUnionRect.set(pageRect);
                  } else {
                     annotUnionRect.union(pageRect);
                  }

                  // Each selection's text is appended with no separator, so the marked text is the
                  // runs joined directly.
                  String subString = textPage.getText(selection.getTextRange());
                  if (!TextUtils.isEmpty(subString)) {
                     sb.append(subString);
                  }
               }
            }

            // The centre of the union, in unzoomed view coordinates, is later passed as a tap to
            // the new annotation's handler; with the example above that is (60, 42.5).
            PointF pageViewStartPoint = new PointF(annotUnionRect.centerX(), annotUnionRect.centerY());
            strikeoutAnnotation.setQuadPoints(TextSelectionQuadPoints.collect(selections));
            strikeoutAnnotation.setMarkedText(sb.toString());
            RectF pageRect = tpdfPage.convertRectToPage(readerView.isCropMode(), viewSize.width(), viewSize.height(), annotUnionRect);
            strikeoutAnnotation.setRect(pageRect);
            strikeoutAnnotation.updateAp();
            CPDFBaseAnnotImpl handler = pageView.addAnnotation(strikeoutAnnotation, true);
            // The tap is sent only when addAnnotation returns a handler.
            if (handler != null) {
               handler.onSingleTapUp(pageViewStartPoint.x, pageViewStartPoint.y);
            }
         }
      } else {
         return super.endSelecting(page, selections);
      }
      return false;
   }

}
