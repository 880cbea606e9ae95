/*
 * Lifts a touched point near the bottom of the reader clear of the soft keyboard by enlarging the
 * reader's page spacing and scrolling, and shows or hides the keyboard itself. Callers set the
 * page view and touch point, then call applyScroll with a non-zero amount to add spacing, or with
 * zero to take it all back. scrollDelta keeps the total added so it can be removed in one step.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.ReaderInputConnection;

public class ReaderFocusScroller {
    private ReaderView readerView;
    private CPDFPageView currentPageView = null;
    private PointF touchPoint = new PointF();
    private int scrollThreshold = 100;
    /**
     * When false, the next applyScroll only sets it back to true and takes out any added spacing.
     */
    private boolean initialized = true;
    /**
     * Static, so the last offset computed by any instance is seen by all of them.
     */
    public static float pendingScrollOffset = 0;

    public void setReady(boolean isReady) {
        initialized = isReady;
    }

    public void setCurrentPageView(CPDFPageView pageView) {
        currentPageView = pageView;
    }

    public void setTouchPoint(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

    public void setScrollThreshold(int threshold) {
        this.scrollThreshold = threshold;
    }

    public static void showKeyboard(View view) {
        showSoftKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        hideSoftKeyboard(view);
    }

    /**
     * The view is made focusable and focused before the input method is asked to show the keyboard
     * for it.
     */
    private static void showSoftKeyboard(View view) {
        Context context = view.getContext();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private static void hideSoftKeyboard(View view) {
        Context context = view.getContext();
        if (context != null) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * With the keyboard gone, the spacing added for it is taken out again.
     */
    public void setKeyboardShown(boolean shown) {
        if (!shown) {
            applyScroll(0, scrollLimit);
        }
    }

    public ReaderFocusScroller(ReaderView view) {
        readerView = view;
    }

    private int scrollMode = 0;
    private int scrollLimit;
    /**
     * Total spacing added by non-zero modes that has not been removed yet.
     */
    private float scrollDelta;

    public int getScrollLimit() {
        return scrollLimit;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void applyScroll(int scrollMode, int scrollLimit) {
        if (readerView == null || !(readerView instanceof CPDFReaderView)) {
            return;
        }
        if (!initialized) {
            initialized = true;
            applyScroll(0, 100000);
            return;
        }
        float deltaY = 0;
        float offset = 0;
        int[] readerLocation = new int[2];
        readerView.getLocationOnScreen(readerLocation);
        float touchY = touchPoint.y;
        if (currentPageView != null) {
            // On-screen y of the touch, made of its y within the page, the page's top and the
            // reader's screen y.
            deltaY = touchY + currentPageView.getTop() + readerLocation[1];
            currentPageView.cancelEditSelections();
        } else if (scrollMode != 0) {
            return;
        }

        // Example: deltaY 900, limit 800 and threshold 100 give an offset of 200.
        if (deltaY + scrollThreshold > scrollLimit) {
            offset = deltaY - scrollLimit + scrollThreshold;
        }

        if (scrollMode == 0) {
            if (scrollDelta != 0) {
                // Removes exactly the spacing added by earlier non-zero modes, then clears it so
                // it is not removed twice.
                readerView.pageSpacing -= scrollDelta;
                scrollDelta = 0;
                readerView.updateRenderParams();
                readerView.scrollTo(0.0F, 1.0F);

                if (readerView.isVerticalMode()) {
                    readerView.stopScrollerAnimation();
                }
            }
        } else {
            // Each non-zero call adds its amount again, so two calls with 50 raise both spacing
            // and scrollDelta by 100.
            scrollDelta += scrollMode;
            readerView.pageSpacing += scrollMode;
            readerView.updateRenderParams();
            readerView.scrollTo(0.0F, offset);
        }

        pendingScrollOffset = offset;

        this.scrollMode = scrollMode;
        this.scrollLimit = scrollLimit;
    }

    public void postDeferred(View view) {
        if (view == null) {
            return;
        }
        view.post(new KeyboardTask(5, view));
    }

    public void prepareInput(View view) {
        if (readerView != null && readerView instanceof CPDFReaderView) {
            ReaderInputConnection inputConnection = (ReaderInputConnection) readerView.getInputConnection();
            if (inputConnection != null) {
                // Marks the input connection as composing before the keyboard task runs 300 ms
                // later.
                inputConnection.composing = true;
            }
            view.postDelayed(new KeyboardTask(4, view), 300);
        }
    }
}
