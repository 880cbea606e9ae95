package com.bririzo.core.annotation;

/**
 * A squiggly text markup annotation; colour, alpha, quad points and marked text come from
 * CPDFMarkupAnnotation.
 */
public class CPDFSquigglyAnnotation extends CPDFMarkupAnnotation {

    private CPDFSquigglyAnnotation(long annotPtr) {
        super(annotPtr, Type.SQUIGGLY);
    }
}
