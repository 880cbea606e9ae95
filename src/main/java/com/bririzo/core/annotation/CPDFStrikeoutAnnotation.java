package com.bririzo.core.annotation;

/**
 * A strikeout text markup annotation; colour, alpha, quad points and marked text come from
 * CPDFMarkupAnnotation.
 */
public class CPDFStrikeoutAnnotation extends CPDFMarkupAnnotation {

    private CPDFStrikeoutAnnotation(long annotPtr) {
        super(annotPtr, Type.STRIKEOUT);
    }
}
