/*
 * Holds one shared keyboard helper that forwards keyboard show and hide requests, and the keyboard
 * listener, to a LifecycleCallbacks it registers on the application. register must run before the
 * other calls, because until it does each of them returns without doing anything.
 */
package com.bririzo.core.utils.keyboard;

import android.app.Application;
import android.view.View;

import com.bririzo.core.utils.keyboard.callback.LifecycleCallbacks;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;

public class SystemUiController {

    private final static SystemUiController systemUiControll = new SystemUiController();
    private LifecycleCallbacks lifecycleCallbacks;

    private SystemUiController() {
        
    }

    public static SystemUiController getInstance() {
        return systemUiControll;
    }

    public void register(Application application) {
        // Each call creates and registers a new callbacks object and replaces the reference to the
        // previous one.
        lifecycleCallbacks = new LifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void hideSystemUi() {
    }

    public void setKeyBoardListener(KeyboardListener keyboardListener) {
        if (lifecycleCallbacks == null) {
            return;
        }
        lifecycleCallbacks.setKeyboardListener(keyboardListener);
    }

    /**
     * Both branches do nothing until a qualifying activity has been resumed, because the
     * controller is null until then; showing first requests focus on the view so the keyboard has
     * a target.
     */
    public void showOrHideKeyBoard(View view, boolean isShow) {
        if (lifecycleCallbacks == null || lifecycleCallbacks.getController() == null) {
            return;
        }
        if (!isShow) {
            lifecycleCallbacks.getController().hide(UiType.KEYBOARD);
        } else {
            view.requestFocus();
            lifecycleCallbacks.getController().show(UiType.KEYBOARD);
        }
    }
}
