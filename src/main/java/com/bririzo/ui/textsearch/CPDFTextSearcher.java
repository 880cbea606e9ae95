/*
 * Finds every occurrence of a keyword in a PDF document page by page and tracks one current match
 * for stepping forward and backward through them. searchKeyword runs the core searcher over one
 * page and caches that page's match ranges, while getSelections turns those ranges into rectangles
 * in the reader's unzoomed page coordinates and caches them as well. searchBegin sets the starting
 * match, after which searchForward and searchBackward move the current page and match index, wrap
 * past either end of the document, and ask the reader view to show and redraw the affected pages.
 * setSearchConfig clears both caches, so the keyword and mode should be set before pages are
 * searched. Without a reader view, matches are still found but no rectangles are produced and no
 * view is updated.
 */
package com.bririzo.ui.textsearch;

import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;

public class CPDFTextSearcher implements ITextSearcher {

    protected CPDFReaderView readerView;
    protected CPDFDocument document;
    protected Context context;


    /**
     * Core searcher created by the most recent searchKeyword call that ran a search; kept so
     * cancelSearch can call findClose on it.
     */
    private com.bririzo.core.page.CPDFTextSearcher textSearcher;
    /**
     * Position of the current match: the page, the index into that page's cached range list, and
     * the range itself. Forward and backward steps read and replace these together.
     */
    private int currentPageIndex;
    private int currentTextRangeIndex;
    private CPDFTextRange currentTextRange;

    /**
     * Bit flags passed to the core searcher: bit value 1 set means case-sensitive, bit value 2 set
     * means whole-word matching. For example, a case-sensitive whole-word search is 1 | 2 = 3. The
     * default 0 matches the two booleans below.
     */
    protected int searchMode = 0;
    protected String keyword;
    private boolean ignoreCase = true;
    private boolean matchWhole = false;

    /**
     * Per-page caches keyed by page index: the match ranges found by searchKeyword and the view
     * rectangles built from them by getSelections. A page with no entry has not been searched; an
     * empty cached list records a search that ran and found nothing.
     */
    private SparseArray<ArrayList<CPDFTextRange>> docTextRnages  =  new SparseArray<>();
    private SparseArray<ArrayList<RectF>> docTextRnageRects  =  new SparseArray<>();

    /**
     * Leaves document null; each method fetches it from the reader view when first needed.
     */
    public CPDFTextSearcher(Context context, CPDFReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }

    /**
     * With no reader view, searching and navigation still update the current match, but no
     * rectangles are built and nothing is redrawn.
     */
    public CPDFTextSearcher(Context context, CPDFDocument document) {
        this.context = context;
        this.readerView = null;
        this.document = document;
    }

    /**
     * Cancel text search
     */
    @Override
    public void cancelSearch() {
        if(textSearcher != null) {
            textSearcher.findClose();
        }
        // Emptying both caches makes the next searchKeyword or getSelections call search each page
        // again; the current page and match index are kept.
        docTextRnages.clear();
        docTextRnageRects.clear();
        if(readerView != null) {
            readerView.setSearchingKeyword(false);
            readerView.invalidate();
        }
    }

