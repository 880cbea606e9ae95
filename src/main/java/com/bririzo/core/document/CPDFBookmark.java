/*
 * Represents one bookmark as three cached values (page index, title, date) backed by native
 * handles. Getters return the cached value when it is set and otherwise read it from native code,
 * storing the answer. Setters need the handles, write through native code first, and update the
 * cache and mark the attached document changed only on success. `release` frees the native
 * bookmark and resets every field.
 */
package com.bririzo.core.document;

import android.text.TextUtils;

public class CPDFBookmark {
    /**
     * A negative value means unknown and makes `getPageIndex` ask native code.
     */
    private int pageIndex;

    private String title;

    private String date;

    /**
     * Package-private and not set by the constructor; page-index reads and writes need both it and
     * `bookmarkPtr`.
     */
    long documentPtr;

    /**
     * Public and not set by the constructor. While it is zero, every setter returns false and no
     * native lookup happens.
     */
    public long bookmarkPtr;
    private com.bririzo.core.document.CPDFDocument document;

    public CPDFBookmark(int pageIndex, String title, String date) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.date = date;
    }

    private void markDocumentChanged() {
        if (document != null) {
            document.markChanged();
        }
    }

    public void attachDocument(com.bririzo.core.document.CPDFDocument document) {
        this.document = document;
    }

    /**
     * Get bookmark create date
     */
    public String getDate() {
        // A non-empty cache wins. A null or empty date falls through to native code, whose answer
        // then replaces the cache.
        if (!TextUtils.isEmpty(this.date)) {
            return this.date;
        }

        if (bookmarkPtr == 0) {
            return date;
        }
        this.date = nativeGetDate(bookmarkPtr);
        return date;
    }

    /**
     * Get bookmark page index
     */
    public int getPageIndex() {
        // 0 is a valid cached index; only negative values go to native code. For example, after
        // `release` the value is -1 with both handles zero, so -1 is returned.
        if (this.pageIndex >= 0) {
            return pageIndex;
        }

        if (documentPtr == 0 || bookmarkPtr == 0) {
            return pageIndex;
        }
        this.pageIndex = nativeGetPageIndex(documentPtr, bookmarkPtr);
        return pageIndex;
    }

    /**
     * Get bookmark title
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            return title;
        }

        if (bookmarkPtr == 0) {
            return title;
        }
        this.title = nativeGetTitle(bookmarkPtr);
        return title;
    }

    /**
     * Release bookmark object
     */
    public boolean release() {
        // The native release runs whatever `bookmarkPtr` holds. Fields are cleared only on
        // success; on failure the object is left untouched and false is returned.
        boolean result = nativeRelease(bookmarkPtr);
        if (result) {
            this.documentPtr = 0;
            this.bookmarkPtr = 0;
            this.document = null;
            // Set to -1 so a later `getPageIndex` treats the index as unknown rather than
            // returning a stale page.
            this.pageIndex = -1;
            this.title = null;
            this.date = null;
        } else {
            return false;
        }
        return true;
    }

    /**
     * bookmark create date
     */
    public boolean setDate(String date) {
        if (bookmarkPtr == 0) {
            return false;
        }
        // The cache changes only after native code accepts the value, so the two stay in step when
        // a write fails.
        boolean result = nativeSetDate(bookmarkPtr, date);
        if (result) {
            this.date = date;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * bookmark jump to page index
     */
    public boolean setPageIndex(int index) {
        if (documentPtr == 0 || bookmarkPtr == 0) {
            return false;
        }
        // Unlike the title and date setters, this needs the document handle too.
        boolean result = nativeSetPageIndex(documentPtr, bookmarkPtr, index);
        if (result) {
            this.pageIndex = index;
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Bookmark title
     */
    public boolean setTitle(String title) {
        if (bookmarkPtr == 0) {
            return false;
        }
        boolean result = nativeSetTitle(bookmarkPtr, title);
        if (result) {
            this.title = title;
            markDocumentChanged();
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints cached fields only and makes no native lookups, so it can show -1 or null before
        // the getters have run.
        return "TPDFBookmark{" +
                "pageIndex=" + pageIndex +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                '}';
    }


    private native boolean nativeRelease(long bookmarkPtr);

    private native String nativeGetTitle(long bookmarkPtr);

    private native int nativeGetPageIndex(long documentPtr, long bookmarkPtr);

    private native String nativeGetDate(long bookmarkPtr);

    private native boolean nativeSetTitle(long bookmarkPtr, String title);

    private native boolean nativeSetPageIndex(long documentPtr, long bookmarkPtr, int pageIndex);

    private native boolean nativeSetDate(long bookmarkPtr, String date);
}
