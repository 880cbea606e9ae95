/*
 * Holds the shared state of a page layout (view size, zoom, spacing and a LayoutParams config) and
 * leaves the per-page rectangles and content size to subclasses through abstract methods.
 * setConfig copies scale, view size and spacing from the config and returns this for chaining.
 * Subclasses compute pages in layout() and serve them through getOriginalRect, getLayoutRect,
 * getScale and the content-size getters, using scaleRect and alignOffset as helpers.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.List;

public abstract class AbstractPageLayout {
    protected float viewWidth,viewHeight;
    protected float zoom = 1;
    protected int spacing = 10;
    protected LayoutSpec layoutSpec;

    protected LayoutParams config;

    public void setSpacing(int spacing){
        // Negative spacing is clamped to 0.
        this.spacing = Math.max(0, spacing);
    }

    public float getViewWidth(){
        return viewWidth;
    }

    public int getSpacing(){
        return spacing;
    }

    public abstract void layout();

    public AbstractPageLayout setConfig(LayoutParams config){
        this.config = config;
        if(this.config != null){
            zoom = config.scale;
            viewWidth = config.viewWidth;
            viewHeight = config.viewHeight;
            setSpacing(config.spacing);
        }
       return this;
    }

    public abstract  RectF getOriginalRect(int index);

    public abstract float getScale(int index);

    public abstract RectF getLayoutRect(int index);

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    public float getViewHeight(){
        return viewHeight;
    }

    public void setLayoutSpec(List items, float leftMargin, float topMargin) {
        this.layoutSpec = new LayoutSpec(items, leftMargin, topMargin);
    }


    public RectF scaleRect(RectF r, float scale) {
        return new RectF(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale);
    }

    /** 水平扩展时对齐，fullWidth 为总可用宽 */
    public float alignOffset(float contentW, int leftMargin, int rightMargin, boolean autoSpread, float fullWidth) {
        // Example with viewWidth 900, fullWidth 1000, contentW 800 and autoSpread false:
        // totalWidth is 1000 and freeSpace is 200. Equal margins of 30 give 100, and margins of 30
        // and 50 give 30. A left margin of 300 alone is capped to 200, a right margin of 50 alone
        // gives 150, and no margins give 100.
        float totalWidth = autoSpread ? fullWidth : Math.max(viewWidth, fullWidth);
        float freeSpace = totalWidth - contentW;
        if (leftMargin > 0 && rightMargin > 0) {
            // 都设置了，看是否相同
            return (leftMargin == rightMargin)
                    ? freeSpace / 2
                    : leftMargin;
        }
        if (leftMargin > 0) {
            return Math.min(leftMargin, freeSpace);
        }
        if (rightMargin > 0) {
            return totalWidth - rightMargin - contentW;
        }
        return freeSpace / 2; // 默认居中
    }
}
