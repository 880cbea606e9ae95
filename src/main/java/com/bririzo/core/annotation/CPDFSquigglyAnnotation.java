/*
 * Squiggly markup annotation over a native handle; its constructor is private.
 */
package com.bririzo.core.annotation;

public class CPDFSquigglyAnnotation extends CPDFMarkupAnnotation {

    private CPDFSquigglyAnnotation(long annotPtr) {
        super(annotPtr, Type.SQUIGGLY);
    }
}
