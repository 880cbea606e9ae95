package com.bririzo.core.edit;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

/**
 * Wraps a native edit-area handle; a ptr of 0 means invalid. ptr is volatile so a change made on
 * one thread is seen by others.
 */
public class CPDFEditArea {

    protected volatile long ptr;
    private int pageNum;
    protected RectF frame;

    protected final CPDFPage page;
    private CPDFDocument document;

    public CPDFEditArea(long ptr, int pageNum){
        this(null, ptr, pageNum);
    }

    public CPDFEditArea(CPDFPage page, long ptr, int pageNum){
        this.page = page;
        this.ptr = ptr;
        this.pageNum = pageNum;
    }

    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }

    /**
     * Marks the document only for a non-null result, and returns the result unchanged for
     * chaining.
     */
    public <T> T markDocumentChangedIfNotNull(T result) {
        if (result != null) {
            markDocumentChanged();
        }
        return result;
    }

    public boolean markDocumentChangedIf(boolean changed) {
        if (changed) {
            markDocumentChanged();
        }
        return changed;
    }

    /**
     * Does nothing until attachDocument has been called with a non-null document.
     */
    public void markDocumentChanged() {
        if (document != null) {
            document.markChanged();
        }
    }

    public long getPtr(){
        return ptr;
    }

    public int getPageNum(){
        return this.pageNum;
    }

    public boolean isValid(){
        return ptr != 0;
    }

    public CPDFPage getPage() {
        return page;
    }

    /**
     * Areas built without a page fall back to the shared static CPDFPage.lockObj.
     */
    public Object getNativeAccessLock() {
        return page == null ? CPDFPage.lockObj : page.getNativeAccessLock();
    }

}
