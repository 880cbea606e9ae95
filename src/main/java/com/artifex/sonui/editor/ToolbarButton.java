package com.artifex.sonui.editor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A toolbar button with an icon above its text; the text can be hidden on narrow screens.
 */
public class ToolbarButton extends androidx.appcompat.widget.AppCompatButton
{
    private CharSequence hiddenText;

    public ToolbarButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void hideText()
    {
        if (hiddenText == null) {
            hiddenText = getText();
            setText("");
        }
    }

    public void showText()
    {
        if (hiddenText != null) {
            setText(hiddenText);
            hiddenText = null;
        }
    }

    // The widest measured width of the buttons.
    public static int getMaxWidth(ToolbarButton[] buttons)
    {
        int max = 0;
        for (ToolbarButton button : buttons) {
            button.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            max = Math.max(max, button.getMeasuredWidth());
        }
        return max;
    }

    public static void setAllSameSize(int width, ToolbarButton[] buttons)
    {
        for (ToolbarButton button : buttons)
            button.setMinimumWidth(width);
    }
}
