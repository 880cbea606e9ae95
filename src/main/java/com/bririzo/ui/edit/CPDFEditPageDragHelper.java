package com.bririzo.ui.edit;

import android.graphics.RectF;

/**
 * Hit-testing of the handles of a selected edit area.
 */
public class CPDFEditPageDragHelper {

    public enum EditDragMode {
        NONE, TAP_RECT, TAP_CURSOR, LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    /**
     * Which handle of rect (view units) the point hits: the caret handle (magnifierRect, while the
     * magnifier shows), a corner or side node within radius, the area itself grown by slop, or
     * nothing. pageSize, scale and cropMode place the rect on the page and do not change the test.
     */
    public static EditDragMode touchNode(float x, float y, RectF rect, float radius, int slop,
                                         boolean magnifierVisible, RectF magnifierRect, int rotation,
                                         RectF pageSize, float scale, boolean cropMode) {
        if (magnifierVisible && magnifierRect != null && magnifierRect.contains(x, y)) {
            return EditDragMode.TAP_CURSOR;
        }
        if (rect == null || rect.isEmpty()) {
            return EditDragMode.NONE;
        }
        if (near(x, y, rect.left, rect.top, radius)) return EditDragMode.LEFT_TOP;
        if (near(x, y, rect.right, rect.top, radius)) return EditDragMode.RIGHT_TOP;
        if (near(x, y, rect.left, rect.bottom, radius)) return EditDragMode.LEFT_BOTTOM;
        if (near(x, y, rect.right, rect.bottom, radius)) return EditDragMode.RIGHT_BOTTOM;
        if (near(x, y, rect.left, rect.centerY(), radius)) return EditDragMode.LEFT;
        if (near(x, y, rect.right, rect.centerY(), radius)) return EditDragMode.RIGHT;
        if (near(x, y, rect.centerX(), rect.top, radius)) return EditDragMode.TOP;
        if (near(x, y, rect.centerX(), rect.bottom, radius)) return EditDragMode.BOTTOM;
        RectF grown = new RectF(rect);
        grown.inset(-slop, -slop);
        return grown.contains(x, y) ? EditDragMode.TAP_RECT : EditDragMode.NONE;
    }

    private static boolean near(float x, float y, float px, float py, float radius) {
        float dx = x - px;
        float dy = y - py;
        return dx * dx + dy * dy <= radius * radius;
    }
}
