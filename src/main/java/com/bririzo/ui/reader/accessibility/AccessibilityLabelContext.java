/*
 * Pairs a page view with its build context so that label code can reach the config, document,
 * page, index and reader through one object. Each lookup goes through the build context and falls
 * back to null when none was given, or to -1 for the index.
 */
package com.bririzo.ui.reader.accessibility;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class AccessibilityLabelContext {

    private final CPDFPageView pageView;
    private final AccessibilityBuildContext buildContext;

    public AccessibilityLabelContext(CPDFPageView pageView, AccessibilityBuildContext buildContext) {
        this.pageView = pageView;
        this.buildContext = buildContext;
    }

    public AccessibilityBuildContext getBuildContext() {
        return buildContext;
    }

    public CPDFAccessibilityConfig getConfig() {
        return buildContext == null ? null : buildContext.getConfig();
    }

    public CPDFDocument getDocument() {
        return buildContext == null ? null : buildContext.getDocument();
    }

    public CPDFPage getPage() {
        return buildContext == null ? null : buildContext.getPage();
    }

    public int getPageIndex() {
        // -1 matches the index that AccessibilityBuildContext.from uses when it has no page view.
        return buildContext == null ? -1 : buildContext.getPageIndex();
    }

    public CPDFPageView getPageView() {
        return pageView;
    }

    public CPDFReaderView getReaderView() {
        return buildContext == null ? null : buildContext.getReaderView();
    }
}
