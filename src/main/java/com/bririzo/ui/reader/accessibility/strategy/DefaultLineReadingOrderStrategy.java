/*
 * Orders nodes in two sort passes around a row-grouping step. First the nodes are sorted by top
 * edge, with ties broken by left, bottom and right. assignRows then walks that list and opens a
 * new row whenever a top edge lies outside the tolerance of the current row's first top. Finally
 * the nodes are sorted by row index and then left to right. SortEntry carries each node, its
 * bounds and its row; null nodes are dropped, and a new list is returned.
 */
package com.bririzo.ui.reader.accessibility.strategy;

import android.graphics.RectF;

import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts semantic nodes by visual line, then from left to right within a line.
 */
public final class DefaultLineReadingOrderStrategy implements ReadingOrderStrategy {

    /**
     * In page-view pixels: tops differing by at most 8 can share a row.
     */
    private static final float DEFAULT_ROW_TOLERANCE_PX = 8f;

    private final float rowTolerancePx;

    public DefaultLineReadingOrderStrategy() {
        this(DEFAULT_ROW_TOLERANCE_PX);
    }

    public DefaultLineReadingOrderStrategy(float rowTolerancePx) {
        // Negative values clamp to 0, so then only exactly equal tops share a row.
        this.rowTolerancePx = Math.max(0f, rowTolerancePx);
    }

    @Override
    public List<AccessibilitySemanticNode> sort(List<AccessibilitySemanticNode> nodes) {
        // A null or empty input gives an immutable empty list.
        if (nodes == null || nodes.isEmpty()) {
            return Collections.emptyList();
        }

        List<SortEntry> entries = new ArrayList<>();
        for (AccessibilitySemanticNode node : nodes) {
            if (node == null) {
                continue;
            }
            entries.add(new SortEntry(node));
        }
        // This sort must come first, because assignRows assumes the entries arrive in ascending
        // top order.
        Collections.sort(entries, DefaultLineReadingOrderStrategy::compareByTop);
        assignRows(entries);
        Collections.sort(entries, DefaultLineReadingOrderStrategy::compareByRow);

        List<AccessibilitySemanticNode> sortedNodes = new ArrayList<>(entries.size());
        for (SortEntry entry : entries) {
            sortedNodes.add(entry.node);
        }
        return sortedNodes;
    }

    private void assignRows(List<SortEntry> entries) {
        int rowIndex = -1;
        float currentRowTop = Float.NaN;
        for (SortEntry entry : entries) {
            // The row stays anchored at its first top, not the latest one: with tolerance 8, tops
            // 0, 6 and 12 give rows 0, 0 and 1, because 12 is 12 away from 0. The rowIndex guard
            // opens row 0 for the first entry, since comparisons with the NaN start are always
            // false.
            if (rowIndex < 0 || Math.abs(entry.bounds.top - currentRowTop) > rowTolerancePx) {
                rowIndex++;
                currentRowTop = entry.bounds.top;
            }
            entry.rowIndex = rowIndex;
        }
    }

    /**
     * The full tie-break chain makes the first pass deterministic for equal tops.
     */
    private static int compareByTop(SortEntry left, SortEntry right) {
        int compare = Float.compare(left.bounds.top, right.bounds.top);
        if (compare != 0) {
            return compare;
        }
        compare = Float.compare(left.bounds.left, right.bounds.left);
        if (compare != 0) {
            return compare;
        }
        compare = Float.compare(left.bounds.bottom, right.bounds.bottom);
        if (compare != 0) {
            return compare;
        }
        return Float.compare(left.bounds.right, right.bounds.right);
    }

    /**
     * Within a row, the left edge decides; top, bottom and right only break ties between nodes
     * with equal left edges.
     */
    private static int compareByRow(SortEntry left, SortEntry right) {
        int compare = Integer.compare(left.rowIndex, right.rowIndex);
        if (compare != 0) {
            return compare;
        }
        compare = Float.compare(left.bounds.left, right.bounds.left);
        if (compare != 0) {
            return compare;
        }
        compare = Float.compare(left.bounds.top, right.bounds.top);
        if (compare != 0) {
            return compare;
        }
        compare = Float.compare(left.bounds.bottom, right.bounds.bottom);
        if (compare != 0) {
            return compare;
        }
        return Float.compare(left.bounds.right, right.bounds.right);
    }

    /**
     * rowIndex is filled in by assignRows between the two sorts and is meaningless before then.
     */
    public static final class SortEntry {
        private final AccessibilitySemanticNode node;
        private final RectF bounds;
        private int rowIndex;

        private SortEntry(AccessibilitySemanticNode node) {
            this.node = node;
            this.bounds = node.getBoundsInPageView();
        }
    }
}
