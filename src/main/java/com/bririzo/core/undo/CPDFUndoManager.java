/*
 * Declares the undo and redo history contract: listener registration, checks for available steps,
 * undo and redo themselves, clearing the history and switching recording on or off.
 */
package com.bririzo.core.undo;

import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;

/**
 * Undo and redo history of a document's annotation changes.
 */
public interface CPDFUndoManager {
    /**
     * Log listeners have no matching remove method here, unlike the history listeners below.
     */
    void addLogListener(CPDFUndoLogListener listener);

    void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener);

    void removeOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener);

    boolean canUndo();

    boolean canRedo();

    void undo() throws CPDFUndoFailedException;

    void redo() throws CPDFRedoFailedException;

    void clearHistory();

    void enable(boolean enable);

    boolean isEnable();
}
