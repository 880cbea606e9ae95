package com.bririzo.core.page;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a native page handle, made by CPDFDocument.nativeGetPage. A pagePtr of 0 marks the page
 * closed or released from the document's cache; the document then loads a fresh wrapper. Page
 * space is PDF user space in points, y growing upwards (a rect's top is its larger y).
 */
public class CPDFPage {

    /**
     * Serializes native access for pages, annotations and areas that belong to no document.
     */
    public static final Object lockObj = new Object();

    public enum PDFFlattenOption {
        FLAT_NORMALDISPLAY(0),
        FLAT_PRINT(1);

        public final int id;

        PDFFlattenOption(int id) {
            this.id = id;
        }
    }

    /**
     * Standard page sizes in points.
     */
    public enum PageSize {
        A4(595, 842);

        public final int w;
        public final int h;

        PageSize(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    private volatile long pagePtr;
    private final int pageNum;
    private CPDFDocument document;
    private CopyOnWriteArrayList<CPDFAnnotation> annotations;
    private CPDFTextPage textPage;
    private CPDFEditPage editPage;

    private CPDFPage(long pagePtr, int pageNum) {
        this.pagePtr = pagePtr;
        this.pageNum = pageNum;
    }

    public long getPagePtr() {
        return pagePtr;
    }

    /**
     * 0-based index of the page in its document.
     */
    public int getPageNum() {
        return pageNum;
    }

    public boolean isValid() {
        return pagePtr != 0;
    }

    public CPDFDocument getDocument() {
        return document;
    }

    public void attachDocument(CPDFDocument document) {
        this.document = document;
        if (editPage != null) {
            editPage.attachDocument(document);
        }
    }

    public Object getNativeAccessLock() {
        return document == null ? lockObj : document.getNativeAccessLock();
    }

    private boolean markChangedIf(boolean changed) {
        if (changed && document != null) {
            document.markChanged();
        }
        return changed;
    }

    /**
     * The page's own size in points, rotation applied: RectF(0, 0, width, height).
     */
    public RectF getSize() {
        if (!isValid()) {
            return null;
        }
        return nativeGetSize(pagePtr);
    }

    public RectF getCropBounds() {
        if (!isValid()) {
            return null;
        }
        return nativeGetCropBounds(pagePtr);
    }

    /**
     * Rotation in degrees, a multiple of 90.
     */
    public int getRotation() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetRotation(pagePtr);
    }

    /**
     * Draws the page, scaled to pageWidth x pageHeight pixels, into the bitmap: the bitmap's
     * (0, 0) shows the pixel (startX, startY) of that picture, and sizeX x sizeY pixels are drawn.
     */
    public boolean renderPage(Bitmap bitmap, float scale, int pageWidth, int pageHeight, int startX, int startY,
                              int sizeX, int sizeY, int quality, int alpha, int flags, boolean drawAnnots, boolean drawForms) {
        if (bitmap == null || bitmap.isRecycled() || !isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return nativeRenderPage(pagePtr, bitmap, scale, pageWidth, pageHeight, startX, startY, sizeX, sizeY,
                    quality, alpha, flags, drawAnnots, drawForms);
        }
    }

    public CPDFTextPage getTextPage() {
        return getTextPage(false);
    }

    /**
     * The text page is made once and kept; recreate closes it and reads the text again.
     */
    public CPDFTextPage getTextPage(boolean recreate) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            if (recreate && textPage != null) {
                textPage.close();
            }
            if (textPage == null || !textPage.isValid()) {
                textPage = new CPDFTextPage(this, nativeGetTextPage(pagePtr));
            }
            return textPage;
        }
    }

    /**
     * The page's box in page space (y grows upward): left 0, top the height, right the width,
     * bottom 0.
     */
    public RectF getBounds() {
        RectF size = getSize();
        if (size == null) {
            return null;
        }
        return new RectF(0, size.height(), size.width(), 0);
    }

    /**
     * The edit page made by an earlier getEditPage, or null; none is made here.
     */
    public CPDFEditPage getCachedEditPage() {
        return editPage;
    }

    public CPDFEditPage getEditPage(boolean reload) {
        return getEditPage(reload, CPDFEditPage.LoadTextImage);
    }

    /**
     * The edit page is made once, with editing begun for loadType; reload makes a new one.
     */
    public CPDFEditPage getEditPage(boolean reload, int loadType) {
        if (!isValid()) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            if (reload && editPage != null) {
                editPage.release();
            }
            if (editPage == null || !editPage.isValid()) {
                editPage = nativeGetEditPage(pagePtr);
                if (editPage != null) {
                    editPage.attachDocument(document);
                    editPage.beginEdit(loadType);
                }
            }
            return editPage;
        }
    }

    public void endEdit() {
        if (editPage != null) {
            editPage.endEdit();
        }
    }

    /**
     * The cached annotations, read from native on first use; removed ones are left out.
     */
    public List<CPDFAnnotation> getAnnotations() {
        if (!isValid()) {
            return new ArrayList<>();
        }
        if (annotations == null) {
            return reloadAnnotationsFromNative();
        }
        annotations.removeIf(annotation -> !annotation.isValid());
        return annotations;
    }

    /**
     * Drops the cached wrappers and reads the page's annotations again.
     */
    public List<CPDFAnnotation> reloadAnnotationsFromNative() {
        if (!isValid()) {
            return new ArrayList<>();
        }
        synchronized (getNativeAccessLock()) {
            releaseAllAnnotations();
            annotations = new CopyOnWriteArrayList<>();
            CPDFAnnotation[] array = nativeGetAnnotations(pagePtr);
            if (array != null) {
                for (CPDFAnnotation annotation : array) {
                    if (annotation != null) {
                        annotation.attachPage(this);
                        annotations.add(annotation);
                    }
                }
            }
            return annotations;
        }
    }

    public int getAnnotCount() {
        return getAnnotations().size();
    }

    /**
     * Drops the cached annotation wrappers and builds them again from the page.
     */
    public List<CPDFAnnotation> getAnnotationsRecreate() {
        return reloadAnnotationsFromNative();
    }

    /**
     * The page's highlight annotations; the other cached wrappers stay valid.
     */
    public List<CPDFAnnotation> updateHighlightAnnotations() {
        List<CPDFAnnotation> highlights = new ArrayList<>();
        for (CPDFAnnotation annotation : getAnnotations()) {
            if (annotation.getType() == CPDFAnnotation.Type.HIGHLIGHT) {
                highlights.add(annotation);
            }
        }
        return highlights;
    }

    /**
     * Removes the annotation from the page and from the cache.
     */
    public boolean deleteAnnotation(CPDFAnnotation annotation) {
        if (!isValid() || annotation == null || !annotation.isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            if (!annotation.removeFromPage()) {
                return false;
            }
            if (annotations != null) {
                annotations.remove(annotation);
            }
            return true;
        }
    }

    public void releaseAllAnnotations() {
        if (annotations != null) {
            for (CPDFAnnotation annotation : annotations) {
                annotation.markStaleFromPageCache();
            }
            annotations = null;
        }
    }

    /**
     * Creates an annotation of the given type on this page and adds it to the cache.
     */
    public CPDFAnnotation addAnnot(CPDFAnnotation.Type type) {
        if (!isValid() || type == null) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            // The cache is read before the native add, so the new annotation is not in it twice.
            List<CPDFAnnotation> cached = getAnnotations();
            CPDFAnnotation annotation = nativeAddAnnot(pagePtr, type.id);
            if (annotation != null) {
                annotation.attachPage(this);
                cached.add(annotation);
                markChangedIf(true);
            }
            return annotation;
        }
    }

    public CPDFWidget addFormWidget(CPDFWidget.WidgetType type) {
        if (!isValid() || type == null) {
            return null;
        }
        synchronized (getNativeAccessLock()) {
            // The cache is read before the native add, so the new annotation is not in it twice.
            List<CPDFAnnotation> cached = getAnnotations();
            CPDFWidget widget = nativeAddFormWidget(pagePtr, type.id);
            if (widget != null) {
                widget.attachPage(this);
                cached.add(widget);
                markChangedIf(true);
            }
            return widget;
        }
    }

    public boolean removeAllAnnotations() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeRemoveAllAnnotations(pagePtr)) && reloadAnnotationsFromNative() != null;
        }
    }

    public boolean removeAllFormAnnotations() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeRemoveAllFormAnnotations(pagePtr)) && reloadAnnotationsFromNative() != null;
        }
    }

    public boolean removeAllSign() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeRemoveAllSign(pagePtr)) && reloadAnnotationsFromNative() != null;
        }
    }

    public boolean removeAllSignStamps() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeRemoveAllSignStamps(pagePtr)) && reloadAnnotationsFromNative() != null;
        }
    }

    public boolean resetAllForm() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeResetAllForm(pagePtr));
        }
    }

    public boolean updateFormAp() {
        synchronized (getNativeAccessLock()) {
            return isValid() && nativeUpdateFormAp(pagePtr);
        }
    }

    public boolean applyRedactions() {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeApplyRedactions(pagePtr)) && reloadAnnotationsFromNative() != null;
        }
    }

    public boolean flatten(PDFFlattenOption option) {
        synchronized (getNativeAccessLock()) {
            return isValid() && markChangedIf(nativeFlatten(pagePtr, option.id)) && reloadAnnotationsFromNative() != null;
        }
    }

    /**
     * Fills matrix with the transform from page space to a view of sizeX x sizeY pixels placed
     * at (startX, startY) and turned by rotate quarter turns.
     */
    public void getDisplayMatrix(Matrix matrix, boolean isCrop, int startX, int startY, float sizeX, float sizeY, int rotate) {
        if (isValid()) {
            float[] values = nativeGetDisplayMatrix(pagePtr, isCrop, startX, startY, sizeX, sizeY, rotate);
            if (values != null) {
                matrix.setValues(values);
            }
        }
    }

    /**
     * Page-space rect to view space, for a view of width x height pixels.
     */
    public RectF convertRectFromPage(boolean isCrop, float width, float height, RectF rect) {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix, isCrop, 0, 0, width, height, 0);
        return convertRectFromPage(rect, matrix);
    }

    public RectF convertRectFromPage(RectF rect, Matrix matrix) {
        RectF result = new RectF();
        matrix.mapRect(result, rect);
        return result;
    }

    /**
     * View-space rect to page space; the result has its top as the larger y.
     */
    public RectF convertRectToPage(boolean isCrop, float width, float height, RectF rect) {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix, isCrop, 0, 0, width, height, 0);
        matrix.invert(matrix);
        RectF result = new RectF();
        matrix.mapRect(result, rect);
        return new RectF(result.left, result.bottom, result.right, result.top);
    }

    public PointF convertPointFromPage(boolean isCrop, float width, float height, PointF point) {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix, isCrop, 0, 0, width, height, 0);
        float[] xy = {point.x, point.y};
        matrix.mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }

    public PointF convertPointToPage(boolean isCrop, float width, float height, PointF point) {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix, isCrop, 0, 0, width, height, 0);
        matrix.invert(matrix);
        float[] xy = {point.x, point.y};
        matrix.mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }

    /**
     * Lets go of the cached annotations, text page and edit page after the document dropped this
     * wrapper; the native page is closed by the document.
     */
    public void releaseFromDocumentPageCache() {
        synchronized (getNativeAccessLock()) {
            releaseAllAnnotations();
            if (textPage != null) {
                textPage.close();
                textPage = null;
            }
            if (editPage != null) {
                editPage.release();
                editPage = null;
            }
            pagePtr = 0;
        }
    }

    /**
     * Closes the native page, then releases this wrapper.
     */
    public void close() {
        synchronized (getNativeAccessLock()) {
            long ptr = pagePtr;
            releaseFromDocumentPageCache();
            if (ptr != 0) {
                nativeClose(ptr);
            }
        }
    }

    private native RectF nativeGetSize(long pagePtr);

    private native RectF nativeGetCropBounds(long pagePtr);

    private native int nativeGetRotation(long pagePtr);

    private native boolean nativeRenderPage(long pagePtr, Bitmap bitmap, float scale, int pageWidth, int pageHeight,
                                            int startX, int startY, int sizeX, int sizeY, int quality, int alpha,
                                            int flags, boolean drawAnnots, boolean drawForms);

    private native long nativeGetTextPage(long pagePtr);

    private native CPDFEditPage nativeGetEditPage(long pagePtr);

    private native CPDFAnnotation[] nativeGetAnnotations(long pagePtr);

    private native CPDFAnnotation nativeAddAnnot(long pagePtr, int type);

    private native CPDFWidget nativeAddFormWidget(long pagePtr, int type);

    private native boolean nativeRemoveAllAnnotations(long pagePtr);

    private native boolean nativeRemoveAllFormAnnotations(long pagePtr);

    private native boolean nativeRemoveAllSign(long pagePtr);

    private native boolean nativeRemoveAllSignStamps(long pagePtr);

    private native boolean nativeResetAllForm(long pagePtr);

    private native boolean nativeUpdateFormAp(long pagePtr);

    private native boolean nativeApplyRedactions(long pagePtr);

    private native boolean nativeFlatten(long pagePtr, int option);

    private native float[] nativeGetDisplayMatrix(long pagePtr, boolean isCrop, int startX, int startY, float sizeX,
                                                  float sizeY, int rotate);

    private native boolean nativeClose(long pagePtr);
}
