/*
 * Places a context-menu view in window coordinates relative to an annotation rectangle given in
 * PDF units. The rectangle is scaled by the page's PDF scale and offset by the page view's window
 * position. The menu is then centred horizontally over it and set above it, or below it when there
 * is no room above. The x coordinate is finally clamped so the menu fits within the root view
 * width, or the display width if the root view has none.
 */
package com.bririzo.ui.contextmenu.provider;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Calculates reader context-menu positions for page-view anchors.
 */
public interface CPDFContextMenuPositioner {

    Point calculate(CPDFReaderView readerView,
                    View pageView,
                    View menuView,
                    RectF annotationRectInPdf,
                    float margin);

    class Default implements CPDFContextMenuPositioner {
        private int getAvailableWidth(View pageView) {
            View rootView = pageView.getRootView();
            if (rootView != null && rootView.getWidth() > 0) {
                return rootView.getWidth();
            }
            // Fallback when the root view has not been laid out yet and reports zero width.
            return pageView.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public Point calculate(CPDFReaderView readerView,
                               View pageView,
                               View menuView,
                               RectF annotationRectInPdf,
                               float margin) {
            if (readerView == null || pageView == null || menuView == null || annotationRectInPdf == null) {
                return null;
            }
            // The page number is taken from the page view when it is a CPDFPageView, otherwise the
            // reader's current page is used for the scale.
            int pageNum = readerView.getPageNum();
            if (pageView instanceof CPDFPageView) {
                pageNum = ((CPDFPageView) pageView).getPageNum();
            }
            float scale = readerView.getPDFScale(pageNum);
            int[] pageViewWindowLocation = new int[2];
            pageView.getLocationInWindow(pageViewWindowLocation);
            // Zero specs are unspecified measure specs, so the menu reports its natural
            // wrap-content size before it is ever shown.
            menuView.measure(0, 0);
            int menuWidth = menuView.getMeasuredWidth();
            int menuHeight = menuView.getMeasuredHeight();
            float contentWidth = annotationRectInPdf.width() * scale;

            Point point = new Point();
            // Centres the menu on the scaled rectangle: with scale 2, rect left 50 width 100, page
            // x 10 and menu width 120, left is 100+10-60+100 = 150, so the menu centre is at 210,
            // the rect centre.
            float menuLeft = annotationRectInPdf.left * scale + pageViewWindowLocation[0] - menuWidth / 2.0f;
            menuLeft += contentWidth / 2.0f;
            point.x = (int) menuLeft;

            float menuTop = annotationRectInPdf.top * scale + pageViewWindowLocation[1];
            point.y = (int) (menuTop - menuHeight - margin);
            // If the menu does not fit above the rect top it flips below: rect top 30 and bottom
            // 60 at scale 2, page y 40, margin 20, menu height 120 gives top 100 < 120, so y =
            // 120+40+20 = 180.
            if ((int) menuTop < menuHeight) {
                point.y = (int) (annotationRectInPdf.bottom * scale + pageViewWindowLocation[1] + margin);
            }

            int availableWidth = getAvailableWidth(pageView);
            if (availableWidth > 0 && menuWidth > 0) {
                // Clamps x to [0, width - menuWidth]; when the menu is wider than the available
                // width the upper bound goes negative and x ends at 0.
                point.x = Math.max(0, Math.min(point.x, availableWidth - menuWidth));
            }
            return point;
        }
    }
}
