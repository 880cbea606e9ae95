package com.bririzo.core.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

/**
 * The editing image area.
 */
public class CPDFEditImageArea extends CPDFEditArea {

    /**
     * The display frames are plain Java state. They are never sent to native and are not cleared
     * by release.
     */
    private volatile RectF displayFrame = null;
    private volatile RectF displayClipFrame = null;


    private volatile RectF clipArea = null;


    private CPDFEditImageArea(long ptr, int editAreaType) {
        // An area built from a pointer alone has no page.
        this(null, ptr, editAreaType);
    }

    private CPDFEditImageArea(CPDFPage page, long ptr, int editAreaType) {
        super(page, ptr, editAreaType);
    }


    /**
     * Get the area of the image after the crop.
     *
     * @return the area
     */
    public RectF getClipRect() {
        if (!isValid()) {
            return null;
        }
        // The clip rect is read from native once and then cached. A successful setClipRect
        // replaces the cached value and a successful cutWithRect clears it.
        if (clipArea == null) {
            clipArea = nativeGetClipRect(ptr);
        }
        return clipArea;
    }


    /**
     * Set the area of the trimmed image.
     *
     * @param clipRect Content area after trimming.
     * @return true means success, false means failure.
     */
    private boolean setClipRect(RectF clipRect) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            boolean result = nativeSetClipRect(ptr, clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
            // The cache changes only when native accepts the rect. The caller's RectF is kept as
            // is, not copied, and a null clipRect throws before any native call.
            if (result) {
                this.clipArea = clipRect;
            }
            return markDocumentChangedIf(result);
        }
    }

    /**
     * Set the crop area for the image.
     *
     * @param left   left.
     * @param top    top.
     * @param right  right.
     * @param bottom bottom.
     * @return true means success, false means failure.
     */
    public boolean cutWithRect(float left, float top, float right, float bottom) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            boolean result = nativeCutWithRect(ptr, left, top, right, bottom);
            if (result) {
                this.clipArea = null;
            }
            return markDocumentChangedIf(result);
        }
    }

    /**
     * Extract pictures.
     *
     * @param imagePath Save picture path.
     * @return true means success, false means failure.
     */
    public boolean extractImage(String imagePath) {
        if (!isValid()) {
            return false;
        }
        return nativeExtractImage(ptr, imagePath);
    }


    /**
     * Get image data.
     *
     * @return image bitmap.
     */
    public Bitmap getImage() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBitmap(ptr);
    }

    /**
     * Get the level of the picture in the editing process.
     *
     * @return Returns the level of the image.
     */
    public int getLevel() {
        if (!isValid()) {
            // -1 marks an invalid area and is not a real level.
            return -1;
        }
        return nativeGetLevel(ptr);
    }


    /**
     * get the transparency of the image.
     *
     * @return the range: [0,255], 0 means invisible, 255 means opaque.
     */
    public float getTransparency() {
        if (!isValid()) {
            return 255;
        }
        // The native layer keeps transparency as a fraction from 0 to 1, scaled here to 0 to 255;
        // a native 0.5 reads as 127.5. An invalid area reports 255, which is opaque.
        return 255 * nativeGetTransparency(ptr);
    }

    /**
     * Judging whether the area has content.
     *
     * @return true if the area is empty.
     */
    public boolean isEmptyArea() {
        if (!isValid()) {
            return true;
        }
        return nativeIsEmpty(ptr);
    }

    /**
     * Move backward.
     *
     * @return true means success, false means failure.
     */
    public boolean moveBackward() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveBackward(ptr));
        }
    }

    /**
     * move forward.
     *
     * @return true means success, false means failure.
     */
    public boolean moveForward() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveForward(ptr));
        }
    }


    /**
     * Put the picture on the bottom.
     *
     * @return true means success, false means failure.
     */
    public boolean moveToTheBottom() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveToTheBottom(ptr));
        }
    }

    /**
     * Put the picture in the top.
     *
     * @return true means success, false means failure.
     */
    public boolean moveToTheTop() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeMoveToTheTop(ptr));
        }
    }

    /**
     * Release the edit image area.
     */
    public void release() {
        if (isValid()) {
            nativeRelease(ptr);
        }
        // ptr is zeroed on every path, whether or not the native release ran.
        ptr = 0;
    }


    /**
     * Adjust the rotation of the image
     *
     * @param angle Rotation angle value
     * @return true means success, false means failure.
     */
    public boolean rotate(float angle) {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeRotate(ptr, angle));
        }
    }

    /**
     * Set the transparency of the image.
     *
     * @param opacity Opacity value [0,255], 0 is fully transparent, 255 is opaque.
     */
    public void setTransparency(float opacity) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // Scales 0 to 255 down to the native 0 to 1 range, so 128 is sent as about 0.502. The
            // value is not clamped, and the native result is not returned.
            markDocumentChangedIf(nativeSetTransparency(ptr, opacity / 255));
        }
    }


    /**
     * Horizontally flip the image.
     *
     * @return true means success, false means failure.
     */
    public boolean horizontalMirror() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeHorizontalMirror(ptr));
        }
    }

    /**
     * Vertically flip the image.
     *
     * @return true means success, false means failure.
     */
    public boolean verticleMirror() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIf(nativeVerticleMirror(ptr));
        }
    }


    /**
     * Get the size rect of the image.
     *
     * @param update is update edit frame.
     * @return the size rect.
     */
    public RectF getFrame(boolean update) {
        if (!isValid()) {
            return null;
        }
        // The frame is fetched from native when nothing is cached yet or when update is true;
        // otherwise the cached frame is returned.
        if (frame == null || update) {
            frame = nativeGetFrame(ptr);
        }
        return frame;
    }

    /**
     * Set the size rect of the image.
     *
     * @param frame     the size rect.
     * @param updateToNative   is update edit frame to native pointer.
     * @return true is success.
     */
    public boolean setFrame(RectF frame, boolean updateToNative) {
        if (isValid() && frame != null) {
            // The caller's rect is copied into a RectF owned here, so later changes to the
            // argument do not reach the cache.
            if (this.frame == null) {
                this.frame = new RectF();
            }
            this.frame.set(frame);
            // With updateToNative false, only the Java cache changes. Native is not touched, the
            // document is not marked changed, and true is returned.
            if (updateToNative) {
                return markDocumentChangedIf(nativeSetFrame(ptr, frame.left, frame.top, frame.right, frame.bottom));
            }
            return true;
        }
        return false;
    }

    public RectF getDisplayFrame() {
        return displayFrame;
    }

    public void setDisplayFrame(RectF displayFrame) {
        this.displayFrame = displayFrame;
    }

    public RectF getDisplayClipFrame() {
        return displayClipFrame;
    }

    public void setDisplayClipFrame(RectF displayClipFrame) {
        this.displayClipFrame = displayClipFrame;
    }

    private native float nativeGetTransparency(long ptr);

    private native boolean nativeSetTransparency(long ptr, float transparency);

    private native boolean nativeIsEmpty(long ptr);

    private native Bitmap nativeGetBitmap(long ptr);

    private native boolean nativeCutWithRect(long ptr, float left, float top, float right, float bottom);

    private native RectF nativeGetClipRect(long ptr);

    private native boolean nativeSetClipRect(long ptr, float left, float top, float right, float bottom);

    private native RectF nativeGetFrame(long ptr);

    private native boolean nativeSetFrame(long ptr, float left, float top, float right, float bottom);

    private native boolean nativeExtractImage(long ptr, String imagePath);

    private native int nativeGetLevel(long ptr);

    private native boolean nativeMoveForward(long ptr);

    private native boolean nativeMoveBackward(long ptr);

    private native boolean nativeMoveToTheTop(long ptr);

    private native boolean nativeMoveToTheBottom(long ptr);

    private native boolean nativeVerticleMirror(long ptr);

    private native boolean nativeHorizontalMirror(long ptr);

    private native boolean nativeRotate(long ptr, float rotate);

    private native boolean nativeRelease(long ptr);
}
