/*
 * Holds the native pointer, page number and optional page of one editable object on a PDF page,
 * and marks an attached document as changed after edits succeed. The area's kind comes from its
 * runtime subclass, and native access is guarded by a lock chosen from the page. For image areas
 * it can produce PNG bytes, optionally shrunk to a thumbnail.
 */
package com.bririzo.core.edit;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

public class CPDFEditArea {

    public enum Type {
        Type_TextObj, Type_ImageObj, Type_PathObj
    }

    /**
     * The decoded thumbnail handed in by the page view, kept with the area.
     */
    private Bitmap imageArea;

    /**
     * Volatile so a value written on one thread is seen by readers on another; zero means the area
     * is not valid.
     */
    protected volatile long ptr;
    private int pageNum;
    protected RectF frame;

    protected final CPDFPage page;
    private CPDFDocument document;

    public CPDFEditArea(long ptr, int pageNum){
        this(null, ptr, pageNum);
    }

    public CPDFEditArea(CPDFPage page, long ptr, int pageNum){
        this.page = page;
        this.ptr = ptr;
        this.pageNum = pageNum;
    }

    public void attachDocument(CPDFDocument document) {
        this.document = document;
    }

    public <T> T markDocumentChangedIfNotNull(T result) {
        if (result != null) {
            markDocumentChanged();
        }
        return result;
    }

    public boolean markDocumentChangedIf(boolean changed) {
        if (changed) {
            markDocumentChanged();
        }
        return changed;
    }

    public void markDocumentChanged() {
        if (document != null) {
            document.markChanged();
        }
    }

    public long getPtr(){
        return ptr;
    }

    public int getPageNum(){
        return this.pageNum;
    }

    public boolean isValid(){
        return ptr != 0;
    }

    public CPDFPage getPage() {
        return page;
    }

    public Object getNativeAccessLock() {
        // Without a page, every such area shares the single CPDFPage lock, so access is serialized
        // across all of them.
        return page == null ? CPDFPage.lockObj : page.getNativeAccessLock();
    }


    public Type getType() {
        // Image is checked first, then path; any other subclass, and the base class itself,
        // reports text.
        if (this instanceof CPDFEditImageArea) {
            return Type.Type_ImageObj;
        }
        return this instanceof CPDFEditPathArea ? Type.Type_PathObj : Type.Type_TextObj;
    }

    /**
     * The area's image compressed as PNG, scaled to at most 256 pixels a side when thumb is set;
     * null for areas without an image.
     */
    public byte[] getThumbCompressedImageBuffer(boolean thumb) {
        if (!(this instanceof CPDFEditImageArea)) {
            return null;
        }
        Bitmap image = ((CPDFEditImageArea) this).getImage();
        if (image == null) {
            return null;
        }
        // For a 1024x512 image with thumb set, scale is min(1, 256/1024) = 0.25, giving 256x128; a
        // 200x100 image gets scale 1 and is compressed as it is.
        float scale = thumb ? Math.min(1f, 256f / Math.max(image.getWidth(), image.getHeight())) : 1f;
        // Math.max keeps each side at least one pixel; for example, 2000x3 scales to 256x1 rather
        // than 256x0.
        Bitmap out = scale < 1f ? Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true) : image;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public void setImageArea(Bitmap bitmap) {
        this.imageArea = bitmap;
    }
}
