package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of templates or recent files that reports the clicked cell.
 */
public class SOFileGrid extends GridView
{
    interface Listener
    {
        void onItemClick(int position);
    }

    public SOFileGrid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void setListener(final Listener listener)
    {
        setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(position));
    }
}
