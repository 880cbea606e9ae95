package com.artifex.sonui.editor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text field of the explorer and editor; its editor actions go to an
 * SOEditTextOnEditorActionListener.
 */
public class SOEditText extends androidx.appcompat.widget.AppCompatEditText
{
    public SOEditText(Context context)
    {
        super(context);
    }

    public SOEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnEditorActionListener(final SOEditTextOnEditorActionListener listener)
    {
        super.setOnEditorActionListener((v, actionId, event) -> listener.onEditorAction(this, actionId, event));
    }
}
