// Stand-in for the native half of com.bririzo.core.page.CPDFPage (library "compdf"): page size,
// rotation, display matrix, rendering into a Bitmap, the text page, and the page's annotations,
// done with PDFBox.
package compdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each native method of CPDFPage looks up an Engine.Page (a PDDocument with one of its PDPages) by
 * pagePtr and works on it with PDFBox. Text pages and annotation wrappers are handed out as new
 * Engine handles. An annotation is wrapped by matching its PDF subtype against the
 * CPDFAnnotation.Type names with underscores dropped, then building the core class
 * CPDF<Name>Annotation by reflection, so a subtype with no such class is left out. nativeAddAnnot
 * maps a type id to its subtype name, adds the new annotation to the page's list and then wraps
 * it. Rendering and text extraction find the page's index again with indexOf on each call.
 */
@Implements(value = CPDFPage.class, isInAndroidSdk = false)
public class ShadowCPDFPage {

    private static Engine.Page page(long pagePtr) {
        return Engine.get(pagePtr);
    }

    @Implementation
    protected RectF nativeGetSize(long pagePtr) {
        return Engine.shownSize(page(pagePtr).page);
    }

    /** The crop box within the media box, y growing downwards from the media box's top. */
    @Implementation
    protected RectF nativeGetCropBounds(long pagePtr) {
        PDPage page = page(pagePtr).page;
        PDRectangle media = page.getMediaBox();
        PDRectangle crop = page.getCropBox();
        return new RectF(crop.getLowerLeftX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getUpperRightY(),
                crop.getUpperRightX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getLowerLeftY());
    }

    @Implementation
    protected int nativeGetRotation(long pagePtr) {
        return page(pagePtr).page.getRotation();
    }

    /**
     * Page space (y up) to a view of sizeX x sizeY pixels at (startX, startY): the page's own
     * rotation plus rotate quarter turns, clockwise.
     */
    @Implementation
    protected float[] nativeGetDisplayMatrix(long pagePtr, boolean isCrop, int startX, int startY, float sizeX,
                                             float sizeY, int rotate) {
        PDPage page = page(pagePtr).page;
        PDRectangle box = isCrop ? page.getCropBox() : page.getMediaBox();
        float w = box.getWidth();
        float h = box.getHeight();
        int turns = ((page.getRotation() / 90 + rotate) % 4 + 4) % 4;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-box.getLowerLeftX(), -box.getUpperRightY());
        matrix.postScale(1, -1);
        matrix.postRotate(90 * turns);
        // Brings the turned page back to the positive quadrant.
        float[][] shift = {{0, 0}, {h, 0}, {w, h}, {0, w}};
        matrix.postTranslate(shift[turns][0], shift[turns][1]);
        boolean turned = turns % 2 == 1;
        matrix.postScale(sizeX / (turned ? h : w), sizeY / (turned ? w : h));
        matrix.postTranslate(startX, startY);
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Draws the page scaled to pageWidth x pageHeight pixels on white, and copies the part that
     * starts at (startX, startY) into the bitmap.
     */
    @Implementation
    protected boolean nativeRenderPage(long pagePtr, Bitmap bitmap, float scale, int pageWidth, int pageHeight,
                                       int startX, int startY, int sizeX, int sizeY, int quality, int alpha,
                                       int flags, boolean drawAnnots, boolean drawForms) {
        Engine.Page page = page(pagePtr);
        int width = Math.min(sizeX, bitmap.getWidth());
        int height = Math.min(sizeY, bitmap.getHeight());
        if (width <= 0 || height <= 0) {
            return false;
        }
        RectF shown = Engine.shownSize(page.page);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // PDFBox clears the page area with the background colour before drawing.
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            graphics.translate(-startX, -startY);
            new PDFRenderer(page.pdf).renderPageToGraphics(page.pdf.getPages().indexOf(page.page), graphics,
                    pageWidth / shown.width(), pageHeight / shown.height());
        } catch (IOException e) {
            return false;
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    /**
     * Reads the page's text in reading order; word and line breaks become " " and "\n" of no width.
     */
    @Implementation
    protected long nativeGetTextPage(long pagePtr) {
        Engine.Page page = page(pagePtr);
        PDRectangle crop = page.page.getCropBox();
        List<Engine.TextChar> chars = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition position : positions) {
                    float left = crop.getLowerLeftX() + position.getXDirAdj();
                    float bottom = crop.getUpperRightY() - position.getYDirAdj();
                    chars.add(new Engine.TextChar(position.getUnicode(), new RectF(left,
                            bottom + position.getHeightDir(), left + position.getWidthDirAdj(), bottom)));
                }
            }

