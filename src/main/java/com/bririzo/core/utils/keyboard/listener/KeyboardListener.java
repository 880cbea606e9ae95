/*
 * Reports a keyboard height change together with a duration value.
 */
package com.bririzo.core.utils.keyboard.listener;

public interface KeyboardListener {

    void onKeyBoardHeightChange(int height, int duration);
}
