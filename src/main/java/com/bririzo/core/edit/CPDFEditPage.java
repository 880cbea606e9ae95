/*
 * Wraps a native edit-mode page handle (ptr) and routes every editing action through JNI methods.
 * The caller runs beginEdit with load flags, then reads, creates, copies, pastes, removes or
 * replaces text, image and path areas, and finishes with endEdit. Undo and redo return the area
 * they affected. Native calls that change content run while holding the lock from
 * getNativeAccessLock. Each successful change marks the attached CPDFDocument as changed, and
 * areas returned to callers are attached to that document too. The three area lists are caches
 * that each getter clears and refills from native code. The handle stays usable until release sets
 * ptr to 0.
 */
package com.bririzo.core.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPDFEditPage {

    private final CPDFPage page;

    private EditUndoRedoCallback editUndoRedoCallback;

    /**
     * The Load constants are bit flags for beginEdit and can be ORed together, so LoadTextImage is
     * 0x1 | 0x2 = 3, and text plus paths would be 0x1 | 0x4 = 5.
     */
    public static final int LoadNone = 0;

    public static final int LoadText = 0x1;

    public static final int LoadImage = 0x2;

    public static final int LoadTextImage = LoadText | LoadImage;

    public static final int LoadPath = 0x4;

    /**
     * Data exception
     */
    public static final int EditAreaTypeUnknown = 0;
    /**
     * Text block
     */
    public static final int EditAreaTypeText = 1;
    /**
     * Image block
     */
    public static final int EditAreaTypeImage = 2;

    /**
     * Native page handle, where 0 means invalid or released; isValid tests it. It is volatile so a
     * read outside the lock sees the 0 that release writes.
     */
    private volatile long ptr;
    private int pageNum;

    /**
     * Caches shared with callers: each getEdit*Areas call clears and refills its list, and
     * attachDocument walks them. A CopyOnWriteArrayList lets that iteration run while another
     * thread refills the list, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CPDFEditTextArea> editTextAreas;
    private CopyOnWriteArrayList<CPDFEditImageArea> editImageAreas;
    private CopyOnWriteArrayList<CPDFEditPathArea> editPathAreas;
    /**
     * Upper bound for both the width and the height of a bitmap given to the image-area methods;
     * larger images are cut by a power of two first.
     */
    private final int maxBitmapWidth = 2048;
    /**
     * Set by attachDocument and cleared by release; while it is null, successful edits mark
     * nothing as changed.
     */
    private CPDFDocument document;

    /**
     * Change-of-base logarithm; callers only pass values of 1 or more, so the result is never
     * negative or NaN.
     */
    private double log(int base, int value) {
        return (Math.log(value) / Math.log(base));
    }

    private CPDFEditPage(long ptr, int pageNum) {
        this(null, ptr, pageNum);
    }

    private CPDFEditPage(CPDFPage page, long ptr, int pageNum) {
        this.ptr = 0;
        this.page = page;
        this.ptr = ptr;
        this.pageNum = pageNum;
    }

    /**
     * A null list is skipped, since the cache lists stay null until their getter first runs.
     */
    private void attachDocument(List<? extends CPDFEditArea> areas) {
        if (areas != null) {
            for (CPDFEditArea area : areas) {
                attachDocument(area);
            }
        }
    }

    private <T extends CPDFEditArea> T attachDocument(T area) {
        if (area != null) {
            area.attachDocument(document);
        }
        return area;
    }

    private void markDocumentChanged() {
        if (document != null) {
            document.markChanged();
        }
    }

    /**
     * Returns the flag unchanged, so callers can both mark the document and report the native
     * result.
     */
    private boolean markDocumentChangedIf(boolean changed) {
        if (changed) {
            markDocumentChanged();
        }
        return changed;
    }

    /**
     * A null area means the native operation failed, so nothing is marked; a non-null area is
     * attached to the document before it is returned.
     */
    private <T extends CPDFEditArea> T markDocumentChangedIfNotNull(T area) {
        attachDocument(area);
        if (area != null) {
            markDocumentChanged();
        }
        return area;
    }

    public boolean isValid() {
        return ptr != 0;
    }

    /**
     * Every synchronized native call here uses this lock: the owning page's lock when one was
     * given, else the shared CPDFPage.lockObj. Edit pages built without a page therefore all share
     * a single lock.
     */
    public Object getNativeAccessLock() {
        if (page != null) {
            return page.getNativeAccessLock();
        }
        return CPDFPage.lockObj;
    }

    /**
     * Attaches the areas already cached; areas fetched later are attached inside the getters'
     * loops.
     */
    public void attachDocument(CPDFDocument document) {
        this.document = document;
        attachDocument(editTextAreas);
        attachDocument(editImageAreas);
        attachDocument(editPathAreas);
    }

    /**
     * Releases the native resource of this edit page.
     */
    public void release() {
        // Holding the lock keeps the native release from overlapping a render or edit on another
        // thread; after ptr is 0, all other methods return early.
        synchronized (getNativeAccessLock()) {
            if (isValid()) {
                nativeRelease(ptr);
                ptr = 0;
            }
        }
        editUndoRedoCallback = null;
        document = null;
    }

    private native boolean nativeRelease(long ptr);

    private native boolean nativeBeginEdit(long ptr, int loadEditType);

    /*********************** page edit ****************************/

    /**
     * Begins editing this page.
     *
     * @param loadEditType Which kinds of areas to load (LoadText, LoadImage, LoadPath ...).
     */
    public boolean beginEdit(int loadEditType) {
        // The validity check runs before the lock is taken, and the native call itself runs under
        // the lock.
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return nativeBeginEdit(ptr, loadEditType);
        }
    }

    public boolean renderEditPage(Bitmap bitmap, int startX, int startY, int sizeX, int sizeY,
            int pageColor, int rotate, int flags, boolean renderAnnot,
            long[] excludeEditAreaPtr) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!isValid()) {
            return false;
        }
        // Turns the packed color into 0–255 channels with rounding, e.g. a component of 0.5 gives
        // 0.5 * 255 + 0.5 = 128.
        float[] pageColorFloat = ColorUtils.toFloatArray(pageColor);
        int r = (int) (pageColorFloat[0] * 255 + 0.5f);
        int g = (int) (pageColorFloat[1] * 255 + 0.5f);
        int b = (int) (pageColorFloat[2] * 255 + 0.5f);

        synchronized (getNativeAccessLock()) {
            return nativeRenderEditPage(ptr, bitmap, startX, startY, sizeX, sizeY, r, g, b, rotate, flags,
                    renderAnnot, excludeEditAreaPtr);
        }
    }

    /**
     * Variant with a scale factor and more render options; the page color is converted the same
     * way as in the first overload.
     */
    public boolean renderEditPage(Bitmap bitmap, float scale, int startX, int startY, int sizeX, int sizeY, int rotatePage,
                                  int startAnnotationd, int pageColor, int spMode,
                                  int palette, boolean renderAnnots, boolean renderForms,
                                  long[] excludeEditAreaPtr) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!isValid()) {
            return false;
        }
        float[] pageColorFloat = ColorUtils.toFloatArray(pageColor);
        int r = (int) (pageColorFloat[0] * 255 + 0.5f);
        int g = (int) (pageColorFloat[1] * 255 + 0.5f);
        int b = (int) (pageColorFloat[2] * 255 + 0.5f);

        synchronized (getNativeAccessLock()) {
            return nativeRenderEditPage(ptr, bitmap, scale, startX, startY, sizeX, sizeY, rotatePage,
                    startAnnotationd, r, g, b,spMode, palette, renderAnnots, renderForms, excludeEditAreaPtr);
        }
    }

    private native boolean nativeRenderEditPage(long ptr, Bitmap bitmap, int startX, int startY, int sizeX, int sizeY,
            int red, int green, int blue, int rotate, int flags, boolean renderAnnot,
            long[] excludeEditAreaPtr);

    private native boolean nativeRenderEditPage(long ptr, Bitmap bitmap, float scale, int startX, int startY, int sizeX, int sizeY,
                                                int rotatePage,
                                                int startAnnotationd, int red, int green, int blue, int spMode,
                                                int palette, boolean renderAnnots, boolean renderForms, long[] excludeEditAreaPtr);

    /**
     * End the modification of the page and write the changes to the page.
     */
    public void endEdit() {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            nativeEndEdit(ptr);
        }
    }

    private native boolean nativeEndEdit(long ptr);

    /**
     * Undo the last operation.
     */
    public CPDFEditArea undo() {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            // Returns the area the native undo affected, attached to the document; a non-null
            // result marks the document changed.
            return markDocumentChangedIfNotNull(nativeUndo(ptr));
        }
    }

    public boolean canUndo() {
        if (!isValid()) {
            return false;
        }
        return nativeCanUndo(ptr);
    }

    private native boolean nativeCanUndo(long ptr);

    private native CPDFEditArea nativeUndo(long ptr);

    /**
     * Redo the last operation.
     */
    public CPDFEditArea redo() {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeRedo(ptr));
        }
    }

    public boolean canRedo() {
        if (!isValid()) {
            return false;
        }
        return nativeCanRedo(ptr);
    }

    private native boolean nativeCanRedo(long ptr);

    private native CPDFEditArea nativeRedo(long ptr);

    /*********************** Start the find text ****************************/
    /**
     * Turn on the find text feature.
     *
     * @param findText   The word you want to find; empty text finds nothing.
     * @param searchType Search option flags.
     * @param startIndex Index to start from; negative values find nothing.
     */
    public boolean findStart(String findText, int searchType, int startIndex) {
        if (!isValid()) {
            return false;
        }
        // Null or empty text, or a negative start index, returns false without calling native
        // code.
        if (TextUtils.isEmpty(findText) || startIndex < 0) {
            return false;
        }
        return nativeFindStart(ptr, findText, searchType, startIndex);
    }

    private native boolean nativeFindStart(long ptr, String findText, int searchType,
            int startIndex);

    public void nativeFindTextCallback(int startIndex) {

    }

    /**
     * Close the find text feature; pairs with findStart.
     */
    public boolean findClose() {
        if (!isValid()) {
            return false;
        }
        return nativeFindClose(ptr);
    }

    private native boolean nativeFindClose(long ptr);

    /*********************** Text Pan ****************************/

    /**
     * Returns the selections found by the current search.
     */
    public ArrayList<CPDFEditFindSelection> getFinSelections() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFinSelections(ptr);
    }

    private native ArrayList<CPDFEditFindSelection> nativeGetFinSelections(long ptr);

    /*********************** Text Block ****************************/

    public CPDFEditTextArea createNewTextArea(RectF frame, String text, float fontSize,
            int fontColor, boolean bold, boolean italic) {
        // Uses full opacity (255) and left alignment.
        return createNewTextArea(frame, text, fontSize, fontColor, 255, bold, italic,
                CPDFEditTextArea.PDFEditAlignType.PDFEditAlignLeft);
    }

    public CPDFEditTextArea createNewTextArea(RectF frame, String text, float fontSize,
            int fontColor, int opacity,
            boolean bold, boolean italic, CPDFEditTextArea.PDFEditAlignType alignType) {
        if (!isValid()) {
            return null;
        }
        // Channels are scaled to 0–255 as floats, without rounding (0.5 gives 127.5). frame and
        // alignType must not be null, since their fields are read directly.
        float[] color = ColorUtils.toFloatArray(fontColor);
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeCreateNewTextArea(ptr, frame.left, frame.top, frame.right,
                    frame.bottom, text, fontSize, color[0] * 255, color[1] * 255,
                    color[2] * 255, opacity, bold, italic, alignType.type));
        }
    }

    private native CPDFEditTextArea nativeCreateNewTextArea(long ptr, float left, float top,
            float right, float bottom, String text, float fontSize, float r, float g, float b,
            int opacity, boolean bold, boolean italic, int alignType);

    public CPDFEditTextArea PastTextAreaNoStyle(String text, RectF frame, String fontName,
            float fontSize, int fontColor) {
        if (!isValid()) {
            return null;
        }
        float[] color = ColorUtils.toFloatArray(fontColor);
        synchronized (getNativeAccessLock()) {
            // Passes frame.left + 1.0f as the right edge, giving a frame 1 unit wide. The color
            // channels go through in the 0–1 range, unscaled.
            return markDocumentChangedIfNotNull(nativePastTextAreaNoStyle(ptr, text, frame.left, frame.top,
                    frame.left + 1.0f, frame.bottom, fontName, fontSize, color[0],
                    color[1], color[2]));
        }
    }

    private native CPDFEditTextArea nativePastTextAreaNoStyle(long ptr, String text, float left,
                                                              float top, float right,
                                                              float bottom, String fontName, float fontSize, float r, float g, float b);

    /**
     * Acquire the text block at the current page.
     *
     * @return Return text blocks.
     */
    /**
     * The text, image and path areas of the page, in that order.
     */
    public List<CPDFEditArea> getEditAreas() {
        // Each getter re-queries native code and refills its cache; a null from any of them
        // (invalid page or native failure) is skipped. The result is a new list, empty when the
        // page is invalid.
        List<CPDFEditArea> areas = new ArrayList<>();
        List<CPDFEditTextArea> texts = getEditTextAreas();
        if (texts != null) {
            areas.addAll(texts);
        }
        List<CPDFEditImageArea> images = getEditImageAreas();
        if (images != null) {
            areas.addAll(images);
        }
        List<CPDFEditPathArea> paths = getEditPathAreas();
        if (paths != null) {
            areas.addAll(paths);
        }
        return areas;
    }

    public List<CPDFEditTextArea> getEditTextAreas() {
        // The cache is cleared before the native query, so when native code returns null the
        // method returns null and the cache is left empty. The list returned is the shared cache
        // itself, which the next call clears again.
        if (ptr == 0) {
            return null;
        }
        if (editTextAreas == null) {
            editTextAreas = new CopyOnWriteArrayList<>();
        }
        editTextAreas.clear();
        // Null entries in the native array are dropped; every kept area is attached to the current
        // document.
        CPDFEditTextArea[] areas = nativeGetAllTextArea(ptr);
        if (areas == null) {
            return null;
        }
        for (CPDFEditTextArea area : areas) {
            if (area != null) {
                attachDocument(area);
                editTextAreas.add(area);
            }
        }
        return editTextAreas;
    }

    private native CPDFEditTextArea[] nativeGetAllTextArea(long ptr);

    /**
     * Get the number of edit areas in this page.
     */
    public int getTextAreaCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeEditAreaCount(ptr);
    }

    private native int nativeEditAreaCount(long ptr);

    /**
     * Paste operation of block data.
     *
     * @param editAreaPtr Copied block data.
     * @param rect        The location of the rectangle is for reference only.
     * @return The pasted area, or null if the paste fails.
     */
    public CPDFEditTextArea pasteTextArea(long editAreaPtr, RectF rect) {
        // The paste position is the center of rect. If native code returns an area of a different
        // class, the cast throws ClassCastException.
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull((CPDFEditTextArea) nativePasteArea(ptr, editAreaPtr, rect.centerX(),
                    rect.centerY()));
        }
    }

    /**
     * Same as pasteTextArea, but the result is cast to an image area.
     */
    public CPDFEditImageArea pasteImageArea(long editAreaPtr, RectF rect) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull((CPDFEditImageArea) nativePasteArea(ptr, editAreaPtr, rect.centerX(),
                    rect.centerY()));
        }
    }

    private native CPDFEditArea nativePasteArea(long ptr, long editAreaPtr, float x, float y);

    /**
     * Copy the text block. Returns a pointer to the copied block data, or 0 if the copy fails.
     *
     * @param editTextArea A text block returned by getEditTextAreas.
     * @return Copied block data.
     */
    public long copyTextArea(final CPDFEditTextArea editTextArea) {
        // editTextArea must not be null. EditAreaTypeText tells native code which kind of block
        // the pointer refers to.
        if (!isValid()) {
            return 0;
        }
        synchronized (getNativeAccessLock()) {
            return nativeCopyArea(ptr, editTextArea.getPtr(), EditAreaTypeText);
        }
    }

    /**
     * Same as copyTextArea, but passes EditAreaTypeImage.
     */
    public long copyImageArea(final CPDFEditImageArea editTextArea) {
        if (!isValid()) {
            return 0;
        }
        synchronized (getNativeAccessLock()) {
            return nativeCopyArea(ptr, editTextArea.getPtr(), EditAreaTypeImage);
        }
    }

    private native long nativeCopyArea(long ptr, long editTextAreaPtr, int areaTypeText);

    /**
     * Remove the text block.
     *
     * @param editTextArea A text block returned by getEditTextAreas.
     */
    public void removeArea(CPDFEditTextArea editTextArea) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // The document is marked changed only when the native removal reports success.
            markDocumentChangedIf(nativeRemoveTextAreaByPtr(ptr, editTextArea.getPtr()));
        }
    }

    private native boolean nativeRemoveTextAreaByPtr(long ptr, long textPtr);

    /**
     * Cut the text block: copy it, then remove it.
     *
     * @param editTextArea A text block returned by getEditTextAreas.
     * @return Copied block data, or 0 if the copy fails.
     */
    public long cutTextArea(CPDFEditTextArea editTextArea) {
        // The copy runs before the removal so the block data is captured. The removal still runs
        // when the copy returns 0. The local ptr shadows the page handle field.
        long ptr = copyTextArea(editTextArea);
        removeArea(editTextArea);
        return ptr;
    }

    /*********************** Image Block ****************************/

    public long cutImageArea(CPDFEditImageArea imageArea) {
        long memPtr = copyImageArea(imageArea);
        removeArea(imageArea);
        return memPtr;
    }

    public void removeArea(CPDFEditImageArea imageArea) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // Passes true for recordIt; removeAreaForReplace is the same call with false.
            markDocumentChangedIf(nativeRemoveImageAreaByPtr(ptr, imageArea.getPtr(), true));
        }
    }

    public void removeAreaForReplace(CPDFEditImageArea imageArea) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            markDocumentChangedIf(nativeRemoveImageAreaByPtr(ptr, imageArea.getPtr(), false));
        }
    }

    private native boolean nativeRemoveImageAreaByPtr(long ptr, long areaPtr, boolean recordIt);

    /**
     * Same clear-then-refill pattern as getEditTextAreas, for image areas.
     */
    public List<CPDFEditImageArea> getEditImageAreas() {
        if (ptr == 0) {
            return null;
        }
        if (editImageAreas == null) {
            editImageAreas = new CopyOnWriteArrayList<>();
        }
        editImageAreas.clear();
        CPDFEditImageArea[] areas = nativeGetAllImageArea(ptr);
        if (areas == null) {
            return null;
        }
        for (CPDFEditImageArea area : areas) {
            if (area != null) {
                attachDocument(area);
                editImageAreas.add(area);
            }
        }
        return editImageAreas;
    }

    private native CPDFEditImageArea[] nativeGetAllImageArea(long ptr);

    public CPDFEditImageArea createNewImageArea(RectF frame, Bitmap bitmap) {
        if (!isValid()) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Scales by 1 / 2^floor(log2(side / 2048)) for the longer side (the height on a tie). For
        // example, 4096x1024: 4096 / 2048 = 2, log2(2) = 1, ratio 1/2, giving 2048x512. If
        // scaleBitmap fails, it returns null and that null is passed on.
        if (bitmap.getWidth() > maxBitmapWidth || bitmap.getHeight() > maxBitmapWidth) {
            bitmap = scaleBitmap(bitmap, 1 / (float) Math.pow(2, (int) log(2,
                    (bitmap.getWidth() / maxBitmapWidth > bitmap.getHeight() / maxBitmapWidth
                            ? bitmap.getWidth()
                            : bitmap.getHeight()) / maxBitmapWidth)));
        }
        CPDFEditImageArea area;
        synchronized (getNativeAccessLock()) {
            // No mask bitmap goes with a Bitmap source; the area keeps the frame's rectangle.
            area = markDocumentChangedIfNotNull(nativeCreateNewImageAreaWithBitmap(ptr, bitmap, null,
                    frame.left, frame.top, frame.right, frame.bottom));
        }

        return area;
    }

    private native CPDFEditImageArea nativeCreateNewImageAreaWithBitmap(long ptr, Bitmap bitmap, Bitmap maskBitmap,
            float left, float top, float right,
            float bottom);

    public CPDFEditImageArea createNewImageArea(RectF frame, String imagePath, String maskPath) {
        if (!isValid()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 0;
            // For example, 8192x4096 gives 8192 / 2048 = 4, log2(4) = 2, so inSampleSize is 2^2 = 4
            // and the decoded image is 2048x1024. An inSampleSize of 0 or 1 means no subsampling in
            // BitmapFactory.
            if (width > maxBitmapWidth || height > maxBitmapWidth) {
                inSampleSize = (int) Math.pow(2, (int) log(2,
                        (width / maxBitmapWidth > height / maxBitmapWidth ? width / maxBitmapWidth
                                : height / maxBitmapWidth)));
            }

            // The same options object, now with a sample size, decodes both the image and the
            // mask, so they shrink by the same factor. decodeFile returns null for a file it
            // cannot decode, and that null goes on to the native call.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = inSampleSize;
            Bitmap b = BitmapFactory.decodeFile(imagePath, options);
            Bitmap maskBitmap = BitmapFactory.decodeFile(maskPath, options);
            synchronized (getNativeAccessLock()) {
                return markDocumentChangedIfNotNull(nativeCreateNewImageAreaWithBitmap(ptr, b, maskBitmap,
                        frame.left, frame.top, frame.right, frame.bottom));
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Native code loads the image from the path, so maxBitmapWidth is not applied here.
     */
    public CPDFEditImageArea createNewImageAreaWithPath(RectF frame, String imagePath) {
        if (!isValid()) {
            return null;
        }
        if (frame == null) {
            return null;
        }

        if (imagePath == null) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeCreateNewImageArea(ptr, imagePath, null, frame.left, frame.top,
                    frame.right, frame.bottom));
        }
    }

    private native CPDFEditImageArea nativeCreateNewImageArea(long ptr, String imagePath, String maskPath, float left,
                                                              float top, float right, float bottom);

    /**
     * Decodes the image and mask with the same power-of-two sampling as createNewImageArea(RectF,
     * String, String). frame is not null-checked; any exception is swallowed and null is returned
     * after the try.
     */
    public CPDFEditImageArea replaceEditImageAreaWithBitmap(CPDFEditImageArea imageArea, RectF frame, String imagePath, String maskPath) {
        if (!isValid()) {
            return null;
        }
        if (imageArea == null || !imageArea.isValid()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 0;
            if (width > maxBitmapWidth || height > maxBitmapWidth) {
                inSampleSize = (int) Math.pow(2, (int) log(2,
                        (width / maxBitmapWidth > height / maxBitmapWidth ? width / maxBitmapWidth
                                : height / maxBitmapWidth)));
            }

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = inSampleSize;
            Bitmap b = BitmapFactory.decodeFile(imagePath, options);
            Bitmap maskBitmap = BitmapFactory.decodeFile(maskPath, options);
            synchronized (getNativeAccessLock()) {
                return markDocumentChangedIfNotNull(nativeReplaceEditImageAreaWithBitmap(ptr, imageArea.getPtr(),
                        b, maskBitmap, frame.left,
                        frame.top, frame.right, frame.bottom));
            }
        } catch (Exception e) {
        }
        return null;
    }

    public CPDFEditImageArea replaceEditImageAreaWithPath(CPDFEditImageArea imageArea, RectF frame, String imagePath) {
        if (!isValid()) {
            return null;
        }
        if (frame == null) {
            return null;
        }

        if (imagePath == null) {
            return null;
        }

        if (imageArea == null || !imageArea.isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeReplaceEditImageArea(ptr, imageArea.getPtr(), imagePath, null,
                    frame.left, frame.top, frame.right, frame.bottom));
        }
    }

    public CPDFEditImageArea replaceEditImageAreaWithBitmap(CPDFEditImageArea imageArea, RectF frame, Bitmap bitmap) {
        if (!isValid()) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (imageArea == null || !imageArea.isValid()) {
            return null;
        }

        // The same power-of-two reduction as createNewImageArea(RectF, Bitmap) is applied before
        // the area's image is replaced.
        if (bitmap.getWidth() > maxBitmapWidth || bitmap.getHeight() > maxBitmapWidth) {
            bitmap = scaleBitmap(bitmap, 1 / (float) Math.pow(2, (int) log(2,
                    (bitmap.getWidth() / maxBitmapWidth > bitmap.getHeight() / maxBitmapWidth
                            ? bitmap.getWidth()
                            : bitmap.getHeight()) / maxBitmapWidth)));
        }

        synchronized (getNativeAccessLock()) {
            return markDocumentChangedIfNotNull(nativeReplaceEditImageAreaWithBitmap(ptr, imageArea.getPtr(),
                    bitmap, null, frame.left,
                    frame.top, frame.right, frame.bottom));
        }
    }

    private native CPDFEditImageArea nativeReplaceEditImageAreaWithBitmap(long ptr, long areaPtr, Bitmap bitmap,
            Bitmap maskBitmap,
            float left, float top, float right,
            float bottom);

    private native CPDFEditImageArea nativeReplaceEditImageArea(long ptr, long areaPtr, String imagePath, String maskPath, float left,
                                                                float top, float right, float bottom);

    /**
     * Returns a new bitmap of origin's size times ratio, e.g. 0.5 on 4096x1024 gives 2048x512. If
     * createBitmap throws, it returns null.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        } catch (Exception e) {

        }

        return newBM;
    }

    /**
     * Returns the area type of the area data at the given pointer.
     */
    public int getAreaInfoType(long ptr) {
        // Returns 0 (EditAreaTypeUnknown) when the page is invalid. The ptr parameter shadows the
        // field, so this.ptr names the page.
        if (!isValid()) {
            return 0;
        }
        synchronized (getNativeAccessLock()) {
            return nativeGetAreaInfoType(this.ptr, ptr);
        }
    }

    private native int nativeGetAreaInfoType(long ptr, long editTextAreaPtr);

    public void setEditUndoRedoCallback(EditUndoRedoCallback editUndoRedoCallback) {
        this.editUndoRedoCallback = editUndoRedoCallback;
    }

    /**
     * These three forwarders do nothing without a registered callback, and release clears the
     * callback.
     */
    public void nativeEditUpdateMarkUp(int pageNum) {
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUpdateMarkUp(pageNum);
    }

    public void nativeEditUpdateUi(int pageNum) {
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUpdateUI(pageNum);
    }

    public void nativeUndoRedoCallback(int pageNum, boolean canUndo, boolean canRedo) {
        if (editUndoRedoCallback == null) {
            return;
        }
        editUndoRedoCallback.onUndoRedoCallback(pageNum, canUndo, canRedo);
    }

    /**
     * Notifications about content, undo state and UI refreshes, each keyed by page number.
     */
    public interface EditUndoRedoCallback {

        /**
         * Calls onUpdateMarkUp when the content of the page changes.
         *
         * @param pageNum
         */
        void onUpdateMarkUp(int pageNum);

        /**
         * The undo stack of this document page has changed, and the undo and redo status of this
         * page can be obtained again
         *
         * @param pageNum
         * @param canUndo whether an undo is possible
         * @param canRedo whether a redo is possible
         */
        void onUndoRedoCallback(int pageNum, boolean canUndo, boolean canRedo);

        /**
         * Call This onUpdateUI when you need to update UI
         *
         * @param pageNum
         */
        void onUpdateUI(int pageNum);
    }

    public int getPageNum() {
        return pageNum;
    }

    public CPDFPage getPage() {
        return page;
    }

    /*********************** Path Block ****************************/

    public List<CPDFEditPathArea> getEditPathAreas() {
        // Same clear-then-refill pattern as getEditTextAreas, for path areas.
        if (ptr == 0) {
            return null;
        }
        if (editPathAreas == null) {
            editPathAreas = new CopyOnWriteArrayList<>();
        }
        editPathAreas.clear();
        CPDFEditPathArea[] areas = nativeGetAllPathArea(ptr);
        if (areas == null) {
            return null;
        }
        for (CPDFEditPathArea area : areas) {
            if (area != null) {
                attachDocument(area);
                editPathAreas.add(area);
            }
        }
        return editPathAreas;
    }

    private native CPDFEditPathArea[] nativeGetAllPathArea(long ptr);

    public void removeArea(CPDFEditPathArea editPathArea) {
        if (!isValid()) {
            return;
        }
        synchronized (getNativeAccessLock()) {
            // Passes true for the record flag, as removeArea does for image areas.
            markDocumentChangedIf(nativeRemovePathAreaByPtr(ptr, editPathArea.getPtr(), true));
        }
    }


    private native boolean nativeRemovePathAreaByPtr(long ptr, long textPtr, boolean recordDit);


}
