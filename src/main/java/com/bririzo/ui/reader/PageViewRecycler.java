/*
 * Pools page views for a ReaderView. recycleView releases a view's tiles and keeps it in a
 * two-entry scrap map keyed by page number, moving overflow to a list; obtainView reuses scrap
 * first, then the list, and only then creates a CPDFPageView.
 */
package com.bririzo.ui.reader;

import android.util.SparseArray;

import java.util.ArrayList;

public class PageViewRecycler {

    public SparseArray scrapViews = new SparseArray<>(2);
    public ArrayList recycledViews = new ArrayList<>();
    private ReaderView readerView;

    public PageViewRecycler(ReaderView readerView) {
        this.readerView = readerView;
    }

    public PageView obtainView(int pageNum) {
        PageView pageView = null;

        // SparseArray keeps its keys sorted, so valueAt(0) is the scrap view with the lowest page
        // number.
        if (scrapViews != null && scrapViews.size() > 0) {
            pageView = (PageView) scrapViews.valueAt(0);

            if (pageView != null) {
                scrapViews.removeAt(0);
                pageView.setPageNum(pageNum);
                return pageView;
            }
        }

        if (recycledViews != null && recycledViews.size() > 0) {
            pageView = (PageView) recycledViews.remove(recycledViews.size() - 1);

            if (pageView != null) {

                pageView.setPageNum(pageNum);
                return pageView;
            }
        }

        pageView = new CPDFPageView(readerView.getContext());
        pageView.setPageNum(pageNum);

        return pageView;
    }

    public void recycleView(PageView view) {

        view.releaseTiles();

        if (scrapViews != null) {
            if (scrapViews.size() < 2) {
                // put replaces any view already stored under the same page number.
                scrapViews.put(view.getPageNum(), view);
            } else {
                // With both scrap slots full, the lowest-numbered view moves to recycledViews to
                // make room for the new one.
                recycledViews.add((PageView) scrapViews.valueAt(0));
                scrapViews.removeAt(0);
                scrapViews.put(view.getPageNum(), view);
            }
        }
    }

    public void clearViews() {

        recycledViews.clear();
        scrapViews.clear();
    }
}
