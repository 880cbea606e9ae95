/*
 * Turns key-down events into navigation on the reader view: scrolling, page turns, zooming, and
 * moving keyboard focus between the accessibility nodes of a page. handleKeyEvent first checks
 * several gates, then tries the focus keys (Tab, Enter, Escape), then Ctrl zoom keys, then
 * continuous-mode scrolling, and otherwise page-turn keys. Page moves go through the reader's
 * movePageBy, goFirstPage, goLastPage or setDisplayPageIndex, and every successful move stamps
 * lastKeyTime and clears focus, so auto-repeated keys right after a turn are dropped. Boundary
 * hits produce a spoken "first page" or "last page" message, throttled by lastAnnounceTime.
 * Nothing is handled until setKeyboardNavigationEnabled(true) has been called.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.bririzo.ui.R;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeSupport;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.reader.accessibility.strategy.KeyboardNavigationPolicy;

import java.util.List;

class KeyboardNavigationHandler {
    private final CPDFReaderView readerView;
    private final KeyboardNavigationPolicy navigationPolicy;

    /**
     * Gate for handleKeyEvent and focusNodeInPage; reset sets it back to false without restoring
     * the view's focusability.
     */
    private boolean keyboardNavEnabled = false;
    /**
     * Fraction of the view size moved per arrow key in continuous mode, e.g. a 1080 px wide view
     * scrolls 108 px sideways.
     */
    private float scrollRatio = 0.10f;
    /**
     * Share of the viewport scrolled by Space in continuous mode, e.g. a 2000 px high vertical
     * view moves 1700 px.
     */
    private float pageScrollFactor = 0.85f;
    /**
     * Multiplier for Ctrl zoom, e.g. scale 1.0 goes to 1.2 on zoom in and 2.4 goes back to 2.0 on
     * zoom out.
     */
    private float zoomStep = 1.2f;
    private int pageStep = 1;
    private boolean spreadNavigation = true;

    /**
     * Set by resetKeyboardFocus after each page move and read by isRepeatingKey.
     */
    private long lastKeyTime = 0L;
    private long lastAnnounceTime = 0L;
    /**
     * -1 together with a null focusedNodeId means no node has keyboard focus; Enter is only
     * consumed when both are set.
     */
    private int focusedPageIndex = -1;
    private String focusedNodeId;
    /**
     * Only used by scrollByPages in double-page mode with spread navigation off; -1 makes
     * getTrackedPageIndex re-read the current page.
     */
    private int trackedPageIndex = -1;
    /**
     * Captured at construction so disabling keyboard navigation can put the view back as it was.
     */
    private final boolean originalFocusable;
    private final boolean originalFocusableInTouchMode;

    public KeyboardNavigationHandler(CPDFReaderView readerView) {
        this(readerView, KeyboardNavigationPolicy.defaultPolicy());
    }

    public KeyboardNavigationHandler(CPDFReaderView readerView, KeyboardNavigationPolicy navigationPolicy) {
        this.readerView = readerView;
        this.originalFocusable = readerView.isFocusable();
        this.originalFocusableInTouchMode = readerView.isFocusableInTouchMode();
        // A null policy falls back to the default policy, so navigationPolicy is never null.
        this.navigationPolicy = navigationPolicy != null ? navigationPolicy : KeyboardNavigationPolicy.defaultPolicy();
    }

    public void reset() {
        keyboardNavEnabled = false;
        trackedPageIndex = -1;
        focusedPageIndex = -1;
        focusedNodeId = null;
    }

    /**
     * Enabling makes the view focusable, also in touch mode, so it can receive key events.
     * Disabling clears node focus, and restores the captured focusability only when the reader
     * does not report accessibility as enabled.
     */
    public void setKeyboardNavigationEnabled(boolean enabled) {
        keyboardNavEnabled = enabled;
        if (enabled) {
            readerView.setFocusable(true);
            readerView.setFocusableInTouchMode(true);
        } else {
            clearKeyboardFocus();
            if (!readerView.isEnableAccessibility()) {
                readerView.setFocusable(originalFocusable);
                readerView.setFocusableInTouchMode(originalFocusableInTouchMode);
            }
        }
    }

    public boolean isSpreadNavigation() {
        return spreadNavigation;
    }

    public void setSpreadNavigation(boolean enabled) {
        // Forgetting the tracked page makes the next scrollByPages start from the page now shown.
        spreadNavigation = enabled;
        trackedPageIndex = -1;
    }

    public float getScrollRatio() {
        return scrollRatio;
    }

    public void setScrollRatio(float ratio) {
        // Zero or negative ratios are ignored and the previous value stays.
        if (ratio > 0f) {
            this.scrollRatio = ratio;
        }
    }

    public int getPageStep() {
        return pageStep;
    }

    public void setPageStep(int step) {
        // Steps below 1 are ignored, so page moves always advance at least one page.
        if (step > 0) {
            pageStep = step;
        }
    }

    /**
     * Returns true only when the key was consumed. Only ACTION_DOWN events are handled. Keys are
     * ignored when there are no pages, when another view that edits text has focus, outside BROWSE
     * touch mode, or while the reader blocks keyboard navigation.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (!keyboardNavEnabled || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (readerView.getPageCount() <= 0) {
            return false;
        }
        if (isTextEditorFocused()) {
            return false;
        }
        if (readerView.getTouchMode() != CPDFReaderView.TouchMode.BROWSE) {
            return false;
        }
        if (readerView.isKeyboardNavigationBlocked()) {
            return false;
        }
        // Focus keys are checked before zoom, so Tab moves node focus even with Ctrl held.
        if (handleFocusKey(event)) {
            return true;
        }
        // A Ctrl combination that is not a zoom key falls through to the navigation keys below.
        if (event.isCtrlPressed() && handleZoomKey(event.getKeyCode())) {
            return true;
        }
        // In continuous mode the arrow keys scroll by small steps instead of turning pages, and
        // any key not listed here returns false.
        if (readerView.isContinueMode()) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_SPACE:
                    scrollByViewport(event.isShiftPressed() ? -1 : 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    scrollBy(0, -getVerticalStep());
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    scrollBy(0, getVerticalStep());
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    scrollBy(-getHorizontalStep(), 0);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    scrollBy(getHorizontalStep(), 0);
                    return true;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    navigateToEdge(true);
                    return true;
                case KeyEvent.KEYCODE_MOVE_END:
                    navigateToEdge(false);
                    return true;
                // Key code 92 moves back by pageStep, and 93 forward. Auto-repeats that arrive
                // soon after a page turn are consumed without moving.
                case 92:
                    if (isRepeatingKey(event)) {
                        return true;
                    }
                    navigateSinglePage(-pageStep);
                    return true;
                case 93:
                    if (isRepeatingKey(event)) {
                        return true;
                    }
                    navigateSinglePage(pageStep);
                    return true;
                default:
                    return false;
            }
        }
        // Outside continuous mode the arrow, page and Space keys turn pages.
        return handleArrowKey(event);
    }

    private void clearKeyboardFocus() {
        focusedPageIndex = -1;
        focusedNodeId = null;
        // Every page view child drops its focus marker; other children are skipped.
        for (int i = 0; i < readerView.getChildCount(); i++) {
            View child = readerView.getChildAt(i);
            if (child instanceof CPDFPageView) {
                ((CPDFPageView) child).clearKeyboardFocus();
            }
        }
    }

    private boolean isTextEditorFocused() {
        // Searches the whole window for the focused view. The reader itself never counts as a text
        // editor here.
        View focusView = readerView.getRootView() != null ? readerView.getRootView().findFocus() : null;
        return focusView != null && focusView != readerView && focusView.onCheckIsTextEditor();
    }

    /**
     * Every page-turn key drops auto-repeats within 180 ms of the last page move; Home and End are
     * never throttled.
     */
    private boolean handleArrowKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isRepeatingKey(event)) {
                    return true;
                }
                navigateByStep(-pageStep);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isRepeatingKey(event)) {
                    return true;
                }
                navigateByStep(pageStep);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
                if (isRepeatingKey(event)) {
                    return true;
                }
                navigateByStep(-pageStep);
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (isRepeatingKey(event)) {
                    return true;
                }
                navigateByStep(pageStep);
                return true;
            case KeyEvent.KEYCODE_MOVE_HOME:
                navigateToEdge(true);
                return true;
            case KeyEvent.KEYCODE_MOVE_END:
                navigateToEdge(false);
                return true;
            case KeyEvent.KEYCODE_SPACE:
                if (isRepeatingKey(event)) {
                    return true;
                }
                navigateByStep(event.isShiftPressed() ? -pageStep : pageStep);
                return true;
            default:
                return false;
        }
    }

    private boolean handleFocusKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB:
                moveFocus(event.isShiftPressed() ? -1 : 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter is consumed only when a node is focused; otherwise it falls through and,
                // since no later handler lists it, handleKeyEvent returns false.
                announceFocusedNode();
                return focusedPageIndex >= 0 && focusedNodeId != null;
            case KeyEvent.KEYCODE_ESCAPE:
                clearKeyboardFocus();
                return true;
            default:
                return false;
        }
    }

    /**
     * Single-page layouts and double-page spreads both move through movePageBy. Double-page with
     * spread navigation off moves one page index at a time through scrollByPages.
     */
    private boolean navigateByStep(int step) {
        if (!readerView.isDoublePageMode()) {
            return navigateSinglePage(step);
        }
        return spreadNavigation ? navigateSpread(step) : scrollByPages(step);
    }

    /**
     * Moves the tracked page inside or across spreads and clamps it to the document. For example,
     * with 10 pages, a source of 9 and a step of 1, the target 10 clamps back to 9, equal to the
     * source, so the last-page message is announced and false returned.
     */
    private boolean scrollByPages(int step) {
        int pageCount = readerView.getPageCount();
        if (pageCount <= 0) {
            return false;
        }
        int sourcePageIndex = getTrackedPageIndex();
        int targetPageIndex = sourcePageIndex + step;
        int clampedPageIndex = Math.max(0, Math.min(targetPageIndex, pageCount - 1));
        if (clampedPageIndex == sourcePageIndex) {
            announcePageBoundary(targetPageIndex, pageCount);
            return false;
        }

        // Stamping lastKeyTime here makes auto-repeats in the next 180 ms get dropped.
        resetKeyboardFocus();
        trackedPageIndex = clampedPageIndex;
        readerView.setDisplayPageIndex(clampedPageIndex);
        return true;
    }

    private boolean navigateSinglePage(int step) {
        // Single-page moves use the same movePageBy call as spreads; the reader decides what one
        // step covers.
        return navigateSpread(step);
    }

    private boolean navigateSpread(int step) {
        boolean moved = readerView.movePageBy(step);
        if (moved) {
            trackedPageIndex = -1;
            resetKeyboardFocus();
            return true;
        }
        // -1 or pageCount tells announcePageBoundary which end was hit.
        int boundaryPageIndex = step < 0 ? -1 : readerView.getPageCount();
        announcePageBoundary(boundaryPageIndex, readerView.getPageCount());
        return false;
    }

    /**
     * direction is +1 or -1 and scales the scroll along the reader's scroll axis.
     */
    private void scrollByViewport(int direction) {
        float beforeOffsetH = readerView.getOffsetHorizontal();
        float beforeOffsetV = readerView.getOffsetVertical();
        if (readerView.isVerticalMode()) {
            scrollBy(0f, direction * readerView.getHeight() * pageScrollFactor);
        } else {
            scrollBy(direction * readerView.getWidth() * pageScrollFactor, 0f);
        }
        // The view did not move, so it is at an edge: turn the page instead
        if (isAtOffset(beforeOffsetH, beforeOffsetV)) {
            navigateSinglePage(direction * pageStep);
        }
    }

    private boolean isAtOffset(float offsetH, float offsetV) {
        // Changes below half a pixel on both axes count as no movement.
        return Math.abs(readerView.getOffsetHorizontal() - offsetH) < 0.5f
                && Math.abs(readerView.getOffsetVertical() - offsetV) < 0.5f;
    }

    private boolean navigateToEdge(boolean first) {
        // A false result means the reader did not move, which is treated as already being at that
        // end.
        boolean moved = first ? readerView.goFirstPage() : readerView.goLastPage();
        if (moved) {
            trackedPageIndex = -1;
            resetKeyboardFocus();
            return true;
        }
        int boundaryPageIndex = first ? -1 : readerView.getPageCount();
        announcePageBoundary(boundaryPageIndex, readerView.getPageCount());
        return false;
    }

    private void resetKeyboardFocus() {
        // Stamps the time used by isRepeatingKey before clearing annotation and node focus.
        lastKeyTime = SystemClock.uptimeMillis();
        readerView.removeAllAnnotFocus();
        clearKeyboardFocus();
    }

    /**
     * Key codes 157, 156 and 144 share the cases of plus, minus and 0. zoomTo clamps the result; 0
     * always returns to scale 1.0.
     */
    private boolean handleZoomKey(int keyCode) {
        switch (keyCode) {
            case 157:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_PLUS:
                zoomTo(readerView.getScale() * zoomStep);
                return true;
            case 156:
            case KeyEvent.KEYCODE_MINUS:
                zoomTo(readerView.getScale() / zoomStep);
                return true;
            case 144:
            case KeyEvent.KEYCODE_0:
                zoomTo(1.0f);
                return true;
            default:
                return false;
        }
    }

    // Repeated key events shortly after a page turn are swallowed
    private boolean isRepeatingKey(KeyEvent event) {
        // A first press (repeat count 0) is never dropped. For example, an auto-repeat 100 ms
        // after a page turn is swallowed, while one at 200 ms turns the page again.
        if (event.getRepeatCount() <= 0) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        return now - lastKeyTime < 180L;
    }

    private void scrollBy(float distanceX, float distanceY) {
        readerView.scrollByOffset(distanceX, distanceY);
    }

    private void zoomTo(float scale) {
        // Clamps to the reader's scale range, e.g. 4.5 × 1.2 = 5.4 becomes 5.0 when the maximum is
        // 5.0. The scale focus is set to the view centre, so the zoom stays centred.
        float target = Math.max(readerView.getScaleMin(), Math.min(readerView.getScaleMax(), scale));
        readerView.setScaleFocus(readerView.getWidth() / 2f, readerView.getHeight() / 2f);
        readerView.setScaleWithAnimation(target);
    }

    private float getHorizontalStep() {
        // Never below 1 px, so a step always moves even when the view has zero size.
        return Math.max(1f, readerView.getWidth() * scrollRatio);
    }

    private float getVerticalStep() {
        return Math.max(1f, readerView.getHeight() * scrollRatio);
    }

    private void moveFocus(int direction) {
        // Starts from the focused page if there is one, otherwise from the page currently shown.
        int pageIndex = focusedPageIndex >= 0 ? focusedPageIndex : readerView.getPageNum();
        focusNodeInPage(pageIndex, direction, 0);
    }

    private void startFocusNavigation(int targetPageIndex, int direction) {
        focusNodeInPage(targetPageIndex, direction, 0);
    }

    private void retryFocusNavigation(int targetPageIndex, int direction, int retryCount) {
        // Raises the retry count that focusNodeInPage limits to 3.
        focusNodeInPage(targetPageIndex, direction, retryCount + 1);
    }

    private int getTrackedPageIndex() {
        int currentPage = readerView.getPageNum();
        // Re-syncs with the current page when nothing is tracked or the tracked page's spread
        // differs from the current one, e.g. after the user scrolled by touch.
        if (trackedPageIndex < 0 || readerView.toSpreadIndex(trackedPageIndex) != readerView.toSpreadIndex(currentPage)) {
            trackedPageIndex = currentPage;
        }
        return trackedPageIndex;
    }

    // Announcements are throttled to one per 800 ms
    private void announcePageBoundary(int targetPageIndex, int pageCount) {
        // lastAnnounceTime only changes when a message is actually spoken.
        long now = SystemClock.uptimeMillis();
        if (now - lastAnnounceTime < 800L) {
            return;
        }
        // First page is chosen for a target below 0, or an in-range target while page 0 is shown.
        // Last page is chosen for a target at or past pageCount, or when the last page is shown.
        // For example, with 10 pages, target 10 gives "last page", while an in-range target on a
        // middle page says nothing.
        if (targetPageIndex < 0 || (targetPageIndex < pageCount && readerView.getPageNum() == 0)) {
            readerView.announceForAccessibility(readerView.getContext().getString(R.string.accessibility_first_page));
            lastAnnounceTime = now;
        } else if (targetPageIndex >= pageCount || readerView.getPageNum() == pageCount - 1) {
            readerView.announceForAccessibility(readerView.getContext().getString(R.string.accessibility_last_page));
            lastAnnounceTime = now;
        }
    }

    private void focusNodeInPage(int pageIndex, int direction, int retryCount) {
        // Checks that all focus work still applies, because this also runs from delayed callbacks
        // posted after earlier key presses.
        if (!keyboardNavEnabled || readerView.isAccessibilityShuttingDown()
                || readerView.getPDFDocument() == null
                || !readerView.getPDFDocument().isValid()) {
            return;
        }

        int pageCount = readerView.getPageCount();
        if (pageIndex < 0 || pageIndex >= pageCount) {
            announcePageBoundary(pageIndex, pageCount);
            return;
        }

        // A page without a laid-out page view is brought on screen, then focus is retried every
        // 120 ms. Calls with retry counts 0, 1 and 2 schedule a retry, so there are at most three
        // retries.
        View child = readerView.getChild(pageIndex);
        if (!(child instanceof CPDFPageView)) {
            readerView.setDisplayPageIndex(pageIndex);
            if (retryCount < 3) {
                readerView.postDelayed(() -> retryFocusNavigation(pageIndex, direction, retryCount), 120L);
            }
            return;
        }

        CPDFPageView pageView = (CPDFPageView) child;
        List<AccessibilitySemanticNode> nodes = pageView.getKeyboardAccessibilityNodes();
        // The stored node counts as current only on its own page; on any other page the policy
        // gets null as its starting point.
        AccessibilitySemanticNode current = pageIndex == focusedPageIndex ? findNodeById(nodes, focusedNodeId) : null;
        AccessibilitySemanticNode next = direction > 0
                ? navigationPolicy.next(nodes, current)
                : navigationPolicy.previous(nodes, current);

        if (next != null) {
            setFocusedNode(pageView, next);
            return;
        }

        // With no further node on this page, focus continues on the neighbouring page after 120
        // ms, starting again at retry count 0. Past either end it announces the boundary.
        int nextPageIndex = pageIndex + direction;
        if (nextPageIndex >= 0 && nextPageIndex < pageCount) {
            readerView.setDisplayPageIndex(nextPageIndex);
            readerView.postDelayed(() -> startFocusNavigation(nextPageIndex, direction), 120L);
        } else {
            announcePageBoundary(nextPageIndex, pageCount);
        }
    }

    private void setFocusedNode(CPDFPageView pageView, AccessibilitySemanticNode node) {
        // Clearing every page first ensures that only one page shows a focused node.
        clearKeyboardFocus();
        focusedPageIndex = pageView.getPageNum();
        focusedNodeId = node == null ? null : node.getNodeId();
        readerView.removeAllAnnotFocus();
        pageView.setKeyboardAccessibilityFocus(node);
    }

    private void announceFocusedNode() {
        if (focusedPageIndex < 0 || focusedNodeId == null) {
            return;
        }
        // Looks the node up again by its stored id in the page's current node list. Nothing is
        // said if the page view or the node is gone.
        View child = readerView.getChild(focusedPageIndex);
        if (!(child instanceof CPDFPageView)) {
            return;
        }
        AccessibilitySemanticNode node = findNodeById(((CPDFPageView) child).getKeyboardAccessibilityNodes(), focusedNodeId);
        CharSequence message = node == null ? null : describeNode(node);
        if (message != null && message.length() > 0) {
            interruptSpeech();
            readerView.announceForAccessibility(message);
        }
    }

    private void interruptSpeech() {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) readerView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // interrupt is only called when the accessibility manager is enabled, so speech already in
        // progress is cut off before the new message.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            accessibilityManager.interrupt();
        }
    }

    private AccessibilitySemanticNode findNodeById(List<AccessibilitySemanticNode> nodes, String nodeId) {
        if (nodes == null || nodeId == null) {
            return null;
        }
        // Linear search that skips null entries and returns the first node whose id matches.
        for (AccessibilitySemanticNode node : nodes) {
            if (node != null && nodeId.equals(node.getNodeId())) {
                return node;
            }
        }
        return null;
    }

    private CharSequence describeNode(AccessibilitySemanticNode node) {
        return AccessibilityNodeSupport.composeAnnouncement(node);
    }
}
