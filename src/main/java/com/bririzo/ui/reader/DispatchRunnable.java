/*
 * Wraps one of two static ReaderAccessibilityController calls in a Runnable, picked by the
 * selector fixed at construction, so either call can be posted or queued for later.
 */
package com.bririzo.ui.reader;

public final class DispatchRunnable implements Runnable {
    public final int selector;
    public final ReaderAccessibilityController target;

    public DispatchRunnable(ReaderAccessibilityController readerAccessibilityController, int i) {
        this.selector = i;
        this.target = readerAccessibilityController;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ReaderAccessibilityController.refreshPageViews(this.target);
                return;
            // Every selector other than 0 falls through to the page announcement.
            default:
                ReaderAccessibilityController.announcePage(this.target);
                return;
        }
    }
}
