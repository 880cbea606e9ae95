package com.bririzo.ui.edit;

/**
 * Receives the keyboard input that the reader view gets while page content is edited.
 */
public interface CPDFEditPageRenderKeyboardInputListener {
    void onTextInput(CharSequence text, CharSequence previous);

    void onComposingText(CharSequence text);

    void onDelete();

    void onSection();

    void onUp();

    void onDown();

    void onLeft();

    void onRight();
}
