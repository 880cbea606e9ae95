/*
 * Text markup annotation over a native handle; its constructor is private.
 */
package com.bririzo.core.annotation;

public class CPDFTextAnnotation extends CPDFMarkupAnnotation {

    private CPDFTextAnnotation(long annotPtr) {
        super(annotPtr, Type.TEXT);
    }
}
