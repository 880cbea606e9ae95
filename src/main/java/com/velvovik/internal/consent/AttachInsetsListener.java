/*
 * An attach-state listener whose behavior is fixed by a mode number given at construction. In
 * every mode it removes itself from the view on the first attach, so it acts only once. Mode 0
 * then passes the view to ViewCompat.C, and any other mode asks the view to re-apply window
 * insets. Detach does nothing in any mode.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public final class AttachInsetsListener implements View.OnAttachStateChangeListener {
    /**
     * Selects the attach behavior: 0 picks the ViewCompat.C path, and any other value picks the
     * insets request.
     */
    public final int mode;

    public AttachInsetsListener(int i) {
        this.mode = i;
    }

    public final void onViewAttachedToWindow(@NonNull View view) {
        switch (mode) {
            case 0:
                onAttachedInternal(view);
                return;
            default:
                view.removeOnAttachStateChangeListener(this);
                view.requestApplyInsets();
                return;
        }
    }

    public final void onViewDetachedFromWindow(@NonNull View view) {
        switch (mode) {
            case 0:
                onDetachedInternal(view);
                return;
            default:
                onDetachedInternal(view);
                return;
        }
    }

    private void onAttachedInternal(View v) {
        // The listener is removed before the call, so a later re-attach of the same view will not
        // run it again.
        v.removeOnAttachStateChangeListener(this);
        ViewCompat.C(v);
    }

    private void onDetachedInternal(View v) {
    }
}
