/*
 * Wraps a ScaleGestureDetector and forwards its three callbacks to the listener, passing this
 * wrapper instead of the platform detector. The listener reads focus and scale through the getters
 * here. Touch events must reach onTouchEvent for any callback to fire.
 */
package com.bririzo.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection for the reader view: the platform's ScaleGestureDetector, reporting to a
 * listener that receives this object.
 */
public class CustomScaleGesture {

    public interface OnScaleGestureListener {
        boolean onScale(CustomScaleGesture detector);

        boolean onScaleBegin(CustomScaleGesture detector);

        void onScaleEnd(CustomScaleGesture detector);
    }

    private final ScaleGestureDetector detector;

    public CustomScaleGesture(Context context, OnScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Returning false lets the detector keep accumulating the change instead of
                // resetting the factor.
                return listener.onScale(CustomScaleGesture.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Returning false makes the detector ignore the rest of this gesture.
                return listener.onScaleBegin(CustomScaleGesture.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(CustomScaleGesture.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    public float getScaleFactor() {
        // The ratio of the current finger span to the previous one; fingers moving from 200 px to
        // 220 px apart give 1.1.
        return detector.getScaleFactor();
    }
}
