package com.bririzo.core.common;

/**
 * Thrown by the document's save paths and file helpers; the reason is an ErrType.
 */
public class CPDFDocumentException extends Exception {

    public enum ErrType {
        FILE_NOT_FOUND,
        CANNOT_WRITE,
        INVALID_PARAMETER,
        CANNOT_SAVEAS_CURRENTFILE
    }

    private final ErrType errType;

    public CPDFDocumentException(ErrType errType) {
        this(errType, errType.name());
    }

    public CPDFDocumentException(ErrType errType, String message) {
        super(message);
        this.errType = errType;
    }

    public ErrType getErrType() {
        return errType;
    }
}
