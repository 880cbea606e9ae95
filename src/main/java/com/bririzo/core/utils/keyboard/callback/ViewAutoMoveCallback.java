package com.bririzo.core.utils.keyboard.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bririzo.core.utils.keyboard.UiType;

import java.util.List;

/**
 * Moves the given view along with keyboard inset animations so it follows the keyboard edge.
 */
public class ViewAutoMoveCallback extends WindowInsetsAnimationCompat.Callback {

    private final View view;
    private boolean deferredInsets = false;

    /**
     * Creates a new instance of {@link WindowInsetsAnimationCompat.Callback}.
     *
     * @param dispatchMode Indicates how
     *                     {@link WindowInsetsAnimationCompat.Callback#onProgress(WindowInsetsCompat, List)} and
     *                     {@link WindowInsetsAnimationCompat.Callback#onEnd(WindowInsetsAnimationCompat)}
     *                     callbacks should be dispatched to the hierarchy when multiple
     *                     {@link WindowInsetsAnimationCompat.Callback}s, across
     *                     different levels of the view hierarchy are in use.
     *                     See {@link #getDispatchMode()} for details.
     */
    public ViewAutoMoveCallback(int dispatchMode, View view) {
        super(dispatchMode);
        this.view = view;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
        // We'll check to see if the IME is one of the animating types, and update our
        // deferredInsets flag if so.
        if ((animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = true;
        }
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
        // Check if our deferred insets flag is set, and if the IME is one of the
        // animating types. If so, clear the flag.
        if (deferredInsets && (animation.getTypeMask() & UiType.KEYBOARD) != 0) {
            deferredInsets = false;
        }
    }

    @NonNull
    @Override
    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                            @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
        // If our deferred insets flag is set (which is only set while an animation is running
        // which includes the IME type), we apply the translation to scroll the content view
        // upwards.
        if (deferredInsets && view != null) {
            // need to subtract the system bars.
            Insets imeInsets = insets.getInsets(UiType.KEYBOARD);
            Insets barsInsets = insets.getInsets(UiType.ALL_BARS);
            // Example: keyboard bottom 900 and bars bottom 120 give a bottom of 780 and a Y
            // translation of -780, moving the view up.
            Insets finalInsets = Insets.of(
                    imeInsets.left - barsInsets.left,
                    imeInsets.top - barsInsets.top,
                    imeInsets.right - barsInsets.right,
                    imeInsets.bottom - barsInsets.bottom
            );

            Insets insetsZero = Insets.NONE;
            finalInsets = Insets.max(finalInsets, insetsZero);


            // Opposite sides are netted, so a positive bottom inset moves the view up and a
            // positive right inset moves it left.
            view.setTranslationX(finalInsets.left - finalInsets.right);
            view.setTranslationY(finalInsets.top - finalInsets.bottom);
        }
        // Insets are returned unchanged, so this callback does not consume them.
        return insets;
    }
}