    /**
     * Get the index of the current page
     */
    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Returns the current match as at most one rectangle: each selection rectangle of
     * currentTextRange is converted to the reader's unzoomed page size and crop mode, then merged
     * into their bounding box. Nothing is cached, and the list is empty when the document, page,
     * text page, reader view or page size is unavailable, or when the text page returns no
     * selections.
     */
    @Override
    public ArrayList<RectF> getSelectedSelections(){
        ArrayList<RectF> pageRects = new ArrayList<>();
        if(readerView != null && document == null) {
            document = readerView.getPDFDocument();
        }
        if(document == null) {
            return pageRects;
        }
        CPDFPage page = document.pageAtIndex(currentPageIndex);
        if(page == null || !page.isValid()) {
            return pageRects;
        }
        CPDFTextPage textPage = page.getTextPage(readerView != null && readerView.getEditManager().isEditMode());
        if(textPage == null || !textPage.isValid()) {
            return pageRects;
        }
        if(readerView != null) {
            RectF pageSize = readerView.getPageNoZoomSize(currentPageIndex);
            if(!pageSize.isEmpty()){
                CPDFTextSelection[] textSelections = textPage.getSelectionsByTextForRange(currentTextRange);
                if(textSelections == null) return pageRects;
                RectF pdfRectF = null;
                for(CPDFTextSelection textSelection : textSelections) {
                    RectF rectF = page.convertRectFromPage(readerView.isCropMode(), pageSize.width() , pageSize.height(), textSelection.getRectF());
                    if(pdfRectF == null) {
                        pdfRectF = rectF;
                    } else {
                        // union grows the first converted rectangle in place, so pdfRectF ends up
                        // covering every line the match spans.
                        pdfRectF.union(rectF);
                    }
                }
                pageRects.add(pdfRectF);
            }
        }
        return pageRects;
    }

    /**
     * Returns the view rectangles of all matches on a page, one per text selection. On a cache
     * miss it takes the page's ranges from the range cache, searching the page if needed, converts
     * each selection rectangle with the reader's unzoomed page size and crop mode, and caches the
     * result.
     */
    @Override
    public ArrayList<RectF> getSelections(int pageIndex) {

        ArrayList<RectF> pageRects = docTextRnageRects.get(pageIndex);

        // A cached list is returned even when empty, so a page without matches is not searched
        // again until the caches are cleared.
        if(pageRects != null) {
            return pageRects;
        }

        pageRects = new ArrayList<>();
        ArrayList<CPDFTextRange> pageAllTextRanges = docTextRnages.get(pageIndex);
        if(pageAllTextRanges == null) {
            pageAllTextRanges = searchKeyword(pageIndex);
            docTextRnages.put(pageIndex, pageAllTextRanges);
        }

        if(readerView != null && document == null) {
            document = readerView.getPDFDocument();
        }
        // These early returns are not cached, so the next call tries again.
        if(document == null) {
            return pageRects;
        }
        CPDFPage page = document.pageAtIndex(pageIndex);
        if(page == null || !page.isValid()) {
            return pageRects;
        }
        CPDFTextPage textPage = page.getTextPage(readerView != null && readerView.getEditManager().isEditMode());
        if(textPage == null || !textPage.isValid()) {
            return pageRects;
        }
        if(readerView != null) {
            RectF pageSize = readerView.getPageNoZoomSize(pageIndex);
            if(!pageSize.isEmpty()){
                for(CPDFTextRange tr : pageAllTextRanges) {
                    CPDFTextSelection[] textSelections = textPage.getSelectionsByTextForRange(tr);
                    if(textSelections == null) continue;
                    for(CPDFTextSelection textSelection : textSelections) {
                        pageRects.add(page.convertRectFromPage(readerView.isCropMode(), pageSize.width() , pageSize.height(), textSelection.getRectF()));
                    }
                }
            }
        }
        // Reached only when the page and text page are valid; with no reader view or an empty page
        // size, the empty list is cached.
        docTextRnageRects.put(pageIndex, pageRects);
        return pageRects;
    }

    /**
     * Determine whether case-insensitive
     */
    @Override
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /**
     * Determine whether to search for whole phrases
     */
    @Override
    public boolean isMatchWholeWord() {
        return matchWhole;
    }

