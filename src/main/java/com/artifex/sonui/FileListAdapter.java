/*
 * Shows AppFile rows in the explorer's list, each with an icon, a name and an optional row of
 * controls. addItem and clearItems change the list and redraw it at once. getView fills a row,
 * reusing old row views, and sets each control button's tag to the row's FileItem so that a click
 * handler can find the file.
 */
package com.artifex.sonui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ResourceIds;

/**
 * Rows of the explorer's list: icon and name, and for documents (and cloud locations) a button
 * that shows the row's controls, whose clicks go to the activity's onClickControl* methods with
 * the row's FileItem as the button's tag.
 */
class FileListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final boolean showControls;
    private final ArrayList<FileItem> items = new ArrayList<>();

    FileListAdapter(LayoutInflater inflater, boolean showControls)
    {
        this.inflater = inflater;
        this.showControls = showControls;
    }

    void clearItems()
    {
        items.clear();
        // Every add or clear notifies the list, so adding many items redraws the list once per
        // item.
        notifyDataSetChanged();
    }

    void addItem(FileItem item)
    {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Reused views keep their last state, so every field below is set again whichever branch
        // runs.
        if (view == null)
            view = inflater.inflate(ResourceIds.layout("office_file_list_item"), parent, false);
        FileItem item = items.get(position);
        AppFile file = item.file;
        ImageView icon = view.findViewById(ResourceIds.id("office_item_icon"));
        if (file.isFolder()) {
            icon.setImageResource(file.getFolderResourceId());
            // Folder icons drop any colour filter that a reused document row left behind.
            icon.clearColorFilter();
        } else {
            icon.setImageResource(file.getIcon());
            icon.setColorFilter(file.getDocColor(view.getContext()));
        }
        ((TextView) view.findViewById(ResourceIds.id("office_item_name"))).setText(file.getExtension());

        final View controls = view.findViewById(ResourceIds.id("office_item_controls"));
        // Controls start hidden on each bind, so a reused row does not come back with its controls
        // open.
        controls.setVisibility(View.GONE);
        View more = view.findViewById(ResourceIds.id("office_item_more"));
        // The button shows for documents and cloud folders, never for local folders, and only when
        // the adapter was built with showControls.
        more.setVisibility(showControls && (!file.isFolder() || file.isCloud()) ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        int[] fileButtons = {ResourceIds.id("office_control_copy"), ResourceIds.id("office_control_delete"),
                ResourceIds.id("office_control_rename"), ResourceIds.id("office_control_share")};
        for (int id : fileButtons) {
            View button = view.findViewById(id);
            button.setTag(item);
            // Copy, delete, rename and share apply only to documents.
            button.setVisibility(file.isFolder() ? View.GONE : View.VISIBLE);
        }
        View logout = view.findViewById(ResourceIds.id("office_control_logout"));
        logout.setTag(item);
        // Log out appears only on cloud folders.
        logout.setVisibility(file.isCloud() && file.isFolder() ? View.VISIBLE : View.GONE);
        return view;
    }
}
