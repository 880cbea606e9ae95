// Stand-in for a page of the com.artifex.solib engine, which can't be had: an A4 page that
// renders plain (white, with the page number).
package com.artifex.solib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

public class SOPage
{
    private final SODoc doc;
    private final int pageNumber;

    SOPage(SODoc doc, int pageNumber)
    {
        this.doc = doc;
        this.pageNumber = pageNumber;
    }

    // The zoom that fits the page into w by h, for each axis.
    public PointF zoomToFitRect(int w, int h)
    {
        return new PointF((float) w / SODoc.PAGE_WIDTH, (float) h / SODoc.PAGE_HEIGHT);
    }

    public Point sizeAtZoom(double zoom)
    {
        return new Point((int) (SODoc.PAGE_WIDTH * zoom), (int) (SODoc.PAGE_HEIGHT * zoom));
    }

    // Renders the page at zoom into bitmap, offset by scroll, and tells listener when done.
    public SORender a(double zoom, PointF scroll, SOBitmap bitmap, SORenderListener listener, boolean alpha)
    {
        Canvas canvas = new Canvas(bitmap.a());
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize((float) (24 * zoom));
        canvas.drawText(String.valueOf(pageNumber + 1), (float) (SODoc.PAGE_WIDTH * zoom / 2 - scroll.x),
                (float) (SODoc.PAGE_HEIGHT * zoom - 30 * zoom - scroll.y), paint);
        SORender render = new SORender();
        if (listener != null)
            listener.news(render);
        return render;
    }

    // Releases the page.
    public void m()
    {
    }
}
