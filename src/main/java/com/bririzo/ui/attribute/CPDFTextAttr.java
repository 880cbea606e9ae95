/*
 * Keeps the text tool's color and alpha, loaded in onload and saved in onstore under "text_color"
 * and "text_alpha" in the module's namespace.
 */
package com.bririzo.ui.attribute;

/**
 * Text color and alpha per module, under keys prefixed "text_".
 */
public class CPDFTextAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    private int color = 0xFFFFCC00;
    private int alpha = 0xFF;

    public CPDFTextAttr(String moduleName) {
        super(moduleName);
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onload() {
        // Defaults match the field initialisers, so a load with nothing stored leaves both values
        // as they were.
        this.color = attributeDataFetcher.getIntValue(moduleName, "text_color", 0xFFFFCC00);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "text_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "text_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "text_alpha", this.alpha);
    }
}
