/*
 * Holds find-and-replace state for content editing: matches and replaced ranges, each in a
 * SparseArray keyed by page index, plus the current page, match index and select flag. The getters
 * return the live arrays, so callers that fill or clear them change this state directly.
 */
package com.bririzo.ui.edit;

import android.content.Context;
import android.util.SparseArray;

import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.ArrayList;

/**
 * Find-and-replace state of content editing: the matches per page, the replaced ranges per page,
 * and the current match.
 */
public class CPDFEditTextSearchReplace {
    protected final Context context;
    protected final CPDFReaderView readerView;
    /**
     * A page with no entry here gives null from SparseArray.get.
     */
    private final SparseArray<ArrayList<CPDFEditFindSelection>> searchResult = new SparseArray<>();
    private final SparseArray<ArrayList<CPDFEditFindSelection>> replaceSelections = new SparseArray<>();
    private int currentPageIndex;
    /**
     * -1 means no match is current yet.
     */
    private int currentSelectionIndex = -1;
    private boolean selectCurrent;

    public CPDFEditTextSearchReplace(Context context, CPDFReaderView readerView) {
        this.context = context;
        this.readerView = readerView;
    }

    public SparseArray<ArrayList<CPDFEditFindSelection>> getCurrentSearchResult() {
        return searchResult;
    }

    public SparseArray<ArrayList<CPDFEditFindSelection>> getAllReplaceSelections() {
        return replaceSelections;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getCurrentSelectionIndex() {
        return currentSelectionIndex;
    }

    public boolean isSelectCurrent() {
        return selectCurrent;
    }
}
