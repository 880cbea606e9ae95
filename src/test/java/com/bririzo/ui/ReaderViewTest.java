package com.bririzo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.textsearch.CPDFTextSearcher;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The reader view on a two-page PDF: page 1 has a black box, page 2 the word "Second". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private CPDFDocument document;
    private CPDFReaderView reader;

    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("two.pdf");
        try (PDDocument pdf = new PDDocument()) {
            for (String word : new String[]{"First", "Second"}) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.addRect(0, 0, 200, 300);
                    content.fill();
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                    content.newLineAtOffset(20, 250);
                    content.showText(word);
                    content.endText();
                }
            }
            pdf.save(file);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        document = new CPDFDocument(activity);
        assertEquals(CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
        reader = new CPDFReaderView(activity);
        activity.setContentView(reader);
        reader.setPDFDocument(document);
        layout();
        waitFor(() -> reader.getChild(0) != null);
    }

    private void layout() {
        reader.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, 400, 600);
    }

    /** Runs the main looper, with the reader's background work, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            layout();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private int darkPixels() {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        reader.draw(new Canvas(bitmap));
        int dark = 0;
        for (int y = 0; y < 600; y += 4) {
            for (int x = 0; x < 400; x += 4) {
                if (Color.red(bitmap.getPixel(x, y)) < 64) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void laysOutPagesAndDrawsThem() throws Exception {
        assertEquals(2, reader.getPageCount());
        CPDFPageView first = (CPDFPageView) reader.getChild(0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        waitFor(() -> darkPixels() > 1000);
    }

    @Test
    public void turningMovesToPageTwo() throws Exception {
        assertTrue(reader.movePageBy(1));
        waitFor(() -> reader.getPageNum() == 1);
        assertFalse(reader.hasNextPage());
    }

    @Test
    public void searchFindsWordOnPageTwoOnly() {
        CPDFTextSearcher searcher = new CPDFTextSearcher(activity, document);
        searcher.setSearchConfig("Second", 0);
        assertTrue(searcher.searchKeyword(0).isEmpty());
        assertEquals(1, searcher.searchKeyword(1).size());
    }

    @Test
    public void undoingAddedHighlightLeavesPageAsBefore() throws Exception {
        reader.getUndoManager().enable(true);
        CPDFPageView pageView = (CPDFPageView) reader.getChild(0);
        CPDFPage page = document.pageAtIndex(0);
        int before = page.getAnnotCount();
        CPDFHighlightAnnotation highlight = (CPDFHighlightAnnotation) page.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
        highlight.setQuadRects(new RectF[]{new RectF(20, 275, 80, 250)});
        highlight.updateAp();
        assertNotNull(pageView.addAnnotation(highlight, true));
        assertEquals(before + 1, page.getAnnotCount());
        assertTrue(reader.getUndoManager().canUndo());

        reader.getUndoManager().undo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, page.getAnnotCount());
        assertTrue(reader.getUndoManager().canRedo());
    }
}
