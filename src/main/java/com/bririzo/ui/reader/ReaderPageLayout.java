/*
 * Computes a rectangle for each page and the total scrollable content size, then hands both to
 * setLayoutSpec. layout copies zoom, view size, spacing and page rectangles from config and resets
 * the per-pass fields. It then picks one of six private routines from the continuous, doublePage,
 * pairLayout and reversed flags: a single row, a single column, or two-page spreads. Each routine
 * appends rectangles to layoutRects in page order while growing contentWidth and contentHeight,
 * which the getters return until the next layout call.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ReaderPageLayout extends AbstractPageLayout {
    private boolean continuous = false;
    /**
     * Source page rectangles taken from config by reference and indexed by page number.
     */
    private List pageRects;
    private float contentWidth;
    private float contentHeight;
    /**
     * One laid-out rectangle per page at that page's index, rebuilt from empty on each pass.
     */
    private ArrayList<RectF> layoutRects;
    /**
     * Widest left and right source widths of the spread layouts; layoutPairsHorizontal keeps a
     * running maximum, so layout must reset them.
     */
    private float maxLeftWidth = 0f;
    private float maxRightWidth = 0f;
    private float pairGapLeft = 0f;
    private float pairGapRight = 0f;
    /**
     * The fit-width row routines overwrite these with target sizes rather than source sizes.
     */
    private float maxPageWidth = 0f;
    private float maxPageHeight = 0f;

    /**
     * Returns the page's source rectangle passed through scaleRect with the current zoom, or an
     * empty RectF when the list is missing or the index is at or past its end.
     */
    private RectF getScaledPageRect(int index) {
        if (pageRects == null || pageRects.size() == 0 || pageRects.size() <= index) {
            return new RectF();
        }
        return scaleRect((RectF) pageRects.get(index), this.zoom);
    }


    @Override
    public void layout() {
        // With a null config the page list, zoom, view size and spacing from the previous pass
        // stay in place, every flag below reads false and every margin 0.
        if (this.config != null) {
            pageRects = this.config.pageRects;
            continuous = this.config.continuous;
            zoom = this.config.scale;
            viewWidth = this.config.viewWidth;
            viewHeight = this.config.viewHeight;
            setSpacing(this.config.spacing);
        }

        // With no pages, setLayoutSpec is not called and layoutRects and the content size keep
        // their earlier values.
        if (pageRects == null || pageRects.size() == 0) {
            return;
        }

        // Reset per pass so maxima from an earlier layout cannot carry into this one.
        maxLeftWidth = 0;
        maxRightWidth = 0;
        pairGapLeft = 0;
        pairGapRight = 0;
        maxPageWidth = 0;
        maxPageHeight = 0;

        boolean doublePage = this.config != null ? this.config.doublePage : false;
        boolean reversed = this.config != null ? this.config.reversed : false;
        boolean pairLayout = this.config != null ? this.config.pairLayout : false;
        boolean fitWidth = this.config != null ? this.config.fitWidth : false;
        // Fit-width reaches the row routines only when pairLayout is off.
        boolean fitWidthNoPair = fitWidth && !pairLayout;
        boolean centerAlign = this.config != null ? this.config.centerAlign : false;
        int topSpacing = this.config != null ? this.config.topSpacing : 0;
        int bottomSpacing = this.config != null ? this.config.bottomSpacing : 0;
        int columnSpacing = this.config != null ? this.config.columnSpacing : 0;
        int leftSpacing = this.config != null ? this.config.leftSpacing : 0;
        int rightSpacing = this.config != null ? this.config.rightSpacing : 0;
        int pageCount = pageRects.size();
        MaxPageSize maxPageSize = MaxPageSize.measureMax(pageRects);
        List leftPairSpreads = PageSpread.buildSpreads(pageCount, false);
        List rightPairSpreads = PageSpread.buildSpreads(pageCount, true);
        layoutRects = new ArrayList<>(pageCount);
        contentWidth = 0f;
        contentHeight = 0f;
        // Side margins that would consume the whole view are dropped.
        if (leftSpacing + rightSpacing >= viewWidth) {
            leftSpacing = 0;
            rightSpacing = 0;
        }

        // Without doublePage every combination gives one horizontal row; doublePage without
        // pairLayout gives one column. doublePage with pairLayout builds spreads, and reversed
        // chooses layoutPairsHorizontal with the right-hand spreads over layoutPairsVertical with
        // the left-hand ones. Continuous mode only swaps in the centered row and column variants
        // that honor side margins; the spread routines are shared.
        if (continuous) {
            if (!pairLayout && doublePage) {
                layoutVerticalCentered(maxPageSize,
                        pageCount,
                        fitWidth,
                        centerAlign,
                        topSpacing,
                        bottomSpacing,
                        columnSpacing,
                        leftSpacing,
                        rightSpacing);
            } else if (!pairLayout && !doublePage || pairLayout && !doublePage && !reversed || pairLayout && !doublePage && reversed) {
                layoutHorizontalCentered(maxPageSize,
                        pageCount,
                        fitWidthNoPair,
                        topSpacing,
                        bottomSpacing,
                        columnSpacing,
                        leftSpacing,
                        rightSpacing);
            } else if (pairLayout && doublePage && !reversed) {
                layoutPairsVertical(leftPairSpreads,
                        topSpacing,
                        columnSpacing,
                        bottomSpacing);
            } else if (pairLayout && doublePage && reversed) {
                layoutPairsHorizontal(rightPairSpreads,
                        topSpacing,
                        bottomSpacing);
            }
        } else {
            if (!pairLayout && doublePage) {
                layoutVertical(maxPageSize,
                        pageCount,
                        fitWidth,
                        topSpacing,
                        bottomSpacing,
                        columnSpacing);
            } else if (!pairLayout && !doublePage || pairLayout && !doublePage && !reversed || pairLayout && !doublePage && reversed) {
                layoutHorizontal(maxPageSize,
                        pageCount,
                        fitWidthNoPair,
                        topSpacing,
                        bottomSpacing,
                        columnSpacing);
            } else if (pairLayout && doublePage && !reversed) {
                layoutPairsVertical(leftPairSpreads,
                        topSpacing,
                        columnSpacing,
                        bottomSpacing);
            } else if (pairLayout && doublePage && reversed) {
                layoutPairsHorizontal(rightPairSpreads,
                        topSpacing,
                        bottomSpacing);
            }
        }
        setLayoutSpec(layoutRects, contentWidth, contentHeight);
    }


    @Override
    public RectF getOriginalRect(int index) {
        // Returns the stored source rectangle itself, not a copy.
        if (pageRects == null || pageRects.size() == 0 || pageRects.size() <= index) {
            return new RectF();
        }
        return (RectF) pageRects.get(index);
    }

    /**
     * Laid-out width over source width, e.g. a 500-wide page laid out at 2000 gives 4; missing or
     * empty rectangles give 1, which also avoids dividing by a zero width.
     */
    @Override
    public float getScale(int index) {
        if (pageRects == null || layoutRects == null || pageRects.size() == 0 || layoutRects.size() == 0 || pageRects.size() <= index || layoutRects.size() <= index) {
            return 1f;
        }

        RectF originalRect = (RectF) pageRects.get(index);
        RectF layoutRect = (RectF) layoutRects.get(index);
        if (originalRect == null || originalRect.isEmpty() || layoutRect == null || layoutRect.isEmpty()) {
            return 1f;
        }
        return layoutRect.width() / originalRect.width();
    }

    @Override
    public RectF getLayoutRect(int index) {
        // Returns the stored rectangle itself, so changing it moves that page in the current
        // layout.
        if (layoutRects == null || layoutRects.size() == 0 || layoutRects.size() <= index || index < 0) {
            return new RectF();
        }
        return (RectF) layoutRects.get(index);
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Stacks pages in one column for paged double-page mode. With fitWidth each page's width
     * becomes viewWidth times zoom: view 1000, zoom 2 and a 500x700 page give a 1000x1400 zoomed
     * source, factor 2, and a 2000x2800 rectangle at x 0. Otherwise one factor, viewWidth over
     * maxPageSize.maxWidth, is shared, so only a page that wide fills contentWidth and narrower
     * ones are centered.
     */
    private void layoutVertical(
            MaxPageSize maxPageSize,
            int pageCount,
            boolean fitWidth,
            int topSpacing,
            int bottomSpacing,
            int columnSpacing) {
        this.contentHeight += topSpacing;
        if (fitWidth) {
            this.contentWidth = this.viewWidth * this.zoom;
            for (int i = 0; i < pageCount; i++) {
                RectF src = getScaledPageRect(i);
                float scaleFactor = this.contentWidth / src.width();
                RectF dst = scaleRect(src, scaleFactor);
                dst.offset((Math.max(this.viewWidth, contentWidth) - dst.width()) / 2, this.contentHeight);
                this.contentHeight += dst.height() + spacing;
                this.layoutRects.add(i, dst);
            }
        } else {
            this.maxPageWidth = maxPageSize.maxWidth;
            this.maxPageHeight = maxPageSize.maxHeight;
            float scaleFactor = this.viewWidth / maxPageWidth;
            this.contentWidth = maxPageWidth * scaleFactor * this.zoom;
            for (int i = 0; i < pageCount; i++) {
                RectF src = getScaledPageRect(i);
                RectF dst = scaleRect(src, scaleFactor);
                dst.offset((Math.max(this.viewWidth, contentWidth) - dst.width()) / 2, this.contentHeight);
                this.layoutRects.add(i, dst);
                this.contentHeight += dst.height() + spacing;
            }
        }
        // Drops the spacing added after the last page before the column margin is added.
        this.contentHeight -= spacing;
        this.contentHeight += columnSpacing;
        // Short content is centered by shifting every rectangle down half the gap, e.g. viewHeight
        // 1000 and content 600 move pages 200; contentHeight itself is not enlarged.
        if (this.contentHeight < this.viewHeight) {
            float layoutHeightOffset = (this.viewHeight - this.contentHeight) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(0, layoutHeightOffset);
            }
        }
        contentHeight += bottomSpacing;
    }

    /**
     * Column layout for continuous double-page mode that also honors side margins. With
     * centerAlign every page is scaled to targetWidth and alignOffset places it in full-width
     * content; without it contentWidth itself shrinks to the view minus margins before zoom. E.g.
     * view 1000, zoom 1, margins 50 and 30 give targetWidth 920, and contentWidth 1000 with
     * centerAlign or 920 without.
     */
    private void layoutVerticalCentered(
            MaxPageSize maxPageSize,
            int pageCount,
            boolean fitWidth,
            boolean centerAlign,
            int topSpacing,
            int bottomSpacing,
            int columnSpacing,
            int leftSpacing,
            int rightSpacing) {
        this.contentHeight += topSpacing;
        float viewContentWidth = this.viewWidth * this.zoom;
        int sideSpacing = leftSpacing + rightSpacing;
        float targetWidth = viewContentWidth - (float) sideSpacing;
        if (fitWidth) {
            if (centerAlign) {
                this.contentWidth = viewContentWidth;

            } else {
                this.contentWidth = (this.viewWidth - (float) sideSpacing) * this.zoom;
            }
            for (int i = 0; i < pageCount; i++) {
                RectF src = getScaledPageRect(i);
                float scaleFactor = (centerAlign ? targetWidth : this.contentWidth) / src.width();
                RectF dst = scaleRect(src, scaleFactor);
                float offsetX = alignOffset(dst.width(), leftSpacing, rightSpacing, centerAlign, this.contentWidth);
                dst.offset(offsetX, this.contentHeight);
                this.contentHeight += dst.height() + spacing;
                this.layoutRects.add(i, dst);
            }
        } else {
            this.maxPageWidth = maxPageSize.maxWidth;
            // centerAlign ignores this shared factor per page, scaling each page to targetWidth,
            // and keeps contentWidth at least viewWidth.
            float scaleFactor = (this.viewWidth - (centerAlign ? 0 : (float) sideSpacing)) / maxPageWidth;
            if (centerAlign) {
                this.contentWidth = Math.max(maxPageWidth * scaleFactor * this.zoom, this.viewWidth);
            } else {
                this.contentWidth = maxPageWidth * scaleFactor * this.zoom;
            }
            for (int i = 0; i < pageCount; i++) {
                RectF src = getScaledPageRect(i);
                float scaleValue = centerAlign ? (targetWidth / src.width()) : scaleFactor;
                RectF dst = scaleRect(src, scaleValue);
                float offsetX = alignOffset(dst.width(), leftSpacing, rightSpacing, centerAlign, this.contentWidth);
                dst.offset(offsetX, this.contentHeight);
                this.contentHeight += dst.height() + spacing;
                this.layoutRects.add(i, dst);
            }
        }
        this.contentHeight -= spacing;
        this.contentHeight += columnSpacing;
        // Unlike layoutVertical, the gap excludes topSpacing (view 1000, top 100, content 600
        // shift pages 150) and the bottom margin is added only when content already fills the
        // view.
        if (this.contentHeight < this.viewHeight) {
            float layoutHeightOffset = (this.viewHeight - topSpacing - this.contentHeight) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(0, layoutHeightOffset);
            }
        } else {
            this.contentHeight += bottomSpacing;
        }
    }

    /**
     * Places pages left to right for paged single-page mode. With fitWidth every page's width
     * becomes viewWidth times zoom and contentHeight covers the tallest result; otherwise
     * viewHeight over the tallest source height scales the zoomed sources and contentHeight is
     * viewHeight times zoom. contentWidth starts at 0 from layout and doubles as the x cursor.
     */
    private void layoutHorizontal(
            MaxPageSize maxPageSize,
            int pageCount,
            boolean fitWidth,
            int topSpacing,
            int bottomSpacing,
            int columnSpacing) {
        float baseScale = 0f;
        float viewContentWidth = this.viewWidth * this.zoom;
        if (fitWidth) {
            this.maxPageWidth = viewContentWidth;
            this.maxPageHeight = maxScaledHeight(pageCount, this.maxPageWidth);
            this.contentHeight = Math.max(this.viewHeight, this.maxPageHeight);
        } else {
            this.maxPageHeight = maxPageSize.maxHeight;
            baseScale = this.viewHeight / maxPageHeight;
            this.contentHeight = this.viewHeight * this.zoom;
        }
        for (int i = 0; i < pageCount; i++) {
            RectF src = getScaledPageRect(i);
            float scaleFactor = fitWidth ? (viewContentWidth / src.width()) : baseScale;
            RectF dst = scaleRect(src, scaleFactor);
            // A page is centered in the taller of view and content unless its top would land at or
            // above topSpacing; content 1000 and a page 800 tall give 100, so with topSpacing 150
            // it sits at 150.
            float layoutHeightOffset = (Math.max(this.viewHeight, contentHeight) - dst.height()) / 2;
            if (layoutHeightOffset > topSpacing) {
                dst.offset(contentWidth, layoutHeightOffset);
            } else {
                dst.offset(this.contentWidth, topSpacing);
            }
            this.layoutRects.add(i, dst);
            this.contentWidth += dst.width() + spacing;
        }
        this.contentWidth -= spacing;
        this.contentHeight += columnSpacing;
        // A row narrower than the view is centered by half the leftover width without widening
        // contentWidth.
        if (this.contentWidth < this.viewWidth) {
            float contentWidthOffset = (this.viewWidth - this.contentWidth) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(contentWidthOffset, 0);
            }
        }
        // Vertical margins only extend content that fills or exceeds the view.
        if (this.contentHeight >= this.viewHeight || this.maxPageHeight >= this.contentHeight) {
            this.contentHeight += topSpacing + bottomSpacing;
        }
    }

    /**
     * Row layout for continuous single-page mode, framed by side margins. Without fitWidth the
     * factor fits the widest width and tallest height inside the view along the tighter axis: 800
     * and 600 against a 1000x1500 view compare 1.33 with 0.67, so baseScale is 1000/800 = 1.25.
     */
    private void layoutHorizontalCentered(
            MaxPageSize maxPageSize,
            int pageCount,
            boolean fitWidth,
            int topSpacing,
            int bottomSpacing,
            int columnSpacing,
            int leftSpacing,
            int rightSpacing) {
        float baseScale = 0f;
        float viewContentWidth = this.viewWidth * this.zoom;
        if (fitWidth) {
            this.maxPageWidth = viewContentWidth;
            this.maxPageHeight = maxScaledHeight(pageCount, this.maxPageWidth);
            this.contentHeight = Math.max(this.maxPageHeight, this.viewHeight);
        } else {
            this.maxPageWidth = maxPageSize.maxWidth;
            this.maxPageHeight = maxPageSize.maxHeight;
            if (maxPageWidth / maxPageHeight > this.viewWidth / this.viewHeight) {
                baseScale = this.viewWidth / maxPageWidth;
            } else {
                baseScale = this.viewHeight / maxPageHeight;
            }
            this.contentHeight = Math.max(maxPageHeight * this.zoom * baseScale, this.viewHeight);
        }
        // Both side margins are in contentWidth before the centering check below.
        this.contentWidth += leftSpacing;
        for (int i = 0; i < pageCount; i++) {
            RectF src = getScaledPageRect(i);
            float scaleFactor = fitWidth ? (viewContentWidth / src.width()) : baseScale;
            RectF dst = scaleRect(src, scaleFactor);
            float contentHeightOffset = (Math.max(this.viewHeight, contentHeight) - dst.height()) / 2;
            if (contentHeightOffset > topSpacing) {
                dst.offset(contentWidth, contentHeightOffset);
            } else {
                dst.offset(this.contentWidth, topSpacing);
            }
            this.contentWidth += dst.width() + spacing;
            this.layoutRects.add(i, dst);
        }
        this.contentWidth -= spacing;
        this.contentWidth += rightSpacing;
        this.contentHeight += columnSpacing;
        if (this.contentWidth < this.viewWidth) {
            float layoutWidthOffset = (this.viewWidth - this.contentWidth) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(layoutWidthOffset, 0);
            }
        }
        // Vertical margins only extend content that fills or exceeds the view.
        if (this.contentHeight >= this.viewHeight || this.maxPageHeight >= this.contentHeight) {
            this.contentHeight += topSpacing + bottomSpacing;
        }
    }

    /**
     * Tallest page height when each zoomed page is scaled to targetWidth, e.g. target 1000 and a
     * zoomed 500x800 page give 1600; 0 when pageCount is 0.
     */
    private float maxScaledHeight(int pageCount, float targetWidth) {
        float targetHeight = 0;
        for (int i = 0; i < pageCount; i++) {
            RectF src = getScaledPageRect(i);
            float scale = targetWidth / src.width();
            targetHeight = Math.max(targetHeight, src.height() * scale);
        }
        return targetHeight;
    }

    /**
     * Places page 0 alone at the top, then each spread as a row below it. One factor maps the
     * widest left plus widest right widths to viewWidth minus the gap, so left pages are
     * right-aligned to a shared column edge and right pages start one spacing after it.
     */
    private void layoutPairsHorizontal(List pairs,
                                       int topSpacing,
                                       int bottomSpacing) {
        // Seeding with page 0 makes the first page's width count toward the left column.
        this.maxLeftWidth = ((RectF) pageRects.get(0)).width();
        for (Object pairObj : pairs) {
            PageSpread pair = (PageSpread) pairObj;
            RectF leftSrc = (RectF) pageRects.get(pair.leftPage);
            maxLeftWidth = Math.max(maxLeftWidth, leftSrc.width());
            if (pair.hasRightPage()) {
                RectF rightSrc = (RectF) pageRects.get(pair.rightPage);
                maxRightWidth = Math.max(maxRightWidth, rightSrc.width());
            }
        }

        float pairWidth = maxLeftWidth + maxRightWidth;
        float scaleFactor = (this.viewWidth - spacing) / pairWidth;
        // Equals (viewWidth - spacing) * zoom + spacing; sideOffset is positive only when this
        // falls below viewWidth, e.g. view 1000, spacing 20 and zoom 0.5 give 510 and an offset of
        // 245.
        this.contentWidth = scaleFactor * pairWidth * this.zoom + spacing;
        float leftColumnWidth = maxLeftWidth * scaleFactor * this.zoom;
        float sideOffset = (Math.max(this.viewWidth, contentWidth) - this.contentWidth) / 2;
        // The first page is laid out alone, centered above the pairs.
        RectF cover = getScaledPageRect(0);
        cover = scaleRect(cover, scaleFactor);
        float coverOffset = (this.contentWidth - cover.width()) / 2 + sideOffset;
        cover.offset(coverOffset, topSpacing);
        this.layoutRects.add(0, cover);
        this.contentHeight = cover.height() + spacing + topSpacing;
        for (Object pairObj : pairs) {
            PageSpread pair = (PageSpread) pairObj;
            RectF leftRect = getScaledPageRect(pair.leftPage);
            leftRect = scaleRect(leftRect, scaleFactor);
            leftRect.offset(leftColumnWidth - leftRect.width() + sideOffset, this.contentHeight);
            // ArrayList.add at an index needs that index to be no greater than the current size,
            // so spreads must list pages in ascending order with none skipped, or this throws
            // IndexOutOfBoundsException.
            this.layoutRects.add(pair.leftPage, leftRect);

            // Stays empty when there is no right page, so its zero height lets the left page alone
            // set the row height.
            RectF rightRect = new RectF();
            if (pair.hasRightPage()) {
                rightRect.set(scaleRect(getScaledPageRect(pair.rightPage), scaleFactor));
                rightRect.offset(spacing + leftColumnWidth + sideOffset,
                        this.contentHeight);
                this.layoutRects.add(pair.rightPage, rightRect);
            }

            this.contentHeight += Math.max(leftRect.height(), rightRect.height()) + spacing;
        }
        this.contentHeight -= spacing;
        if (this.contentHeight < this.viewHeight) {
            float layoutHeightOffset = (this.viewHeight - this.contentHeight) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(0, layoutHeightOffset);
            }
        }
        contentHeight += bottomSpacing;
    }

    /**
     * Stacks spreads without a separate first page, recomputing the factor from each spread's own
     * widths so every row fills the view width on its own. A spread lacking a right page reuses
     * the right width left by the previous spread, or 0 for the first.
     */
    private void layoutPairsVertical(
            List pairs,
            int topSpacing,
            int columnSpacing,
            int bottomSpacing) {
        this.contentHeight += topSpacing;
        for (Object pairObj : pairs) {
            PageSpread pair = (PageSpread) pairObj;
            maxLeftWidth = ((RectF) pageRects.get(pair.leftPage)).width();
            if (pair.hasRightPage()) {
                maxRightWidth = ((RectF) pageRects.get(pair.rightPage)).width();
            }

            float pairWidth = maxLeftWidth + maxRightWidth;
            float scaleFactor = (this.viewWidth - spacing) / pairWidth;
            this.contentWidth = scaleFactor * pairWidth * this.zoom + spacing;
            float leftColumnWidth = maxLeftWidth * scaleFactor * this.zoom;
            float sideOffset = (Math.max(this.viewWidth, contentWidth) - this.contentWidth) / 2;

            RectF leftRect = getScaledPageRect(pair.leftPage);
            leftRect = scaleRect(leftRect, scaleFactor);
            leftRect.offset(leftColumnWidth - leftRect.width() + sideOffset, this.contentHeight);
            this.layoutRects.add(pair.leftPage, leftRect);

            RectF rightRect = new RectF();
            if (pair.hasRightPage()) {
                rightRect.set(scaleRect(getScaledPageRect(pair.rightPage), scaleFactor));
                rightRect.offset(leftColumnWidth + spacing + sideOffset, this.contentHeight);
                this.layoutRects.add(pair.rightPage, rightRect);
            }
            this.contentHeight += Math.max(leftRect.height(), rightRect.height()) + spacing;
        }
        this.contentHeight -= spacing;
        this.contentHeight += columnSpacing;
        if (this.contentHeight < this.viewHeight) {
            float layoutHeightOffset = (this.viewHeight - this.contentHeight) / 2;
            for (RectF rect : this.layoutRects) {
                rect.offset(0, layoutHeightOffset);
            }
        }
        this.contentHeight += bottomSpacing;
    }
}
