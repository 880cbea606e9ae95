package com.bririzo.core.edit;

/**
 * Takes soft-keyboard input for the text being edited.
 */
public interface KeyboardInputListener {

    void onKeyboardComposingText(CharSequence text);

    void onKeyboardDelete();
}
