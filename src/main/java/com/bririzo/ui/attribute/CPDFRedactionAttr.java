/*
 * Keeps the settings for redaction marks: fill and outline colours, a text alignment, and the font
 * name, size and colour of overlay text, held together in one CPDFTextAttribute. onload builds all
 * of them from the inherited fetcher under moduleName, using a Helvetica font name from
 * FontNameHelper and size 12 as text fallbacks. onstore writes them back under the same keys.
 */
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;

public class CPDFRedactionAttr extends CPDFAnnotAttrBase implements IAttributeCallback{

    private int outlineColor;
    private int fillColor;
    /**
     * This is null until onload, and both getTextAttribute and setTextAttribute dereference it, so
     * onload must run before either.
     */
    private CPDFTextAttribute textAttribute;
    private CPDFFreetextAnnotation.Alignment alignment;

    public CPDFRedactionAttr(String moduleName) {
        super(moduleName);
    }

    public CPDFFreetextAnnotation.Alignment getAlignment() {
        return alignment;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public CPDFTextAttribute getTextAttribute() {
        // Hands out the result of clone() rather than the held object; changes go back in through
        // setTextAttribute.
        return this.textAttribute.clone();
    }

    @Override
    public void onload() {
        String def_font = CPDFTextAttribute.FontNameHelper.obtainFontName(CPDFTextAttribute.FontNameHelper.FontType.Helvetica, false, false);
        String fontName = attributeDataFetcher.getString(moduleName, "redact_fontname", def_font);
        float fontSize = attributeDataFetcher.getFloatValue(moduleName, "redact_fontsize", 12f);
        int color = attributeDataFetcher.getIntValue(moduleName, "redact_color", 0xFF000000);
        this.textAttribute = new CPDFTextAttribute(fontName, fontSize, color);
        // Alignment is stored as its id and rebuilt with valueOf, so the ids must stay stable
        // between onstore and onload.
        this.alignment = CPDFFreetextAnnotation.Alignment.valueOf(attributeDataFetcher.getIntValue(moduleName, "redact_alignment", 0));
        this.fillColor = attributeDataFetcher.getIntValue(moduleName, "redact_fill_color", 0xFF000000);
        this.outlineColor = attributeDataFetcher.getIntValue(moduleName, "redact_outline_color", 0xFFFF0000);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setString(moduleName, "redact_fontname", textAttribute.getFontName());
        attributeDataFetcher.setFloatValue(moduleName, "redact_fontsize", textAttribute.getFontSize());
        attributeDataFetcher.setIntValue(moduleName, "redact_color", textAttribute.getColor());
        attributeDataFetcher.setIntValue(moduleName, "redact_alignment", alignment.id);
        attributeDataFetcher.setIntValue(moduleName, "redact_fill_color", this.fillColor);
        attributeDataFetcher.setIntValue(moduleName, "redact_outline_color", this.outlineColor);
    }

    public void setAlignment(CPDFFreetextAnnotation.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setTextAttribute(CPDFTextAttribute attribute) {
        // Copies size, colour and font name into the held object instead of keeping the argument,
        // so the caller's instance is not retained.
        this.textAttribute.setFontSize(attribute.getFontSize());
        this.textAttribute.setColor(attribute.getColor());
        this.textAttribute.setFontName(attribute.getFontName());
    }
}
