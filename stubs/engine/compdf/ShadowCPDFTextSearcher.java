// Stand-in for the native half of com.bririzo.core.page.CPDFTextSearcher (library "compdf"):
// finds a keyword in the characters of a text page read by ShadowCPDFPage. Flag 1 matches case,
// flag 2 whole words only.
package compdf;

import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSearcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = CPDFTextSearcher.class, isInAndroidSdk = false)
public class ShadowCPDFTextSearcher {

    private static final class Search {
        final List<Engine.TextChar> chars;
        final String keyword;
        final int flags;
        int next;

        Search(List<Engine.TextChar> chars, String keyword, int flags, int next) {
            this.chars = chars;
            this.keyword = keyword;
            this.flags = flags;
            this.next = next;
        }
    }

    @Implementation
    protected long nativeFindStart(long textPagePtr, String keyword, int startIndex, int flags) {
        List<Engine.TextChar> chars = Engine.get(textPagePtr);
        return chars == null ? 0 : Engine.put(new Search(chars, keyword, flags, Math.max(startIndex, 0)));
    }

    @Implementation
    protected CPDFTextRange nativeFindNext(long searcherPtr) {
        Search search = Engine.get(searcherPtr);
        boolean ignoreCase = (search.flags & 1) == 0;
        boolean wholeWord = (search.flags & 2) != 0;
        int length = search.keyword.length();
        for (int i = search.next; i + length <= search.chars.size(); i++) {
            if (text(search.chars, i, length).regionMatches(ignoreCase, 0, search.keyword, 0, length)
                    && (!wholeWord || (!wordChar(search.chars, i - 1) && !wordChar(search.chars, i + length)))) {
                search.next = i + length;
                return new CPDFTextRange(i, length);
            }
        }
        search.next = search.chars.size();
        return null;
    }

    @Implementation
    protected boolean nativeFindClose(long searcherPtr) {
        Engine.remove(searcherPtr);
        return true;
    }

    private static String text(List<Engine.TextChar> chars, int index, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = index; i < index + count; i++) {
            text.append(chars.get(i).text);
        }
        return text.toString();
    }

    private static boolean wordChar(List<Engine.TextChar> chars, int index) {
        return index >= 0 && index < chars.size() && !chars.get(index).text.isEmpty()
                && Character.isLetterOrDigit(chars.get(index).text.charAt(0));
    }
}
