/*
 * Exposes one native background setting (colour or image fill, alignment, offsets, rotation,
 * scale, opacity, page range and print/view flags) through a `long` handle. Every public method
 * first checks `isValid()`. On a released handle, getters return a fallback (0, -1, null or false)
 * and setters return false without reaching native code. A successful setter passes its native
 * result through `markDocumentChangedIf`, so the attached document is flagged as changed. `clear`
 * and `update` use `markDocumentContentChangedIf`, which also refreshes the document's pages. Call
 * `attachDocument` before editing if changes should be reported, and call `release` last.
 */
package com.bririzo.core.document;

import android.graphics.Bitmap;

import com.bririzo.core.annotation.CPDFImageScaleType;
import com.bririzo.core.utils.ColorUtils;

/**
 * Used to obtain the background information of the CPDFDocument.
 * Used to set the background information of the document
 */
public class CPDFBackground {

    private CPDFDocument document;
    /**
     * Ids 0 and 1 mirror the integers the native type calls use. `getType` maps 1 to Image and any
     * other value to Color, and `setType` sends 1 only for Image.
     */
    public enum Type {
        Color(0),
        Image(1),
        ;
        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Horizontal and vertical alignment share one id scale: 0 is Left or Top, 1 is Center, 2 is
     * Right or Bottom. The same id therefore means a different constant depending on which axis
     * reads it.
     */
    public enum CPDFBackgroundAlign {
        Left(0),
        Right(2),
        Top(0),
        Bottom(2),
        Center(1),
        ;

        private final int id;


        CPDFBackgroundAlign(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A zero handle means released, and `isValid`, the guard on every public method, tests only
     * this field.
     */
    private long backgroundPtr;

    /**
     * Private, so instances are never created with `new` outside this class. The handle is passed
     * to `nativeLoad` as soon as it is stored.
     */
    private CPDFBackground(long backgroundPtr) {
        this.backgroundPtr = backgroundPtr;
        nativeLoad(backgroundPtr);
    }

    /**
     * Returns the native result unchanged so setters can return it directly. The document is
     * flagged only when the call succeeded and a document is attached, so edits made before
     * `attachDocument` are not recorded.
     */
    private boolean markDocumentChangedIf(boolean success) {
        if (success && document != null) {
            document.markChanged();
        }
        return success;
    }

    /**
     * Refreshes the pages before marking the document changed. Only `clear` and `update` use this;
     * the property setters only mark.
     */
    private boolean markDocumentContentChangedIf(boolean success) {
        if (success && document != null) {
            document.refreshPagesAfterContentStreamUpdate();
            document.markChanged();
        }
        return success;
    }

    /**
     * No other code in this class sets `document`, so without this call successful edits are never
     * reported. A later call replaces the earlier document.
     */
    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }

    public void clear() {
        if(!isValid()) {
            return;
        }
        // Nothing is returned, so a failed native clear is silent and leaves the document
        // unmarked.
        markDocumentContentChangedIf(nativeClear(backgroundPtr));
    }

    public int getColor() {
        if (!isValid()) {
            return 0;
        }
        // The native float components are packed into an int by `ColorUtils.parseColor`. A
        // released handle also yields 0, so use `isValid` to tell the cases apart.
        return ColorUtils.parseColor(nativeGetColor(backgroundPtr));
    }

    public CPDFBackgroundAlign getHorizalign() {
        if (!isValid()) {
            return null;
        }
        int align = nativeGetHorizalign(backgroundPtr);
        // Raw 0 maps to Left, 1 to Center, and any other value, not just 2, to Right.
        if(align == 0) {
            return CPDFBackgroundAlign.Left;
        } else if(align == 1){
            return CPDFBackgroundAlign.Center;
        }
        return CPDFBackgroundAlign.Right;
    }

    public float getOpacity() {
        if (!isValid()) {
            // -1 is the released-handle result for opacity, rotation and scale alike.
            return -1;
        }
        return nativeGetOpacity(backgroundPtr);
    }

    public String getPages() {
        if (!isValid()) {
            return null;
        }
        return nativeGetPages(backgroundPtr);
    }

    public float getRotation() {
        if (!isValid()) {
            return -1;
        }
        return nativeGetRotation(backgroundPtr);
    }

    public float getScale() {
        if (!isValid()) {
            return -1;
        }
        return nativeGetScale(backgroundPtr);
    }

    public Type getType() {
        if (!isValid()) {
            return null;
        }
        int type = nativeGetType(backgroundPtr);
        if(type == 1) {
            return Type.Image;
        }
        return Type.Color;
    }

    public CPDFBackgroundAlign getVertalign() {
        if (!isValid()) {
            return null;
        }
        int align = nativeGetVertalign(backgroundPtr);
        // Mirrors `getHorizalign` on the vertical axis: 0 is Top, 1 is Center, anything else is
        // Bottom.
        if(align == 0) {
            return CPDFBackgroundAlign.Top;
        } else if(align == 1){
            return CPDFBackgroundAlign.Center;
        }
        return CPDFBackgroundAlign.Bottom;
    }

    public float getXOffset() {
        if (!isValid()) {
            // A released handle returns 0 here, which is indistinguishable from a real zero
            // offset.
            return 0;
        }
        return nativeGetHorizvalue(backgroundPtr);
    }

    public float getYOffset() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetVertvalue(backgroundPtr);
    }

    public boolean isAllowsPrint() {
        if (!isValid()) {
            return false;
        }
        return nativeIsAllowsPrint(backgroundPtr);
    }

    public boolean isAllowsView() {
        if (!isValid()) {
            return false;
        }
        return nativeIsAllowsView(backgroundPtr);
    }

    public boolean isValid() {
        return backgroundPtr != 0;
    }

