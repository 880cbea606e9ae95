package com.bririzo.core.undo.exception;

/**
 * Thrown when undo is asked for with nothing to undo.
 */
public class CPDFUndoFailedException extends Exception {
    public CPDFUndoFailedException(String message) {
        super(message);
    }
}
