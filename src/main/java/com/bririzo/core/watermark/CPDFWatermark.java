/*
 * Wraps one native watermark, text or image, behind a long handle and keeps an optional document
 * informed of edits. Every public method except getType and isValid first checks the handle: when
 * it is zero, getters return fixed fallbacks and setters return false without calling native code.
 * Setters that succeed mark the attached document changed, while create, update and clear also
 * refresh its pages after the content stream update. release closes the handle and detaches the
 * document, after which every call takes the zero-handle path. The three nested enums map native
 * integer ids to Java constants, and unknown ids fall back to an UNKOWN member.
 */
package com.bririzo.core.watermark;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFSdk;
import com.bririzo.core.utils.ColorUtils;

import java.io.File;

public abstract class CPDFWatermark {
    /**
     * Native handle for the watermark; zero means none was given or it has been released, and it
     * is the single value every guard in this class tests.
     */
    private long watermarkPtr;
    /**
     * Set once by the constructor and never changed, so getType still answers after release.
     */
    private Type type;

    /**
     * Optional listener for edits; null until attachDocument is called and reset to null by a
     * successful release, and while null, operations still return their native result but no
     * document is told.
     */
    private CPDFDocument document;

    /**
     * The handle is not checked here, so a zero handle yields an object whose isValid is false and
     * whose other calls all take their fallback paths.
     */
    public CPDFWatermark(Type type, long watermarkPtr){
        this.type = type;
        this.watermarkPtr = watermarkPtr;
    }

    /**
     * Routes through markDocumentContentChangedIf, so on success the document's pages are
     * refreshed and then it is marked changed, a stronger notification than the setters send.
     */
    public boolean create(){
        if (watermarkPtr == 0) {
            return false;
        }
        return markDocumentContentChangedIf(nativeCreate(watermarkPtr));
    }

    /**
     * Takes the same path as create: setters only mark the document changed, and the page refresh
     * happens only here, in create and in clear.
     */
    public boolean update(){
        if (watermarkPtr == 0) {
            return false;
        }
        return markDocumentContentChangedIf(nativeUpdate(watermarkPtr));
    }

    public boolean clear(){
        if (watermarkPtr == 0) {
            return false;
        }
        boolean success = nativeClear(watermarkPtr);
        // The document must be notified before release, because release nulls the document field;
        // in the other order the refresh and change mark would be skipped. A failed native clear
        // leaves the handle open.
        if (success) {
            markDocumentContentChangedIf(true);
            release();
        }
        return success;
    }

    public Horizalign getHorizalign(){
        if (watermarkPtr == 0) {
            return Horizalign.WATERMARK_HORIZALIGN_UNKOWN;
        }
        // Maps the native int through Horizalign.valueOf, so an id with no matching constant comes
        // back as WATERMARK_HORIZALIGN_UNKOWN instead of throwing.
        return Horizalign.valueOf(nativeGetHorizalign(watermarkPtr));
    }

    public Vertalign getVertalign(){
        if (watermarkPtr == 0){
            return Vertalign.WATERMARK_VERTALIGN_UNKOWN;
        }
        return Vertalign.valueOf(nativeGetVertalign(watermarkPtr));
    }

    public String getText(){
        if (watermarkPtr == 0){
            return "";
        }
        return nativeGetText(watermarkPtr);
    }

    public int getTextRGBColor(){
        if (watermarkPtr == 0){
            return 0;
        }
        // The native side returns color components as a float array, and ColorUtils turns them
        // into one packed int; 0 is returned when there is no handle.
        return ColorUtils.parseColor(nativeGetTextRGBColor(watermarkPtr));
    }

    public String getFontName(){
        if (watermarkPtr == 0){
            return "";
        }
        return nativeGetFontName(watermarkPtr);
    }

    public float getFontSize(){
        if (watermarkPtr == 0){
            // -1 sets the no-handle case apart from any real font size.
            return -1;
        }
        return nativeGetFontSize(watermarkPtr);
    }

