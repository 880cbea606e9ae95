/*
 * Adapts a CPDFTextAccessibilityNodeSource to the provider interface. Enablement follows the
 * config's expose-text flag, and buildNodes hands the context straight to the source, turning a
 * null source or a null result into an empty list.
 */
package com.bririzo.ui.reader.accessibility.provider;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.accessibility.AccessibilityBuildContext;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.Collections;
import java.util.List;

/**
 * Exposes the text nodes of a {@link CPDFTextAccessibilityNodeSource} as an accessibility provider.
 */
public final class CPDFTextAccessibilityNodeProvider implements IAccessibilityNodeProvider {

    /**
     * May be null; buildNodes then returns an empty list instead of delegating.
     */
    private final CPDFTextAccessibilityNodeSource textAccessibilityNodeSource;

    public CPDFTextAccessibilityNodeProvider(CPDFTextAccessibilityNodeSource textAccessibilityNodeSource) {
        this.textAccessibilityNodeSource = textAccessibilityNodeSource;
    }

    @Override
    public boolean isEnabled(AccessibilityBuildContext context) {
        // A null context or config counts as disabled, and so does a config that does not expose
        // text.
        return context != null && context.getConfig() != null && context.getConfig().isExposeText();
    }

    @Override
    public List<AccessibilitySemanticNode> buildNodes(CPDFPageView pageView, AccessibilityBuildContext context) {
        if (textAccessibilityNodeSource == null) {
            return Collections.emptyList();
        }
        // The page view is ignored; only the context reaches the source, unchanged and possibly
        // null.
        List<AccessibilitySemanticNode> nodes = textAccessibilityNodeSource.buildSemanticTextNodes(context);
        return nodes == null ? Collections.emptyList() : nodes;
    }

}
