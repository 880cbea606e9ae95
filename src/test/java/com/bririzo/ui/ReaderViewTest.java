/*
 * Tests drive a reader view under Robolectric with native graphics, against small PDFs that PDFBox
 * writes into a temporary folder for each test. They check layout and drawing, page turning, text
 * search and its highlight, annotation drawing, undo, screenshot mode and the touch helpers that
 * attach annotations. setUp opens a two-page document in a reader sized 400 x 600 and waits until
 * the first page view exists. Rendering runs in the background, so checks go through waitFor,
 * which idles the main looper, lays out again and sleeps until a condition holds. The pixel
 * helpers draw the reader into a white bitmap and count matching pixels, always reading the
 * current reader field, which some tests replace.
 */
package com.bririzo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.ui.proxy.attach.CPDFSquareAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.CPDFStampAnnotAttachHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.textsearch.CPDFTextSearcher;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.task.AppRunner;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import static org.robolectric.Shadows.shadowOf;

/** The reader view on a two-page PDF: page 1 has a black box, page 2 the word "Second". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderViewTest {

    /**
     * Gives each test its own empty directory, so the generated PDFs of one test never clash with
     * another test's files of the same name.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Hosts the reader; created and resumed in setUp so setContentView works.
     */
    private Activity activity;
    private CPDFDocument document;
    /**
     * Reassigned by some tests, and the helpers below always use its latest value.
     */
    private CPDFReaderView reader;

    @Before
    public void setUp() throws Exception {
        // Both pages get the full black rectangle; page 0 carries "First", page 1 "Second".
        File file = pdf("two.pdf", true, "First", "Second");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        document = new CPDFDocument(activity);
        // Checking the open result here means a later failure is not caused by a file that failed
        // to open.
        assertEquals(CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
        reader = new CPDFReaderView(activity);
        activity.setContentView(reader);
        reader.setPDFDocument(document);
        // The reader needs a size before it can place pages; waitFor keeps laying it out while
        // page views appear.
        layout();
        // Tests read reader.getChild(0) without a null check, so it must exist before any test
        // runs.
        waitFor(() -> reader.getChild(0) != null);
    }

    /** A PDF of 200 x 300 pages, a word near the top of each; filled pages are black below it. */
    private File pdf(String name, boolean filled, String... words) throws Exception {
        // newFile creates the empty file and fails if the name already exists in this test's
        // folder.
        File file = folder.newFile(name);
        try (PDDocument pdf = new PDDocument()) {
            for (String word : words) {
                // Each page is 200 x 300 PDF units, and each word gets its own page, so the words
                // array fixes the page count.
                PDPage page = new PDPage(new PDRectangle(200, 300));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    if (filled) {
                        // With no colour set, the fill uses the PDF default of black and covers
                        // the whole page.
                        content.addRect(0, 0, 200, 300);
                        content.fill();
                    }
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                    // PDF origin is bottom left, so a baseline at y 250 on a 300-high page puts
                    // the word 50 units below the top edge.
                    content.newLineAtOffset(20, 250);
                    content.showText(word);
                    content.endText();
                }
            }
            // Saving inside the try block writes the file before the PDDocument is closed.
            pdf.save(file);
        }
        return file;
    }

    private void layout() {
        // EXACTLY specs force the reader to 400 x 600 whatever its parent would allow.
        reader.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, 400, 600);
    }

    /** Runs the main looper, with the reader's background work, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so one that already holds costs nothing;
        // otherwise it gives up after 1000 rounds of at least 20 ms each, about 20 seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper, such as results that background rendering
            // posts back.
            shadowOf(Looper.getMainLooper()).idle();
            // Lays out again so page views created since the last pass get positions.
            layout();
            // Real sleep gives the reader's background threads time to progress, which idling the
            // looper alone does not.
            Thread.sleep(20);
        }
        // A timeout ends in a failed assertion rather than letting the test go on with the
        // condition false.
        assertTrue(condition.getAsBoolean());
    }

    /** Draws the reader on white and counts the pixels of the drawing that pass the test. */
    private long pixels(IntPredicate test) {
        return pixels(new Rect(0, 0, 400, 600), test);
    }

    /** The same, inside one area of the reader. */
    private long pixels(Rect area, IntPredicate test) {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // A fresh bitmap is fully transparent, and transparent has red 0, which the dark tests
        // count; white keeps undrawn areas out of the count.
        bitmap.eraseColor(Color.WHITE);
        reader.draw(new Canvas(bitmap));
        // intersect clips the area to the bitmap in place; a page view scrolled fully off screen
        // has no overlap and counts 0.
        if (!area.intersect(0, 0, 400, 600)) return 0;
        int[] pixels = new int[area.width() * area.height()];
        // The stride equals the area width, so the array holds the area's rows packed one after
        // another.
        bitmap.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        return Arrays.stream(pixels).filter(test).count();
    }

    /** The dark pixels that the view of the page draws on the screen. */
    private long darkPixelsOfPage(int pageIndex) {
        // The reader has no child for a page that is out of view, which is counted as 0 dark
        // pixels.
        View page = reader.getChild(pageIndex);
        // Child bounds are in the reader's coordinates, which match the bitmap's; red below 64
        // selects black and near-black pixels.
        return page == null ? 0 : pixels(new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom()),
                color -> Color.red(color) < 64);
    }

    @Test
    public void laysOutPagesAndDrawsThem() throws Exception {
        assertEquals(2, reader.getPageCount());
        CPDFPageView first = (CPDFPageView) reader.getChild(0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        // 16000 of the 240000 pixels must be dark, which takes a large part of the black-filled
        // page being drawn, not just an outline.
        waitFor(() -> pixels(color -> Color.red(color) < 64) > 16000);
    }

    @Test
    public void aPageThatComesIntoViewIsDrawn() throws Exception {
        // Unfilled pages, so dark pixels come only from the words and more than 100 of them means
        // the text was rendered.
        File file = pdf("three.pdf", false, "One", "Two", "Three");
        // Set up as the viewer screen sets it up: one page at a time, scrolled continuously.
        CPDFViewCtrl viewer = new CPDFViewCtrl(activity);
        // Uses the reader that the viewer owns; assigning it to the field points the pixel helpers
        // at it.
        reader = viewer.getCPdfReaderView();
        reader.setDoublePageMode(false);
        reader.setContinueMode(true);
        activity.setContentView(viewer);
        viewer.openPDF(Uri.fromFile(file));
        layout();
        // Page index 0 must render before the jump, so the later check is about a page that comes
        // into view.
        waitFor(() -> darkPixelsOfPage(0) > 100);

        // Jumps to the third page, index 2.
        reader.setDisplayPageIndex(2);
        waitFor(() -> darkPixelsOfPage(2) > 100);

        reader.setDisplayPageIndex(0);
        // Waits until the view for page index 2 is dropped, so the scroll below has to create and
        // render it again.
        waitFor(() -> reader.getChild(2) == null);
        // Each pass drags from y 500 up by 450 pixels; up to 10 drags, stopping once page index 2
        // has a view whose top has reached the reader's top edge.
        for (int i = 0; i < 10 && (reader.getChild(2) == null || reader.getChild(2).getTop() > 0); i++) {
            AppRunner.touch(reader, 200, 500, -450);
            layout();
        }
        // The page scrolled into view must actually be drawn, not merely given a view.
        waitFor(() -> darkPixelsOfPage(2) > 100);
    }

    @Test
    public void aFileThatFailsToOpenIsTold() throws Exception {
        File damaged = folder.newFile("damaged.pdf");
        // Nine bytes of plain text, which the PDF parser cannot open.
        Files.write(damaged.toPath(), "not a pdf".getBytes());
        new CPDFViewCtrl(activity).openPDF(Uri.fromFile(damaged));
        // No looper idle comes between the call and the check, so the toast must be shown during
        // openPDF.
        assertEquals("Cannot open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningMovesToPageTwo() throws Exception {
        // true means the move to the next page was accepted.
        assertTrue(reader.movePageBy(1));
        // Page numbers are zero based; 1 is the second and last page of two.pdf.
        waitFor(() -> reader.getPageNum() == 1);
        assertFalse(reader.hasNextPage());
    }

    @Test
    public void searchFindsWordOnPageTwoOnly() {
        CPDFTextSearcher searcher = new CPDFTextSearcher(activity, document);
        searcher.setSearchConfig("Second", 0);
        // Page 0 holds "First", so no hit; page 1 holds the word once, so exactly one result.
        assertTrue(searcher.searchKeyword(0).isEmpty());
        assertEquals(1, searcher.searchKeyword(1).size());
    }

    @Test
    public void searchBackwardWrapsToLaterPagesAndSurvivesACancel() throws Exception {
        CPDFDocument three = new CPDFDocument(activity);
        // Pages 0, 1 and 2 hold zero, one and two hits.
        three.open(pdf("three.pdf", false, "None", "Word", "Word Word").getAbsolutePath());
        CPDFTextSearcher searcher = new CPDFTextSearcher(activity, three);
        searcher.setSearchConfig("Word", 0);
        searcher.searchBegin(1, 0);
        // Going backward from page 1 finds nothing on page 0, so it wraps round to the last page,
        // index 2.
        searcher.searchBackward();
        assertEquals(2, searcher.getCurrentPageIndex());
        searcher.cancelSearch();
        // After a cancel the searcher must still take a backward step and stay on page index 2.
        searcher.searchBackward();
        assertEquals(2, searcher.getCurrentPageIndex());
    }

    @Test
    public void searchHighlightsTheWordOnItsPage() throws Exception {
        // The reader's own searcher, so its selections are in the reader's view space.
        ITextSearcher searcher = reader.getTextSearcher();
        searcher.setSearchConfig("Second", 0);
        searcher.searchBegin(1, 0);
        waitFor(() -> reader.getPageNum() == 1);
        RectF hit = new RectF();
        // An empty RectF takes the first rectangle whole on union, so the zero start does not pull
        // the box towards (0, 0).
        for (RectF rect : searcher.getSelections(1)) {
            hit.union(rect);
        }
        // The word's box in the same view space: its first and last characters' boxes joined.
        CPDFPage page = document.pageAtIndex(1);
        // The unzoomed page size is the scale the selections are expressed in.
        RectF size = reader.getPageNoZoomSize(1);
        // "Second" has six characters, so boxes 0 and 5 are its first and last letters.
        RectF word = page.convertRectFromPage(false, size.width(), size.height(), page.getTextPage().getCharBox(0));
        word.union(page.convertRectFromPage(false, size.width(), size.height(), page.getTextPage().getCharBox(5)));
        // Half a unit of tolerance allows for rounding between the two conversions.
        assertEquals(word.left, hit.left, 0.5f);
        assertEquals(word.right, hit.right, 0.5f);
        assertEquals(word.top, hit.top, 0.5f);
        assertEquals(word.bottom, hit.bottom, 0.5f);
    }

    @Test
    public void refreshedSquareAnnotationIsDrawn() throws Exception {
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) document.pageAtIndex(0).addAnnot(CPDFAnnotation.Type.SQUARE);
        // Left 50, top 250, right 150, bottom 50: a 100 by 200 box on page 0.
        square.setRect(new RectF(50, 250, 150, 50));
        square.setBorderColor(Color.RED);
        // The appearance stream must be built before the page view can draw the square.
        assertTrue(square.updateAp());
        CPDFPageView pageView = (CPDFPageView) reader.getChild(0);
        assertNotNull(pageView.addAnnotation(square, false));
        pageView.refreshAllAp();
        // Red above 128 with green below 64 matches the red border only: black page pixels have
        // red 0 and white ones have green 255.
        waitFor(() -> pixels(color -> Color.red(color) > 128 && Color.green(color) < 64) > 100);
    }

    @Test
    public void undoingAddedHighlightLeavesPageAsBefore() throws Exception {
        // Enabled before the add so that the add is recorded as an undoable step.
        reader.getUndoManager().enable(true);
        CPDFPageView pageView = (CPDFPageView) reader.getChild(0);
        CPDFPage page = document.pageAtIndex(0);
        int before = page.getAnnotCount();
        CPDFHighlightAnnotation highlight = (CPDFHighlightAnnotation) page.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
        // Spans x 20 to 80 and y 250 to 275, around the start of the word whose 20-unit text sits
        // on the baseline at y 250.
        highlight.setQuadRects(new RectF[]{new RectF(20, 275, 80, 250)});
        highlight.updateAp();
        assertNotNull(pageView.addAnnotation(highlight, true));
        assertEquals(before + 1, page.getAnnotCount());
        // Counts the annotation on the page and an undo step before undoing it.
        assertTrue(reader.getUndoManager().canUndo());

        reader.getUndoManager().undo();
        // Runs any main-looper work the undo posted before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, page.getAnnotCount());
        // The undone add can be redone.
        assertTrue(reader.getUndoManager().canRedo());
    }

    @Test
    public void screenshotModeDoesNotDarkenThePageWithOrWithoutEditing() throws Exception {
        // One unfilled page, so its dark pixels are only the word.
        CPDFDocument one = new CPDFDocument(activity);
        assertEquals(CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess,
                one.open(pdf("one.pdf", false, "One").getAbsolutePath()));
        for (boolean editing : new boolean[]{false, true}) {
            // With editing enabled, the page views are set up with the edit configuration.
            reader = new CPDFReaderView(activity);
            if (editing) {
                // Enabled before the document is set, while the reader is still fresh.
                reader.getEditManager().enable();
            }
            activity.setContentView(reader);
            reader.setPDFDocument(one);
            layout();
            waitFor(() -> darkPixelsOfPage(0) > 100);
            // Baseline dark count in normal touch mode.
            long before = darkPixelsOfPage(0);

            reader.setTouchMode(CPDFReaderView.TouchMode.SCREENSHOT);
            // Checked right after the switch: entering screenshot mode must not add dark pixels
            // over the page.
            assertTrue(darkPixelsOfPage(0) <= before);
        }
    }

    @Test
    public void attachHelpersAddNothingOnARefusedOrStaleGesture() {
        CPDFPageView pageView = (CPDFPageView) reader.getChild(0);
        CPDFPage page = document.pageAtIndex(0);
        int before = page.getAnnotCount();

        // A tap with no stamp chosen, then with an image stamp whose file does not exist.
        CPDFStampAnnotAttachHelper stamp = new CPDFStampAnnotAttachHelper();
        // The helper is bound to the reader, page view and page before it is given any event.
        stamp.onInit(reader, pageView);
        stamp.setPDFPage(page);
        // An ACTION_UP at (50, 50) with both times 0 and no meta state, a bare tap.
        stamp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(before, page.getAnnotCount());
        reader.getReaderAttribute().getAnnotAttribute().getStampAttr()
                .setImagePath(new File(folder.getRoot(), "missing.png").getAbsolutePath(), false);
        stamp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(before, page.getAnnotCount());

        // A drag that is cancelled, then a plain tap.
        CPDFSquareAnnotAttachHelper square = new CPDFSquareAnnotAttachHelper();
        square.onInit(reader, pageView);
        square.setPDFPage(page);
        square.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        square.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 150, 0));
        square.onDraw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        square.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 150, 150, 0));
        // Down and up at the same point give a square of zero size.
        square.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 80, 0));
        square.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 80, 80, 0));
        // Neither refused stamp tap nor either square gesture may add to the page's annotations.
        assertEquals(before, page.getAnnotCount());
    }
}
