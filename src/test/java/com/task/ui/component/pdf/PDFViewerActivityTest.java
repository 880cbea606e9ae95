/*
 * Writes a two-page PDF to a temporary folder before each test and opens it in PDFViewerActivity
 * through its file_path and editMode extras. Each test then checks one feature from outside: the
 * toast and finishing state, a reader view holding no document or pages, a search with no result,
 * edit controls staying off, and the file's bytes unchanged after pressing save.
 */
package com.task.ui.component.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bririzo.core.document.CPDFSdk;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.ui.reader.CPDFReaderView;
import com.calvetec.adsdk.data.local.SharedPrefs;

import documents.excel.word.office.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The viewer on a two-page PDF. The engine stand-in refuses the licence, so every job here begins
 * behind the check: the screen says why and closes without opening the document.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {

    /**
     * JUnit creates and deletes the folder around each test, so every test gets a fresh hello.pdf.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File pdf;
    /**
     * The saved bytes, compared later to prove the viewer never rewrote the file.
     */
    private byte[] written;

    @Before
    public void writePdf() throws Exception {
        pdf = folder.newFile("hello.pdf");
        try (PDDocument document = new PDDocument()) {
            // Two pages, each with one line of text, give the search test a known word.
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    // Helvetica is one of the standard 14 fonts, so no font file has to be
                    // embedded.
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                    // Text starts 20 points from the left and 700 up from the bottom of the
                    // default US Letter page.
                    content.newLineAtOffset(20, 700);
                    content.showText("Hello World");
                    content.endText();
                }
            }
            document.save(pdf);
        }
        // Read after save, so the reference is exactly what is on disk.
        written = Files.readAllBytes(pdf.toPath());
    }

    private PDFViewerActivity open(boolean editMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                .putExtra("file_path", pdf.getPath()).putExtra("editMode", editMode);
        PDFViewerActivity activity = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        // Lets one second of main-looper time pass so delayed work after setup, such as the toast
        // and the finish, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static CPDFReaderView reader(PDFViewerActivity activity) {
        // The reader view sits inside the view control in the layout, so it is reached through
        // getCPdfReaderView.
        return ((CPDFViewCtrl) activity.findViewById(R.id.readerview)).getCPdfReaderView();
    }

    @Test
    public void licenceMessageShownAndScreenClosed() {
        PDFViewerActivity activity = open(false);
        // The SDK must still report itself uninitialised after the screen's attempt.
        assertFalse(CPDFSdk.isInitialized());
        assertEquals("Failed to obtain license.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void givenPdfShowsNoPageBehindTheCheck() {
        CPDFReaderView reader = reader(open(false));
        // No document, zero pages and no child page views mean nothing was loaded or laid out.
        assertNull(reader.getPDFDocument());
        assertEquals(0, reader.getPageCount());
        assertEquals(0, reader.getChildCount());
    }

    @Test
    public void searchFindsNothingBehindTheCheck() {
        CPDFReaderView reader = reader(open(false));
        // "Hello" is on both pages of the file, so the null result below shows the search did not
        // run over it.
        reader.getTextSearcher().setSearchConfig("Hello", 0);
        assertNull(reader.getTextSearcher().searchKeyword(0));
    }

    @Test
    public void premiumEditUndoRedoNeverStartBehindTheCheck() throws Exception {
        // Premium is set so a purchase check cannot be what keeps the edit controls off.
        SharedPrefs.putBoolean("IS_PREMIUM_USER", true);
        // editMode true asks the screen to open in editing.
        PDFViewerActivity activity = open(true);
        activity.findViewById(R.id.save).performClick();
        activity.findViewById(R.id.undo).performClick();
        activity.findViewById(R.id.redo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Edit mode stays off, undo stays hidden, and the file matches the written bytes exactly.
        assertFalse(reader(activity).getEditManager().isEditMode());
        assertEquals(View.GONE, activity.findViewById(R.id.undo).getVisibility());
        assertArrayEquals(written, Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void saveWritesNothingBehindTheCheck() throws Exception {
        PDFViewerActivity activity = open(false);
        TextView save = activity.findViewById(R.id.save);
        save.performClick();
        // The save button still reads Edit, so the click did not switch the screen into editing.
        assertEquals(activity.getString(R.string.edit), save.getText().toString());
        // The click started no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(written, Files.readAllBytes(pdf.toPath()));
    }
}
