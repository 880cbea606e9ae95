/*
 * Controls whether one page view is exposed to accessibility services, and supplies its semantic
 * nodes and its node info. The constructor builds a text helper and a coordinator. The coordinator
 * gets the reader's config, one text node provider that wraps the helper, and a shared
 * line-ordering strategy. syncAccessibilityState installs or removes the helper as the view's
 * delegate, depending on the parent reader. The node-list queries all go through
 * isAccessibilityReady, so they return empty lists until resume has run and the view is attached.
 * updateAccessibility re-reads the config, rebuilds the providers and tells the helper that
 * content changed.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bririzo.ui.R;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.reader.accessibility.CPDFAccessibilityConfig;
import com.bririzo.ui.reader.accessibility.CPDFPageAccessibilityCoordinator;
import com.bririzo.ui.reader.accessibility.provider.CPDFTextAccessibilityNodeProvider;
import com.bririzo.ui.reader.accessibility.strategy.DefaultLineReadingOrderStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the accessibility lifecycle for a single CPDFPageView.
 */
class PageAccessibilityManager {

    /**
     * The strategy is static, so every manager's coordinator shares this one instance.
     */
    private static final DefaultLineReadingOrderStrategy lineOrderStrategy = new DefaultLineReadingOrderStrategy();

    private final CPDFPageView pageView;
    private final PageTextAccessibilityHelper accessibilityHelper;
    private final CPDFPageAccessibilityCoordinator coordinator;

    /**
     * Set by resume and cleared by pause. While false, updateAccessibility stops early and
     * isAccessibilityReady reports not ready.
     */
    private boolean resumed;
    /**
     * Tracks whether the delegate is installed, so repeated enable calls do nothing.
     */
    private boolean accessibilityEnabled;

    public PageAccessibilityManager(CPDFPageView pageView) {
        this.pageView = pageView;
        // The helper must be assigned before the coordinator is built, because createNodeProviders
        // wraps accessibilityHelper and would otherwise wrap null.
        this.accessibilityHelper = new PageTextAccessibilityHelper(pageView, this);
        this.coordinator = new CPDFPageAccessibilityCoordinator(
                pageView,
                getAccessibilityConfig(),
                createNodeProviders(),
                lineOrderStrategy);
        // Before the view is attached to a CPDFReaderView, getReaderView returns null, so a new
        // manager starts with accessibility disabled.
        syncAccessibilityState();
    }

    private void enableAccessibility() {
        if (accessibilityEnabled) {
            return;
        }
        pageView.setFocusable(true);
        pageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(pageView, accessibilityHelper);
        accessibilityEnabled = true;
    }

    private void disableAccessibility() {
        // There is no guard here, so disabling always resets the delegate, importance and
        // focusability, even if enable never ran.
        ViewCompat.setAccessibilityDelegate(pageView, null);
        pageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        pageView.setFocusable(false);
        accessibilityEnabled = false;
    }

    /**
     * Whether the page is resumed, attached and backed by a valid, non-empty document page.
     */
    private boolean isAccessibilityReady() {
        if (!resumed || !pageView.isAttachedToWindow()) {
            return false;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || readerView.isAccessibilityShuttingDown() || !readerView.isAccessibilityEnabledNow()) {
            return false;
        }
        if (readerView.getPDFDocument() == null || !readerView.getPDFDocument().isValid()) {
            return false;
        }
        int pageIndex = pageView.getPageNum();
        // The page number must fall in the range 0 to page count minus 1 of the reader's current
        // document.
        if (pageIndex < 0 || pageIndex >= readerView.getPageCount()) {
            return false;
        }
        // A view that has not been laid out yet has zero size, so it is treated as not ready.
        if (pageView.getWidth() <= 0 || pageView.getHeight() <= 0) {
            return false;
        }
        RectF pageSize = readerView.getPageSize(pageIndex);
        return pageSize != null && !pageSize.isEmpty();
    }

    private List createNodeProviders() {
        List providers = new ArrayList<>();
        providers.add(new CPDFTextAccessibilityNodeProvider(accessibilityHelper));
        return providers;
    }

