/*
 * Wraps the system clipboard, strips surrogate characters from text and builds a StaticLayout for
 * drawing text. The methods are static and independent; CPDFEditTextUtils' emoji filter uses
 * filterEmoji.
 */
package com.bririzo.ui.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Clipboard text, emoji stripping and text layout helpers.
 */
public class CPDFTextUtils {

    public static void setClipData(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Writes nothing when the clipboard service is unavailable.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * The clipboard's first item as text, or null when the clipboard is empty.
     */
    public static String getClipData(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns URI or intent items into text instead of returning null for
        // them.
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Drops the characters outside the Basic Multilingual Plane (emoji and the like).
     */
    public static String filterEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both halves of a surrogate pair are skipped, and so are unpaired surrogates; for
            // example, "a😀b" becomes "ab".
            if (!Character.isSurrogate(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static StaticLayout getStaticLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment,
                                               float spacingMult, float spacingAdd, boolean includePad) {
        // Null text or a width of zero or less gives null instead of a layout.
        if (text == null || width <= 0) {
            return null;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .build();
    }
}
