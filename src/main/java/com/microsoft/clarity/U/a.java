package com.microsoft.clarity.U;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a {

    /**
     * A new empty list that can be added to from any thread.
     */
    public static <T> List<T> p() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Turns rect, in place, from the coordinates of a page view of the given size (width wide)
     * into page coordinates.
     */
    public static void t(RectF viewSize, CPDFPage page, boolean isCrop, float width, RectF rect) {
        rect.set(page.convertRectToPage(isCrop, width, viewSize.height(), rect));
    }
}
