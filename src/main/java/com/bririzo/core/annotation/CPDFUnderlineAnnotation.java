package com.bririzo.core.annotation;

/**
 * A underline text markup annotation; colour, alpha, quad points and marked text come from
 * CPDFMarkupAnnotation.
 */
public class CPDFUnderlineAnnotation extends CPDFMarkupAnnotation {

    private CPDFUnderlineAnnotation(long annotPtr) {
        super(annotPtr, Type.UNDERLINE);
    }
}
