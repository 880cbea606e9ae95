/*
 * Keeps four pen settings for freehand ink drawing: colour, alpha, stroke width and eraser width.
 * onload fills the fields from the inherited attributeDataFetcher under moduleName, and onstore
 * writes them back under the same keys. Between those two calls the getters and setters work only
 * on the in-memory values.
 */
package com.bririzo.ui.attribute;

public class CPDFInkAttr extends CPDFAnnotAttrBase implements IAttributeCallback{
    /**
     * Initial values equal the fallbacks onload passes, so an instance read before onload reports
     * the same settings.
     */
    private int color = 0xFFDD2C00;
    private int alpha = 0xFF;
    private float borderWidth = 10f;
    private float eraseWidth = 20f;

    public CPDFInkAttr(String moduleName) {
        super(moduleName);
    }

    public int getAlpha() {
        return alpha;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return color;
    }

    public float getEraseWidth() {
        return eraseWidth;
    }

    @Override
    public void onload() {
        this.color = attributeDataFetcher.getIntValue(moduleName, "ink_color", 0xFFDD2C00);
        this.alpha = attributeDataFetcher.getIntValue(moduleName, "ink_alpha", 0xFF);
        this.borderWidth = attributeDataFetcher.getFloatValue(moduleName, "ink_borderwidth", 10f);
        this.eraseWidth = attributeDataFetcher.getFloatValue(moduleName, "ink_erasewidth", 20f);
    }

    @Override
    public void onstore() {
        // Keys must match the ones in onload exactly, or stored values will not be read back.
        attributeDataFetcher.setIntValue(moduleName, "ink_color", this.color);
        attributeDataFetcher.setIntValue(moduleName, "ink_alpha", this.alpha);
        attributeDataFetcher.setFloatValue(moduleName, "ink_borderwidth", this.borderWidth);
        attributeDataFetcher.setFloatValue(moduleName, "ink_erasewidth", this.eraseWidth);
    }

    /**
     * No range check is made here; the value reaches storage only on the next onstore.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraseWidth(float eraseWidth) {
        this.eraseWidth = eraseWidth;
    }
}
