package com.artifex.sonui.editor;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup window of the editor's pickers.
 */
public class NUIPopupWindow extends PopupWindow
{
    public NUIPopupWindow(Context context)
    {
        super(context);
    }
}
