/*
 * Shows a round magnified snapshot on top of the page. A caller passes a bitmap and a target
 * rectangle to update, which stores both, rebuilds a circular clip path inscribed in that
 * rectangle and asks for a redraw. onDraw then paints a shadowed disk and draws the bitmap scaled
 * into the same rectangle, clipped to the circle, so update must be called before anything shows.
 */
package com.bririzo.ui.widget.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CPDFSelectionMagnifierView extends View {
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint shadowPaint;
    private Path path = new Path();
    private RectF showArea;
    private Context context;

    public CPDFSelectionMagnifierView(Context context) {
        super(context);
        initView(context);
    }

    public CPDFSelectionMagnifierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPDFSelectionMagnifierView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Software rendering is forced so the shadow layer set on the paint in onDraw shows on the
        // drawn circle, not only on text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bitmapPaint = new Paint();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        showArea = new RectF();
        // Without this the view could skip onDraw, and the magnifier would never appear.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // The disk is drawn before clipping so its 10-pixel blur can spill outside the circle
        // instead of being cut off.
        shadowPaint.setShadowLayer(10, 0, 0, Color.BLACK);
        canvas.drawCircle(showArea.centerX(), showArea.centerY(), showArea.width() / 2, shadowPaint);
        canvas.restore();
        // The clip is applied after restore, so it stays in force for the bitmap draw that
        // follows.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, showArea, bitmapPaint);
    }

    public void update(Bitmap bitmap, RectF rectF) {
        this.bitmap = bitmap;
        showArea.set(rectF);
        path.reset();
        // The radius is half the width, so a non-square rectangle gives a circle that fits its
        // width, not its height.
        path.addCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2, Path.Direction.CW);
        invalidate();
    }
}
