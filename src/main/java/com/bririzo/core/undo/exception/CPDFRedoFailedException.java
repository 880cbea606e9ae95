package com.bririzo.core.undo.exception;

/**
 * Thrown when redo is asked for with nothing to redo.
 */
public class CPDFRedoFailedException extends Exception {
    public CPDFRedoFailedException(String message) {
        super(message);
    }
}
