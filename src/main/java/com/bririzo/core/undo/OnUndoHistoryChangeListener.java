package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotation;

/**
 * Told of every change to the undo history.
 */
public interface OnUndoHistoryChangeListener {
    void onUndoHistoryChanged(CPDFUndoManager undoManager, CPDFAnnotationChange.Operation operation, CPDFAnnotation.Type type);
}