    public float getOpacity(){
        if (watermarkPtr == 0){
            // A missing handle reports full opacity, the same neutral value getScale returns for
            // scale.
            return 1.0f;
        }
        return nativeGetOpacity(watermarkPtr);
    }

    public float getRotation(){
        if (watermarkPtr == 0){
            return 0;
        }
        return nativeGetRotation(watermarkPtr);
    }

    public float getScale(){
        if (watermarkPtr == 0){
            return 1.0f;
        }
        return nativeGetScale(watermarkPtr);
    }

    public boolean isFullScreen(){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeIsFullScreen(watermarkPtr);
    }

    public float getHorizontalSpacing(){
        if (watermarkPtr == 0){
            return 0;
        }
        return nativeGetHorizontalSpacing(watermarkPtr);
    }

    public float getVerticalSpacing(){
        if (watermarkPtr == 0){
            return 0;
        }
        return nativeGetVerticalSpacing(watermarkPtr);
    }

    public float getHorizOffset(){
        if (watermarkPtr == 0){
            return 0;
        }
        return nativeGetHorizOffset(watermarkPtr);
    }

    public float getVertOffset(){
        if (watermarkPtr == 0){
            return 0;
        }
        return nativeGetVertOffset(watermarkPtr);
    }

    public boolean isFront(){
        if (watermarkPtr == 0){
            return false;
        }
        return nativeIsFront(watermarkPtr);
    }

    public Type getType() {
        return type;
    }

    /**
     * The only check of the handle that callers can see; false after a successful release or
     * clear.
     */
    public boolean isValid(){
        return watermarkPtr != 0;
    }

    public boolean setHorizalign(Horizalign horizalignType){
        if (watermarkPtr == 0){
            return false;
        }
        // Sends the enum's id; passing WATERMARK_HORIZALIGN_UNKOWN sends -1, and a null argument
        // throws NullPointerException when id is read.
        return markDocumentChangedIf(nativeSetHorizalign(watermarkPtr, horizalignType.id));
    }

