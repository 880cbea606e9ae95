/*
 * Wraps a native path area handle and keeps its bounds in the inherited frame field. getFrame
 * reads the bounds from native code only when nothing is cached or a refresh is requested.
 * setFrame always updates the cache, but writes to native code and marks the document changed only
 * when needRefresh is true and the native write succeeds.
 */
package com.bririzo.core.edit;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

public class CPDFEditPathArea extends CPDFEditArea {
    public CPDFEditPathArea(long ptr, int pageNum) {
        this(null, ptr, pageNum);
    }

    public CPDFEditPathArea(CPDFPage page, long ptr, int pageNum) {
        super(page, ptr, pageNum);
    }

    /**
     * ptr is set to 0 even when it was already invalid, so repeated calls are harmless.
     */
    public void release() {
        if (isValid()) {
            nativeRelease(ptr);
        }
        ptr = 0;
    }

    private native boolean nativeRelease(long ptr);

    public RectF getFrame(boolean isRefresh) {
        if (!isValid()) {
            return null;
        }
        // A refresh replaces the cached rectangle with the one native code returns, which may be
        // null.
        if (frame == null || isRefresh) {
            frame = nativeGetFrame(ptr);
        }
        return frame;
    }

    private native RectF nativeGetFrame(long ptr);

    public boolean setFrame(RectF pFrame, boolean needRefresh) {
        if (!isValid() || pFrame == null) {
            return false;
        }
        // The cache is updated before the native write, so it holds pFrame even if that write
        // fails. With needRefresh false, the native frame is left as it was.
        if (frame == null) {
            frame = new RectF();
        }
        frame.set(pFrame);
        if (needRefresh) {
            return markDocumentChangedIf(nativeSetFrame(ptr, pFrame.left, pFrame.top, pFrame.right, pFrame.bottom));
        } else {
            return true;
        }
    }

    /**
     * Takes the same steps as the two-argument setFrame; updatePathRect does not change them.
     */
    public boolean setFrame(RectF pFrame, boolean needRefresh, boolean updatePathRect) {
        if (!isValid() || pFrame == null) {
            return false;
        }
        if (frame == null) {
            frame = new RectF();
        }
        frame.set(pFrame);
        if (needRefresh) {
            return markDocumentChangedIf(nativeSetFrame(ptr, pFrame.left, pFrame.top, pFrame.right, pFrame.bottom));
        } else {
            return true;
        }
    }

    private native boolean nativeSetFrame(long ptr, float left, float top, float right, float bottom);

    private native RectF nativeGetClipRect(long ptr);

    private native boolean nativeSetClipRect(long ptr, float frameLeft, float frameTop,
             float frameRight, float frameBottom);

    private native boolean nativeCutWithRect(long ptr, float frameLeft, float frameTop,
             float frameRight, float frameBottom);
}
