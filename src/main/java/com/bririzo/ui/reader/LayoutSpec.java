/*
 * Holds, in final fields, a list of items with left and top margin values, as built by
 * setLayoutSpec.
 */
package com.bririzo.ui.reader;

import java.util.List;

final class LayoutSpec {
    final List items;
    final float leftMargin;
    final float topMargin;

    public LayoutSpec(List items, float leftMargin, float topMargin) {
        this.items = items;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }
}
