/*
 * Declares what a text-selection helper must supply to its host view: drawing, raw touch and
 * selection touch handling, attach and detach, long-press start and access to the current
 * selections as text objects or rectangles. Selection progress is reported through ISelectCallback
 * in three stages, start, during and end, each carrying the page and its current selections.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextSelection;

import java.util.ArrayList;
import java.util.List;

public interface ISelectionHelper {

    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent motionEvent);

    boolean onSelectTouchEvent(MotionEvent event,ISelectCallback iSelectCallback);

    boolean isAttached();

    void onAttach();

    void onDetach();

    List<CPDFTextSelection> getSelections();

    void cancelSelections();

    boolean onLongPress(float x, float y);

    void setISelectCallback(ISelectionHelper.ISelectCallback iSelectCallback);

    void setSelections(ArrayList<RectF> rectFArrayList);

    /**
     * Implementations that cannot use quad points inherit this default, which drops the points and
     * keeps only the rectangles.
     */
    default void setSelections(ArrayList<RectF> rectFArrayList, PointF[] quadPoints) {
        setSelections(rectFArrayList);
    }

    List<RectF> getSelectionsRect();

    /**
     * Each stage returns a boolean, whose meaning is left to the implementation that calls it.
     */
    public interface ISelectCallback {

        public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections);

        public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections);

        public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections);
    }
}
