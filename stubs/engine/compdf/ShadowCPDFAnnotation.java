// Stand-in for the native half of com.bririzo.core.annotation.CPDFAnnotation (library "compdf"):
// the basic attributes of a PDF annotation (rect, colour, opacity, contents, flags), its
// appearance and its removal, done with PDFBox.
package compdf;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFAnnotation {

    private static PDAnnotation annotation(long annotPtr) {
        return Engine.<Engine.Annot>get(annotPtr).annotation;
    }

    /**
     * Redraws the annotation's appearance after a change, so that renders show it. PDFBox widens
     * the rect by the border while drawing; the rect that was set is kept.
     */
    static boolean changed(long annotPtr) {
        Engine.Annot annot = Engine.get(annotPtr);
        PDRectangle rect = annot.annotation.getRectangle();
        annot.annotation.constructAppearances(annot.page.pdf);
        annot.annotation.setRectangle(rect);
        return true;
    }

    @Implementation
    protected RectF nativeGetRect(long annotPtr) {
        return Engine.toRectF(annotation(annotPtr).getRectangle());
    }

    @Implementation
    protected boolean nativeSetRect(long annotPtr, float left, float top, float right, float bottom) {
        annotation(annotPtr).setRectangle(Engine.toPDRectangle(left, top, right, bottom));
        return changed(annotPtr);
    }

    @Implementation
    protected float[] nativeGetRGBColor(long annotPtr) {
        PDColor color = annotation(annotPtr).getColor();
        return color == null ? null : color.getComponents();
    }

    @Implementation
    protected boolean nativeSetRGBColor(long annotPtr, float r, float g, float b) {
        annotation(annotPtr).setColor(new PDColor(new float[]{r, g, b}, PDDeviceRGB.INSTANCE));
        return changed(annotPtr);
    }

    /** The constant opacity (CA); 1 when unset. */
    @Implementation
    protected float nativeGetTransparency(long annotPtr) {
        return annotation(annotPtr).getCOSObject().getFloat("CA", 1f);
    }

    @Implementation
    protected boolean nativeSetTransparency(long annotPtr, float t) {
        annotation(annotPtr).getCOSObject().setFloat("CA", t);
        return changed(annotPtr);
    }

    @Implementation
    protected String nativeGetContent(long annotPtr) {
        return annotation(annotPtr).getContents();
    }

    @Implementation
    protected boolean nativeSetContent(long annotPtr, String contents) {
        annotation(annotPtr).setContents(contents);
        return true;
    }

    @Implementation
    protected int nativeGetFlag(long annotPtr) {
        return annotation(annotPtr).getAnnotationFlags();
    }

    @Implementation
    protected boolean nativeSetFlag(long annotPtr, int flag) {
        annotation(annotPtr).setAnnotationFlags(flag);
        return true;
    }

    @Implementation
    protected boolean nativeRemoveFromPage(long annotPtr) {
        Engine.Annot annot = Engine.get(annotPtr);
        Engine.remove(annotPtr);
        COSArray annots = annot.page.page.getCOSObject().getCOSArray(COSName.ANNOTS);
        return annots != null && annots.removeObject(annot.annotation.getCOSObject());
    }

    @Implementation
    protected boolean nativeRemoveFromPageIncludeReplyAnnot(long annotPtr, long pagePtr) {
        return nativeRemoveFromPage(annotPtr);
    }

    /**
     * Makes the appearance from the annotation's rect and colours with PDFBox's appearance handler
     * of its subtype; false for a subtype that PDFBox has none for. PDFBox turns appearances with
     * the page, so apRotation needs no work here.
     */
    @Implementation
    protected boolean nativeUpdateAp(long annotPtr, int apRotation) {
        return changed(annotPtr) && annotation(annotPtr).getNormalAppearanceStream() != null;
    }

    @Implementation
    protected boolean nativeClose(long annotPtr) {
        Engine.remove(annotPtr);
        return true;
    }
}
