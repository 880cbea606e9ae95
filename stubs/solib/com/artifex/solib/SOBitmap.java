// Stand-in for the bitmap of the com.artifex.solib engine, which can't be had.
package com.artifex.solib;

import android.graphics.Bitmap;

public class SOBitmap
{
    private final Bitmap bitmap;

    public SOBitmap(int w, int h)
    {
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
    }

    public Bitmap a()
    {
        return bitmap;
    }
}
