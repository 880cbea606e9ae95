package com.bririzo.ui.reader;

/**
 * Told of the reader view's scrolling, page changes, jumps and taps on the document area.
 */
public interface IReaderViewCallback {
    void onScrolling();

    void onEndScroll();

    void onTapMainDocArea();

    void onRecordLastJumpPageNum(int lastJumpPageNum);

    void onMoveToChild(int pageNum);
}
