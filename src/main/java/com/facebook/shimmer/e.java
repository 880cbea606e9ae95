/*
 * Animator update listener whose kind a, fixed at construction, decides what the animated value
 * drives in b, and b must have the matching type or the cast fails. Kind 0 only invalidates an f,
 * kind 1 writes a float into the bottom sheet's drawable state, kind 2 scrolls a tab layout
 * horizontally, and any other kind passes a float to the text input layout's w0.
 */
package com.facebook.shimmer;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.clarity.t9.i;
import com.microsoft.clarity.t9.l;

public final class e implements ValueAnimator.AnimatorUpdateListener {
    // Selects how the animated value is applied to b.
    public final int a;
    public final Object b;

    public e(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.a) {
            case 0:
                ((f) this.b).invalidateSelf();
                return;
            case 1:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.b;
                l drawable = bottomSheetBehavior.j;
                if (drawable != null) {
                    i drawableState = drawable.b;
                    // Does nothing when the value is unchanged. Otherwise it sets the drawable's f
                    // and g flags before invalidating it.
                    if (drawableState.j != floatValue) {
                        drawableState.j = floatValue;
                        drawable.f = true;
                        drawable.g = true;
                        drawable.invalidateSelf();
                    }
                }
                return;
            case 2:
                ((TabLayout) this.b).scrollTo(((Integer) valueAnimator.getAnimatedValue()).intValue(), 0);
                return;
            default:
                ((TextInputLayout) this.b).w0.m(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
