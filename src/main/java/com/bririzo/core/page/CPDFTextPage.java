/*
 * Wraps a native text-page handle and turns page points, rectangles and character ranges into
 * text, character boxes, character indexes and selections. Each query first checks that the handle
 * is non-zero. If it is zero, the query returns null, -1 or 0 instead of calling native code.
 * close() passes the handle to nativeClose and then zeroes it, so later queries return those
 * values and isValid() reports false. The owning page, when one is given, supplies the lock object
 * that callers can use around native access; no method here takes that lock itself.
 */
package com.bririzo.core.page;

import android.graphics.PointF;
import android.graphics.RectF;

public class CPDFTextPage {

    /**
     * Native handle; 0 means there is no handle or it has been closed, and every query method
     * tests for 0 before calling native code. The field is package-private, so same-package code
     * can read or set it directly.
     */
    long textPagePtr;
    private final CPDFPage page;

    /**
     * Builds a wrapper with no owning page, so getPage() returns null and getNativeAccessLock()
     * falls back to the static CPDFPage.lockObj.
     */
    public CPDFTextPage(long ptr) {
        this(null, ptr);
    }

    public CPDFTextPage(CPDFPage page, long ptr) {
        this.page = page;
        this.textPagePtr = ptr;
    }

    /**
     * Zeroing the handle after nativeClose makes later queries return their empty results instead
     * of passing the old pointer to native code again.
     */
    public void close() {
        nativeClose(textPagePtr);
        textPagePtr = 0;
    }

    public String getBoundedText(final RectF rect) {
        // Width and height are compared as absolute values, so a rectangle with top above bottom
        // still passes: RectF(0, 100, 50, 0) has height -100, magnitude 100. A rectangle thinner
        // than 0.1 in either direction yields null without a native call.
        if (rect == null || Math.abs(rect.width()) < 0.1 || Math.abs(rect.height()) < 0.1) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetBoundedText(textPagePtr, rect.left, rect.top, rect.right, rect.bottom);
    }

    public RectF getCharBox(final int index) {
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetCharBox(textPagePtr, index);
    }

    /**
     * Returns -1 for a null point or a closed handle; the tolerances go to native code unchanged.
     */
    public int getCharIndexAtPos(final PointF point, final float xTolerance, final float yTolerance) {
        if (point == null) {
            return -1;
        }
        if (textPagePtr == 0) {
            return -1;
        }
        return nativeGetCharIndexAtPos(textPagePtr, point.x, point.y, xTolerance, yTolerance);
    }

    public CPDFTextRange getCharsRangeAtPos(final PointF startPoint, final PointF endPoint, final float xTolerance, final float yTolerance) {
        if (startPoint == null || endPoint == null) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetCharsRangeAtPos(textPagePtr, startPoint.x, startPoint.y, endPoint.x, endPoint.y, xTolerance, yTolerance);
    }

    public int getCountChars() {
        if (textPagePtr == 0) {
            return 0;
        }
        return nativeGetCountChars(textPagePtr);
    }

    public Object getNativeAccessLock() {
        return page == null ? CPDFPage.lockObj : page.getNativeAccessLock();
    }

    public CPDFPage getPage() {
        return page;
    }

    public CPDFTextSelection getSelectionForLineAtPos(final PointF point) {
        if (point == null) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetSelectionForLineAtPos(textPagePtr, point.x, point.y);
    }

    public CPDFTextSelection[] getSelectionForWordPos(final PointF point) {
        if (point == null) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetSelectionForWordPos(textPagePtr, point.x, point.y);
    }

    public CPDFTextSelection[] getSelectionsByLineForRange(final CPDFTextRange range) {
        if (range == null) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        // The native array may hold null slots. They are counted first so the output array can be
        // sized exactly, and the non-null entries are then copied in order. For [a, null, b] the
        // result is [a, b]; an empty array or one holding only nulls gives null rather than an
        // empty array.
        CPDFTextSelection[] arr = nativeGetSelectionsByLineForRange(textPagePtr, range.location, range.length);
        if (arr == null) {
            return null;
        }
        int num = 0;
        for (CPDFTextSelection text : arr) {
            if (text != null) {
                num++;
            }
        }
        if (num == 0) {
            return null;
        }
        CPDFTextSelection output[] = new CPDFTextSelection[num];
        int i = 0;
        for (CPDFTextSelection text : arr) {
            if (text != null) {
                output[i++] = text;
            }
        }
        return output;
    }

    public CPDFTextSelection[] getSelectionsByLineForRect(final RectF rect) {
        // Same 0.1 absolute-size guard as getBoundedText.
        if (rect == null || Math.abs(rect.width()) < 0.1 || Math.abs(rect.height()) < 0.1) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetSelectionsByLineForRect(textPagePtr, rect.left, rect.top, rect.right, rect.bottom);
    }

    public CPDFTextSelection[] getSelectionsByTextForRange(final CPDFTextRange range) {
        if (null == range) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetSelectionsByTextForRange(textPagePtr, range.location, range.length);
    }

    public String getText(final CPDFTextRange range) {
        if (null == range) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetText(textPagePtr, range.location, range.length);
    }

    public boolean isValid() {
        return textPagePtr != 0;
    }

    private native boolean nativeClose(long textPagePtr);

    private native String nativeGetBoundedText(long textPagePtr, float left, float top, float right, float bottom);

    private native RectF nativeGetCharBox(long textPagePtr, int index);

    private native int nativeGetCharIndexAtPos(long textPagePtr, float x, float y, float xTolerance, float yTolerance);

    private native CPDFTextRange nativeGetCharsRangeAtPos(long textPagePtr, float startX, float startY, float endX, float endY,
                                                          float xTolerance, float yTolerance);

    private native int nativeGetCountChars(long textPagePtr);

    private native CPDFTextSelection nativeGetSelectionForLineAtPos(long textPagePtr, float x, float y);

    private native CPDFTextSelection[] nativeGetSelectionForWordPos(long textPagePtr, float x, float y);

    private native CPDFTextSelection[] nativeGetSelectionsByLineForRange(long textPagePtr, int index, int num);

    private native CPDFTextSelection[] nativeGetSelectionsByLineForRect(long textPagePtr, float left, float top, float right, float bottom);

    private native CPDFTextSelection[] nativeGetSelectionsByTextForRange(long textPagePtr, int index, int num);

    private native String nativeGetText(long textPagePtr, int index, int num);
}
