/*
 * Keeps the colour and alpha for squiggly text markup, loaded from and saved to the inherited
 * fetcher under moduleName with the keys squiggly_color and squiggly_alpha. The setters change
 * only the in-memory values until onstore runs.
 */
package com.bririzo.ui.attribute;

public class CPDFSquigglyAttr extends CPDFAnnotAttrBase implements IAttributeCallback{
    /**
     * Initial values equal the fallbacks passed in onload.
     */
    private int color = 0xFF3FC4FF;
    private int alpha = 0xFF;

    public CPDFSquigglyAttr(String moduleName) {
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
        this.color = attributeDataFetcher.getIntValue(moduleName, "squiggly_color", 0xFF3FC4FF);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "squiggly_alpha", 0xFF);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "squiggly_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "squiggly_alpha", this.alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
