/*
 * Tracks one activity window at a time, and only one whose content contains at least one
 * KeyboardInputListener view. When it resumes, the window gets an insets controller and a global
 * layout listener, and these are released when that activity is destroyed. While a window is
 * tracked, the layout listener compares the visible frame height between layouts to detect the
 * keyboard opening or closing and reports it to the KeyboardListener.
 */
package com.bririzo.core.utils.keyboard.callback;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Height changes of this many pixels or fewer are ignored, so small layout shifts are not
     * reported as keyboard changes.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 100;
    final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private final Rect windowVisibleDisplayFrame = new Rect();
        private int lastVisibleDecorViewHeight;

        @Override
        public void onGlobalLayout() {
            // The reference is cleared when the tracked activity is destroyed, and the listener
            // does nothing until another window is attached.
            if (decorView == null) {
                return;
            }
            decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
            // A layout with a stored height of zero only records the new height and does not
            // notify.
            final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
            // decide whether keyboard is visible from changing decor view height
            if (lastVisibleDecorViewHeight != 0) {
                // Example: a stored height of 2000 and a current height of 1200 gives 2000 > 1300,
                // so the keyboard counts as opened; with a decor height of 2200 and a frame bottom
                // of 1250, the reported height is 950.
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    // calculate current soft keyboard's height
                    final int currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                    // notify listener
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(currentKeyboardHeight, windowVisibleDisplayFrame.bottom);
                    }
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    // Growth of more than the threshold is reported as a closed keyboard, with
                    // both values zero.
                    if (keyboardListener != null) {
                        keyboardListener.onKeyBoardHeightChange(0, 0);
                    }
                }
            }
            // save current decor view height for the next call
            lastVisibleDecorViewHeight = visibleDecorViewHeight;
        }
    };
    private Window window;
    private WindowInsetsControllerCompat controller;
    /**
     * A non-null value marks that a window is tracked; both onActivityResumed and
     * onActivityDestroyed use it as their gate.
     */
    private volatile View decorView;
    private KeyboardListener keyboardListener;

    /**
     * Returns null before a qualifying activity resumes and after it is destroyed, so callers must
     * check.
     */
    public WindowInsetsControllerCompat getController() {
        return controller;
    }

    public View getDecorView() {
        return decorView;
    }

    public Window getWindow() {
        return window;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity, whose content holds a KeyboardInputListener view, clears the
        // tracked window. The layout listener is removed before the decor view reference is dropped.
        int viewNum = traverseViewGroup(activity.findViewById(android.R.id.content));
        if (viewNum > 0 && decorView != null && activity.getWindow().peekDecorView() == decorView) {
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
            window = null;
            decorView = null;
            controller = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // While one window is tracked, another qualifying activity is not picked up until the
        // tracked one is destroyed.
        if (decorView == null) {
            int viewNum = traverseViewGroup(activity.findViewById(android.R.id.content));
            if (viewNum > 0) {
                window = activity.getWindow();
                decorView = window.getDecorView();
                controller = new WindowInsetsControllerCompat(window, decorView);
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * A null listener turns off notifications; the layout listener reads this field on every
     * layout.
     */
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Counts KeyboardInputListener views below the root, not the root itself, and descends into
     * every child group. For example, a content frame holding a layout with two such views returns
     * 2; a null root or a plain view returns 0.
     */
    public int traverseViewGroup(View root) {
        if (root == null) {
            return 0;
        }
        int count = 0;
        if (root instanceof ViewGroup){
            for (int i=0; i<((ViewGroup) root).getChildCount(); i++){
                View view = ((ViewGroup) root).getChildAt(i);
                if (view instanceof KeyboardInputListener) {
                    count ++;
                }
                if(view instanceof ViewGroup) {
                    count += traverseViewGroup(((ViewGroup) root).getChildAt(i));
                }
            }
        }
        return count;
    }
}
