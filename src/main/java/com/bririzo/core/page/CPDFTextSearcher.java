package com.bririzo.core.page;

/**
 * Finds a keyword on a text page, one hit after another. A searcherPtr of 0 means no search runs.
 */
public class CPDFTextSearcher {

    private long searcherPtr;

    /**
     * Starts a search of keyword from the character startIndex; flags select the search mode.
     */
    public boolean findStart(CPDFTextPage textPage, String keyword, int startIndex, int flags) {
        findClose();
        if (textPage == null || !textPage.isValid() || keyword == null || keyword.isEmpty()) {
            return false;
        }
        searcherPtr = nativeFindStart(textPage.textPagePtr, keyword, startIndex, flags);
        return searcherPtr != 0;
    }

    /**
     * The next hit, or null when there is none.
     */
    public CPDFTextRange findNext() {
        if (searcherPtr == 0) {
            return null;
        }
        return nativeFindNext(searcherPtr);
    }

    public void findClose() {
        if (searcherPtr != 0) {
            nativeFindClose(searcherPtr);
            searcherPtr = 0;
        }
    }

    private native long nativeFindStart(long textPagePtr, String keyword, int startIndex, int flags);

    private native CPDFTextRange nativeFindNext(long searcherPtr);

    private native boolean nativeFindClose(long searcherPtr);
}