            @Override
            protected void writeWordSeparator() {
                addBreak(" ");
            }

            @Override
            protected void writeLineSeparator() {
                addBreak("\n");
            }

            private void addBreak(String text) {
                RectF last = chars.isEmpty() ? new RectF() : chars.get(chars.size() - 1).box;
                chars.add(new Engine.TextChar(text, new RectF(last.right, last.top, last.right, last.bottom)));
            }
        };
        int number = page.pdf.getPages().indexOf(page.page) + 1;
        stripper.setSortByPosition(true);
        stripper.setStartPage(number);
        stripper.setEndPage(number);
        try {
            stripper.getText(page.pdf);
        } catch (IOException e) {
            return 0;
        }
        return Engine.put(chars);
    }

    @Implementation
    protected CPDFAnnotation[] nativeGetAnnotations(long pagePtr) {
        Engine.Page page = page(pagePtr);
        List<CPDFAnnotation> result = new ArrayList<>();
        for (PDAnnotation annotation : Engine.annotations(page.page)) {
            CPDFAnnotation wrapper = wrap(page, annotation);
            if (wrapper != null) {
                result.add(wrapper);
            }
        }
        return result.toArray(new CPDFAnnotation[0]);
    }

    /** A new annotation of the type's subtype, with an empty rect, added to the page. */
    @Implementation
    protected CPDFAnnotation nativeAddAnnot(long pagePtr, int type) {
        Engine.Page page = page(pagePtr);
        CPDFAnnotation.Type annotType = null;
        for (CPDFAnnotation.Type value : CPDFAnnotation.Type.values()) {
            if (value.id == type) {
                annotType = value;
            }
        }
        if (annotType == null) {
            return null;
        }
        COSDictionary dictionary = new COSDictionary();
        dictionary.setItem(COSName.TYPE, COSName.ANNOT);
        dictionary.setName(COSName.SUBTYPE, subtype(annotType));
        PDAnnotation annotation;
        try {
            annotation = PDAnnotation.createAnnotation(dictionary);
        } catch (IOException e) {
            return null;
        }
        annotation.setRectangle(new PDRectangle(0, 0, 0, 0));
        annotation.setPage(page.page);
        Engine.annotations(page.page).add(annotation);
        return wrap(page, annotation);
    }

    @Implementation
    protected boolean nativeClose(long pagePtr) {
        Engine.remove(pagePtr);
        return true;
    }

    /** The PDF subtype of a core annotation type: FREETEXT is "FreeText", SQUARE "Square". */
    private static String subtype(CPDFAnnotation.Type type) {
        switch (type) {
            case FREETEXT: return "FreeText";
            case STRIKEOUT: return "StrikeOut";
            case FILEATTACHMENT: return "FileAttachment";
            case PRINTERMARK: return "PrinterMark";
            case TRAPNET: return "TrapNet";
            case RICHMEDIA: return "RichMedia";
            case _3D: return "3D";
            default:
                String name = type.name().toLowerCase(Locale.ROOT);
                return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }

    /**
     * The core's wrapper for a PDF annotation, e.g. CPDFSquareAnnotation for /Square; null when
     * the core has no class for its type.
     */
    static CPDFAnnotation wrap(Engine.Page page, PDAnnotation annotation) {
        String subtype = annotation.getSubtype();
        for (CPDFAnnotation.Type type : CPDFAnnotation.Type.values()) {
            if (subtype != null && type.name().replace("_", "").equalsIgnoreCase(subtype)) {
                String name = type.name().replace("_", "").toLowerCase(Locale.ROOT);
                String className = CPDFAnnotation.class.getPackage().getName() + ".CPDF"
                        + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Annotation";
                try {
                    Class<?> wrapperClass = Class.forName(className, true, CPDFAnnotation.class.getClassLoader());
                    long annotPtr = Engine.put(new Engine.Annot(page, annotation));
                    return (CPDFAnnotation) ReflectionHelpers.callConstructor(wrapperClass,
                            ClassParameter.from(long.class, annotPtr));
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
