/*
 * Keeps the area it is given in a RectF of its own and fills its whole bounds with the background
 * paint. It then strokes the border and lets EditText draw the text on top. Both paints start
 * fully transparent, so nothing shows until the setters give them a colour.
 */
package com.bririzo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The text box shown over a form field or free-text annotation while it is typed into: it keeps
 * the field's area in page-view units and draws the field's background and border behind the text.
 */
public class CPDFEditText extends EditText {
    private final RectF area = new RectF();
    private final Paint bgPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CPDFEditText(Context context) {
        super(context);
        // Removing the platform background leaves onDraw's fill and border as the only frame.
        setBackground(null);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0);
    }

    public RectF getArea() {
        // Returns the internal RectF itself, so changes the caller makes to it change this view's
        // area.
        return area;
    }

    public void setArea(RectF area) {
        // Copies the values, so the caller's RectF stays independent.
        this.area.set(area);
    }

    public void setBgColor(int color, int alpha) {
        bgPaint.setColor(color);
        // Runs after setColor because setColor also replaces alpha; color 0xFFFF0000 with alpha
        // 128 gives half-transparent red.
        bgPaint.setAlpha(alpha);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setAlign(Layout.Alignment alignment) {
        int horizontal = alignment == Layout.Alignment.ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL
                : alignment == Layout.Alignment.ALIGN_OPPOSITE ? Gravity.END : Gravity.START;
        setGravity(horizontal | Gravity.TOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // A stroke width of 0 would draw a one-pixel hairline, so a border appears only when its
        // width is set above 0.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
        super.onDraw(canvas);
    }
}
