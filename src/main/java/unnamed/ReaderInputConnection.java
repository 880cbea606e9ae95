package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.ui.reader.ReaderView;

/**
 * Turns IME edits into ReaderView calls. New text is sent through composingState.send, and each
 * removed character becomes one onKeyboardDelete. composingState.sentText holds the text already
 * sent for the current composition, and composingText holds the latest composing string.
 */
public final class ReaderInputConnection extends BaseInputConnection {
    
    private static final int DELETE_DEBOUNCE_MS = 100;  // Delete key events closer than this are dropped
    /**
     * Static, so the delete debounce is shared by every instance of this connection.
     */
    public static long lastDeleteTime; // Record last delete time to avoid duplicate delete events
    public final ComposingState composingState;     // State tracker for composing operations
    public final HandlerHolder keyHandler;          // Holds the emoji detector
    public boolean composing = false;
    
    public ReaderInputConnection(ReaderView targetView, ReaderView fullEditor) {
        super(targetView, true); // true = fullEditor
        composingState = new ComposingState(fullEditor);
        keyHandler = new HandlerHolder(0);
    }
    
    @Override
    public final boolean beginBatchEdit() {
        System.currentTimeMillis();
        return super.beginBatchEdit();
    }
    
    @Override
    public final boolean commitText(CharSequence text, int cursor) {
        System.currentTimeMillis();
        if (text != null) {
            text.length();
        }
        // Text with non-BMP characters is sent whole, replacing what composition already sent.
        boolean hasNonBmpChars = EmojiDetector.hasNonBmpChars(text);
        if (hasNonBmpChars) {
            composingState.send(text, composingState.sentText);
            // Reset composing state
            composingState.active = false;
            composingState.composingText = "";
            composingState.sentText = "";
        } else {
            String newText = text != null ? text.toString() : "";
            String oldText = composingState.sentText;
            
            // Diffs the committed text against the text already sent. If nothing was sent, all of
            // it is sent. If the commit extends the sent text, only the suffix is sent: sent "hel"
            // and commit "hello" sends "lo". Equal text sends nothing.
            if (oldText.isEmpty()) {
                composingState.send(newText, "");
            } else if (!newText.equals(oldText)) {
                if (newText.startsWith(oldText)) {
                    String added = newText.substring(oldText.length());
                    if (!added.isEmpty()) {
                        composingState.send(added, "");
                    }
                } else if (oldText.startsWith(newText)) {
                    // Example: sent "hello" and commit "hel" gives 2 deletes.
                    int delCount = oldText.length() - newText.length();
                    for (int i = 0; i < delCount; i++) {
                        composingState.listener.onKeyboardDelete();
                    }
                } else {
                    composingState.send(newText, oldText);
                }
            }
            // After a commit no composition is pending, so the next setComposingText diffs from
            // empty.
            composingState.active = false;
            composingState.composingText = "";
            composingState.sentText = "";
        }
        return super.commitText(text, cursor);
    }
    
    @Override
    public final boolean deleteSurroundingText(int before, int after) {
        System.currentTimeMillis();
        // Removes at most 50 characters per call. The after count is ignored.
        int delCount = Math.min(before, 50); // Clamp to at most 50 deletions
        for (int i = 0; i < delCount; i++) {
            composingState.listener.onKeyboardDelete();
        }
        // Trims the same count from the sent text, so later diffs stay aligned. Example: sent
        // "hello" with 2 deletes leaves "hel". If fewer characters were sent than deleted, the
        // sent text is cleared.
        String oldText = composingState.sentText;
        if (oldText.length() >= delCount) {
            String newText = oldText.substring(0, oldText.length() - delCount);
            if (newText == null) newText = "";
            composingState.sentText = newText;
        } else {
            composingState.sentText = "";
        }
        // Returns without calling super, so the connection's own editable is not shortened.
        return true;
    }
    
    @Override
    public final boolean endBatchEdit() {
        System.currentTimeMillis();
        return super.endBatchEdit();
    }
    
