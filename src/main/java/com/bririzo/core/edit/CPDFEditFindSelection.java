package com.bririzo.core.edit;

import android.graphics.RectF;

import java.util.List;

/**
 * A search hit in edit mode: the text area it lies in and the rects that cover it.
 */
public class CPDFEditFindSelection {

    private final CPDFEditTextArea textArea;
    private final List<RectF> selections;
    /**
     * The replaced characters, once a replace has been made in this hit; null before.
     */
    private CPDFEditCharRange charReplaceRange;

    public CPDFEditFindSelection(CPDFEditTextArea textArea, List<RectF> selections) {
        this.textArea = textArea;
        this.selections = selections;
    }

    public CPDFEditTextArea getTextArea() {
        return textArea;
    }

    public CPDFEditCharRange getCharReplaceRange() {
        return charReplaceRange;
    }

    public List<RectF> getSelections() {
        return selections;
    }
}
