/*
 * Callback that produces the text semantic nodes for a build context;
 * CPDFTextAccessibilityNodeProvider calls it and treats a null result as an empty list.
 */
package com.bririzo.ui.reader.accessibility.provider;

import com.bririzo.ui.reader.accessibility.AccessibilityBuildContext;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.List;

public interface CPDFTextAccessibilityNodeSource {

    List<AccessibilitySemanticNode> buildSemanticTextNodes(AccessibilityBuildContext context);
}