    public boolean setVertalign(Vertalign vertalignType){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetVertalign(watermarkPtr, vertalignType.id));
    }

    /***
     *
     * @param pagesStr The numbers are separated by commas, such as"1,2,3,4", indicate pages 1,2,3,4;"1,3-5,8,11",indicate pages 1, 3-5, 8, 11
     * @return true: set the target pages successfully; false: fail
     */
    public boolean setPages(String pagesStr){
        if (watermarkPtr == 0){
            return false;
        }
        // The string goes to native code exactly as given, with no parsing or validation in Java,
        // so a badly formed range is judged only by the native result.
        return markDocumentChangedIf(nativeSetPages(watermarkPtr, pagesStr));
    }

    /**
     * @param text  Set the text content of the text watermark
     * @return true: set the text content of the watermark successfully; false: fail
     */
    public boolean setText(String text){
        if (watermarkPtr == 0){
            return false;
        }
        // Before the text is set, the watermark is pointed at a font file under the SDK's custom
        // font directory and its font name is replaced, overriding any earlier setFontName; with
        // no directory configured the font is left as is.
        setDefaultCjkFont();
        return markDocumentChangedIf(nativeSetText(watermarkPtr, text));
    }

    /**
     *  Set the color of the text watermark content
     * @param rgbColor  color
     * @return true: set the watermark text color successfully; false: fail
     */
    public boolean setTextRGBColor(int rgbColor){
        if (watermarkPtr == 0){
            return false;
        }
        // Indexes 0, 1 and 2 are passed as the red, green and blue channels, in the order
        // nativeSetTextRGBColor declares them.
        float[] colors = ColorUtils.toFloatArray(rgbColor);
        return markDocumentChangedIf(nativeSetTextRGBColor(watermarkPtr, colors[0], colors[1], colors[2]));
    }

    /**
     * 设置字符集字体
     * @param fontName
     * @return true: successfully; false: fail
     */
    public boolean setFontName(String fontName){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetFontName(watermarkPtr, fontName));
    }

    /**
     * 设置字符集字号
     * @param fontSize
     * @return true: successfully; false: fail
     */
    public boolean setFontSize(float fontSize){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetFontSize(watermarkPtr, fontSize));
    }

    public boolean setHorizontalSpacing(float spacing){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetHorizontalSpacing(watermarkPtr, spacing));
    }

    public boolean setVerticalSpacing(float spacing){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetVerticalSpacing(watermarkPtr, spacing));
    }

    public boolean setHorizOffset(float offset){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetHorizOffset(watermarkPtr, offset));
    }

    public boolean setVertOffset(float offset){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetVertOffset(watermarkPtr, offset));
    }

    public boolean setOpacity(float alpha){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetOpacity(watermarkPtr, alpha));
    }

    /**
     * @param degree
     * @return true: set the rotation angle of the watermark successfully; false: fail
     */
    public boolean setRotation(float degree){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetRotation(watermarkPtr, degree));
    }

    public boolean setFullScreen(boolean isFullScreen){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetFullScreen(watermarkPtr, isFullScreen));
    }

    /**
     * @param scale  The scale must be > 0.
     * @return true: set the scaling successfully; false: fail
     */
    public boolean setScale(float scale){
        // Zero or negative scales are rejected before native code runs, so setScale(0) returns
        // false and the document stays unmarked.
        if (watermarkPtr == 0 || scale <= 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetScale(watermarkPtr, scale));
    }

    /**
     * @param status true = forward watermark; false = background watermark
     * @return true: set the watermark successfully; false: fail
     */
    public boolean setFront(boolean status){
        if (watermarkPtr == 0){
            return false;
        }
        return markDocumentChangedIf(nativeSetFront(watermarkPtr, status));
    }

    /**
     * Set the image watermark image
     * @param imagePath The path of the new image file
     * @param password  Password passed to the native image loader
     * @param x  New image watermark X
     * @param y  New image watermark Y
     * @return true: set the picture successfully; false: fail
     */
    public boolean setImage(String imagePath, String password, int x, int y){
        if (this.watermarkPtr == 0){
            return false;
        }
        // The password is handed to native code unchanged for loading the image file.
        return markDocumentChangedIf(nativeSetImage(this.watermarkPtr, imagePath, password, x, y));
    }

    /**
     * Set the image watermark image
     * @param bitmap The bitmap data of the new image
     * @param x  New image watermark X
     * @param y  New image watermark Y
     * @return true: set the picture successfully; false: fail
     */
    public boolean setImage(Bitmap bitmap, int x, int y){
        if (this.watermarkPtr == 0){
            return false;
        }
        // A null or recycled bitmap returns false without a native call, since getPixels cannot
        // read a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel: a 100 by 50 bitmap gives 5000 entries.
            int size = width * height;
            int[] pixels = new int[size];
            // Stride equals width, so rows are packed with no gap and row r begins at index r *
            // width, the layout nativeSetImageByPixels receives along with width and height.
            bitmap.getPixels(pixels, 0, width,0, 0, width, height);
            return markDocumentChangedIf(nativeSetImageByPixels(watermarkPtr, pixels, width, height, x, y));
        }
        return false;
    }

    /**
     *
     * @return return the bitmap of watermark image
     */
    public Bitmap getImage(){
        if (this.watermarkPtr == 0){
            return null;
        }
        // Returns null when there is no handle; otherwise the Bitmap comes straight from native
        // code.
        return nativeGetImage(this.watermarkPtr);
    }

    /**
     * @return true: the image was saved successfully; false: fail
     */
    public boolean saveImage(String destPath,String levelName){
        if (watermarkPtr == 0){
            return false;
        }
        // Unlike the setters, the result is not passed to markDocumentChangedIf, so saving the
        // image never marks the document changed.
        return nativeSaveImage(this.watermarkPtr,destPath,levelName);
    }

    public String getPages(){
        if (watermarkPtr == 0){
            return "";
        }
        return nativeGetPages(watermarkPtr);
    }

    public boolean release(){
        if (watermarkPtr == 0){
            return false;
        }
        // When the native close fails, the handle and document are kept, so the object stays
        // usable and release can be called again.
        boolean success = nativeClose(watermarkPtr);
        if (success) {
            // Zeroing the handle turns every later call into a fallback return, which prevents the
            // closed handle from being passed to native code again.
            watermarkPtr = 0;
            document = null;
        }
        return success;
    }

    /**
     * Without this call no operation notifies any document; passing null detaches it.
     */
    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }

    /**
     * Returns its input unchanged so setters can return the native result in one expression; a
     * false result never touches the document.
     */
    private boolean markDocumentChangedIf(boolean success) {
        if (success && document != null) {
            document.markChanged();
        }
        return success;
    }

    private boolean markDocumentContentChangedIf(boolean success) {
        if (success && document != null) {
            // Pages are refreshed before the document is marked changed, and this path is used
            // only by create, update and clear.
            document.refreshPagesAfterContentStreamUpdate();
            document.markChanged();
        }
        return success;
    }

    private void setDefaultCjkFont() {
        String fontCacheDir = CPDFSdk.getCustomFontPath();
        // When the SDK has no custom font path, the method returns without changing the font.
        if (TextUtils.isEmpty(fontCacheDir)) {
            return;
        }
        // The file path is the configured directory, the platform separator and a fixed file name;
        // the results of the two native calls below are not checked, so setText goes on even if
        // they fail.
        String fontFile = fontCacheDir + File.separator + "DroidSansFallback.ttf";
        nativeSetFontPath(watermarkPtr, fontFile);
        nativeSetFontName(watermarkPtr, "DroidSans");
    }

    ///
    ///----------------------- JNI Methods ---------------------------
    ///
    public native boolean nativeCreate(long watermarkPtr);
    public native boolean nativeUpdate(long watermarkPtr);
    public native boolean nativeClear(long watermarkPtr);

    public native boolean nativeSetHorizalign(long watermarkPtr, int horizalignIdx);
    public native boolean nativeSetVertalign(long watermarkPtr, int vertalignIdx);
    public native String nativeGetText(long watermarkPtr);
    /**
     * Components are returned as a float array and converted by getTextRGBColor rather than used
     * directly.
     */
    public native float[] nativeGetTextRGBColor(long watermarkPtr);
    public native String nativeGetFontName(long watermarkPtr);
    public native float nativeGetFontSize(long watermarkPtr);
    public native float nativeGetOpacity(long watermarkPtr);
    public native float nativeGetRotation(long watermarkPtr);
    public native float nativeGetScale(long watermarkPtr);
    public native boolean nativeIsFullScreen(long watermarkPtr);
    public native float nativeGetHorizontalSpacing(long watermarkPtr);
    public native float nativeGetVerticalSpacing(long watermarkPtr);
    public native float nativeGetHorizOffset(long watermarkPtr);
    public native float nativeGetVertOffset(long watermarkPtr);
    public native boolean nativeIsFront(long watermarkPtr);
    public native int nativeGetVertalign(long watermarkPtr);
    public native int nativeGetHorizalign(long watermarkPtr);

    public native boolean nativeSetPages(long watermarkPtr, String pageRange);

    public native boolean nativeSetText(long watermarkPtr, String text);

    public native boolean nativeSetTextRGBColor(long watermarkPtr, float redChannel, float greenChannel, float blueChannel);

    public native boolean nativeSetFontName(long watermarkPtr, String fontName);

    public native boolean nativeSetFontSize(long watermarkPtr, float fontSize);

    public native boolean nativeSetHorizontalSpacing(long watermarkPtr, float hSpacing);

    public native boolean nativeSetVerticalSpacing(long watermarkPtr, float vSpacing);

    public native boolean nativeSetHorizOffset(long watermarkPtr, float hOffset);

    public native boolean nativeSetVertOffset(long watermarkPtr, float vOffset);

    public native boolean nativeSetOpacity(long watermarkPtr, float alpha);

    public native boolean nativeSetRotation(long watermarkPtr, float degree);

    public native boolean nativeSetFullScreen(long watermarkPtr, boolean isFullScreen);

    public native boolean nativeSetScale(long watermarkPtr, float scale);

    public native boolean nativeSetFront(long watermarkPtr, boolean status);

    /**
     * pixels holds width * height packed color ints in row-major order, as built by
     * setImage(Bitmap, int, int).
     */
    public native boolean nativeSetImageByPixels(long watermarkPtr, int[] pixels, int width, int height, int x, int y);

    public native boolean nativeSetImage(long watermarkPtr, String imageFilePath, String password, int x, int y);

    public native String nativeGetPages(long watermarkPtr);

    public native boolean nativeClose(long watermarkPtr);

    public native boolean nativeSetFontPath(long watermarkPtr, String fontFilePath);

    public native boolean nativeSaveImage(long watermarkPtr, String destPath,String levelName);

    public native Bitmap nativeGetImage(long watermarkPtr);

    /**
     * Kind of watermark, kept in the type field; id -1 is the fallback for an id that matches no
     * constant.
     */
    public enum Type {
        WATERMARK_TYPE_UNKWON(-1),
        WATERMARK_TYPE_TEXT(0),
        WATERMARK_TYPE_IMG(1);

        public int id;

        Type(int id) {
            this.id = id;
        }

        /**
         * Linear search over values(); valueOf(1) gives WATERMARK_TYPE_IMG and valueOf(5) gives
         * WATERMARK_TYPE_UNKWON. This overload takes an int and sits beside the enum's built-in
         * valueOf(String).
         */
        public static Type valueOf(int id){
            for (Type type : Type.values()) {
                if (type.id == id){
                    return type;
                }
            }
            return WATERMARK_TYPE_UNKWON;
        }
    }

    /**
     * Vertical alignment; ids 0, 1 and 2 are sent to native code by setVertalign and read back by
     * getVertalign.
     */
    public enum Vertalign {
        WATERMARK_VERTALIGN_UNKOWN(-1),
        WATERMARK_VERTALIGN_TOP(0),
        WATERMARK_VERTALIGN_CENTER(1),
        WATERMARK_VERTALIGN_BOTTOM(2);

        public int id;

        Vertalign(int id) {
            this.id = id;
        }

        /**
         * valueOf(2) returns WATERMARK_VERTALIGN_BOTTOM, while any id outside -1 to 2, such as 3,
         * returns WATERMARK_VERTALIGN_UNKOWN.
         */
        public static Vertalign valueOf(int id){
            for (Vertalign map : Vertalign.values()) {
                if (map.id == id){
                    return map;
                }
            }
            return WATERMARK_VERTALIGN_UNKOWN;
        }
    }

    /**
     * Horizontal alignment, mapped to and from native ids in the same way as Vertalign.
     */
    public enum Horizalign {
        WATERMARK_HORIZALIGN_UNKOWN(-1),
        WATERMARK_HORIZALIGN_LEFT(0),
        WATERMARK_HORIZALIGN_CENTER(1),
        WATERMARK_HORIZALIGN_RIGHT(2);

        public int id;

        Horizalign(int id) {
            this.id = id;
        }

        /**
         * valueOf(0) returns WATERMARK_HORIZALIGN_LEFT; an id with no match, such as 9, returns
         * WATERMARK_HORIZALIGN_UNKOWN, the same value getHorizalign gives for a zero handle.
         */
        public static Horizalign valueOf(int id){
            for (Horizalign map : Horizalign.values()) {
                if (map.id == id){
                    return map;
                }
            }
            return WATERMARK_HORIZALIGN_UNKOWN;
        }
    }
}
