/*
 * Opens the foreground colour dialog anchored to the window's decor view and clicks a preset
 * swatch. It then checks the colour passed to the callback, that the popup has closed, and that
 * the transparent choice is hidden for this palette.
 */
package com.artifex.sonui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ColorDialogTest
{
    @Test
    public void reportsTheChosenColourAndCloses()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store a value, since captured locals must be
        // effectively final.
        final String[] chosen = new String[1];
        new ColorDialog(ColorDialog.FG_COLORS, activity, null, activity.getWindow().getDecorView(),
                color -> chosen[0] = color).show();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the third preset of the first row
        ((ViewGroup) popup.getContentView().findViewById(R.id.fontcolors_row1)).getChildAt(2).performClick();
        // The third preset of the first row must report exactly this hex string.
        assertEquals("#D8D8D8", chosen[0]);
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.transparent_color_button).getVisibility());
    }
}