    /**
     * Backward search
     */
    @Override
    public void searchBackward() {
        // Steps to the previous match: within the page it lowers the index; before the page's
        // first match it scans earlier pages for the nearest one with matches and takes its last
        // match. Example: with matches only on pages 1 and 4 of 6 and the first match of page 1
        // current, page 0 finds nothing, so the scan wraps to page 5, then 4, and selects page 4's
        // last match.
        int newTextRangeIndex = currentTextRangeIndex - 1;
        ArrayList<CPDFTextRange> pageAllTextRanges = docTextRnages.get(currentPageIndex);
        if(newTextRangeIndex < 0) {
            int newPageIndex = currentPageIndex - 1;
            boolean found = false;
            if(newPageIndex >= 0) {
                while (true){
                    ArrayList<CPDFTextRange> textRanges = searchKeyword(newPageIndex);
                    if(textRanges != null && textRanges.size() != 0) {
                        currentPageIndex = newPageIndex;
                        // Backward steps land on the last match of the new page.
                        currentTextRangeIndex = textRanges.size() - 1;
                        if(textRanges.size() > currentTextRangeIndex) {
                            currentTextRange = textRanges.get(currentTextRangeIndex);
                            if(readerView != null) {
                                readerView.setDisplayPageIndex(currentPageIndex);
                                // Also redraws the page just after the new one, which covers the
                                // page moved back from only when it is adjacent.
                                readerView.invalidateChild(currentPageIndex + 1);
                                readerView.invalidateChild(currentPageIndex);
                            }
                        }
                        found = true;
                        break;
                    }
                    newPageIndex = newPageIndex - 1;
                    // Reaching page 0 without a match goes on with the wrap below.
                    if( newPageIndex < 0 ) {
                        break;
                    }
                }
            }
            if(!found) {
                if(readerView != null && document == null) {
                    document = readerView.getPDFDocument();
                }
                if(document == null) {
                    return;
                }

                // From page 0, or when no earlier page has a match, the search wraps to the last
                // page and scans downward. The current page is scanned too, so a single match on
                // it is found again.
                newPageIndex = document.getPageCount() - 1;
                while (true){
                    ArrayList<CPDFTextRange> textRanges = searchKeyword(newPageIndex);
                    if(textRanges != null && textRanges.size() != 0) {
                        currentPageIndex = newPageIndex;
                        currentTextRangeIndex = textRanges.size() - 1;
                        if(textRanges.size() > currentTextRangeIndex) {
                            currentTextRange = textRanges.get(currentTextRangeIndex);
                            if(readerView != null) {
                                // Changes the displayed page only when the match is not on the
                                // page the reader already shows, as when the wrap finds the single
                                // match on the current page again.
                                if(currentPageIndex != readerView.getPageNum()) {
                                    readerView.setDisplayPageIndex(currentPageIndex);
                                }
                                readerView.invalidateChild(currentPageIndex + 1);
                                readerView.invalidateChild(currentPageIndex);
                            }
                        }
                        break;
                    }
                    newPageIndex = newPageIndex - 1;
                    if( newPageIndex < 0 ) {
                        break;
                    }
                }

            }
        } else if(pageAllTextRanges != null) {
            // A cleared cache leaves the position as it is, as in searchForward.
            currentTextRangeIndex = newTextRangeIndex;
            if(pageAllTextRanges.size() > currentTextRangeIndex) {
                currentTextRange = pageAllTextRanges.get(currentTextRangeIndex);
                if(readerView != null) {
                    // As in searchForward, the reader scrolls only when the page is off screen,
                    // and only this page is redrawn because the match stays on it.
                    if(!readerView.isPageInScreen(currentPageIndex)) {
                        readerView.setDisplayPageIndex(currentPageIndex);
                    }
                    readerView.invalidateChild(currentPageIndex);
                }
            }
        }

    }

    /**
     * Jump to the specified page
     *
     * @param pageIndex Page index
     * @param textRangeIndex The index of search text range matched by the page
     */
    @Override
    public void searchBegin(int pageIndex, int textRangeIndex) {
        // Sets the current page before searching, so the reader goes there even when
        // textRangeIndex is rejected. A valid index selects that match and marks the view as
        // searching; otherwise the searching state is turned off and the previous
        // currentTextRangeIndex and currentTextRange stay. The search here also fills the page's
        // range cache, which searchForward needs.
        this.currentPageIndex = pageIndex;
        if(readerView != null) {
            readerView.setDisplayPageIndex(currentPageIndex);
        }

        ArrayList<CPDFTextRange> newPageAllTextRanges = searchKeyword(pageIndex);
        if(newPageAllTextRanges.size() != 0 && textRangeIndex >= 0 && newPageAllTextRanges.size() > textRangeIndex) {
            this.currentTextRangeIndex = textRangeIndex;
            currentTextRange = newPageAllTextRanges.get(textRangeIndex);
            if(readerView != null) {
                readerView.setSearchingKeyword(true);
            }
        } else {
            if(readerView != null) {
                readerView.setSearchingKeyword(false);
            }
        }
    }

