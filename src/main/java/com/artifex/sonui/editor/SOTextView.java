package com.artifex.sonui.editor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text view of the explorer and editor layouts.
 */
public class SOTextView extends androidx.appcompat.widget.AppCompatTextView
{
    public SOTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
