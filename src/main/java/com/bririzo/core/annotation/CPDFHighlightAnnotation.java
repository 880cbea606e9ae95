/*
 * Highlight markup annotation over a native handle; its constructor is private.
 */
package com.bririzo.core.annotation;

public class CPDFHighlightAnnotation extends CPDFMarkupAnnotation {

    private CPDFHighlightAnnotation(long annotPtr) {
        super(annotPtr, Type.HIGHLIGHT);
    }
}
