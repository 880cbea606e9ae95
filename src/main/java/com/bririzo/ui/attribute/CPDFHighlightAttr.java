/*
 * Keeps the highlight tool's color and alpha, reading them in onload and writing them in onstore
 * under "highlight_color" and "highlight_alpha" in the module's namespace.
 */
package com.bririzo.ui.attribute;

/**
 * Highlight color and alpha per module, under keys prefixed "highlight_".
 */
public class CPDFHighlightAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    private int color = 0xFFFFE600;
    private int alpha = 0xFF;

    public CPDFHighlightAttr(String moduleName) {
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
        this.color = attributeDataFetcher.getIntValue(moduleName, "highlight_color", 0xFFFFE600);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "highlight_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "highlight_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "highlight_alpha", this.alpha);
    }
}
