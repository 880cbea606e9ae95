/*
 * Contract for anything that produces semantic nodes for a page view. buildNodes is the single
 * abstract method, so a lambda can serve as a provider, and isEnabled answers true unless
 * overridden.
 */
package com.bririzo.ui.reader.accessibility.provider;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.accessibility.AccessibilityBuildContext;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.List;

@FunctionalInterface
public interface IAccessibilityNodeProvider {

    default boolean isEnabled(AccessibilityBuildContext context) {
        return true;
    }

    List<AccessibilitySemanticNode> buildNodes(CPDFPageView pageView, AccessibilityBuildContext context);
}
