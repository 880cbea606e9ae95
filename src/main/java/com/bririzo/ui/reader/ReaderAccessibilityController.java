/*
 * Makes the reader view usable with a screen reader. An accessibility delegate describes the
 * current page and zoom, and handles page-navigation actions. Page moves are announced through one
 * posted runnable: pendingPage holds the latest target and lastAnnouncedPage stops repeats. Touch
 * exploration decides whether double-tap zoom is on, and the setting read at construction comes
 * back on destroy(), which also removes the delegate and the callback registration.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bririzo.ui.R;

class ReaderAccessibilityController implements IReaderViewCallback {
    private final CPDFReaderView readerView;
    private final AccessibilityManager accessibilityManager;
    /**
     * Double-tap zoom setting read at construction; it is restored when touch exploration turns
     * off and on destroy.
     */
    private final boolean doubleClickScaleEnabled;
    private final Runnable announcePageRunnable = () -> this.announcePendingPage();
    private int lastAnnouncedPage = -1;
    /**
     * Page waiting to be announced, or -1 when none. lastAnnouncedPage starts at -1 so page 0 is
     * not taken for a repeat.
     */
    private int pendingPage = -1;
    private boolean destroyed;
    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;

    public ReaderAccessibilityController(CPDFReaderView readerView) {
        this.readerView = readerView;
        this.doubleClickScaleEnabled = readerView.isEnableDoubleClickScale();
        this.accessibilityManager = (AccessibilityManager)readerView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.setupAccessibilityDelegate();
        readerView.setReaderViewCallback(this);
    }

    /**
     * Clears destroyed first so the isAccessibilityActive check inside disableDoubleClickScale can
     * pass.
     */
    public void enable() {
        this.destroyed = false;
        if (this.accessibilityManager == null) {
            return;
        }
        this.touchExplorationListener = enabled -> this.onTouchExplorationChanged(enabled);
        this.accessibilityManager.addTouchExplorationStateChangeListener(this.touchExplorationListener);
        this.disableDoubleClickScale();
    }

    public void disable() {
        // Cancels any queued page announcement and forgets its page, so nothing is spoken after
        // disabling.
        this.readerView.removeCallbacks(this.announcePageRunnable);
        this.pendingPage = -1;
        if (this.accessibilityManager != null && this.touchExplorationListener != null) {
            this.accessibilityManager.removeTouchExplorationStateChangeListener(this.touchExplorationListener);
            this.touchExplorationListener = null;
        }
    }

    public void destroy() {
        this.destroyed = true;
        this.disable();
        this.readerView.readerCallbacks.remove(this);
        // Puts back the double-tap setting and default accessibility importance, and removes the
        // delegate installed by the constructor.
        this.readerView.setEnableDoubleClickScale(this.doubleClickScaleEnabled);
        ViewCompat.setAccessibilityDelegate(this.readerView, null);
        this.readerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    public void announceZoomLevel(float scale) {
        if (!this.isAccessibilityActive()) {
            return;
        }
        // Example: a scale of 1.25 is announced as 125 percent.
        int scalePercent = Math.round(scale * 100.0f);
        this.readerView.announceForAccessibility(this.readerView.getContext().getString(R.string.accessibility_zoom_announce, scalePercent));
    }

    /**
     * Returns the first CPDFPageView child whose bounds contain the point, edges included, or null
     * when none does.
     */
    public CPDFPageView findPageViewAt(float x, float y) {
        for (int i = 0; i < this.readerView.getChildCount(); ++i) {
            View child = this.readerView.getChildAt(i);
            if (!(child instanceof CPDFPageView)) continue;
            CPDFPageView pageView = (CPDFPageView)child;
            if (x < (float)pageView.getLeft() || x > (float)pageView.getRight() || y < (float)pageView.getTop() || y > (float)pageView.getBottom()) continue;
            return pageView;
        }
        return null;
    }

    public boolean isAccessibilityActive() {
        // Needs the controller not destroyed, the reader not shutting down its accessibility, and
        // the system to have both accessibility and touch exploration on.
        return !this.destroyed && !this.readerView.isAccessibilityShuttingDown() && this.accessibilityManager != null && this.accessibilityManager.isEnabled() && this.accessibilityManager.isTouchExplorationEnabled();
    }

    private void onTouchExplorationChanged(boolean enabled) {
        // Double-tap zoom is switched off when touch exploration turns on, and the caller's setting
        // is put back when it turns off.
        if (enabled) {
            this.disableDoubleClickScale();
        } else {
            this.readerView.setEnableDoubleClickScale(this.doubleClickScaleEnabled);
        }
    }

    private void setupAccessibilityDelegate() {
        this.readerView.setFocusable(true);
        this.readerView.setClickable(true);
        this.readerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(this.readerView, new AccessibilityDelegateCompat(){

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                ReaderAccessibilityController.this.populateHostNodeInfo(info);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (ReaderAccessibilityController.this.performNavigationAction(action)) {
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    private void populateHostNodeInfo(AccessibilityNodeInfoCompat info) {
        // Page numbers are zero-based and shown one-based: page 4 of 10 at scale 1.5 is described
        // with 5, 10 and 150. With no pages, a plain label is used.
        int pageNum = this.readerView.getPageNum();
        int pageCount = this.readerView.getPageCount();
        int scalePercent = Math.round(this.readerView.getScale() * 100.0f);
        String contentDescription = pageCount > 0 ? this.readerView.getContext().getString(R.string.accessibility_reader_page_info, pageNum + 1, pageCount, scalePercent) : this.readerView.getContext().getString(R.string.accessibility_reader_label);
        info.setContentDescription(contentDescription);
        info.setClassName(CPDFReaderView.class.getName());
        info.setScrollable(pageCount > 1);
        // Standard scroll backward and forward actions are offered only toward pages that exist,
        // along with labelled custom actions for the same moves.
        if (this.readerView.hasPrevPage()) {
            info.addAction(8192);
        }
        if (this.readerView.hasNextPage()) {
            info.addAction(4096);
        }
        if (this.readerView.hasPrevPage()) {
            info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16777217, this.readerView.getContext().getString(R.string.accessibility_action_prev_page)));
        }
        if (this.readerView.hasNextPage()) {
            info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16777218, this.readerView.getContext().getString(R.string.accessibility_action_next_page)));
        }
    }

    private boolean performNavigationAction(int action) {
        if (this.readerView.getPageCount() <= 0) {
            return false;
        }
        // Scroll forward and the custom next-page action both move one page on. If the move fails,
        // the last-page message is spoken, and the action still counts as handled.
        if (action == 4096 || action == 16777218) {
            if (!this.readerView.movePageBy(1)) {
                this.announceResource(R.string.accessibility_last_page);
            }
            return true;
        }
        if (action == 8192 || action == 16777217) {
            if (!this.readerView.movePageBy(-1)) {
                this.announceResource(R.string.accessibility_first_page);
            }
            return true;
        }
        return false;
    }

    /**
     * Each call replaces the pending page and restarts a 300 ms delay, so quick successive moves
     * announce only the latest page.
     */
    private void scheduleAnnouncePage(int pageNum) {
        this.pendingPage = pageNum;
        this.readerView.removeCallbacks(this.announcePageRunnable);
        this.readerView.postDelayed(this.announcePageRunnable, 300L);
    }

    private void announcePendingPage() {
        // Reads and clears the pending page and cancels the queued runnable first, so onEndScroll
        // and the delayed runnable never both announce it.
        int pageToAnnounce = this.pendingPage;
        this.readerView.removeCallbacks(this.announcePageRunnable);
        this.pendingPage = -1;
        if (!this.isAccessibilityActive() || pageToAnnounce < 0 || pageToAnnounce == this.lastAnnouncedPage) {
            return;
        }
        this.lastAnnouncedPage = pageToAnnounce;
        int pageCount = this.readerView.getPageCount();
        this.readerView.announceForAccessibility(this.readerView.getContext().getString(R.string.accessibility_reader_page_announce, pageToAnnounce + 1, pageCount));
        // After speaking, the page's view, if it is a CPDFPageView, rebuilds its accessibility
        // nodes.
        View view = this.readerView.getChild(pageToAnnounce);
        if (view instanceof CPDFPageView) {
            ((CPDFPageView)view).refreshAccessibilityNodes();
        }
    }

    private void announceResource(int resId) {
        if (!this.isAccessibilityActive()) {
            return;
        }
        this.readerView.announceForAccessibility(this.readerView.getContext().getString(resId));
    }

    private void disableDoubleClickScale() {
        // Turns double-tap zoom off only while touch exploration is active; otherwise the current
        // setting is left alone.
        if (this.isAccessibilityActive()) {
            this.readerView.setEnableDoubleClickScale(false);
        }
    }

    private void notifyPageViews() {
        // Stops once destroyed or while the reader shuts down accessibility; otherwise tells each
        // page-view child that the page changed.
        if (this.destroyed || this.readerView.isAccessibilityShuttingDown()) {
            return;
        }
        for (int i = 0; i < this.readerView.getChildCount(); ++i) {
            View child = this.readerView.getChildAt(i);
            if (!(child instanceof CPDFPageView)) continue;
            ((CPDFPageView)child).notifyAccessibilityPageChange();
        }
    }

    public static void refreshPageViews(ReaderAccessibilityController controller) {
        controller.notifyPageViews();
    }

    public static void announcePage(ReaderAccessibilityController controller) {
        controller.announcePendingPage();
    }

    private void notifyPageChanged() {
        if (this.destroyed || this.readerView.isAccessibilityShuttingDown()) {
            return;
        }
        // Sends content-changed and scrolled events for the reader, then posts the page-view
        // refresh to run on a later pass of the view's message queue.
        this.readerView.sendAccessibilityEvent(2048);
        this.readerView.sendAccessibilityEvent(4096);
        this.readerView.post(() -> this.notifyPageViews());
    }

    @Override
    public void onScrolling() {
    }

    @Override
    public void onEndScroll() {
        // When scrolling ends, the pending page is announced at once instead of after the delay.
        if (!this.isAccessibilityActive()) {
            return;
        }
        this.announcePendingPage();
    }

    @Override
    public void onTapMainDocArea() {
    }

    @Override
    public void onRecordLastJumpPageNum(int lastJumpPageNum) {
    }

    @Override
    public void onMoveToChild(int pageNum) {
        // While inactive, page moves are neither notified nor announced.
        if (!this.isAccessibilityActive()) {
            return;
        }
        this.notifyPageChanged();
        this.scheduleAnnouncePage(pageNum);
    }

}
