/*
 * Drives the editor activity under Robolectric. Each test builds an intent holding the file's URI
 * and its serialized AppFile, starts the activity, and then checks one of two outcomes. One is the
 * rendered pages and the recent-document record; the other is the error dialog and the close path.
 */
package com.artifex.sonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppNUIActivityTest
{
    /**
     * The data URI names the file to show. The "FOREIGN_DATA" extra carries the AppFile's toString
     * form, which is later read back with AppFile.restore.
     */
    private Intent open(File file, AppFile appFile)
    {
        return new Intent(RuntimeEnvironment.getApplication(), AppNUIActivity.class)
                .setData(Uri.fromFile(file)).putExtra("FOREIGN_DATA", appFile.toString());
    }

    @Test
    public void showsEveryPageAndRemembersTheDocument() throws IOException
    {
        // A two-page PDF is written with PDFBox into the app's files folder, so the test needs no
        // fixture file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        AppNUIActivity activity = Robolectric.buildActivity(AppNUIActivity.class,
                open(file, new AppFileLocal(file.getPath(), file.getName()))).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child is the scroll container, and its first child holds one
        // view per page, so two pages give a child count of 2.
        android.view.ViewGroup scroll = (android.view.ViewGroup) content.getChildAt(0);
        assertEquals(2, ((android.view.ViewGroup) scroll.getChildAt(0)).getChildCount());
        // Opening the file records it in the database under its path. The record has a thumbnail
        // file that exists and foreign data that restores to an AppFile named by that path.
        SOFileState state = SOFileDatabase.getDatabase().getValue(file.getPath());
        assertNotNull(state);
        assertTrue(new File(state.getThumbnail()).exists());
        assertEquals(file.getPath(), AppFile.restore(state.getForeignData()).getName());
    }

    @Test
    public void aMissingDocumentIsReportedAndTheActivityCloses()
    {
        // No file is ever written at this path, so opening it must fail and raise an error dialog.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.docx");
        AppNUIActivity activity = Robolectric.buildActivity(AppNUIActivity.class,
                open(file, new AppFileLocal(file.getPath(), file.getName()))).setup().get();
        // Confirming the dialog queues the close, so the main looper is drained before isFinishing
        // is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
