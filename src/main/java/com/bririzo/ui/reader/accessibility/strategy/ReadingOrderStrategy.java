package com.bririzo.ui.reader.accessibility.strategy;

import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.List;

/**
 * Sorts semantic nodes into reading order.
 */
public interface ReadingOrderStrategy {

    /**
     * Returns the nodes in reading order; the default strategy also drops nulls.
     */
    List<AccessibilitySemanticNode> sort(List<AccessibilitySemanticNode> nodes);
}
