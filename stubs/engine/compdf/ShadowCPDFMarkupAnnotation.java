// Stand-in for the native half of com.bririzo.core.annotation.CPDFMarkupAnnotation (library
// "compdf"): the quad points and marked text of highlight, underline, squiggly and strike-out
// annotations, done with PDFBox.
package compdf;

import android.graphics.PointF;

import com.bririzo.core.annotation.CPDFMarkupAnnotation;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFMarkupAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFMarkupAnnotation extends ShadowCPDFAnnotation {

    private static PDAnnotation annotation(long annotPtr) {
        return Engine.<Engine.Annot>get(annotPtr).annotation;
    }

    /** Points in the order of /QuadPoints, four a quad. */
    @Implementation
    protected PointF[] nativeGetQuadPoints(long annotPtr) {
        if (!(annotation(annotPtr) instanceof PDAnnotationTextMarkup)) {
            return null;
        }
        float[] values = ((PDAnnotationTextMarkup) annotation(annotPtr)).getQuadPoints();
        if (values == null) {
            return null;
        }
        PointF[] points = new PointF[values.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(values[2 * i], values[2 * i + 1]);
        }
        return points;
    }

    @Implementation
    protected boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints) {
        if (!(annotation(annotPtr) instanceof PDAnnotationTextMarkup)) {
            return false;
        }
        float[] values = new float[quadPoints.length * 2];
        for (int i = 0; i < quadPoints.length; i++) {
            values[2 * i] = quadPoints[i].x;
            values[2 * i + 1] = quadPoints[i].y;
        }
        ((PDAnnotationTextMarkup) annotation(annotPtr)).setQuadPoints(values);
        return changed(annotPtr);
    }

    /** The text under the markup, kept as the annotation's contents. */
    @Implementation
    protected String nativeGetMarkedText(long annotPtr) {
        return annotation(annotPtr).getContents();
    }

    @Implementation
    protected boolean nativeSetMarkedText(long annotPtr, String value) {
        annotation(annotPtr).setContents(value);
        return true;
    }
}
