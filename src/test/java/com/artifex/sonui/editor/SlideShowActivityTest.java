/*
 * Builds a two-page PDF, opens it in the slideshow with only the file URI as data, and taps the
 * content view. The first tap must leave the activity open, and the tap on the last slide must
 * finish it.
 */
package com.artifex.sonui.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SlideShowActivityTest
{
    @Test
    public void eachTapShowsTheNextSlideAndTheLastOneEndsTheShow() throws IOException
    {
        // The file goes into the app's files folder, so the slideshow reads it through a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "deck.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class).setData(Uri.fromFile(file));
        SlideShowActivity activity = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child is the slide view that takes the taps.
        content.getChildAt(0).performClick();
        assertFalse(activity.isFinishing());
        content.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
