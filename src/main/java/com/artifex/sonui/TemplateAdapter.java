/*
 * Supplies grid cells for an array of FileTemplate items. getView inflates a cell or reuses one,
 * then fills its image and label from the item at that position. The picture comes from
 * loadPicture, which reads a file when the item has an AppFile and an asset otherwise. getCount,
 * getItem and getItemId expose the array directly, with the position serving as the id.
 */
package com.artifex.sonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.sonui.editor.Utilities;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ResourceIds;

/**
 * Cells of a template or recent-files grid. A template's picture is an asset, a recent file's is
 * its thumbnail file; without either, the document type's icon is shown.
 */
class TemplateAdapter extends BaseAdapter
{
    private final Context context;
    private final FileTemplate[] items;
    private final int textColor;

    TemplateAdapter(Context context, FileTemplate[] items, int textColor)
    {
        this.context = context;
        this.items = items;
        this.textColor = textColor;
    }

    @Override
    public int getCount()
    {
        return items.length;
    }

    @Override
    public Object getItem(int position)
    {
        return items[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A recycled cell is reused as it is; the image, text and colour are all set again below,
        // so nothing from its previous item survives.
        if (view == null)
            view = LayoutInflater.from(context).inflate(ResourceIds.layout("office_file_grid_item"), parent, false);
        FileTemplate item = items[position];
        ImageView image = view.findViewById(ResourceIds.id("office_grid_image"));
        Bitmap picture = loadPicture(item);
        if (picture != null)
            image.setImageBitmap(picture);
        else
            image.setImageResource(Utilities.iconForDocType(item.label));
        TextView label = view.findViewById(ResourceIds.id("office_grid_label"));
        // A null detail shows the label alone; otherwise the detail goes on a second line, so
        // "Report" and "2 pages" give "Report\n2 pages".
        label.setText(item.detail == null ? item.label : item.label + "\n" + item.detail);
        label.setTextColor(textColor);
        return view;
    }

    private Bitmap loadPicture(FileTemplate item)
    {
        // For items with an AppFile, icon is a file path; decodeFile gives null for a file it
        // cannot decode, and getView then shows the type icon.
        if (item.getAppFile() != null)
            return BitmapFactory.decodeFile(item.icon);
        // Otherwise icon is an asset path; a missing asset throws IOException, which is mapped to
        // null so the fallback icon is used.
        try (InputStream in = context.getAssets().open(item.icon)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
