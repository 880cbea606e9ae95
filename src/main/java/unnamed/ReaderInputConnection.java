package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.ui.reader.ReaderView;
import com.microsoft.clarity.A8.qi;

/**
 * Turns IME edits into ReaderView calls. New text is sent through composingState.d, and each
 * removed character becomes one onKeyboardDelete. composingState.d_3 holds the text already sent
 * for the current composition, and c holds the latest composing string.
 */
public final class ReaderInputConnection extends BaseInputConnection {
    
    private static final int DELETE_DEBOUNCE_MS = 100;  // Delete key events closer than this are dropped
    /**
     * Static, so the delete debounce is shared by every instance of this connection.
     */
    public static long lastDeleteTime; // Record last delete time to avoid duplicate delete events
    public final qi composingState;     // State tracker for composing operations
    public final HandlerHolder keyHandler;          // Holds the emoji detector
    public boolean composing = false;
    
    public ReaderInputConnection(ReaderView targetView, ReaderView fullEditor) {
        super(targetView, true); // true = fullEditor
        composingState = new qi(fullEditor);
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
        // Text with non-BMP characters is sent whole, without diffing against what composition
        // already sent.
        boolean hasNonBmpChars = EmojiDetector.hasNonBmpChars(text);
        if (hasNonBmpChars) {
            composingState.d(text, "");
            // Reset composing state
            composingState.a = false;
            composingState.c = "";
            composingState.d_3 = "";
        } else {
            String newText = text != null ? text.toString() : "";
            String oldText = (String) composingState.d_3;
            
            // Diffs the committed text against the text already sent. If nothing was sent, all of
            // it is sent. If the commit extends the sent text, only the suffix is sent: sent "hel"
            // and commit "hello" sends "lo". Equal text sends nothing.
            if (oldText.isEmpty()) {
                composingState.d(newText, "");
            } else if (!newText.equals(oldText)) {
                if (newText.startsWith(oldText)) {
                    String added = newText.substring(oldText.length());
                    if (!added.isEmpty()) {
                        composingState.d(added, "");
                    }
                } else if (oldText.startsWith(newText)) {
                    // Example: sent "hello" and commit "hel" gives 2 deletes.
                    int delCount = oldText.length() - newText.length();
                    for (int i = 0; i < delCount; i++) {
                        ((ReaderView) composingState.b).onKeyboardDelete();
                    }
                } else {
                    composingState.d(newText, oldText);
                }
            }
            // After a commit no composition is pending, so the next setComposingText diffs from
            // empty.
            composingState.a = false;
            composingState.c = "";
            composingState.d_3 = "";
        }
        return super.commitText(text, cursor);
    }
    
    @Override
    public final boolean deleteSurroundingText(int before, int after) {
        System.currentTimeMillis();
        // Removes at most 50 characters per call. The after count is ignored.
        int delCount = Math.min(before, 50); // Clamp to at most 50 deletions
        for (int i = 0; i < delCount; i++) {
            ((ReaderView) composingState.b).onKeyboardDelete();
        }
        // Trims the same count from the sent text, so later diffs stay aligned. Example: sent
        // "hello" with 2 deletes leaves "hel". If fewer characters were sent than deleted, the
        // sent text is cleared.
        String oldText = (String) composingState.d_3;
        if (oldText.length() >= delCount) {
            String newText = oldText.substring(0, oldText.length() - delCount);
            if (newText == null) newText = "";
            composingState.d_3 = newText;
        } else {
            composingState.d_3 = "";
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
        composingState.a = false;
        composingState.c = "";
        composingState.d_3 = "";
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
                composingState.d(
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
                    ((ReaderView) composingState.b).onKeyboardUp();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN -> {
                    ((ReaderView) composingState.b).onKeyboardDown();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT -> {
                    ((ReaderView) composingState.b).onKeyboardLeft();
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    ((ReaderView) composingState.b).onKeyboardRight();
                    return true;
                }
                case KeyEvent.KEYCODE_DEL -> {
                    ((ReaderView) composingState.b).onKeyboardDelete();
                    return true;
                }
                case KeyEvent.KEYCODE_ENTER -> {
                    ((ReaderView) composingState.b).onKeyboardSection();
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
            composingState.a = true;
        }
        if (end > start) {
            composingState.a = true;
        }
        return super.setComposingRegion(start, end);
    }
    
    @Override
    public final boolean setComposingText(CharSequence text, int cursor) {
        System.currentTimeMillis();
        if (text != null) {
            text.length();
        }
        if (composing && !composingState.a) {
            composingState.a = true;
        }
        composingState.a = true;
        KeyboardInputListener listener = (ReaderView) composingState.b;
        String newComposing = text != null ? text.toString() : "";
        ((CharSequence) composingState.c).toString();
        // Empty composing text clears c but keeps d_3, so a later commit still diffs against what
        // was already sent.
        if (newComposing.isEmpty()) {
            composingState.c = "";
            listener.onKeyboardComposingText(text);
            return false;
        }
        // Uses the same diff as commitText, but d_3 moves to each new composing string, so every
        // call sends only the change since the previous one. Example: "he" then "hel" sends "l".
        String baseArg = (String) composingState.d_3;
        boolean baseEmpty = baseArg.isEmpty();
        
        if (baseEmpty) {
            // Non-BMP text is not sent here and d_3 is left unchanged. commitText sends such text
            // whole.
            if (EmojiDetector.hasNonBmpChars(newComposing)) {
                // Text with non-BMP characters is not sent
            } else {
                composingState.d(newComposing, "");
                composingState.d_3 = newComposing;
            }
        } else {
            if (newComposing.startsWith(baseArg)) {
                // Composing grew; send only the added part
                if (newComposing.length() > baseArg.length()) {
                    String delta = newComposing.substring(baseArg.length());
                    if (!EmojiDetector.hasNonBmpChars(delta)) {
                        composingState.d(delta, "");
                        composingState.d_3 = newComposing;
                    }
                }
            } else if (baseArg.startsWith(newComposing)) {
                // Composing shrank; compute deletion count
                int delCount = baseArg.length() - newComposing.length();
                if (delCount > 0) {
                    for (int i = 0; i < delCount; i++) {
                        listener.onKeyboardDelete();
                    }
                    composingState.d_3 = newComposing;
                }
            } else {
                // Composing word changed entirely; send the new word
                if (!EmojiDetector.hasNonBmpChars(newComposing)) {
                    composingState.d(newComposing, "");
                    composingState.d_3 = newComposing;
                }
            }
        }
        composingState.c = newComposing;
        listener.onKeyboardComposingText(text);
        // super.setComposingText is never called, so the editable gets no composing text from this
        // path.
        return false;
    }
}
