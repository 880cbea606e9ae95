package com.bririzo.ui.textsearch;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFTextRange;

import java.util.ArrayList;

/**
 * Keyword search over a document's pages, with a current match that moves forward and backward.
 */
public interface ITextSearcher {
    void setSearchConfig(String keyword, int searchMode);

    ArrayList<CPDFTextRange> searchKeyword(int pageIndex);

    void searchBegin(int pageIndex, int textRangeIndex);

    void searchForward();

    void searchBackward();

    void cancelSearch();

    int getCurrentPageIndex();

    ArrayList<RectF> getSelections(int pageIndex);

    ArrayList<RectF> getSelectedSelections();

    boolean isIgnoreCase();

    void setIgnoreCase(boolean ignoreCase);

    boolean isMatchWholeWord();

    void setMatchWholeWord(boolean matchWhole);
}
