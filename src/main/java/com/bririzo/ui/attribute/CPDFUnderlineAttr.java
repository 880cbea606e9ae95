/*
 * Keeps the underline tool's color and alpha, reading them in onload and writing them in onstore
 * under "underline_color" and "underline_alpha" in the module's namespace.
 */
package com.bririzo.ui.attribute;

/**
 * Underline color and alpha per module, under keys prefixed "underline_".
 */
public class CPDFUnderlineAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    private int color = 0xFF4CD964;
    private int alpha = 0xFF;

    public CPDFUnderlineAttr(String moduleName) {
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
        // The defaults repeat the field initialisers, so with nothing stored a load leaves both
        // values unchanged.
        this.color = attributeDataFetcher.getIntValue(moduleName, "underline_color", 0xFF4CD964);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "underline_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "underline_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "underline_alpha", this.alpha);
    }
}
