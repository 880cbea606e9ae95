package com.bririzo.core.edit;

/**
 * The places of the first and last character of a range in an edited text area.
 */
public class CPDFEditCharRange {

    private final CPDFEditCharPlace begin;
    private final CPDFEditCharPlace end;

    public CPDFEditCharRange(CPDFEditCharPlace begin, CPDFEditCharPlace end) {
        this.begin = begin;
        this.end = end;
    }

    public CPDFEditCharPlace getBegin() {
        return begin;
    }

    public CPDFEditCharPlace getEnd() {
        return end;
    }
}
