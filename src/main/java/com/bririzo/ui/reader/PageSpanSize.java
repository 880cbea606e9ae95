/*
 * Measures a two-page spread by adding the page widths and taking the taller height, with a
 * missing right page counted as zero size.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.List;

final class PageSpanSize {
    final float width;
    final float height;

    private PageSpanSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static PageSpanSize measureSpan(List pageSizes, PageSpread spread) {
        RectF left = (RectF)pageSizes.get(spread.leftPage);
        float rightWidth = 0.0f;
        float rightHeight = 0.0f;
        if (spread.hasRightPage()) {
            RectF right = (RectF)pageSizes.get(spread.rightPage);
            rightWidth = right.width();
            rightHeight = right.height();
        }
        // Example: pages of 600x800 and 500x900 give a span 1100 wide and 900 tall.
        return new PageSpanSize(left.width() + rightWidth, Math.max(left.height(), rightHeight));
    }
}
