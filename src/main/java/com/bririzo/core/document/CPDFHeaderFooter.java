package com.bririzo.core.document;

/**
 * Handed out by nativeGetHeaderFooter; holds the document it was read from.
 */
public class CPDFHeaderFooter {

    private CPDFDocument document;

    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }
}
