/*
 * Backs a list view with the formulae of one category, fetched once from the library when the
 * adapter is built, so later library changes are not seen. getCount and getItemId come straight
 * from that array, with the position as the id. getItem returns only the formula text. getView
 * splits each entry into formula and description, shows them in two text views, and reuses a
 * recycled row when one is passed in.
 */
package com.artifex.sonui.editor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.solib.SOLibrary;

// Lists the formulae of one category; each entry is "formula|description".
public class ChooseFormulaAdapter extends BaseAdapter {

    private final Context context;
    private final String[] formulae;

    public ChooseFormulaAdapter(Activity activity, String category) {
        this.context = activity.getBaseContext();
        // The count stays fixed at the length of this array for the adapter's whole life.
        formulae = SOLibrary.getLibrary(activity).getFormulae(category);
    }

    public int getCount() {
        return formulae.length;
    }

    public String getItem(int position) {
        String s = formulae[position];
        // split takes a regex, so the pipe must be escaped; for example "SUM(a)|Adds numbers"
        // gives "SUM(a)".
        s = s.split("\\|")[0];
        return s ;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        String s = formulae[position];
        String[] tokens = s.split("\\|");

        // Inflate a row only when there is no recycled view; a reused row just has its two texts
        // overwritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sodk_editor_formula_view, null);
        }

        SOTextView formula = view.findViewById(R.id.formula);
        formula.setText(tokens[0]);

        SOTextView description = view.findViewById(R.id.description);
        // Every entry must contain a '|', or tokens has one element and this index throws.
        description.setText(tokens[1]);

        return view;

    }


}
