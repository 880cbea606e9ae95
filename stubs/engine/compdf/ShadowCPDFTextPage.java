// Stand-in for the native half of com.bririzo.core.page.CPDFTextPage (library "compdf"): the
// characters of a page read by ShadowCPDFPage.nativeGetTextPage, with their boxes in page space.
package compdf;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = CPDFTextPage.class, isInAndroidSdk = false)
public class ShadowCPDFTextPage {

    private static List<Engine.TextChar> chars(long textPagePtr) {
        return Engine.get(textPagePtr);
    }

    @Implementation
    protected int nativeGetCountChars(long textPagePtr) {
        return chars(textPagePtr).size();
    }

    @Implementation
    protected String nativeGetText(long textPagePtr, int index, int num) {
        List<Engine.TextChar> chars = chars(textPagePtr);
        StringBuilder text = new StringBuilder();
        for (int i = Math.max(index, 0); i < Math.min(index + num, chars.size()); i++) {
            text.append(chars.get(i).text);
        }
        return text.toString();
    }

    @Implementation
    protected RectF nativeGetCharBox(long textPagePtr, int index) {
        List<Engine.TextChar> chars = chars(textPagePtr);
        return index < 0 || index >= chars.size() ? null : new RectF(chars.get(index).box);
    }

    /** The character whose box, widened by the tolerances, holds the point; -1 when none. */
    @Implementation
    protected int nativeGetCharIndexAtPos(long textPagePtr, float x, float y, float xTolerance, float yTolerance) {
        List<Engine.TextChar> chars = chars(textPagePtr);
        for (int i = 0; i < chars.size(); i++) {
            RectF box = chars.get(i).box;
            if (x >= box.left - xTolerance && x <= box.right + xTolerance
                    && y >= box.bottom - yTolerance && y <= box.top + yTolerance) {
                return i;
            }
        }
        return -1;
    }

    /** One selection per line of the range, its rect the union of the line's boxes. */
    @Implementation
    protected CPDFTextSelection[] nativeGetSelectionsByLineForRange(long textPagePtr, int index, int num) {
        return selections(chars(textPagePtr), index, num, true);
    }

    /** One selection per character of the range (line breaks left out), its rect the character's box. */
    @Implementation
    protected CPDFTextSelection[] nativeGetSelectionsByTextForRange(long textPagePtr, int index, int num) {
        return selections(chars(textPagePtr), index, num, false);
    }

    /** The selections of a range: a line's characters together (byLine) or each on its own. */
    private static CPDFTextSelection[] selections(List<Engine.TextChar> chars, int index, int num, boolean byLine) {
        List<CPDFTextSelection> found = new ArrayList<>();
        int end = Math.min(index + num, chars.size());
        int start = Math.max(index, 0);
        for (int i = start; i <= end; i++) {
            boolean lineEnd = i == end || chars.get(i).text.equals("\n");
            if (lineEnd || !byLine && i > start) {
                if (i > start) {
                    RectF rect = new RectF(chars.get(start).box);
                    for (int j = start + 1; j < i; j++) {
                        RectF box = chars.get(j).box;
                        rect.set(Math.min(rect.left, box.left), Math.max(rect.top, box.top),
                                Math.max(rect.right, box.right), Math.min(rect.bottom, box.bottom));
                    }
                    found.add(new CPDFTextSelection(rect, new CPDFTextRange(start, i - start), new PointF[]{
                            new PointF(rect.left, rect.top), new PointF(rect.right, rect.top),
                            new PointF(rect.left, rect.bottom), new PointF(rect.right, rect.bottom)}));
                }
                start = lineEnd ? i + 1 : i;
            }
        }
        return found.toArray(new CPDFTextSelection[0]);
    }

    @Implementation
    protected boolean nativeClose(long textPagePtr) {
        Engine.remove(textPagePtr);
        return true;
    }
}
