/*
 * Holds the colors, widths, dash patterns, drawable resource ids and handle visibility used to
 * draw editing overlays such as focus borders, image crop frames, the text cursor, screenshot
 * selections and page rectangles. The constructor fills most values with defaults. The nested
 * Builder writes fields directly on one config instance, either a fresh one or one passed in, and
 * build returns that same instance. Getters hand back stored array and Paint references as they
 * are, so changing a returned array changes the config.
 */
package com.bririzo.core.edit;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.bririzo.core.utils.ColorUtils;

public class CPDFEditConfig {
    /**
     * Board color and width are set only here and through the Builder's setDefalut methods; the
     * constructor does not touch them.
     */
    private int defaultBoardColor = Color.GRAY;
    private float defaultBoardWidth = 2;
    /**
     * Each dash array is stored by reference; defaultBorderDashArr gets its value only from this
     * initializer or the Builder.
     */
    private float[] defaultBorderDashArr = new float[]{10, 10};
    /**
     * The constructor assigns the same pattern again, so changing this initializer alone has no
     * effect.
     */
    private float[] focusBorderDashArr = new float[]{10, 10};
    private int cropImageBorderColor;
    private float[] cropImageBorderDashArr;
    private float cropImageBorderWidth;
    private int focusBorderColor;
    private float focusBorderWidth;
    private int touchNodeColor;
    /**
     * No default is assigned, so the radius stays 0 unless the Builder sets it.
     */
    private float touchNodeRadius;
    private int cursorColor;
    private float cursorWidth;
    private int whenKeyboardShownMarginBottom;
    private int replaceColor;
    private int screenshotRectColor;
    private float[] screenshotBorderDashArr;
    private int screenshotBorderColor;
    private int screenshotOutsideColor;
    private int screenshotBorderWidth;
    private int selectTextColor;
    private int displayPageRectBorderWidth;
    private int displayPageRectBorderColor;
    private int displayPageRectFillColor;
    private float[] displayPageRectDashArr;
    /**
     * Left null by default; getFormPreviewPaint returns null until the Builder sets a Paint.
     */
    private Paint formPreviewPaint;
    /**
     * Drawable resource ids default to 0 until set through the Builder.
     */
    private int rotateAnnotationDrawableRes;
    private int selectDrawableRes;
    private int selectLeftDrawableRes;
    private int selectRightDrawableRes;
    /**
     * The two alpha fields are stored apart from the colors. Their defaults, 0xFF and 0x4D, repeat
     * the colors' own alpha bytes, but nothing links them, so a Builder change to one leaves the
     * other as it was.
     */
    private int displayPageRectBorderAlpha;
    private int displayPageRectFillAlpha;
    /**
     * All four flags start true in the constructor and are changed together through
     * setEditTextAreaVisibleNodes.
     */
    private boolean visibleEditTextAreaLeftNodes;
    private boolean visibleEditTextAreaRightNodes;
    private boolean visibleEditTextAreaTopNodes;
    private boolean visibleEditTextAreaBottomNodes;

