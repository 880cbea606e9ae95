package com.bririzo.ui.reader;

import android.view.View;

/**
 * Posted by ReaderFocusScroller: selector 4 shows the soft keyboard for the view, any other value
 * hides it.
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
        if (selector == 4) {
            ReaderFocusScroller.showKeyboard(view);
        } else {
            ReaderFocusScroller.hideKeyboard(view);
        }
    }
}