    @Override
    public final boolean finishComposingText() {
        System.currentTimeMillis();
        // Reset composing state
        composingState.active = false;
        composingState.composingText = "";
        composingState.sentText = "";
        return super.finishComposingText();
    }
    
    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            long current = System.currentTimeMillis();
            // Both ACTION_DOWN and ACTION_UP of KEYCODE_DEL pass through here. Any delete within
            // 100 ms of the last accepted one is consumed with no effect, including an up that
            // closely follows its down.
            if (current - lastDeleteTime <= DELETE_DEBOUNCE_MS) {
                // Too close to previous delete; drop
                return true;
            }
            lastDeleteTime = current;
        }
        int keyCode2 = keyEvent.getKeyCode();
        System.currentTimeMillis();
        int digitCode = keyEvent.getKeyCode();
        // A digit is sent as its character on ACTION_UP only; KEYCODE_7 sends "7". Digit down
        // events are still consumed and never reach super.
        if (digitCode >= KeyEvent.KEYCODE_0 && digitCode <= KeyEvent.KEYCODE_9) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                composingState.send(
                    String.valueOf(digitCode - KeyEvent.KEYCODE_0),
                    ""
                );
            }
            return true;
        }
        // Arrows, delete and enter act on ACTION_DOWN only. Their ACTION_UP events fall through to
        // super.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode2) {
                case KeyEvent.KEYCODE_DPAD_UP -> {
                    composingState.listener.onKeyboardUp();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN -> {
                    composingState.listener.onKeyboardDown();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT -> {
                    composingState.listener.onKeyboardLeft();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    composingState.listener.onKeyboardRight();
                    return true;
                }
                case KeyEvent.KEYCODE_DEL -> {
                    composingState.listener.onKeyboardDelete();
                    return true;
                }
                case KeyEvent.KEYCODE_ENTER -> {
                    composingState.listener.onKeyboardSection();
                    return true;
                }
            }
        }
        return super.sendKeyEvent(keyEvent);
    }
    
    @Override
    public final boolean setComposingRegion(int start, int end) {
        System.currentTimeMillis();
        // Composing is marked active when the flag is set or the region is non-empty. Nothing here
        // clears it.
        if (composing) {
            composingState.active = true;
        }
        if (end > start) {
            composingState.active = true;
        }
        return super.setComposingRegion(start, end);
    }
    
    @Override
    public final boolean setComposingText(CharSequence text, int cursor) {
        System.currentTimeMillis();
        if (text != null) {
            text.length();
        }
        if (composing && !composingState.active) {
            composingState.active = true;
        }
        composingState.active = true;
        KeyboardInputListener listener = composingState.listener;
        String newComposing = text != null ? text.toString() : "";
        composingState.composingText.toString();
        // Empty composing text clears composingText but keeps sentText, so a later commit still diffs against what
        // was already sent.
        if (newComposing.isEmpty()) {
            composingState.composingText = "";
            listener.onKeyboardComposingText(text);
            return false;
        }
        // Uses the same diff as commitText, but sentText moves to each new composing string, so every
        // call sends only the change since the previous one. Example: "he" then "hel" sends "l".
        String baseArg = composingState.sentText;
        boolean baseEmpty = baseArg.isEmpty();
        
        if (baseEmpty) {
            // Non-BMP text is not sent here and sentText is left unchanged. commitText sends such text
            // whole.
            if (EmojiDetector.hasNonBmpChars(newComposing)) {
                // Text with non-BMP characters is not sent
            } else {
                composingState.send(newComposing, "");
                composingState.sentText = newComposing;
            }
        } else {
            if (newComposing.startsWith(baseArg)) {
                // Composing grew; send only the added part
                if (newComposing.length() > baseArg.length()) {
                    String delta = newComposing.substring(baseArg.length());
                    if (!EmojiDetector.hasNonBmpChars(delta)) {
                        composingState.send(delta, "");
                        composingState.sentText = newComposing;
                    }
                }
            } else if (baseArg.startsWith(newComposing)) {
                // Composing shrank; compute deletion count
                int delCount = baseArg.length() - newComposing.length();
                if (delCount > 0) {
                    for (int i = 0; i < delCount; i++) {
                        listener.onKeyboardDelete();
                    }
                    composingState.sentText = newComposing;
                }
            } else {
                // Composing word changed entirely; send the new word
                if (!EmojiDetector.hasNonBmpChars(newComposing)) {
                    composingState.send(newComposing, baseArg);
                    composingState.sentText = newComposing;
                }
            }
        }
        composingState.composingText = newComposing;
        listener.onKeyboardComposingText(text);
        // super.setComposingText is never called, so the editable gets no composing text from this
        // path.
        return false;
    }
}