    public CPDFEditConfig() {
        // The crop border, focus border and touch nodes start with the same opaque color value,
        // but changing one through the Builder does not change the others.
        cropImageBorderColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
        cropImageBorderDashArr = new float[]{30, 20};
        cropImageBorderWidth = 5;

        focusBorderColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
        focusBorderDashArr = new float[]{10, 10};
        focusBorderWidth = 2;

        touchNodeColor = Color.argb(0xFF, 0x2C, 0x69, 0xDE);
        cursorColor = ColorUtils.parseColor(0, 44, 105, 222);
        cursorWidth = 4;
        whenKeyboardShownMarginBottom = 100;
        // Packed ARGB int; the top byte, 0x40, is its alpha.
        replaceColor = 0x400000FF;

        screenshotRectColor = Color.argb(0xCC, 0xE5, 0xE5, 0xFF);
        screenshotBorderDashArr = new float[]{20, 20};
        screenshotBorderColor = Color.BLUE;
        screenshotOutsideColor = Color.TRANSPARENT;
        screenshotBorderWidth = 5;

        selectTextColor = Color.argb(0x33, 0, 0, 0);

        displayPageRectBorderWidth = 5;
        // Color.parseColor reads #RRGGBB as opaque and #AARRGGBB with a leading alpha byte, so the
        // fill string carries alpha 0x4D.
        displayPageRectBorderColor = Color.parseColor("#1460F3");
        displayPageRectFillColor = Color.parseColor("#4D1460F3");
        displayPageRectBorderAlpha = 0xFF;
        displayPageRectFillAlpha = 0x4D;
        displayPageRectDashArr = new float[]{10, 10};

        visibleEditTextAreaLeftNodes = true;
        visibleEditTextAreaRightNodes = true;
        visibleEditTextAreaTopNodes = true;
        visibleEditTextAreaBottomNodes = true;
    }

    /**
     * The parameters run left, top, right, bottom, while the getters are ordered left, right, top,
     * bottom; callers must pass them in this parameter order.
     */
    public void setEditTextAreaVisibleNodes(boolean leftNodes, boolean topNodes, boolean rightNodes, boolean bottomNodes){
        this.visibleEditTextAreaLeftNodes = leftNodes;
        this.visibleEditTextAreaTopNodes = topNodes;
        this.visibleEditTextAreaRightNodes = rightNodes;
        this.visibleEditTextAreaBottomNodes = bottomNodes;
    }

    public boolean isVisibleEditTextAreaLeftNodes(){
        return this.visibleEditTextAreaLeftNodes;
    }

    public boolean isVisibleEditTextAreaRightNodes(){
        return this.visibleEditTextAreaRightNodes;
    }

    public boolean isVisibleEditTextAreaTopNodes(){
        return this.visibleEditTextAreaTopNodes;
    }
    public boolean isVisibleEditTextAreaBottomNodes(){
        return this.visibleEditTextAreaBottomNodes;
    }

    public int getSelectRightDrawableRes() {
        return selectRightDrawableRes;
    }

    public int getSelectLeftDrawableRes() {
        return selectLeftDrawableRes;
    }

    public int getSelectDrawableRes() {
        return selectDrawableRes;
    }

    public int getRotateAnnotationDrawableRes() {
        return rotateAnnotationDrawableRes;
    }

    public Paint getFormPreviewPaint() {
        return formPreviewPaint;
    }

    public int getScreenshotRectColor() {
        return screenshotRectColor;
    }

    public float[] getScreenshotBorderDashArr() {
        return screenshotBorderDashArr;
    }

    public int getScreenshotBorderColor() {
        return screenshotBorderColor;
    }

    public int getScreenshotOutsideColor() {
        return screenshotOutsideColor;
    }

