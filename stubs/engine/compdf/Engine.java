// Stand-in for the native PDF engine (library "compdf") that the core's `native` methods call:
// a handle table (long pointer -> PDFBox object) and the PDFBox work that the Shadow* classes
// beside this file share. Only what the jobs use is here: open, pages, render, text, annotations,
// save.
package compdf;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Engine {

    static final class Page {
        final PDDocument pdf;
        final PDPage page;

        Page(PDDocument pdf, PDPage page) {
            this.pdf = pdf;
            this.page = page;
        }
    }

    /** One character of a text page: its text and its box in page space (top is the larger y). */
    static final class TextChar {
        final String text;
        final RectF box;

        TextChar(String text, RectF box) {
            this.text = text;
            this.box = box;
        }
    }

    static final class Annot {
        final Page page;
        final PDAnnotation annotation;

        Annot(Page page, PDAnnotation annotation) {
            this.page = page;
            this.annotation = annotation;
        }
    }

    private static final AtomicLong next = new AtomicLong(0x1000);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();

    static long put(Object object) {
        long ptr = next.incrementAndGet();
        handles.put(ptr, object);
        return ptr;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long ptr) {
        return (T) handles.get(ptr);
    }

    static void remove(long ptr) {
        handles.remove(ptr);
    }

    /** The path of an open descriptor of this process. */
    static String fdPath(int fd) {
        return "/proc/self/fd/" + fd;
    }

    static boolean quarterTurned(PDPage page) {
        return page.getRotation() % 180 != 0;
    }

    /** The crop box as the page is shown: RectF(0, 0, width, height) in points, rotation applied. */
    static RectF shownSize(PDPage page) {
        PDRectangle box = page.getCropBox();
        return quarterTurned(page) ? new RectF(0, 0, box.getHeight(), box.getWidth())
                : new RectF(0, 0, box.getWidth(), box.getHeight());
    }

    static RectF toRectF(PDRectangle rect) {
        return new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }

    static PDRectangle toPDRectangle(float left, float top, float right, float bottom) {
        float x = Math.min(left, right);
        float y = Math.min(top, bottom);
        return new PDRectangle(x, y, Math.abs(right - left), Math.abs(top - bottom));
    }

    static List<PDAnnotation> annotations(PDPage page) {
        try {
            return page.getAnnotations();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
