package com.bririzo.ui.reader;

/**
 * Runs a ReaderView step chosen by selector: 0 fling-end refresh, 1 HQ refresh, 2 viewport HQ
 * refresh, 3 end of scroll, 4 scrolling, 5 clears the touch-up flag.
 */
public final class ReaderTask implements Runnable {
    public final int selector;
    public final ReaderView target;

    public ReaderTask(ReaderView readerView, int i) {
        this.selector = i;
        this.target = readerView;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ReaderView.callRefreshFlingEnd(this.target);
                return;
            case 1:
                ReaderView.callRefreshHqAp(this.target);
                return;
            case 2:
                ReaderView.callRefreshViewportHqAp(this.target);
                return;
            case 3:
                ReaderView.callNotifyEndScroll(this.target);
                return;
            case 4:
                ReaderView.callNotifyScrolling(this.target);
                return;
            default:
                ReaderView.callClearTouchFlag(this.target);
                return;
        }
    }
}
