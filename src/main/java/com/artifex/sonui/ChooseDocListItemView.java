package com.artifex.sonui;

import android.view.View;
import android.widget.ListView;

/**
 * A row of the explorer's list whose control buttons (copy, delete, rename, share, log out) can
 * be shown; resetAll hides them on every row.
 */
class ChooseDocListItemView
{
    static void resetAll(ListView list)
    {
        for (int i = 0; i < list.getChildCount(); i++) {
            View controls = list.getChildAt(i).findViewById(unnamed.ResourceIds.id("office_item_controls"));
            if (controls != null)
                controls.setVisibility(View.GONE);
        }
    }
}