    /**
     * Returns at once when already released, so a second call never frees the native object twice.
     */
    public void release() {
        if(!isValid()) {
            return;
        }
        nativeRelease(backgroundPtr);
        // Zeroing the handle makes every later call hit its guard. Dropping the document stops
        // change notifications.
        backgroundPtr = 0;
        document = null;
    }

    public boolean setAllowsPrint(boolean allowsPrint) {
        if (!isValid()) {
            return false;
        }
        // The native setter takes an int, so the flag is sent as 1 or 0.
        return markDocumentChangedIf(nativeSetAllowsPrint(backgroundPtr, allowsPrint ? 1 : 0));
    }

    public boolean setAllowsView(boolean allowsView) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetAllowsView(backgroundPtr, allowsView ? 1 : 0));
    }

    public boolean setColor(int color) {
        if (!isValid()) {
            return false;
        }
        // Only entries 0 to 2 of the converted array reach native code, as the red, green and blue
        // arguments.
        float[] colors = ColorUtils.toFloatArray(color);
        return markDocumentChangedIf(nativeSetColor(backgroundPtr, colors[0], colors[1], colors[2]));
    }

    public boolean setHorizalign(CPDFBackgroundAlign align) {
        if (!isValid()) {
            return false;
        }
        // Sends the shared id. For example, passing Top sends 0, which `getHorizalign` later reads
        // back as Left.
        return markDocumentChangedIf(nativeSetHorizalign(backgroundPtr, align.getId()));
    }

    public boolean setImage(String filePath, String pages, CPDFImageScaleType scaleType) {
        if (!isValid()) {
            return false;
        }
        // Forwards the file path, the page-range string and the scale type id. Like other setters
        // it only marks the document; pages are refreshed only by `clear` and `update`.
        return markDocumentChangedIf(nativeSetImage(backgroundPtr, filePath, pages, scaleType.id));
    }

    public boolean setOpacity(float opacity) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetOpacity(backgroundPtr, opacity));
    }

    public boolean setPages(String pages) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetPages(backgroundPtr, pages));
    }

    public boolean setRotation(float rotation) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetRotation(backgroundPtr, rotation));
    }

    public boolean setScale(float scale) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetScale(backgroundPtr, scale));
    }

    public boolean setType(Type type) {
        if (!isValid()) {
            return false;
        }
        // Both null and Color send 0.
        if(type == Type.Image) {
            return markDocumentChangedIf(nativeSetType(backgroundPtr, 1));
        }
        return markDocumentChangedIf(nativeSetType(backgroundPtr, 0));
    }

    public boolean setVertalign(CPDFBackgroundAlign align) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetVertalign(backgroundPtr, align.getId()));
    }

    public boolean setXOffset(float value) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetHorizvalue(backgroundPtr, value));
    }

    public boolean setYOffset(float value) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetVertvalue(backgroundPtr, value));
    }

    public void update() {
        if(!isValid()) {
            return;
        }
        // On success this refreshes pages and marks the document; the result is not returned to
        // the caller.
        markDocumentContentChangedIf(nativeUpdate(backgroundPtr));
    }

    public boolean setImage(Bitmap bitmap, CPDFImageScaleType scaleType) {
        if (!isValid()) {
            return false;
        }
        // A null or recycled bitmap returns false before any pixel read or native call.
        if (bitmap != null
                && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // One int per pixel, row-major with a stride equal to width. For a 200 by 100 bitmap
            // that is 20,000 ints, with pixel (x, y) at index y*200+x, each a packed ARGB colour.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return markDocumentChangedIf(nativeSetImageByPixels(backgroundPtr, pixels, width, height, scaleType.id));
        } else {
            return false;
        }
    }

    private native boolean nativeClear(long backgroundPtr);

    private native float[] nativeGetColor(long backgroundPtr);

    private native int nativeGetHorizalign(long backgroundPtr);

    private native float nativeGetOpacity(long backgroundPtr);

    private native String nativeGetPages(long backgroundPtr);

    private native float nativeGetRotation(long backgroundPtr);

    private native float nativeGetScale(long backgroundPtr);

    private native int nativeGetType(long backgroundPtr);

    private native int nativeGetVertalign(long backgroundPtr);

    private native float nativeGetHorizvalue(long backgroundPtr);

    private native float nativeGetVertvalue(long backgroundPtr);

    private native boolean nativeIsAllowsPrint(long backgroundPtr);

    private native boolean nativeIsAllowsView(long backgroundPtr);

    private native boolean nativeLoad(long backgroundPtr);

    private native boolean nativeRelease(long backgroundPtr);

    private native boolean nativeSetAllowsPrint(long backgroundPtr, int allowsPrintInt);

    private native boolean nativeSetAllowsView(long backgroundPtr, int allowsViewInt);

    private native boolean nativeSetColor(long backgroundPtr, float colorR, float colorG, float colorB);

    private native boolean nativeSetHorizalign(long backgroundPtr, int alignId);

    private native boolean nativeSetImage(long backgroundPtr, String filePath, String pages, int scaleTypeId);

    private native boolean nativeSetOpacity(long backgroundPtr, float opacity);

    private native boolean nativeSetPages(long backgroundPtr, String pages);

    private native boolean nativeSetRotation(long backgroundPtr, float rotation);

    private native boolean nativeSetScale(long backgroundPtr, float scale);

    private native boolean nativeSetType(long backgroundPtr, int typeId);

    private native boolean nativeSetVertalign(long backgroundPtr, int alignId);

    private native boolean nativeSetHorizvalue(long backgroundPtr, float value);

    private native boolean nativeSetVertvalue(long backgroundPtr, float value);

    private native boolean nativeUpdate(long backgroundPtr);

    private native boolean nativeSetImageByPixels(long backgroundPtr, int[] pixels, int width, int height,int scale);
}
