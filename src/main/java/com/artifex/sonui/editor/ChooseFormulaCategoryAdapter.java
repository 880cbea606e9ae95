/*
 * Backs a list view with the formula category names, read once from the library when the adapter
 * is built. Each position shows one name in a single text view, with the position as the id. Rows
 * are inflated only when no recycled view is supplied. getItem returns the raw category string,
 * which is the form ChooseFormulaAdapter's constructor takes.
 */
package com.artifex.sonui.editor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.solib.SOLibrary;

// Lists the available formula categories.
public class ChooseFormulaCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final String[] categories;

    public ChooseFormulaCategoryAdapter(Activity activity) {
        this.context = activity.getBaseContext();
        categories = SOLibrary.getLibrary(activity).getFormulaeCategories();
    }

    public int getCount() {
        return categories.length;
    }

    public String getItem(int position) {
        return categories[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // The category for this position is looked up before any view work, so a bad position
        // fails early.
        String category = categories[position];

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sodk_editor_formula_category_view, null);
        }

        SOTextView categoryName = view.findViewById(R.id.name);
        categoryName.setText(category);

        return view;

    }


}
