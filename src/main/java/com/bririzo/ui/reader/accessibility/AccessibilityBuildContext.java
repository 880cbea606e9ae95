/*
 * Captures a snapshot of everything the accessibility code needs about one page: the resolved
 * config, the reader view and document, the page and its index, the crop and edit-mode flags, the
 * page rectangles and the host view size. The static factory from() reads these from a page view
 * and its parent reader, and the private constructor freezes them. Rectangles are copied on the
 * way in and again on the way out, so callers cannot change the stored ones. When inputs are
 * missing or the reader is shutting down, from() still returns a context, but with nulls, -1 or
 * zeros that downstream code must tolerate.
 */
package com.bririzo.ui.reader.accessibility;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

public final class AccessibilityBuildContext {

    private final CPDFAccessibilityConfig config;
    private final CPDFReaderView readerView;
    private final CPDFDocument document;
    private final CPDFPage page;
    private final int pageIndex;
    private final boolean cropMode;
    private final boolean recreateTextPage;
    private final RectF pageRectInPage;
    private final RectF pageDisplaySize;
    private final int hostWidth;
    private final int hostHeight;

    private AccessibilityBuildContext(CPDFAccessibilityConfig config, CPDFReaderView readerView,
                                      CPDFDocument document, CPDFPage page, int pageIndex,
                                      boolean cropMode, boolean recreateTextPage, RectF pageRectInPage,
                                      RectF pageDisplaySize, int hostWidth, int hostHeight) {
        this.config = config;
        this.readerView = readerView;
        this.document = document;
        this.page = page;
        this.pageIndex = pageIndex;
        this.cropMode = cropMode;
        this.recreateTextPage = recreateTextPage;
        // Copied so that later changes to the caller's RectF do not leak into this snapshot.
        this.pageRectInPage = pageRectInPage == null ? null : new RectF(pageRectInPage);
        this.pageDisplaySize = pageDisplaySize == null ? null : new RectF(pageDisplaySize);
        this.hostWidth = hostWidth;
        this.hostHeight = hostHeight;
    }

    public static AccessibilityBuildContext from(CPDFPageView pageView, CPDFAccessibilityConfig config) {
        // A null config falls back to the default, so getConfig() on a context built here is never
        // null.
        CPDFAccessibilityConfig resolvedConfig = config == null ? CPDFAccessibilityConfig.defaultConfig() : config;
        if (pageView == null) {
            // With no page view, the page index is -1, the host size is zero and every other
            // reference is null.
            return new AccessibilityBuildContext(resolvedConfig, null, null, null, -1, false, false, null, null,
                    0, 0);
        }

        ReaderView parentView = pageView.getParentView();
        CPDFReaderView readerView = parentView instanceof CPDFReaderView
                ? (CPDFReaderView) parentView
                : null;
        CPDFDocument document = readerView == null ? null : readerView.getPDFDocument();
        // If the reader is missing or shutting down, or the document is null or invalid, the page
        // number and current view size are kept but the page and rectangles stay null. In that
        // case toNodeBounds yields empty bounds.
        if (readerView == null || readerView.isAccessibilityShuttingDown() || document == null
                || !document.isValid()) {
            return new AccessibilityBuildContext(resolvedConfig, readerView, document, null, pageView.getPageNum(),
                    false, false, null, null, pageView.getWidth(), pageView.getHeight());
        }

        int pageIndex = pageView.getPageNum();
        CPDFPage page = document.pageAtIndex(pageIndex);
        boolean cropMode = readerView.isCropMode();
        // True only when an edit manager exists and reports edit mode.
        boolean recreateTextPage = readerView.getEditManager() != null
                && readerView.getEditManager().isEditMode();
        RectF pageRectInPage = null;
        if (page != null && page.isValid()) {
            // In crop mode the crop bounds replace the full page size; a missing or invalid page
            // leaves this null.
            pageRectInPage = cropMode ? page.getCropBounds() : page.getSize();
        }
        RectF pageDisplaySize = readerView.getPageSize(pageIndex);
        // Before layout the view can report a width of 0, and then the reader's display width is
        // rounded instead: 612.4 gives 612, and no display size gives 0. The height below follows
        // the same rule.
        int hostWidth = pageView.getWidth() > 0
                ? pageView.getWidth()
                : Math.round(pageDisplaySize == null ? 0f : pageDisplaySize.width());
        int hostHeight = pageView.getHeight() > 0
                ? pageView.getHeight()
                : Math.round(pageDisplaySize == null ? 0f : pageDisplaySize.height());
        return new AccessibilityBuildContext(resolvedConfig, readerView, document, page, pageIndex,
                cropMode, recreateTextPage, pageRectInPage, pageDisplaySize, hostWidth, hostHeight);
    }

    public CPDFAccessibilityConfig getConfig() {
        return config;
    }

    public CPDFDocument getDocument() {
        return document;
    }

    public int getHostHeight() {
        return hostHeight;
    }

    public int getHostWidth() {
        return hostWidth;
    }

    public CPDFPage getPage() {
        return page;
    }

    public RectF getPageDisplaySize() {
        // Returns a fresh copy on each call, or null, so edits to it do not affect this context.
        return pageDisplaySize == null ? null : new RectF(pageDisplaySize);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getPageRectInPage() {
        return pageRectInPage == null ? null : new RectF(pageRectInPage);
    }

    public CPDFReaderView getReaderView() {
        return readerView;
    }

    public boolean isCropMode() {
        return cropMode;
    }

    public boolean shouldRecreateTextPage() {
        return recreateTextPage;
    }
}