    public void focusPage() {
        // The refresh runs before focus is requested, so that the providers and helper cache are
        // current when accessibility focus lands.
        updateAccessibility();
        pageView.requestFocus();
        pageView.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    public void destroy() {
        // pause clears the visible nodes and the helper cache before the delegate is removed.
        pause();
        disableAccessibility();
    }

    public List<PageTextAccessibilityHelper.VirtualNodeInfo> getTextNodes() {
        if (!isAccessibilityReady()) {
            return Collections.emptyList();
        }
        return accessibilityHelper.getVirtualNodeInfos();
    }

    public void refresh() {
        updateAccessibility();
    }

    public CPDFAccessibilityConfig getAccessibilityConfig() {
        CPDFReaderView readerView = getReaderView();
        // Falls back to the default config when the page has no CPDFReaderView parent.
        return readerView != null ? readerView.getAccessibilityConfig() : CPDFAccessibilityConfig.defaultConfig();
    }

    public void syncAccessibilityState() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || !readerView.isEnableAccessibility() || readerView.isAccessibilityShuttingDown()) {
            disableAccessibility();
            return;
        }
        enableAccessibility();
    }

    public void pause() {
        resumed = false;
        coordinator.clearVisibleNodes();
        accessibilityHelper.invalidateCache();
    }

    public void updateAccessibility() {
        coordinator.setConfig(getAccessibilityConfig());
        // The config and the cache are refreshed even when paused or detached, because the early
        // return only comes after them.
        accessibilityHelper.clearCache();
        if (!resumed || !pageView.isAttachedToWindow()) {
            return;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || readerView.isAccessibilityShuttingDown() || !readerView.isAccessibilityEnabledNow()) {
            // If the reader cannot serve accessibility right now, any visible nodes the
            // coordinator holds are dropped.
            coordinator.clearVisibleNodes();
            accessibilityHelper.invalidateCache();
            return;
        }
        syncAccessibilityState();
        // Each update installs a fresh provider list around the same helper.
        coordinator.setProviders(createNodeProviders());
        // The change notice is only sent if syncAccessibilityState left the delegate installed.
        if (accessibilityEnabled) {
            accessibilityHelper.notifyContentChanged();
        }
    }

    public List<AccessibilitySemanticNode> getVisibleNodes() {
        if (!isAccessibilityReady()) {
            return Collections.emptyList();
        }
        return coordinator.getVisibleNodes();
    }

    public void resume() {
        // Unlike updateAccessibility, resume sends no content-change notice.
        resumed = true;
        syncAccessibilityState();
        coordinator.setConfig(getAccessibilityConfig());
        accessibilityHelper.clearCache();
    }

    // ================= Semantic Adapter / Internal Use =================

    public List<AccessibilitySemanticNode> getSemanticNodes() {
         return collectSemanticNodes(false);
    }

    public CPDFReaderView getReaderView() {
        ReaderView parent = pageView.getParentView();
        // Any other parent type yields null, and every caller here handles null.
        return parent instanceof CPDFReaderView ? (CPDFReaderView) parent : null;
    }

    public boolean onHoverEvent(MotionEvent event) {
        return accessibilityHelper.dispatchHoverEvent(event);
    }

    public List<AccessibilitySemanticNode> collectSemanticNodes(boolean forceRefresh) {
        if (!isAccessibilityReady()) {
            return Collections.emptyList();
        }
        // forceRefresh makes the coordinator discard its cached visible nodes before they are
        // read.
        if (forceRefresh) {
            coordinator.invalidateVisibleNodes();
        }
        List<AccessibilitySemanticNode> nodes = coordinator.getVisibleNodes();
        // Non-null nodes are copied into a new list, so callers can change the result without
        // touching the coordinator's list.
        List<AccessibilitySemanticNode> result = new ArrayList<>();
        for (AccessibilitySemanticNode node : nodes) {
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    public boolean performNodeAction(AccessibilitySemanticNode node, int action, Bundle arguments) {
        return coordinator.performPlatformAction(node, action, arguments);
    }

    public void populateNodeInfo(AccessibilityNodeInfoCompat info) {
        CPDFReaderView readerView = getReaderView();
        int pageIndex = pageView.getPageNum();
        int pageCount = readerView != null ? readerView.getPageCount() : 0;
        int displayPage = pageIndex + 1;
        // Example: page index 4 with no reader gives pageCount 0, so the label is built from 5 and
        // 5. The total shown is never below the page number.
        int displayPageCount = Math.max(pageCount, displayPage);
        boolean currentPage = readerView != null && pageIndex == readerView.getPageNum();

        Context context = pageView.getContext();
        String label = context.getString(
                currentPage ? R.string.accessibility_current_page_label : R.string.accessibility_page_label,
                displayPage,
                displayPageCount);
        info.setContentDescription(label);
        info.setClassName(View.class.getName());
        info.setFocusable(true);
        info.setClickable(false);
        info.setSelected(currentPage);

        Rect pageBounds = new Rect();
        // getGlobalVisibleRect returns false when the view is fully clipped; screen bounds are
        // only set when it returns true.
        boolean visibleOnScreen = pageView.getGlobalVisibleRect(pageBounds);
        info.setVisibleToUser(visibleOnScreen);
        if (visibleOnScreen) {
            info.setBoundsInScreen(pageBounds);
        }

        // Bounds in parent are the view's own size, placed at the origin.
        info.setBoundsInParent(new Rect(0, 0, pageView.getWidth(), pageView.getHeight()));
    }
}
