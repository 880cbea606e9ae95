/*
 * Keeps the strikeout tool's color and alpha, reading them in onload and writing them in onstore
 * under "strikeout_color" and "strikeout_alpha" in the module's namespace.
 */
package com.bririzo.ui.attribute;

/**
 * Strikeout color and alpha per module, under keys prefixed "strikeout_".
 */
public class CPDFStrikeoutAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    private int color = 0xFFFF3B30;
    private int alpha = 0xFF;

    public CPDFStrikeoutAttr(String moduleName) {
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
        this.color = attributeDataFetcher.getIntValue(moduleName, "strikeout_color", 0xFFFF3B30);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "strikeout_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "strikeout_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "strikeout_alpha", this.alpha);
    }
}