    public int getScreenshotBorderWidth() {
        return screenshotBorderWidth;
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public float[] getImageCropBorderDashArr() {
        return cropImageBorderDashArr;
    }

    public float[] getDefaultBorderDashArr() {
        return defaultBorderDashArr;
    }

    public float[] getFocusBorderDashArr() {
        return focusBorderDashArr;
    }

    /**
     * Besides the node flags, this is the only setter on the config itself; it stores the array
     * reference, so later edits to the caller's array show through.
     */
    public void setFocusBorderDashArr(float[] focusBorderDashArr){
        this.focusBorderDashArr = focusBorderDashArr;
    }

    public int getCropImageBorderColor() {
        return cropImageBorderColor;
    }

    public int getFocusBorderColor() {
        return focusBorderColor;
    }

    public int getTouchNodeColor() {
        return touchNodeColor;
    }

    public float getTouchNodeRadius() {
        return touchNodeRadius;
    }

    public int getWhenKeyboardShownMarginBottom() {
        return whenKeyboardShownMarginBottom;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public float getCursorWidth() {
        return cursorWidth;
    }

    public float getFocusBorderWidth() {
        return focusBorderWidth;
    }

    public float getCropImageBorderWidth() {
        return cropImageBorderWidth;
    }

    public int getReplaceColor() {
        return replaceColor;
    }
    public int getDisplayPageRectBorderColor() {
        return displayPageRectBorderColor;
    }

    public int getDisplayPageRectFillColor() {
        return displayPageRectFillColor;
    }

    public float[] getDisplayPageRectDashArr() {
        return displayPageRectDashArr;
    }

    public int getDisplayPageRectBorderWidth() {
        return displayPageRectBorderWidth;
    }

    public int getDisplayPageRectBorderAlpha() {
        return displayPageRectBorderAlpha;
    }

    public int getDisplayPageRectFillAlpha() {
        return displayPageRectFillAlpha;
    }

    public int getDefaultBoardColor() {
        return defaultBoardColor;
    }

    public float getDefaultBoardWidth() {
        return defaultBoardWidth;
    }

    /**
     * Edits the wrapped config in place instead of copying it. The no-argument constructor starts
     * from the defaults; with an existing config, every setter changes that object at once, before
     * build is called.
     */
    public static class Builder {

        private final CPDFEditConfig editConfig;

        public Builder() {
            editConfig = new CPDFEditConfig();
        }

        /**
         * The passed config is not copied, so changes made through this Builder are visible to
         * every other holder of it; a null config makes each setter throw.
         */
        public Builder(CPDFEditConfig editConfig) {
            this.editConfig = editConfig;
        }



        /**
         * Each setter writes one field and returns this, so calls can be chained in any order, and
         * the last call for a field wins.
         */
        public Builder setCropImageBorderColor(int cropImageBorderColor) {
            editConfig.cropImageBorderColor = cropImageBorderColor;
            return this;
        }

        public Builder setCropImageBorderDashArr(float[] cropImageBorderDashArr) {
            editConfig.cropImageBorderDashArr = cropImageBorderDashArr;
            return this;
        }

        public Builder setCropImageBorderWidth(float cropImageBorderWidth) {
            editConfig.cropImageBorderWidth = cropImageBorderWidth;
            return this;
        }

        public Builder setCursorColor(int cursorColor) {
            editConfig.cursorColor = cursorColor;
            return this;
        }

        public Builder setCursorWidth(float cursorWidth) {
            editConfig.cursorWidth = cursorWidth;
            return this;
        }

        public Builder setDefaultBorderDashArr(float[] defaultBorderDashArr) {
            editConfig.defaultBorderDashArr = defaultBorderDashArr;
            return this;
        }

        public Builder setFocusBorderColor(int focusBorderColor) {
            editConfig.focusBorderColor = focusBorderColor;
            return this;
        }

        public Builder setFocusBorderDashArr(float[] focusBorderDashArr) {
            editConfig.focusBorderDashArr = focusBorderDashArr;
            return this;
        }

        /**
         * Takes an int, which is widened to the float field, so fractional widths cannot be set
         * here.
         */
        public Builder setFocusBorderWidth(int focusBorderWidth) {
            editConfig.focusBorderWidth = focusBorderWidth;
            return this;
        }

        public Builder setReplaceColor(int replaceColor) {
            editConfig.replaceColor = replaceColor;
            return this;
        }


        public Builder setTouchNodeColor(int touchNodeColor) {
            editConfig.touchNodeColor = touchNodeColor;
            return this;
        }

        public Builder setTouchNodeRadius(float touchNodeRadius) {
            editConfig.touchNodeRadius = touchNodeRadius;
            return this;
        }

        public Builder setWhenKeyboardShownMarginBottom(int whenKeyboardShownMarginBottom) {
            editConfig.whenKeyboardShownMarginBottom = whenKeyboardShownMarginBottom;
            return this;
        }

        /**
         * Returns the same instance the Builder keeps editing, so setters called after build still
         * change the returned config.
         */
        public CPDFEditConfig build() {
            return editConfig;
        }

        public Builder setScreenshotRectColor(int screenshotColor) {
            editConfig.screenshotRectColor = screenshotColor;
            return this;
        }

        public Builder setScreenshotBorderDash(float[] screenshotBorderDashArr) {
            editConfig.screenshotBorderDashArr = screenshotBorderDashArr;
            return this;
        }

        public Builder setScreenshotBorderColor(int screenshotBorderColor) {
            editConfig.screenshotBorderColor = screenshotBorderColor;
            return this;
        }

        public Builder setScreenshotBorderWidth(int screenshotBorderWidth) {
            editConfig.screenshotBorderWidth = screenshotBorderWidth;
            return this;
        }

        public Builder setScreenshotOutsideColor(@ColorInt int screenshotOutsideColor) {
            editConfig.screenshotOutsideColor = screenshotOutsideColor;
            return this;
        }

        /**
         * The Paint is stored by reference, so later changes to it reach the config.
         */
        public Builder setFormPreviewPaint(Paint formPreviewPaint)
        {
            editConfig.formPreviewPaint = formPreviewPaint;
            return this;
        }
        public Builder setSelectTextColor(int selectDrawableRes)
        {
            editConfig.selectTextColor = selectDrawableRes;
            return this;
        }

        public Builder setSelectDrawableRes(int selectDrawableRes)
        {
            editConfig.selectDrawableRes = selectDrawableRes;
            return this;
        }

        public Builder setRotateAnnotationDrawableRes(@DrawableRes int res) {
            editConfig.rotateAnnotationDrawableRes = res;
            return this;
        }

        public Builder setSelectLeftDrawableRes(@DrawableRes int selectLeftDrawableRes) {
            editConfig.selectLeftDrawableRes = selectLeftDrawableRes;
            return this;
        }

        public Builder setSelectRightDrawableRes(@DrawableRes int selectRightDrawableRes) {
            editConfig.selectRightDrawableRes = selectRightDrawableRes;
            return this;
        }

        /**
         * Sets the board color and width that only the field initializers otherwise supply.
         */
        public Builder setDefalutBoardColor(int defaultBoardColor){
            editConfig.defaultBoardColor = defaultBoardColor;
            return this;
        }

        public Builder setDefalutBoardWidth(float defaultBoardWidth){
            editConfig.defaultBoardWidth = defaultBoardWidth;
            return this;
        }

        public Builder setDisplayPageRectBorderColor(int displayPageRectBorderColor) {
            editConfig.displayPageRectBorderColor = displayPageRectBorderColor;
            return this;
        }

        /**
         * Replacing the fill color leaves displayPageRectFillAlpha at its own value; set that too
         * when the two must agree.
         */
        public Builder setDisplayPageRectFillColor(int displayPageRectFillColor) {
            editConfig.displayPageRectFillColor = displayPageRectFillColor;
            return this;
        }

        public Builder setDisplayPageRectDashArr(float[] displayPageRectDashArr) {
            editConfig.displayPageRectDashArr = displayPageRectDashArr;
            return this;
        }

        public Builder setDisplayPageRectBorderWidth(int displayPageRectBorderWidth) {
            editConfig.displayPageRectBorderWidth = displayPageRectBorderWidth;
            return this;
        }

        public Builder setDisplayPageRectBorderAlpha(int displayPageRectBorderAlpha) {
            editConfig.displayPageRectBorderAlpha = displayPageRectBorderAlpha;
            return this;
        }

        public Builder setDisplayPageRectFillAlpha(int displayPageRectFillAlpha) {
            editConfig.displayPageRectFillAlpha = displayPageRectFillAlpha;
            return this;
        }

        /**
         * Forwards to the config's own method, so the same left, top, right, bottom order applies.
         */
        public Builder setEditTextAreaVisibleNodes(boolean left, boolean top, boolean right, boolean bottom){
            editConfig.setEditTextAreaVisibleNodes(left, top, right, bottom);
            return this;
        }

    }
}
