/*
 * Checks the formula list for the first category: the first row's formula view shows exactly
 * getItem(0), and that item contains no '|' character.
 */
package com.artifex.sonui.editor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChooseFormulaAdapterTest
{
    @Test
    public void listsTheFormulaeOfAChosenCategory()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String category = new ChooseFormulaCategoryAdapter(activity).getItem(0);
        ChooseFormulaAdapter formulae = new ChooseFormulaAdapter(activity, category);
        View row = formulae.getView(0, null, null);
        assertEquals(formulae.getItem(0), ((TextView) row.findViewById(R.id.formula)).getText().toString());
        // indexOf returning -1 means no '|' is left anywhere in the item's text.
        assertEquals(-1, formulae.getItem(0).indexOf('|'));
    }
}
