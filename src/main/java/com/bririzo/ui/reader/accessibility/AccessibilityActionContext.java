/*
 * Page-bound context for accessibility actions; it adds nothing to its parent, so it has the same
 * page, config and reader accessors.
 */
package com.bririzo.ui.reader.accessibility;

import com.bririzo.ui.reader.CPDFPageView;

public final class AccessibilityActionContext extends AccessibilityLabelContext {
    public AccessibilityActionContext(CPDFPageView pageView,
                                      AccessibilityBuildContext buildContext) {
        super(pageView, buildContext);
    }
}
