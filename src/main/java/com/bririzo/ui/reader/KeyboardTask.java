package com.bririzo.ui.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted by ReaderFocusScroller: selector 4 focuses the view and shows the soft keyboard for it,
 * any other value hides the keyboard of the view's window.
 */
public final class KeyboardTask implements Runnable {
    public final int selector;
    public final View view;

    public KeyboardTask(int selector, View view) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (selector == 4) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
