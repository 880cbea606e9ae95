/*
 * Underline markup annotation over a native handle; its constructor is private.
 */
package com.bririzo.core.annotation;

public class CPDFUnderlineAnnotation extends CPDFMarkupAnnotation {

    private CPDFUnderlineAnnotation(long annotPtr) {
        super(annotPtr, Type.UNDERLINE);
    }
}
