/*
 * Computes where each page of a document sits on a scrollable canvas, from the page rectangles,
 * zoom, view size and spacing read from the LayoutParams config. layout() copies the config into
 * fields and resets the running content size. It then picks one of six private layout methods from
 * the pairLayout, doublePage and reversed flags: single pages stacked down or across, or two-page
 * spreads stacked down or across. Spreads are built by PageSpread.buildSpreads and measured by
 * PageSpanSize.measureSpan. Each method grows contentWidth or contentHeight as it places pages and
 * stores one RectF per page index in layoutRects, which the getters read as the last completed
 * layout left it.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutEngine extends AbstractPageLayout{
    /**
     * Unzoomed page rectangles from config.pageRects, one per page; each element is read as a
     * RectF.
     */
    private List originalRects;

    /**
     * Laid-out page rectangles in canvas coordinates, indexed by page number.
     */
    private ArrayList layoutRects;
    private float scrollX,scrollY;


    /**
     * Size of the page or spread most recently measured; the spread methods also use it in their
     * final top/bottom margin test.
     */
    private float lastPageWidth,lastPageHeight;

    /**
     * Canvas size the layout methods build up while placing pages; reset to 0 before any of them
     * runs.
     */
    private float contentWidth,contentHeight;

    /**
     * Page size behind the scale choice in layoutScaledPages and layoutUniform; layoutUniform's
     * final margin test reads maxPageHeight.
     */
    private float maxPageWidth,maxPageHeight;
    private boolean rightToLeft = false;

    /**
     * Returns the page's original rect multiplied by zoom, or an empty rect when the list is
     * missing or the index is past its end. Callers scale it again by their fit factor, so the
     * final size is original × zoom × factor.
     */
    private RectF getScaledRect(int pageIndex){
        if(originalRects == null || originalRects.size() == 0 || originalRects.size() <= pageIndex){
            return new RectF();
        }
        return scaleRect((RectF) originalRects.get(pageIndex), this.zoom);
    }

    @Override
    public void layout() {
        // Reads the config afresh on every call, so edits made to the same LayoutParams after
        // setConfig take effect here.
        if(config != null){
            originalRects = config.pageRects;
            rightToLeft = config.continuous;
            zoom = config.scale;
            viewWidth = config.viewWidth;
            viewHeight = config.viewHeight;
            setSpacing(config.spacing);
        }
        // With no pages it returns before layoutRects or the content size are touched, leaving the
        // previous layout in place.
        if(originalRects == null || originalRects.size() == 0){
            return;
        }
        scrollX = 0;
        scrollY = 0;

        lastPageWidth = 0;
        lastPageHeight = 0;

        maxPageWidth = 0;
        maxPageHeight = 0;

        // Each flag and margin falls back to false or 0 when config is null, which can only happen
        // if originalRects was set by an earlier layout().
        boolean pages = config != null && config.doublePage;
        boolean r2l = config != null && config.reversed;
        boolean pair = config != null && config.pairLayout;
        boolean fullFit = config != null && config.fitWidth;
        boolean center = config != null && config.centerAlign;
        int topM = config != null ? config.topSpacing : 0;
        int bottomM = config != null ? config.bottomSpacing : 0;
        int scrollM = config != null ? config.columnSpacing : 0;
        int leftM = config != null ? config.leftSpacing : 0;
        int rightM = config != null ? config.rightSpacing : 0;

        int count = originalRects.size();

        MaxPageSize maxSz = MaxPageSize.measureMax(originalRects);

        // Spread lists in forward and reversed order; only the pairLayout branches use them.
        List spreadsForward = PageSpread.buildSpreads(count, false);
        List spreadsReversed = PageSpread.buildSpreads(count, true);

        // The layout methods insert with add(index, rect), which shifts any later entries. Pages
        // must therefore be added in ascending index order for each rect to land at its page
        // index.
        layoutRects = new ArrayList(count);
        contentWidth = 0;
        contentHeight = 0;

        // if left spacing + right spacing >= layout width，left spacing，right spacing =0
        if(leftM + rightM >= viewWidth){
            leftM = 0;
            rightM = 0;
        }

        // fitWidth is passed as isContinuous and centerAlign as autoSpread. doublePage alone
        // stacks single pages down, and neither flag lays single pages across. With pairLayout,
        // doublePage stacks spreads down and its absence lays them across; reversed chooses the
        // reversed spread list.
        if(!pair && pages){
            layoutScaledPages(maxSz, count, fullFit, center, topM, bottomM, leftM, rightM);
        } else if (!pair) {
            layoutUniform(maxSz, count, fullFit, topM, bottomM);
        } else if (pair && pages && !r2l){
            layoutPairsVertical(spreadsForward, count);
        }else if (pair && pages && r2l){
            layoutSpreadVertical(spreadsReversed, count);
        }else if (pair && !pages && !r2l){
            layoutPairsHorizontal(spreadsForward, count, topM, bottomM);
        }else if (pair && !pages && r2l){
            layoutSpreadVertical(spreadsReversed, count, topM, bottomM);
        }
        // columnSpacing is added to the final height after every branch; the rect list and content
        // size are then stored as the layout spec's items and margins.
        contentHeight += scrollM;
        setLayoutSpec(layoutRects, contentWidth, contentHeight);
    }

    @Override
    public RectF getOriginalRect(int index) {
        if(originalRects == null || originalRects.size() == 0 || originalRects.size() <= index){
            return new RectF();
        }
        return (RectF) originalRects.get(index);
    }

    @Override
    public float getScale(int pageIndex) {
        // Falls back to 1 when either list lacks the index.
        if(originalRects == null || layoutRects == null || originalRects.size() == 0 || layoutRects.size() == 0 || originalRects.size() <= pageIndex || layoutRects.size() <= pageIndex){
            return 1;
        }
        RectF originalRect = (RectF) originalRects.get(pageIndex);
        RectF layoutRect = (RectF) layoutRects.get(pageIndex);

        if(originalRect == null || originalRect.isEmpty() || layoutRect == null || layoutRect.isEmpty()){
            return 1;
        }

        // The ratio of laid-out width to original width: a 600-wide page laid out 900 wide gives
        // 1.5. Empty rects were already mapped to 1 above.
        return layoutRect.width() / originalRect.width();
    }

    @Override
    public RectF getLayoutRect(int pageIndex) {
        if(layoutRects == null || layoutRects.size() == 0 || layoutRects.size() <= pageIndex){
            return new RectF();
        }
        return (RectF) layoutRects.get(pageIndex);
    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    /** 双页 + R2L */
    private void layoutSpreadVertical(List spreads, int count, int topM, int bottomM) {

        // Lays out spreads left to right. Page 0 is placed alone in the first slot and each spread
        // gets its own slot after it. contentHeight is recomputed per spread, so the last spread
        // decides the final height.
        lastPageWidth = ((RectF)originalRects.get(0)).width();
        lastPageHeight = ((RectF)originalRects.get(0)).height();
        // If page 0 plus one spacing is wider than the view's aspect, it is fitted to width,
        // halved when there are more pages; otherwise it is fitted to height. Example: a 600×800
        // page, spacing 10 and view 1000×800 give 610/800 < 1000/800, so scaleBase = 800/800 = 1.
        float scaleBase = (lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight ? viewWidth / (lastPageWidth + spacing) : viewHeight / lastPageHeight;
        if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
            if(count > 1){
                scaleBase = scaleBase / 2;
            }
        }
        // The height is at least viewHeight; the page is centered in it but never starts above
        // topM.
        contentHeight = Math.max(lastPageHeight * zoom * scaleBase, viewHeight);

        RectF first = getScaledRect(0);
        first = scaleRect(first, scaleBase);
        float y = (contentHeight - first.height()) / 2f;
        if(y < topM){
            y = topM;
        }
        float x = 0;
        // A page that fits with one spacing to spare gets a full view-width slot and is centered.
        // Otherwise the slot is its width plus half a spacing, by integer division: spacing 10
        // gives 5 and spacing 5 gives 2.
        if(first.width() + spacing < viewWidth){
            x = (viewWidth - first.width()) /2;
            contentWidth = viewWidth;
        }else{
            contentWidth = first.width() + (spacing / 2);
        }
        first.offset(x, y);
        layoutRects.add(0, first);

        PageSpanSize sz;
        float scale = 1;

        for(Object s1 : spreads){

            PageSpread ssp = (PageSpread) s1;
            int li = ssp.leftPage;

            sz = PageSpanSize.measureSpan(originalRects, ssp);
            lastPageWidth = sz.width;
            lastPageHeight = sz.height;

            // The same fit rule is applied per spread to PageSpanSize's measured width and height;
            // a spread without a right page gets half the width-fit scale.
            if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
                scale = viewWidth / (lastPageWidth + spacing);

                if(!ssp.hasRightPage()){
                    scale = scale / 2;
                }
            }else {
                scale = viewHeight / lastPageHeight;
            }
            contentHeight = Math.max(lastPageHeight * zoom * scale, viewHeight);

            RectF left = getScaledRect(li);
            left = scaleRect(left, scale);

            RectF right = new RectF();
            if (ssp.hasRightPage()) {
                right.set( scaleRect(getScaledRect(ssp.rightPage), scale));
            }

            float top = (contentHeight - left.height()) / 2f;
            if(top < topM){
                top = topM;
            }

            // A spread narrower than the view (both pages plus one spacing) takes a view-width
            // slot with the pair centered. Example: view 1000, pages 400 and 300 wide, spacing 10
            // give centerAdjust = (1000-400-10-300)/2 = 145.
            if(left.width() + right.width() + spacing < viewWidth){
                float centerAdjust = (viewWidth- left.width() - spacing - right.width()) /2; // 居中情况下，水平位置调整
                left.offset(contentWidth + centerAdjust, top);
                contentWidth += viewWidth;
            }else {
                // Wider spreads start half a spacing into their slot. The slot grows by both
                // widths plus two spacings, less half a spacing when reachesPage(count) is true.
                left.offset(contentWidth + spacing / 2, top);
                contentWidth += (left.width() + right.width()) + spacing * 2;
                if (ssp.reachesPage(count)) {
                    contentWidth -= spacing / 2;
                }
            }



            if (ssp.hasRightPage()) {
                float rTop = (contentHeight - right.height()) / 2f;
                if(rTop < topM){
                    rTop = topM;
                }
                // The right page sits one spacing after the left page's right edge, centered
                // vertically on its own height with the same topM floor.
                right.offset(left.right + spacing, rTop);
            }

            layoutRects.add(li, left);
            if(!right.isEmpty())
                layoutRects.add(ssp.rightPage, right);
        }
        // Top and bottom margins are added once, after the loop, under this test on the last
        // spread's height.
        if(contentHeight >= viewHeight || lastPageHeight >= contentHeight){
            contentHeight += topM + bottomM;
        }
    }

    /** 自适应边距布局单页模式（非双页、兼容左右缩进） */
    private void layoutScaledPages(
            MaxPageSize sz, int total, boolean isContinuous, boolean autoSpread,
            int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        // Stacks single pages down the canvas. Each page gets either a full viewHeight slot with
        // the page centered, or, when it is too tall for that, a stacked position with one spacing
        // between pages.
        maxPageWidth = sz.maxWidth;
        maxPageHeight = sz.maxHeight;

        // Width left for a page after the side margins, at the current zoom.
        float availableWidth = viewWidth * zoom - (leftMargin + rightMargin); // 可用宽度

        if (isContinuous) {
            // In fitWidth mode every page is first scaled to one target width: the full zoomed
            // view width with centerAlign, otherwise the view width minus the margins. It is then
            // shrunk if its height exceeds the view height minus the margins and, after page 0,
            // one spacing.
            contentWidth = autoSpread ? viewWidth * zoom : (viewWidth - (leftMargin + rightMargin)) * zoom;
            for (int i = 0; i < total; i++) {
                RectF orig = getScaledRect(i);
                float scale = (autoSpread ? availableWidth : contentWidth) / orig.width();
                float newH = orig.height() * scale;
                // Example: view 1000×1600, zoom 1, no margins, spacing 10 and page 0 at 500×1000
                // after zoom. Scale 2 would give height 2000 > maxH 1600, so scale becomes 1.6 and
                // the page is 800×1600.
                float maxH = viewHeight - ((i == 0 ? 0 : spacing)) - topMargin - bottomMargin;
                maxH = maxH * zoom;
                if (newH > maxH) {
                    scale = maxH / orig.height();
                }
                RectF scaled = scaleRect(orig, scale);
                // The horizontal position comes from alignOffset against contentWidth, so margins
                // and centering follow its rules.
                float left = alignOffset(scaled.width(), leftMargin, rightMargin, autoSpread, contentWidth);
                float top = (viewHeight - scaled.height()) / 2f;

                // Continuing the example, top = 0 < 5, so the page is stacked at the current
                // height and contentHeight grows by 1610. The final page removes its trailing
                // spacing.
                if (top < spacing / 2) {
                    if (i == 0) {
                        scaled.offset(left, contentHeight);
                    } else {
                        scaled.offset(left, contentHeight + spacing);
                    }
                    contentHeight += scaled.height() + spacing;
                    if (i == total - 1) {
                        contentHeight -= spacing;
                    }
                } else {
                    scaled.offset(left, contentHeight + top);
                    contentHeight += viewHeight;
                }
                layoutRects.add(i, scaled);
            }
        } else {
            // Otherwise all pages share one scale factor from the largest width and height. It is
            // a width fit when that size is wider than the view's aspect and a height-based fit
            // otherwise.
            boolean wideEnough = (maxPageWidth / maxPageHeight) > viewWidth / viewHeight;

            float scaleFactor = 1;
            if (wideEnough) {
                scaleFactor = autoSpread ? (viewWidth / maxPageWidth) : ((viewWidth - (leftMargin + rightMargin)) / maxPageWidth);
            } else {
                // Without centerAlign, a view taller than its margin-reduced width divides that
                // width by the largest height.
                if (!autoSpread && viewHeight > viewWidth - (leftMargin + rightMargin)) {
                    scaleFactor = (viewWidth - (leftMargin + rightMargin)) / maxPageHeight;
                } else {
                    scaleFactor = viewHeight / maxPageHeight;
                }
            }

            // With centerAlign the canvas is at least the view width.
            if (autoSpread) {
                contentWidth = Math.max(maxPageWidth * scaleFactor * zoom, viewWidth);
            } else {
                contentWidth = maxPageWidth * scaleFactor * zoom;
            }

            for (int i = 0; i < total; i++) {
                RectF orig = getScaledRect(i);
                // With centerAlign each page is instead fitted to availableWidth by its own width,
                // so page widths match but heights vary.
                float scale = autoSpread ? (availableWidth / orig.width()) : scaleFactor;
                RectF scaled = scaleRect(orig, scale);

                float left = alignOffset(scaled.width(), leftMargin, rightMargin, autoSpread, contentWidth);
                float top = (viewHeight - scaled.height()) / 2f;

                if (top < spacing / 2) {
                    if (i == 0) {
                        scaled.offset(left, contentHeight);
                    } else {
                        scaled.offset(left, contentHeight + spacing);
                    }
                    contentHeight += scaled.height() + spacing;
                    if (i == total - 1) {
                        contentHeight -= spacing;
                    }
                } else {
                    scaled.offset(left, contentHeight + top);
                    contentHeight += viewHeight;
                }
                layoutRects.add(i, scaled);
            }
        }
    }


    /**
     * Places single pages left to right. Each page takes a full viewWidth slot with the page
     * centered, or, when it fills the width, sits edge to edge with one spacing between pages.
     * Vertically it is centered in contentHeight with topMargin as a floor.
     */
    private void layoutUniform(MaxPageSize sz, int total,
                               boolean isContinuous, int topMargin, int bottomMargin) {
        if (isContinuous) {
            for (int i = 0; i < total; i++) {
                RectF orig = (RectF) originalRects.get(i);
                maxPageWidth = orig.width();
                maxPageHeight = orig.height();
                // fitWidth mode fits each page on its own, by width if it is wider than the view's
                // aspect and otherwise by height. contentHeight is rewritten per page, so the last
                // page decides it.
                float sc = (maxPageWidth / maxPageHeight) > viewWidth / viewHeight
                        ? (viewWidth / maxPageWidth) : (viewHeight / maxPageHeight);
                contentHeight = Math.max(maxPageHeight * zoom * sc, viewHeight);
                float finalScale = maxPageWidth * zoom * sc;

                 orig = getScaledRect(i);
                // finalScale is a target width; dividing it by the zoomed width makes the rect
                // exactly original × zoom × sc.
                RectF rect = scaleRect(orig, finalScale / orig.width());

                float left = (viewWidth - rect.width()) / 2;
                float top = (contentHeight - rect.height()) / 2f;
                if(top < topMargin){
                    top = topMargin;
                }
                // Example: view 1200×800, page 600×800 and zoom 1 give sc = 1, a 600×800 rect and
                // left 300, so the page gets a 1200 slot starting 300 in. At zoom 2 the rect is
                // 1200×1600 and left is 0 < spacing/2, so pages pack with one spacing gap and
                // contentHeight is 1600.
                if(left < spacing / 2){
                    if(i == 0){
                        rect.offset(contentWidth, top);
                    }else{
                        rect.offset(contentWidth + spacing, top);
                    }
                    contentWidth += rect.width() + spacing;
                    if(i == total - 1){
                        contentWidth -= spacing;
                    }
                }else {
                    rect.offset(contentWidth + left, top);
                    contentWidth += viewWidth;
                }


                layoutRects.add(i, rect);

            }
        } else {
            // Otherwise one scale from the largest page applies to every zoomed page, and
            // contentHeight is set once.
            maxPageWidth = sz.maxWidth;
            maxPageHeight = sz.maxHeight;
             float sc = (maxPageWidth / maxPageHeight) > viewWidth / viewHeight
                    ? (viewWidth / maxPageWidth) : (viewHeight / maxPageHeight);
            contentHeight = Math.max(maxPageHeight * zoom * sc, viewHeight);

            for (int i = 0; i < total; i++) {
                RectF orig = getScaledRect(i);
                RectF rect = scaleRect(orig, sc);
                float left = (viewWidth - rect.width()) / 2;
                float top = (contentHeight - rect.height()) / 2f;
                if(top < topMargin){
                    top = topMargin;
                }
                if(left < spacing / 2){
                    if(i == 0){
                        rect.offset(contentWidth, top);
                    }else{
                        rect.offset(contentWidth + spacing, top);
                    }
                    contentWidth += rect.width() + spacing;
                    if(i == total - 1){
                        contentWidth -= spacing;
                    }
                }else {
                    rect.offset(contentWidth + left, top);
                    contentWidth += viewWidth;
                }
                layoutRects.add(i, rect);
            }
        }
        // Margins are added once at the end. maxPageHeight here is the last page's height in
        // fitWidth mode and the largest height otherwise.
        if(contentHeight >= viewHeight || maxPageHeight >= contentHeight){
            contentHeight += topMargin + bottomMargin;
        }
    }

    /**
     * Stacks reversed spreads down the canvas. Page 0 is placed alone at the top and each spread
     * goes below it, centered across contentWidth.
     */
    private void layoutSpreadVertical(List spreads, int count) {

        lastPageWidth = ((RectF)originalRects.get(0)).width();
        lastPageHeight = ((RectF)originalRects.get(0)).height();
        // Page 0 uses the same fit rule as the horizontal spread method, halved on a width fit
        // when there are more pages.
        float scaleFactor = ((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight) ? viewWidth / (lastPageWidth + spacing) : (viewHeight / lastPageHeight);
        if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
            if(count > 1){
                scaleFactor = scaleFactor / 2;
            }
        }
        contentWidth = Math.max(lastPageWidth * zoom * scaleFactor, viewWidth);
        RectF first = getScaledRect(0);
        first = scaleRect(first, scaleFactor);
        float left = (contentWidth - first.width()) / 2;
        float top;
        // If page 0 fits the view height with half a spacing to spare, it fills a viewHeight slot
        // and is centered. Otherwise it starts at 0 and the slot is its height plus half a
        // spacing.
        if(first.height() + spacing / 2 < viewHeight){
            top = (viewHeight - first.height()) / 2f;
            contentHeight = viewHeight;
        }else{
            top = 0;
            contentHeight = first.height() + spacing / 2;
        }
        first.offset(left, top);
        layoutRects.add(0, first);


        PageSpanSize sz;
        float scale = 1;

        for(Object s1 : spreads){
            PageSpread ssp = (PageSpread) s1;
            int li = ssp.leftPage;
            sz = PageSpanSize.measureSpan(originalRects, ssp);
            lastPageWidth = sz.width;
            lastPageHeight = sz.height;

            if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
                scale = viewWidth / (lastPageWidth + spacing);
                if(!ssp.hasRightPage()){
                    scale = scale / 2;
                }
            }else {
                scale = (viewHeight / lastPageHeight);
            }
            // contentWidth is recomputed per spread, so each centerLeft uses the width current at
            // that spread, and the last spread sets the final value.
            contentWidth = Math.max(lastPageWidth * zoom * scale, viewWidth);
            RectF leftRect = getScaledRect(li);
            leftRect = scaleRect(leftRect, scale);
            RectF rightRect = new RectF();
            if (ssp.hasRightPage()) {
                rightRect.set(scaleRect(getScaledRect(ssp.rightPage), scale));
            }

            // Centers both pages plus one spacing horizontally; with no right page, rightRect is
            // empty and adds 0 width.
            float centerLeft = (contentWidth - leftRect.width() - spacing - rightRect.width()) / 2;
            float height = Math.max(leftRect.height(), rightRect.height());
            // A spread whose taller page plus one spacing fits the view height gets a viewHeight
            // slot with each page centered in it. Example: view height 1000 and pages 800 and 700
            // tall put the pages at offsets 100 and 150.
            if (spacing + height < viewHeight) {
                float topOff = (viewHeight - leftRect.height()) / 2f;
                leftRect.offset(centerLeft, contentHeight + topOff);
                if (ssp.hasRightPage()) {
                    float rightTopOff = (viewHeight - rightRect.height()) / 2f;
                    rightRect.offset(leftRect.right + spacing, contentHeight + rightTopOff);
                }
                contentHeight += viewHeight;
            } else {
                // Taller spreads are stacked with half a spacing above and each page centered
                // within the taller page's height. The slot grows by that height plus half a
                // spacing, less half a spacing when reachesPage(count) holds.
                float topOff = (height - leftRect.height()) / 2f;
                leftRect.offset(centerLeft, contentHeight + (spacing / 2) + topOff);
                if (ssp.hasRightPage()) {
                    float rightTopOff = (height - rightRect.height()) / 2f;
                    rightRect.offset(leftRect.right + spacing, contentHeight + (spacing / 2) + rightTopOff);
                }
                contentHeight += height + (spacing / 2);
                if (ssp.reachesPage(count)) {
                    contentHeight -= spacing / 2;
                }
            }
            layoutRects.add(li, leftRect);
            if(!rightRect.isEmpty())
                layoutRects.add(ssp.rightPage, rightRect);
        }
    }


    /** 双页正向 */
    private void layoutPairsHorizontal(List spreads, int count, int topMargin, int bottomMargin) {
        // Lays out forward spreads left to right with no separate first page; each spread gets its
        // own slot. wheel holds the per-spread fit scale.
        float wheel = 1;
        for(Object s1 : spreads){
            PageSpread ssp = (PageSpread) s1;
            int li = ssp.leftPage;
            PageSpanSize sz = PageSpanSize.measureSpan(originalRects, ssp);
            lastPageWidth = sz.width;
            lastPageHeight = sz.height;
            if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
                wheel = viewWidth / (lastPageWidth + spacing);
                // A spread without a right page is halved only when the document has more than one
                // page.
                if(count > 1){
                    if(!ssp.hasRightPage()){
                        wheel = wheel / 2;
                    }
                }
            }else {
                wheel = viewHeight / lastPageHeight;
            }
            // contentHeight is recomputed per spread, so the last spread decides the final height.
            contentHeight = Math.max(lastPageHeight * zoom * wheel, viewHeight);

            RectF left = getScaledRect(li);
            left = scaleRect(left, wheel);

            RectF right = new RectF();
            if (ssp.hasRightPage()) {
                right.set(scaleRect(getScaledRect(ssp.rightPage), wheel));
            }

            float top = (contentHeight - left.height()) / 2f;
            if(top < topMargin){
                top = topMargin;
            }
            // Slot rules follow the reversed horizontal method: a view-width slot with the pair
            // centered when it fits, otherwise both widths plus two spacings.
            if(spacing + (left.width() + right.width()) < viewWidth){
                float centerLeft = (viewWidth - left.width() - spacing - right.width()) / 2;
                left.offset(contentWidth + centerLeft, top);
                contentWidth += viewWidth;
            }else {
                // In the wide case the spread holding page 0 starts flush at the left edge; later
                // spreads start half a spacing in.
                if(li == 0){
                    left.offset(contentWidth, top);
                }else{
                    left.offset(contentWidth + spacing / 2, top);
                }
                contentWidth += (left.width() + right.width()) + spacing * 2;
                if (ssp.reachesPage(count)) {
                    contentWidth -= spacing / 2;
                }
            }
            if (ssp.hasRightPage()) {
                float rightTopOff = (contentHeight - right.height()) / 2f;
                if(rightTopOff < topMargin){
                    rightTopOff = topMargin;
                }
                right.offset(left.right + spacing, rightTopOff);
            }

            layoutRects.add(li, left);
            if(!right.isEmpty())
                layoutRects.add(ssp.rightPage, right);
        }

        if(contentHeight >= viewHeight || lastPageHeight >= contentHeight){
            contentHeight += topMargin + bottomMargin;
        }
    }

    /**
     * Stacks forward spreads down the canvas, each centered across contentWidth. The slot rules
     * match the reversed vertical method, but there is no separate first page.
     */
    private void layoutPairsVertical(List spreads, int count) {
        for(Object s1 : spreads){
            PageSpread ssp = (PageSpread) s1;
            int li = ssp.leftPage;
            PageSpanSize sz = PageSpanSize.measureSpan(originalRects, ssp);
            lastPageWidth = sz.width;
            lastPageHeight = sz.height;

            float scale;
            if((lastPageWidth + spacing) / lastPageHeight > viewWidth / viewHeight){
                scale = viewWidth / (lastPageWidth + spacing);
                // A spread without a right page is halved on a width fit only when there is more
                // than one page.
                if(count > 1 && !ssp.hasRightPage()){
                    scale = scale / 2;
                }
            }else {
                scale = viewHeight / lastPageHeight;
            }
            contentWidth = Math.max(lastPageWidth * zoom * scale, viewWidth);
            RectF leftRect = getScaledRect(li);
            leftRect = scaleRect(leftRect, scale);
            RectF rightRect = new RectF();
            if (ssp.hasRightPage()) {
                rightRect.set(scaleRect(getScaledRect(ssp.rightPage), scale));
            }

            float centerLeft = (contentWidth - leftRect.width() - spacing - rightRect.width()) / 2;
            float height = Math.max(leftRect.height(), rightRect.height());
            if (spacing + height < viewHeight) {
                float topOff = (viewHeight - leftRect.height()) / 2f;
                leftRect.offset(centerLeft, contentHeight + topOff);
                if (ssp.hasRightPage()) {
                    float rightTopOff = (viewHeight - rightRect.height()) / 2f;
                    rightRect.offset(leftRect.right + spacing, contentHeight + rightTopOff);
                }
                contentHeight += viewHeight;
            } else {
                float topOff = (height - leftRect.height()) / 2f;
                // the first spread starts without the half spacing on top
                if (li == 0) {
                    leftRect.offset(centerLeft, contentHeight + topOff);
                } else {
                    leftRect.offset(centerLeft, contentHeight + (spacing / 2) + topOff);
                }
                if (ssp.hasRightPage()) {
                    float rightTopOff = (height - rightRect.height()) / 2f;
                    if (li == 0) {
                        rightRect.offset(leftRect.right + spacing, contentHeight + rightTopOff);
                    } else {
                        rightRect.offset(leftRect.right + spacing, contentHeight + (spacing / 2) + rightTopOff);
                    }
                }
                // The slot grows by the taller height plus half a spacing, less half a spacing at
                // the spread where reachesPage(count) holds. Example: heights 1200 and 1100 with
                // spacing 10 add 1205.
                contentHeight += height + (spacing / 2);
                if (ssp.reachesPage(count)) {
                    contentHeight -= spacing / 2;
                }
            }
            layoutRects.add(li, leftRect);
            if(!rightRect.isEmpty())
                layoutRects.add(ssp.rightPage, rightRect);
        }
    }
}
