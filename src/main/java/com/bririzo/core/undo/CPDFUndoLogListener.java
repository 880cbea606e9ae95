package com.bririzo.core.undo;

/**
 * Receives a line of text for each undo or redo that adds or deletes an annotation.
 */
public interface CPDFUndoLogListener {
    void onLog(String log);
}
