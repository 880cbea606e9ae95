package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupMenu;

import unnamed.ResourceIds;

/**
 * The explorer's sort order picker: a label that opens a menu of the orders 1 to 8 (name up and
 * down, modified up and down, type up and down, size up and down).
 */
public class SortOrderMenu extends androidx.appcompat.widget.AppCompatTextView
{
    interface SortOrderListener
    {
        void onSortOrderChanged(int order);
    }

    private static final String[] NAMES = {"office_sort_name_az", "office_sort_name_za", "office_sort_oldest",
            "office_sort_newest", "office_sort_type_az", "office_sort_type_za", "office_sort_smallest",
            "office_sort_largest"};

    private SortOrderListener listener;
    private PopupMenu menu;

    public SortOrderMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setText(context.getString(ResourceIds.string(NAMES[0])));
        setOnClickListener(v -> open());
    }

    void setSortOrderListener(SortOrderListener listener)
    {
        this.listener = listener;
    }

    // Mode 0 is closed: an open menu is dismissed.
    void setMode(int mode)
    {
        if (mode == 0 && menu != null)
            menu.dismiss();
    }

    private void open()
    {
        menu = new PopupMenu(getContext(), this);
        for (int i = 0; i < NAMES.length; i++)
            menu.getMenu().add(0, i + 1, i, ResourceIds.string(NAMES[i]));
        menu.setOnMenuItemClickListener(item -> {
            setText(item.getTitle());
            if (listener != null)
                listener.onSortOrderChanged(item.getItemId());
            return true;
        });
        menu.show();
    }
}
