/*
 * Declares the contract for selecting text in a page's edit area. It covers drawing and touch
 * handling, attach and detach, long-press start and handle drawables. It also sets or refreshes
 * selection rectangles and reports progress through IEditSelectCallback.
 */
package com.bririzo.ui.widget.selection;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.page.CPDFPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Text selection inside an edit area of a page in content-editing mode.
 */
public interface IEditSelectionHelper {
    void onDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    boolean onSelectTouchEvent(MotionEvent event, IEditSelectCallback selectCallback);

    /**
     * Reports whether onAttach has been called more recently than onDetach.
     */
    boolean isAttached();

    void onAttach();

    void onDetach();

    List<CPDFEditSelection> getSelections();

    void cancelSelections(boolean isCancelTouchBar);

    boolean onLongPress(float x, float y);

    void setISelectCallback(IEditSelectCallback selectCallback);

    void setSelections(ArrayList<RectF> selections);

    /**
     * Takes drawable resource ids for the left and right selection handles.
     */
    void updateSelectDrawableRes(int leftBarDrawableId, int rightBarDrawableId);

    void updateSelections();

    /**
     * Told when an edit selection starts, changes and ends.
     */
    interface IEditSelectCallback {
        /**
         * The callback gets the page with the current selections at start, during changes and at
         * the end.
         */
        boolean startSelect(CPDFPage page, List<CPDFEditSelection> selections);

        boolean selecting(CPDFPage page, List<CPDFEditSelection> selections);

        boolean endSelecting(CPDFPage page, List<CPDFEditSelection> selections);
    }
}
