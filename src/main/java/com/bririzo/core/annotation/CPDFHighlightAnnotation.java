package com.bririzo.core.annotation;

/**
 * A highlight text markup annotation; colour, alpha, quad points and marked text come from
 * CPDFMarkupAnnotation.
 */
public class CPDFHighlightAnnotation extends CPDFMarkupAnnotation {

    private CPDFHighlightAnnotation(long annotPtr) {
        super(annotPtr, Type.HIGHLIGHT);
    }
}