    /**
     * Forward search
     */
    @Override
    public void searchForward() {
        // Steps to the next match. It needs the current page's ranges in the cache, as left by
        // searchBegin, searchKeyword or getSelections, and returns without moving otherwise. Past
        // a page's last match it takes the first match of the next page that has any, wrapping to
        // page 0 after the last page.
        int newTextRangeIndex = currentTextRangeIndex + 1;
        ArrayList<CPDFTextRange> pageAllTextRanges = docTextRnages.get(currentPageIndex);
        if(pageAllTextRanges == null) return;

        if(readerView != null && document == null) {
            document = readerView.getPDFDocument();
        }
        if(document == null) {
            return;
        }

        if(newTextRangeIndex >= pageAllTextRanges.size()) {
            if(currentPageIndex + 1 >= document.getPageCount()) {
                // From the last page the scan restarts at page 0 and can reach the current page
                // again, so a document with a single match stays on it.
                int pageIndex = 0;
                do {
                    ArrayList<CPDFTextRange> searchTextRanges = searchKeyword(pageIndex);
                    if(searchTextRanges != null && searchTextRanges.size() != 0) {
                        currentPageIndex = pageIndex;
                        currentTextRangeIndex = 0;
                        currentTextRange = searchTextRanges.get(0);
                        if(readerView != null) {
                            readerView.setDisplayPageIndex(currentPageIndex);
                            // Also redraws the page before the new one, which held the previous
                            // match when the search advanced by exactly one page.
                            readerView.invalidateChild(currentPageIndex - 1);
                            readerView.invalidateChild(currentPageIndex);
                        }
                        break;
                    }
                    pageIndex++;
                } while (pageIndex < document.getPageCount());

            } else {
                // Example: with 5 pages, matches only on pages 1 and 3, and the last match of page
                // 3 current, page 4 finds nothing, the index reaches 5, and the wrapped scan
                // selects the first match on page 1.
                int newPageIndex = currentPageIndex + 1;
                while (true){
                    ArrayList<CPDFTextRange> textRanges = searchKeyword(newPageIndex);
                    if(textRanges != null && textRanges.size() != 0) {
                        currentPageIndex = newPageIndex;
                        currentTextRangeIndex = 0;
                        if(textRanges.size() > currentTextRangeIndex) {
                            currentTextRange = textRanges.get(currentTextRangeIndex);
                            if(readerView != null) {
                                readerView.setDisplayPageIndex(currentPageIndex);
                                readerView.invalidateChild(currentPageIndex - 1);
                                readerView.invalidateChild(currentPageIndex);
                            }
                        }
                        break;
                    }
                    newPageIndex = newPageIndex + 1;
                    if(newPageIndex >= document.getPageCount()) {
                        newPageIndex = 0;
                        // The wrapped scan goes through pages from 0, including ones already
                        // scanned and the current page, and stops at the end; the outer loop then
                        // exits whether or not a match was found.
                        while (true){
                            textRanges = searchKeyword(newPageIndex);
                            if(textRanges != null && textRanges.size() != 0) {
                                currentPageIndex = newPageIndex;
                                currentTextRangeIndex = 0;
                                if(textRanges.size() > currentTextRangeIndex) {
                                    currentTextRange = textRanges.get(currentTextRangeIndex);
                                    if(readerView != null) {
                                        readerView.setDisplayPageIndex(currentPageIndex);
                                        readerView.invalidateChild(currentPageIndex - 1);
                                        readerView.invalidateChild(currentPageIndex);
                                    }
                                }
                                break;
                            }
                            newPageIndex = newPageIndex + 1;
                            if(newPageIndex >= document.getPageCount()) {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            currentTextRangeIndex = newTextRangeIndex;
            if(pageAllTextRanges.size() > currentTextRangeIndex) {
                currentTextRange = pageAllTextRanges.get(currentTextRangeIndex);
                if(readerView != null) {
                    // Scrolls only when the page is off screen, and redraws only this page because
                    // the match stays on it.
                    if(!readerView.isPageInScreen(currentPageIndex)) {
                        readerView.setDisplayPageIndex(currentPageIndex);
                    }
                    readerView.invalidateChild(currentPageIndex);
                }
            }
        }


    }

    /**
     * Find the text that matches the search
     *
     * @param pageIndex page index
     * @return The text range of the matching search
     */
    @Override
    public ArrayList<CPDFTextRange> searchKeyword(int pageIndex) {
        // Returns the page's cached ranges or, on a miss, runs a new core searcher over the page
        // with the current keyword and searchMode, collects each range findNext yields until it
        // returns null, closes the searcher and caches the list. It returns null only when no
        // document is available; an invalid page or text page, or a failed findStart, yields an
        // empty list that is not cached.
        ArrayList<CPDFTextRange> pageAllTextRanges = docTextRnages.get(pageIndex);
        if(pageAllTextRanges != null) {
            return pageAllTextRanges;
        }
        if(readerView != null && document == null) {
            document = readerView.getPDFDocument();
        }
        if(document == null) {
            return pageAllTextRanges;
        }
        pageAllTextRanges = new ArrayList<>();
        CPDFPage page = document.pageAtIndex(pageIndex);
        if(page == null || !page.isValid()) {
            return pageAllTextRanges;
        }
        // Unlike getSelections, the text page here is requested without the reader's edit-mode
        // flag.
        CPDFTextPage textPage = page.getTextPage();
        if(textPage == null || !textPage.isValid()) {
            return pageAllTextRanges;
        }
        textSearcher = new com.bririzo.core.page.CPDFTextSearcher();
        if(!textSearcher.findStart(textPage, keyword, 0, searchMode)) {
            textSearcher.findClose();
            return pageAllTextRanges;
        }
        while (true) {
            CPDFTextRange textRange = textSearcher.findNext();
            if(textRange == null) break;
            pageAllTextRanges.add(textRange);
        }
        textSearcher.findClose();
        docTextRnages.put(pageIndex, pageAllTextRanges);
        return pageAllTextRanges;
    }

    /**
     * Set case-insensitive
     */
    @Override
    public void setIgnoreCase(boolean ignoreCase) {
        // Recomputes searchMode from both flags; for example, ignoreCase false with matchWhole
        // true gives 1 | 2 = 3. The caches are left as they are, so pages already searched keep
        // the matches found under the old mode until setSearchConfig or cancelSearch clears them.
        this.ignoreCase = ignoreCase;
        this.searchMode = (ignoreCase? 0 : 1) | (matchWhole ? 2 : 0);
    }

    /**
     * Set whether to search whole words
     */
    @Override
    public void setMatchWholeWord(boolean matchWhole) {
        // Uses the same encoding as setIgnoreCase, so the two setters can be called in either
        // order.
        this.matchWhole = matchWhole;
        this.searchMode = (ignoreCase? 0 : 1) | (matchWhole ? 2 : 0);
    }

    /**
     * Search for the keyword, search settings
     *
     * @param keyword        The keyword to be searched
     * @param searchMode     The search setting model
     */
    @Override
    public void setSearchConfig(String keyword, int searchMode) {
        // Clearing both caches first makes every page be searched again with the new keyword and
        // mode; the current position is not reset. The booleans are decoded from the mode bits so
        // the getters agree with it: for mode 3, searchMode & 2 is 2, so matchWhole is true, and
        // searchMode & 1 is 1, so ignoreCase is false.
        docTextRnages.clear();
        docTextRnageRects.clear();
        this.keyword = keyword;
        this.searchMode = searchMode;
        int _whole = searchMode & 2;
        matchWhole = _whole == 2;
        int _ignore_case = searchMode & 1;
        ignoreCase = _ignore_case == 0;
    }

}
