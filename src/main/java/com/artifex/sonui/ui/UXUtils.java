package com.artifex.sonui.ui;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps an activity's content clear of the system bars.
 */
public class UXUtils
{
    // Pads the content by the system bars' insets; the top one only when top is true.
    public static void addExtraPadding(Activity activity, final boolean top)
    {
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, top ? bars.top : 0, bars.right, bars.bottom);
            return insets;
        });
    }
}
