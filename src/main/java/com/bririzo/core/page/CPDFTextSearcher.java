package com.bririzo.core.page;

/**
 * Finds a keyword in the text of one text page, one match after another. Mode bit 0 makes the
 * search case-sensitive and bit 1 accepts only whole words.
 */
public class CPDFTextSearcher {
    private String text;
    private String keyword;
    private int mode;
    private int next;

    /**
     * Starts a search at character startIndex. False when the page has no text or the keyword is
     * empty.
     */
    public boolean findStart(CPDFTextPage textPage, String keyword, int startIndex, int mode) {
        if (textPage == null || !textPage.isValid() || keyword == null || keyword.isEmpty()) {
            return false;
        }
        String pageText = textPage.getText(new CPDFTextRange(0, textPage.getCountChars()));
        if (pageText == null) {
            return false;
        }
        boolean caseSensitive = (mode & 1) != 0;
        this.text = caseSensitive ? pageText : pageText.toLowerCase();
        this.keyword = caseSensitive ? keyword : keyword.toLowerCase();
        this.mode = mode;
        this.next = Math.max(0, startIndex);
        return true;
    }

    /**
     * The next match as a character range, or null when there is none.
     */
    public CPDFTextRange findNext() {
        if (text == null) {
            return null;
        }
        while (true) {
            int found = text.indexOf(keyword, next);
            if (found < 0) {
                next = text.length();
                return null;
            }
            next = found + keyword.length();
            if ((mode & 2) == 0 || isWholeWord(found, next)) {
                return new CPDFTextRange(found, keyword.length());
            }
            next = found + 1;
        }
    }

    public void findClose() {
        text = null;
        keyword = null;
    }

    private boolean isWholeWord(int start, int end) {
        return (start == 0 || !Character.isLetterOrDigit(text.charAt(start - 1)))
                && (end >= text.length() || !Character.isLetterOrDigit(text.charAt(end)));
    }
}
