package com.bririzo.core.annotation;

/**
 * Text justification; id is the PDF quadding value (0 left, 1 centre, 2 right).
 */
public enum CPDFTextAlignment {
    ALIGNMENT_LEFT(0),
    ALIGNMENT_CENTER(1),
    ALIGNMENT_RIGHT(2),
    ALIGNMENT_UNKNOWN(-1);

    public final int id;

    CPDFTextAlignment(int id) {
        this.id = id;
    }

    /**
     * Unknown ids give ALIGNMENT_UNKNOWN.
     */
    public static CPDFTextAlignment valueOf(int id) {
        for (CPDFTextAlignment alignment : values()) {
            if (alignment.id == id) {
                return alignment;
            }
        }
        return ALIGNMENT_UNKNOWN;
    }
}
