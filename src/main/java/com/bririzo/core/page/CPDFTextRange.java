package com.bririzo.core.page;

/**
 * A run of characters on a text page: the index of the first character and their number.
 */
public class CPDFTextRange {

    public int location;
    public int length;

    public CPDFTextRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
