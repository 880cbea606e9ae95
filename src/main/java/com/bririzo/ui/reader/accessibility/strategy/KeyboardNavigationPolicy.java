/*
 * Defines stepping between semantic nodes in reading order, with a shared default kept in a nested
 * holder class. The default finds the current node by page index and node id, then moves one
 * position forward or back. It never wraps: stepping past either end gives null. A null or
 * unmatched current node jumps to the first entry for next and the last entry for previous.
 */
package com.bririzo.ui.reader.accessibility.strategy;

import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.List;

/**
 * Defines how keyboard navigation moves between semantic nodes.
 */
public interface KeyboardNavigationPolicy {

    AccessibilitySemanticNode next(List<AccessibilitySemanticNode> sortedNodes, AccessibilitySemanticNode current);

    AccessibilitySemanticNode previous(List<AccessibilitySemanticNode> sortedNodes, AccessibilitySemanticNode current);

    /**
     * Returns the same instance on every call; the JVM initializes the holder, and with it
     * INSTANCE, the first time it is used.
     */
    static KeyboardNavigationPolicy defaultPolicy() {
        return DefaultPolicyHolder.INSTANCE;
    }

    final class DefaultPolicyHolder {
        private static final KeyboardNavigationPolicy INSTANCE = new KeyboardNavigationPolicy() {
            @Override
            public AccessibilitySemanticNode next(List<AccessibilitySemanticNode> sortedNodes, AccessibilitySemanticNode current) {
                return move(sortedNodes, current, 1);
            }

            @Override
            public AccessibilitySemanticNode previous(List<AccessibilitySemanticNode> sortedNodes, AccessibilitySemanticNode current) {
                return move(sortedNodes, current, -1);
            }

            private AccessibilitySemanticNode move(
                    List<AccessibilitySemanticNode> sortedNodes,
                    AccessibilitySemanticNode current,
                    int step
            ) {
                if (sortedNodes == null || sortedNodes.isEmpty()) {
                    return null;
                }
                // The match uses page index and node id rather than object identity, so a rebuilt
                // node with the same id is still found.
                int currentIndex = indexOf(sortedNodes, current);
                if (currentIndex < 0) {
                    // With three nodes and an unknown current node, next returns element 0 and
                    // previous returns element 2.
                    return step > 0 ? sortedNodes.get(0) : sortedNodes.get(sortedNodes.size() - 1);
                }
                int nextIndex = currentIndex + step;
                // At the edges there is no wrap-around: in a three-node list, next from index 2
                // computes 3 and returns null.
                if (nextIndex < 0 || nextIndex >= sortedNodes.size()) {
                    return null;
                }
                return sortedNodes.get(nextIndex);
            }

            private int indexOf(List<AccessibilitySemanticNode> sortedNodes, AccessibilitySemanticNode current) {
                if (current == null) {
                    return -1;
                }
                for (int i = 0; i < sortedNodes.size(); i++) {
                    AccessibilitySemanticNode candidate = sortedNodes.get(i);
                    // Null entries are skipped, and with duplicate page and id pairs the first
                    // occurrence wins.
                    if (candidate != null
                            && candidate.getPageIndex() == current.getPageIndex()
                            && equals(candidate.getNodeId(), current.getNodeId())) {
                        return i;
                    }
                }
                return -1;
            }

            // Null-safe comparison in which two null ids count as equal.
            private boolean equals(String left, String right) {
                return left == null ? right == null : left.equals(right);
            }
        };

        /**
         * The private constructor keeps the holder from being instantiated; it only hosts
         * INSTANCE.
         */
        private DefaultPolicyHolder() {
        }
    }
}
