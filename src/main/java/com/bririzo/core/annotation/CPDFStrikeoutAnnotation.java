/*
 * Strikeout markup annotation over a native handle; its constructor is private.
 */
package com.bririzo.core.annotation;

public class CPDFStrikeoutAnnotation extends CPDFMarkupAnnotation {

    private CPDFStrikeoutAnnotation(long annotPtr) {
        super(annotPtr, Type.STRIKEOUT);
    }
}
