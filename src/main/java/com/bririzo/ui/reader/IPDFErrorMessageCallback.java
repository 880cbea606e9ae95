/*
 * Declares one callback that receives an ErrorId naming which user-facing error the reader hit.
 */
package com.bririzo.ui.reader;

/**
 * Receives the reader's user-facing errors.
 */
public interface IPDFErrorMessageCallback {

    enum ErrorId {
        CANNOT_EDIT_ANNOTATION, CANNOT_EDIT_FORM, INVALID_LINK, NOT_IN_PDFEIT_MODE, NO_BROWSE_APP,
        NO_EMAIL_APP, NO_TEXT_ON_PAGE
    }

    void onError(ErrorId errorId);
}
