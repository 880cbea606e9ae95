package unnamed;

import com.bririzo.ui.reader.ReaderView;

/**
 * Composition state of a ReaderInputConnection: whether a composition is active, the latest
 * composing string and the text already sent to the reader view.
 */
public final class ComposingState {
    public boolean active;
    public final ReaderView listener;
    public CharSequence composingText = "";
    public String sentText = "";

    public ComposingState(ReaderView listener) {
        this.listener = listener;
    }

    /**
     * Sends text to the reader view, replacing the previously sent text (empty for none).
     */
    public void send(CharSequence text, CharSequence previous) {
        listener.onKeyboardTextInput(text, previous);
    }
}
