package com.bririzo.core.document;

/**
 * Handed out by nativeGetBates; holds the document it was read from.
 */
public class CPDFBates {

    private CPDFDocument document;

    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }
}
