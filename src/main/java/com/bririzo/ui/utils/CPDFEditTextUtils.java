package com.bririzo.ui.utils;

import android.text.InputFilter;

/**
 * Input filters of the reader's text boxes.
 */
public class CPDFEditTextUtils {

    /**
     * Keeps typed text free of characters outside the Basic Multilingual Plane (emoji).
     */
    public static InputFilter emojiFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            String part = source.subSequence(start, end).toString();
            String filtered = CPDFTextUtils.filterEmoji(part);
            return filtered.equals(part) ? null : filtered;
        };
    }
}
