/*
 * Holds the defaults for new text in content editing: a text attribute of font, size and color,
 * plus a separate alpha. onload rebuilds the text attribute from stored values, falling back to
 * current ones, and onstore writes the four values back; both need the fetcher set first.
 */
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.edit.CPDFEditTextArea;

/**
 * Font, size, colour, alpha and alignment of new text areas in content editing, under keys
 * prefixed "editor_text_".
 */
public class CPDFEditorTextAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    /**
     * Starts at size 12 with a Helvetica font name and the same color that onload falls back to.
     */
    private CPDFTextAttribute textAttribute = new CPDFTextAttribute(
            CPDFTextAttribute.FontNameHelper.obtainFontName(CPDFTextAttribute.FontNameHelper.FontType.Helvetica, false, false), 12f, 0xFF000000);
    private int alpha = 0xFF;
    private CPDFEditTextArea.PDFEditAlignType alignment = CPDFEditTextArea.PDFEditAlignType.PDFEditAlignLeft;

    public CPDFEditorTextAttr(String moduleName) {
        super(moduleName);
    }

    public CPDFTextAttribute getTextAttribute() {
        return textAttribute;
    }

    public int getAlpha() {
        return alpha;
    }

    public CPDFEditTextArea.PDFEditAlignType getAlignment() {
        return alignment;
    }

    @Override
    public void onload() {
        // The fallback is the current font name, so on a first load with nothing stored the
        // Helvetica name survives.
        String fontName = attributeDataFetcher.getString(moduleName, "editor_text_fontname", textAttribute.getFontName());
        float fontSize = attributeDataFetcher.getFloatValue(moduleName, "editor_text_fontsize", 12f);
        int color = attributeDataFetcher.getIntValue(moduleName, "editor_text_color", 0xFF000000);
        // A new object replaces the old one, so a reference taken earlier from getTextAttribute
        // does not see the loaded values.
        this.textAttribute = new CPDFTextAttribute(fontName, fontSize, color);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "editor_text_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setString(moduleName, "editor_text_fontname", textAttribute.getFontName());
        attributeDataFetcher.setFloatValue(moduleName, "editor_text_fontsize", textAttribute.getFontSize());
        attributeDataFetcher.setIntValue(moduleName, "editor_text_color", textAttribute.getColor());
        attributeDataFetcher.setIntValue(moduleName, "editor_text_alpha", this.alpha);
    }
}
