/*
 * Mutable value object holding a page index, an x/y position and a zoom factor. Equality, hashing
 * and `clone` all cover exactly these four fields, and the setters change them in place without
 * validation.
 */
package com.bririzo.core.document;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The jump parameter saved in the document
 */
public class CPDFDestination {
    private int pageIndex;

    private float position_x;

    private float position_y;

    private float zoom;

    public CPDFDestination(int pageIndex, float position_x, float position_y, float zoom) {
        this.pageIndex = pageIndex;
        this.position_x = position_x;
        this.position_y = position_y;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFDestination that = (CPDFDestination) o;
        // `Float.compare` makes NaN equal to NaN and 0.0 unequal to -0.0, unlike `==` on floats.
        return pageIndex == that.pageIndex && Float.compare(that.position_x, position_x) == 0 && Float.compare(that.position_y, position_y) == 0 && Float.compare(that.zoom, zoom) == 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public float getPosition_x() {
        return position_x;
    }

    public float getPosition_y() {
        return position_y;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public int hashCode() {
        // Boxed floats hash by bit pattern, consistent with `equals`. Because the fields are
        // mutable, changing one after the object is used as a hash key or set element makes it
        // unfindable there.
        return Objects.hash(pageIndex, position_x, position_y, zoom);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPosition_x(float position_x) {
        this.position_x = position_x;
    }

    public void setPosition_y(float position_y) {
        this.position_y = position_y;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CPDFDestination{" +
                "pageIndex=" + pageIndex +
                ", position_x=" + position_x +
                ", position_y=" + position_y +
                ", zoom=" + zoom +
                '}';
    }

    @NonNull
    @Override
    public CPDFDestination clone() {
        // Builds a new instance through the constructor instead of `super.clone()`, so the class
        // need not implement `Cloneable`. All four fields are primitives, so the copy shares
        // nothing with the original.
        return new CPDFDestination(pageIndex, position_x, position_y, zoom);
    }
}
