/*
 * Subclass of c whose constant b picks one of two variants over the d object made by c's default
 * constructor. Variant 1 also reads two colour attributes. Any other value sets the d object's p
 * flag at construction.
 */
package com.facebook.shimmer;

import android.content.res.TypedArray;

public final class b extends c {
    public final int b;

    public b(int i) {
        super(0);
        this.b = i;
        switch (i) {
            case 1:
                return;
            default:
                ((d) this.a_4).p = true;
                return;
        }
    }

    @Override
    public c o(TypedArray typedArray) {
        switch (this.b) {
            case 1:
                // Variant 1 also reads the two colour attributes.
                d shimmer = (d) this.a_4;
                super.o(typedArray);
                if (typedArray.hasValue(2)) {
                    int color = typedArray.getColor(2, shimmer.e);
                    // Keeps the top byte of the existing e, which super.o may have just written
                    // from attribute 1, and takes only the low 24 bits from the new colour.
                    shimmer.e = (shimmer.e & -16777216) | (color & 0xffffff);
                }
                if (typedArray.hasValue(12)) {
                    shimmer.d = typedArray.getColor(12, shimmer.d);
                }
                return this;
            default:
                return super.o(typedArray);
        }
    }

    @Override
    public final c t() {
        switch (this.b) {
            default:
                break;
        }
        return this;
    }
}
