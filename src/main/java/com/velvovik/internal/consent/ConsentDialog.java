/*
 * A dialog that wraps any content view in an inflated container, where a CoordinatorLayout holds a
 * content frame governed by a DialogState behavior. All three setContentView overloads go through
 * wrapInContainer. It builds the container lazily through ensureContainer, replaces the frame's
 * content and wires listeners onto the views. The cancelable flag is mirrored into the behavior's
 * hideable flag. cancel either slides the sheet to the hidden state or cancels at once, and
 * onStart brings a hidden sheet back to collapsed.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import documents.excel.word.office.R;

public final class ConsentDialog extends Dialog {

    /**
     * Mirrored into the behavior's hideable flag, both when the container is built and on each
     * later change.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Records that setCanceledOnTouchOutside has been called at least once.
     */
    public boolean canceledOnTouchOutsideSet;
    /**
     * When true, cancel moves a visible sheet to the hidden state instead of cancelling the dialog
     * right away.
     */
    public boolean dismissWithAnimation;

    /**
     * Root of the inflated container and the view actually handed to the window; it stays null
     * until ensureContainer runs.
     */
    public FrameLayout bottomSheetView;
    public CoordinatorLayout coordinator;
    public FrameLayout contentFrame;

    @Nullable
    public DialogState bottomSheet;
    @NonNull
    public final SheetCallback bottomSheetCallback = new SheetCallback(this);

    public ConsentDialog(@NonNull Activity context) {
        super(context, R.style.com_velvovik_Dialog);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(wrapInContainer(null, layoutResId, null));
    }

    @Override
    public void setContentView(@Nullable View view) {
        super.setContentView(wrapInContainer(view, 0, null));
    }

    @Override
    public void setContentView(@Nullable View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(wrapInContainer(view, 0, params));
    }

    /**
     * The view argument wins over layoutResId; the resource is inflated only when no view is
     * given.
     */
    public final FrameLayout wrapInContainer(@Nullable View view, @LayoutRes int layoutResId, @Nullable ViewGroup.LayoutParams params) {
        ensureContainer();
        CoordinatorLayout coordinator = bottomSheetView.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Inflating against the coordinator with attachToRoot false gives the view suitable
            // layout params without adding it there.
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        // Clearing the frame first makes repeated setContentView calls replace the content rather
        // than stack it.
        contentFrame.removeAllViews();
        if (params == null) {
            contentFrame.addView(view);
        } else {
            contentFrame.addView(view, params);
        }
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new DialogClickListener(this, 0));

        ViewCompat.E(contentFrame, new DialogViewDelegate(this, 0));

        contentFrame.setOnTouchListener(new DialogTouchListener(0));
        // Returns the root container rather than the frame, so the whole coordinator layout
        // becomes the window content.
        return bottomSheetView;
    }

    /**
     * Idempotent: only the first call inflates and wires anything; later calls return at once.
     */
    public final void ensureContainer() {
        if (bottomSheetView == null) {
            bottomSheetView = (FrameLayout) View.inflate(getContext(),
                    R.layout.cas_design_bottom_sheet_dialog, null);
            coordinator = bottomSheetView.findViewById(R.id.coordinator);
            contentFrame = new FrameLayout(bottomSheetView.getContext());

            bottomSheet = new DialogState(bottomSheetView.getContext());

            CoordinatorLayout.LayoutParams params =
                    new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);
            params.c = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Setting the behavior on the frame's params lets it control the frame's vertical
            // position inside the coordinator.
            params.setBehavior(bottomSheet);
            coordinator.addView(contentFrame, params);
            // The contains check keeps the shared callback from being registered twice on the same
            // behavior.
            if (!bottomSheet.callbacks.contains(bottomSheetCallback)) {
                bottomSheet.callbacks.add(bottomSheetCallback);
            }
            // The sheet can be hidden only when the dialog is cancelable.
            bottomSheet.setHideable(cancelable);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Only real changes are forwarded; if the behavior does not exist yet, ensureContainer
        // reads the field later.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (bottomSheet != null) {
                bottomSheet.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning on cancel-on-touch-outside implies the dialog is cancelable, so the field is
        // raised; turning it off leaves cancelable unchanged.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchOutsideSet = true;
    }

    @Override
    public void cancel() {
        // Builds the container if needed, so the behavior is non-null below even when no content
        // was ever set.
        if (bottomSheet == null) {
            ensureContainer();
        }
        DialogState behavior = bottomSheet;

        // 5 is the hidden state of the sheet
        if (dismissWithAnimation && behavior.state != 5) {
            // For example, with dismissWithAnimation true and state 4 the sheet slides to 5; if it
            // is already at 5, super.cancel runs instead.
            behavior.setState(5);
        } else {
            super.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        if (window != null) {
            // The null checks cover a dialog attached before any content was set, when the
            // container does not exist yet.
            if (bottomSheetView != null) {
                bottomSheetView.setFitsSystemWindows(true);
            }

            if (coordinator != null) {
                coordinator.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // The status bar color is made transparent only below API 35; from API 35 onward the
            // call is skipped.
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // This flag lets the window draw behind the system bars, so the transparent color
            // actually shows.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A full-screen window leaves the coordinator free to place the sheet anywhere on
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogState behavior = bottomSheet;
        // Bring a hidden sheet (5) back to the collapsed state (4)
        if (behavior != null && behavior.state == 5) {
            behavior.setState(4);
        }
    }

}
