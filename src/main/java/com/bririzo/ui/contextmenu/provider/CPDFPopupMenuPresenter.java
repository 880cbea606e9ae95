/*
 * Keeps at most one context-menu PopupWindow and shows it at the spot the positioner computes.
 * Each show first dismisses the current window and then creates a new one for the menu view. The
 * delayed variant stores the new window at once but shows it only after the delay. At that point
 * it must still be the current window and the page view must still be attached. A dismiss or a
 * newer show in the meantime cancels it. The popup gets a 20 dp margin from the annotation.
 */
package com.bririzo.ui.contextmenu.provider;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;

/**
 * Owns the context-menu PopupWindow lifecycle and anchor calculation.
 */
public final class CPDFPopupMenuPresenter {

    private final CPDFReaderView readerView;
    private final CPDFContextMenuPositioner positioner;
    /**
     * Margin in pixels between menu and annotation, from 20 dp; zero when no reader view is given.
     */
    private final float touchBoundsPx;

    /**
     * The only window this presenter tracks; null after a dismiss.
     */
    private PopupWindow popupWindow;

    public CPDFPopupMenuPresenter(CPDFReaderView readerView) {
        this(readerView, new CPDFContextMenuPositioner.Default());
    }

    public CPDFPopupMenuPresenter(CPDFReaderView readerView,
                                  CPDFContextMenuPositioner positioner) {
        this.readerView = readerView;
        this.positioner = positioner == null ? new CPDFContextMenuPositioner.Default() : positioner;
        this.touchBoundsPx = readerView == null ? 0f : CPDFScreenUtils.dp2px(readerView.getContext(), 20f);
    }

    private PopupWindow createPopupWindow(View menuView) {
        PopupWindow window = new PopupWindow(
                menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        window.setElevation(menuView.getContext()
                .getResources()
                .getDimension(R.dimen.reader_context_menu_window_elevation));
        // The constructor asked for a focusable window, and these calls turn focus and outside
        // touches off again before showing.
        window.setOutsideTouchable(false);
        window.setFocusable(false);
        return window;
    }

    private void showDelayedWindow(PopupWindow window,
                                   CPDFPageView pageView,
                                   View menuView,
                                   RectF annotationRect) {
        // Identity check ties the posted show to the window created for it; any dismiss or newer
        // show in between replaces or clears the field, so a stale show is dropped.
        if (window != popupWindow || !pageView.isAttachedToWindow()) {
            return;
        }
        showWindow(pageView, menuView, annotationRect, window);
    }

    private void showWindow(CPDFPageView pageView,
                            View menuView,
                            RectF annotationRect,
                            PopupWindow window) {
        // Guards against a page view that has left the window, since showAtLocation needs an
        // attached parent.
        if (window == null || !pageView.isAttachedToWindow()) {
            return;
        }
        Point point = positioner.calculate(readerView, pageView, menuView, annotationRect, touchBoundsPx);
        // A null point from the positioner means the window stays created and stored but is never
        // shown.
        if (point != null) {
            window.showAtLocation(pageView, Gravity.TOP | Gravity.LEFT, point.x, point.y);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so a pending delayed show sees a mismatch and does not show a window that
            // was dismissed.
            popupWindow = null;
        }
    }

    public void show(CPDFPageView pageView,
                     View menuView,
                     RectF annotationRect) {
        // Missing inputs still close the previous menu, so a failed show never leaves an old menu
        // behind.
        if (pageView == null || menuView == null || annotationRect == null) {
            dismiss();
            return;
        }
        dismiss();
        popupWindow = createPopupWindow(menuView);
        showWindow(pageView, menuView, annotationRect, popupWindow);
    }

    public void showDelayed(CPDFPageView pageView,
                            View menuView,
                            RectF annotationRect,
                            long delayMs) {
        if (pageView == null || menuView == null || annotationRect == null) {
            dismiss();
            return;
        }
        dismiss();
        PopupWindow window = createPopupWindow(menuView);
        // Assigned before posting, so a dismiss during the delay clears it and the posted show
        // finds a mismatch.
        popupWindow = window;
        // Show only if this window is still the current one when the delay ends.
        pageView.postDelayed(() -> showDelayedWindow(window, pageView, menuView, annotationRect), delayMs);
    }
}
