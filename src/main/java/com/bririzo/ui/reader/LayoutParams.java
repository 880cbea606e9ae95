package com.bririzo.ui.reader;

import java.util.List;

/**
 * Immutable set of inputs that ReaderPageLayout.layout reads through config. The pageRects list is
 * stored as given. scale becomes the zoom, and spacing is passed to setSpacing. Left and right
 * spacing are used only by the continuous single-row and single-column layouts. columnSpacing is
 * added to the content height.
 */
final class LayoutParams {
    final List pageRects;
    final boolean continuous;
    final boolean doublePage;
    final boolean reversed;
    final boolean pairLayout;
    final boolean fitWidth;
    final boolean centerAlign;
    final float scale;
    final float viewWidth;
    final float viewHeight;
    final int spacing;
    final int topSpacing;
    final int bottomSpacing;
    final int leftSpacing;
    final int rightSpacing;
    final int columnSpacing;

    public LayoutParams(
            List pageRects,
            boolean continuous,
            boolean doublePage,
            boolean reversed,
            boolean pairLayout,
            boolean fitWidth,
            boolean centerAlign,
            float scale,
            float viewWidth,
            float viewHeight,
            int spacing,
            int topSpacing,
            int bottomSpacing,
            int leftSpacing,
            int rightSpacing,
            int columnSpacing) {
        this.pageRects = pageRects;
        this.continuous = continuous;
        this.doublePage = doublePage;
        this.reversed = reversed;
        this.pairLayout = pairLayout;
        this.fitWidth = fitWidth;
        this.centerAlign = centerAlign;
        this.scale = scale;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.columnSpacing = columnSpacing;
    }
}
