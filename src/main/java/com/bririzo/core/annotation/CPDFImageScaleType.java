package com.bririzo.core.annotation;

/**
 * How an image fills the area it is drawn into; id is what native receives.
 */
public enum CPDFImageScaleType {
    SCALETYPE_fitXY(0);

    public final int id;

    CPDFImageScaleType(int id) {
        this.id = id;
    }
}
