package com.artifex.sonui.editor;

import android.view.KeyEvent;

/**
 * Told of an editor action (Done, Go, ...) in an SOEditText.
 */
public interface SOEditTextOnEditorActionListener
{
    boolean onEditorAction(SOEditText editText, int actionId, KeyEvent event);
}
