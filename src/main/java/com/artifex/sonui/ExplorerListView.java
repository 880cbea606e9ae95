package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The explorer's list of locations, folders and documents.
 */
public class ExplorerListView extends ListView
{
    public ExplorerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
