package com.bririzo.core.edit;

import android.graphics.PointF;

/**
 * A character of an edited text area: its place, and the low and high points of its caret.
 */
public class CPDFEditCharItem {

    private final CPDFEditCharPlace place;
    private final PointF lowPoint;
    private final PointF highPoint;

    public CPDFEditCharItem(CPDFEditCharPlace place, PointF lowPoint, PointF highPoint) {
        this.place = place;
        this.lowPoint = lowPoint;
        this.highPoint = highPoint;
    }

    public CPDFEditCharPlace getPlace() {
        return place;
    }

    public PointF getLowPoint() {
        return lowPoint;
    }

    public PointF getHighPoint() {
        return highPoint;
    }
}
