/*
 * Checks the PDF core's document, page, text, annotation and SDK calls against files written by
 * writePdf with PDFBox. Each test opens a fresh temporary file through open, which asserts
 * success. The checks cover rendered pixels, character boxes and search, annotation persistence
 * through save, change-listener counts, refusal of save-as onto the source, passwords, licence
 * checking and the default font path.
 */
package com.bririzo.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.OnAnnotationChangedListener;
import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocument.PDFDocumentError;
import com.bririzo.core.document.CPDFSdk;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSearcher;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The core on the engine stand-in, on a 200 x 300 pt page with "Hello World" and a black box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreEngineTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so written PDFs
     * never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a one-page 200 by 300 pt PDF with a filled 60 pt square at (20, 20) and "Hello World"
     * in 20 pt Helvetica from (20, 250). A non-null argument encrypts the file with that user
     * password and owner password "owner"; null leaves it unencrypted.
     */
    private File writePdf(String userPassword) throws Exception {
        File file = folder.newFile();
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 300));
            pdf.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                content.addRect(20, 20, 60, 60);
                content.fill();
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                content.newLineAtOffset(20, 250);
                content.showText("Hello World");
                content.endText();
            }
            if (userPassword != null) {
                pdf.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            }
            pdf.save(file);
        }
        return file;
    }

    /**
     * The test fails right away unless open reports success, so callers always receive an opened
     * document.
     */
    private CPDFDocument open(File file) {
        CPDFDocument document = new CPDFDocument(context);
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
        return document;
    }

    @Test
    public void opensAndReadsPageCountAndSize() throws Exception {
        CPDFDocument document = open(writePdf(null));
        assertEquals(1, document.getPageCount());
        RectF size = document.pageAtIndex(0).getSize();
        assertEquals(200f, size.width(), 0.01f);
        assertEquals(300f, size.height(), 0.01f);
    }

    @Test
    public void rendersPageIntoBitmap() throws Exception {
        CPDFPage page = open(writePdf(null)).pageAtIndex(0);
        Bitmap bitmap = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        // Renders at scale 0.5 into a 100 by 150 px bitmap. The y axis flips from the bottom: the
        // box spans 300 - 80 = 220 to 300 - 20 = 280 pt from the top, which halves to 110..140 px.
        assertTrue(page.renderPage(bitmap, 0.5f, 100, 150, 0, 0, 100, 150, 0, 255, 0, true, false));
        // The box (20..80 pt from the bottom left) lands at x 10..40, y 110..140 px.
        assertEquals(Color.BLACK, bitmap.getPixel(25, 125));
        // Pixel (70, 60) is 140 pt across and 180 pt up, clear of the box and below the text
        // baseline at 250, so it stays white.
        assertEquals(Color.WHITE, bitmap.getPixel(70, 60));
    }

    @Test
    public void readsTextWithCharacterBoxes() throws Exception {
        CPDFTextPage textPage = open(writePdf(null)).pageAtIndex(0).getTextPage();
        String text = textPage.getText(new CPDFTextRange(0, textPage.getCountChars()));
        assertEquals("Hello World", text.trim());
        RectF box = textPage.getCharBox(0);
        assertEquals(20f, box.left, 0.5f);
        // Boxes are in page space with y up, so top exceeds bottom. The 'H' on the 250 baseline at
        // 20 pt gives a bottom below 252, a top above 258 and a right edge beyond 30.
        assertTrue(box.bottom < 252 && box.top > 258 && box.right > 30);
        CPDFTextSearcher searcher = new CPDFTextSearcher();
        // The lower-case query must find "World", so search ignores case; findNext returns the
        // matched range.
        assertTrue(searcher.findStart(textPage, "world", 0, 0));
        assertEquals("World", textPage.getText(searcher.findNext()));
    }

    @Test
    public void annotationSurvivesSaveAndReopen() throws Exception {
        File file = writePdf(null);
        CPDFDocument document = open(file);
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) document.pageAtIndex(0).addAnnot(CPDFAnnotation.Type.SQUARE);
        // RectF(100, 200, 150, 150) has top above bottom in y-up page space, and the reread
        // rectangle must match it exactly.
        assertTrue(square.setRect(new RectF(100, 200, 150, 150)));
        assertTrue(square.setBorderColor(Color.RED));
        assertTrue(square.setContent("note"));
        assertTrue(document.save());

        // Reopening the same path reads the saved file, so the one annotation there came through
        // save.
        List<CPDFAnnotation> annotations = open(file).pageAtIndex(0).getAnnotations();
        assertEquals(1, annotations.size());
        CPDFSquareAnnotation reread = (CPDFSquareAnnotation) annotations.get(0);
        assertEquals("note", reread.getContent());
        assertEquals(new RectF(100, 200, 150, 150), reread.getRect());
        assertEquals(Color.RED, reread.getBorderColor());
    }

    @Test
    public void removedAnnotationIsGoneAfterSave() throws Exception {
        CPDFDocument document = open(writePdf(null));
        CPDFPage page = document.pageAtIndex(0);
        CPDFAnnotation square = page.addAnnot(CPDFAnnotation.Type.SQUARE);
        // Removal empties the page's list at once. saveAs writes a new path, and the reopened copy
        // must have no annotation.
        assertTrue(square.removeFromPage());
        assertTrue(page.getAnnotations().isEmpty());
        File saved = new File(folder.getRoot(), "saved.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false));
        assertTrue(open(saved).pageAtIndex(0).getAnnotations().isEmpty());
    }

    @Test
    public void squareNotifiesEachBorderEffectAndStyleChange() throws Exception {
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) open(writePdf(null)).pageAtIndex(0).addAnnot(CPDFAnnotation.Type.SQUARE);
        // A one-element array serves as a counter the anonymous listener can update.
        int[] changes = {0};
        square.setOnAnnotationChangedListener(new OnAnnotationChangedListener() {
            @Override
            public void onAnnotationChanged(long annotPtr, CPDFAnnotationUndoAttr undoAttr, int pageIndex) {
            }

            @Override
            public void onAnnotationChanged(CPDFAnnotation annotation, int pageIndex) {
                changes[0]++;
            }
        });
        assertTrue(square.setBordEffectType(CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeCloudy));
        assertTrue(square.setBordEffectType(CPDFAnnotation.CPDFBorderEffectType.CPDFBorderEffectTypeSolid));
        // Each border-effect change notifies once, giving 2, and setting a border style notifies
        // once more, giving 3.
        assertEquals(2, changes[0]);
        square.setBorderStyle(new CPDFBorderStyle());
        assertEquals(3, changes[0]);
    }

    @Test
    public void saveAsOwnSourceUriIsRefused() throws Exception {
        File file = writePdf(null);
        CPDFDocument document = open(file);
        // Saving onto the document's own file URI must throw CANNOT_SAVEAS_CURRENTFILE and leave
        // the document valid.
        CPDFDocumentException refused = assertThrows(CPDFDocumentException.class,
                () -> document.saveAs(Uri.fromFile(file), false));
        assertEquals(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE, refused.getErrType());
        assertTrue(document.isValid());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        File file = writePdf("secret");
        CPDFDocument document = new CPDFDocument(context);
        // A wrong password yields the password error and an invalid document. The same object then
        // opens with the right password.
        assertEquals(PDFDocumentError.PDFDocumentErrorPassword, document.open(file.getAbsolutePath(), "wrong"));
        assertFalse(document.isValid());
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath(), "secret"));
    }

    @Test
    public void licenceIsAlwaysRefused() {
        // Starting from VERIFY_SUCCESS makes the test fail if the callback never reports a code.
        int[] reported = {CPDFSdk.VERIFY_SUCCESS};
        CPDFSdk.init(context, "any-licence", true, (code, message) -> reported[0] = code);
        assertNotEquals(CPDFSdk.VERIFY_SUCCESS, reported[0]);
        assertNotEquals(CPDFSdk.VERIFY_SUCCESS, CPDFSdk.getSDKInitialResult());
        assertFalse(CPDFSdk.isInitialized());
    }

    @Test
    public void settingCurrentDefaultFontAgainKeepsIt() throws Exception {
        File font = folder.newFile("Font.ttf");
        byte[] bytes = {1, 2, 3, 4};
        // A four-byte font file is imported by setDefaultFontPath. Setting the returned path again
        // must keep both that path and the stored bytes unchanged.
        Files.write(font.toPath(), bytes);
        CPDFSdk.setDefaultFontPath(context, font.getAbsolutePath());
        String imported = CPDFSdk.getDefaultFontPath();
        CPDFSdk.setDefaultFontPath(context, imported);
        assertEquals(imported, CPDFSdk.getDefaultFontPath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(imported).toPath()));
    }
}
