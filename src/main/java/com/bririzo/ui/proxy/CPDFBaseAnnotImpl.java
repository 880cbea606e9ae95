/*
 * Base class for the objects that tie one PDF annotation to a reader view and a page view. onInit
 * stores the views, the page and the annotation's native index, and sets up a translucent paint
 * that onDraw uses to highlight the annotation after undo or redo. Undo and redo both apply an
 * attribute snapshot to the annotation. If the reader is on another page, it first switches pages
 * and delays the work. When the snapshot requires it, the annotation is replaced by a new one.
 * Focus, context menu, magnifier and error helpers all reach the reader through readerView and
 * cast it to CPDFReaderView, so onInit should run before them.
 */
package com.bririzo.ui.proxy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

import unnamed.AnnotChangeCallback;
import unnamed.UndoableAnnotation;

public abstract class CPDFBaseAnnotImpl<Annotation extends CPDFAnnotation>
        implements IAnnotationImpl<Annotation>, UndoableAnnotation {

    protected ReaderView readerView;
    protected PageView pageView;
    protected CPDFPage pdfPage;
    public boolean isDirty = true;
    private boolean isFocused;
    private boolean isVisible = true;
    /**
     * Zero until onInit copies the native index of a non-null annotation; getLevel returns it as
     * the drawing and hit-test order.
     */
    public int annotIndex = 0;
    
    // For undo/redo highlight notification
    private boolean drawWithHighlight = false;
    /**
     * Set by applyAnnotUpdate in unzoomed page-view coordinates; onDraw scales it by the current
     * zoom on every draw.
     */
    private final RectF highlightDrawRect = new RectF();
    private final Paint drawPaint = new Paint();

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, Annotation annotation) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.pdfPage = pdfPage;
        if (annotation != null) {
            this.annotIndex = annotation.getAnnotIndexFromNative();
        }
        // A blue fill at alpha 51 out of 255, which is 20% opacity, so the highlight tints the
        // annotation without hiding it.
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(Color.BLUE);
        drawPaint.setAlpha(51);
    }

    public void onDraw(Canvas canvas, float scale) {
        // Only drawn after an undo or redo with highlight set; the rect keeps its last value when
        // the flag is cleared.
        if (drawWithHighlight) {
            RectF scaledRect = new RectF();
            TMathUtils.scaleRectF(highlightDrawRect, scaledRect, scale);
            canvas.drawRect(scaledRect, drawPaint);
        }
    }

    // -------------------------------------------------------------------------
    // UndoableAnnotation: annotation state as attributes for undo/redo
    // -------------------------------------------------------------------------

    /**
     * Returns the current annotation attributes snapshot for undo/redo history.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotAttr() {
        Annotation annotation = onGetAnnotation();
        if (annotation == null) {
            return null;
        }
        return annotation.getAnnotationAttr();
    }
    
    /**
     * Returns the current annotation type.
     */
    @Override
    public CPDFAnnotation.Type getAnnotType() {
        if (onGetAnnotation() == null) {
            return null;
        }
        return onGetAnnotation().getType();
    }
    
    public RectF getAnnotationRect() {
        Annotation annotation = onGetAnnotation();
        if (annotation == null) {
            return null;
        }
        return annotation.getRect();
    }

    @Override
    public boolean undo(CPDFAnnotationUndoAttr attrs, int pageIndex, boolean highlight, AnnotChangeCallback callback) {
        // Undo and redo share one path; the direction comes only from which snapshot the history
        // passes in.
        return updateAnnot(attrs, pageIndex, highlight, callback);
    }

    @Override
    public boolean redo(CPDFAnnotationUndoAttr attrs, int pageIndex, boolean highlight, AnnotChangeCallback callback) {
        return updateAnnot(attrs, pageIndex, highlight, callback);
    }

    private boolean updateAnnot(
            CPDFAnnotationUndoAttr attrs,
            int pageIndex,
            boolean highlight,
            AnnotChangeCallback callback) {
        Annotation annotation = onGetAnnotation();
        if (annotation == null) {
            return false;
        }
        // If the reader shows another page, it jumps to pageIndex and waits 300 ms before
        // applying, giving the target page view time to exist before getChild looks it up;
        // otherwise the update runs at once.
        long delay = 0;
        CPDFReaderView readerView = (CPDFReaderView) this.readerView;
        if (readerView.getPageNum() != pageIndex) {
            readerView.setDisplayPageIndex(pageIndex, false);
            delay = 300;
        }
        // The annotation is captured now as a fallback, for use if the page view later has no
        // current impl for this object.
        Runnable updateTask = () -> runUpdateAnnot(CPDFBaseAnnotImpl.this, pageIndex, annotation, highlight, attrs, callback);
        if (delay > 0) {
            this.readerView.postDelayed(updateTask, delay);
        } else {
            updateTask.run();
        }
        // True means the update was started or scheduled, not that it succeeded; a delayed run can
        // still bail out if the page view or annotation is missing.
        return true;
    }

    private static void runUpdateAnnot(
            CPDFBaseAnnotImpl<?> self,
            int pageIndex,
            CPDFAnnotation fallback,
            boolean highlight,
            CPDFAnnotationUndoAttr attrs,
            AnnotChangeCallback callback) {
        self.applyAnnotUpdate(pageIndex, fallback, highlight, attrs, callback);
    }

    private void applyAnnotUpdate(
            int pageIndex,
            CPDFAnnotation fallback,
            boolean highlight,
            CPDFAnnotationUndoAttr attrs,
            AnnotChangeCallback callback) {
        CPDFPageView pageView = (CPDFPageView) this.readerView.getChild(pageIndex);
        if (pageView == null) {
            return;
        }

        // The page view's current impl for this annotation, or null; when null, the captured
        // fallback annotation is edited directly.
        CPDFBaseAnnotImpl impl = pageView.judgeDirtyAnnotation(this);
        CPDFAnnotationChange annotChange =
                new CPDFAnnotationChange(CPDFAnnotationChange.Operation.ATTRIBUTE, pageIndex);
        CPDFAnnotation annot = impl == null ? fallback : impl.onGetAnnotation();
        if (annot == null) {
            return;
        }

        // The index and attributes are read before the snapshot is applied, so annotChange records
        // the state being replaced.
        int preservedAnnotIndex = annot.getAnnotIndexFromNative();
        annotChange.setAnnotIndex(preservedAnnotIndex);
        annotChange.setAnnotationAttr(annot.getAnnotationAttr());

        // Set before either branch, so a recreated annotation also leaves this object's highlight
        // flag updated.
        this.drawWithHighlight = highlight;
        // Replacement is tried only when the snapshot asks for it; if recreation returns null, the
        // in-place update below runs instead.
        if (attrs.shouldRecreateAnnotationOnApply(annot)) {
            CPDFBaseAnnotImpl recreated =
                    recreateAnnotationForAttr(pageView, annot, attrs, preservedAnnotIndex);
            if (recreated != null) {
                // Focus passes to the new impl if either the old or the new one was focused.
                if (isFocused() || recreated.isFocused()) {
                    pageView.setFocusAnnot(recreated, true);
                }
                if (callback != null) {
                    callback.onAnnotChanged(recreated, annotChange);
                }
                return;
            }
        }

        // No live impl: the fallback annotation is changed in place, and the callback later
        // receives nulls instead of a change record.
        if (impl == null) {
            if (highlight) {
                // The annotation rect is converted from PDF page space into view space at zoom 1,
                // taking crop mode into account.
                RectF pageSize = this.readerView.getPageNoZoomSize(pageIndex);
                highlightDrawRect.set(this.pdfPage.convertRectFromPage(
                        this.readerView.isCropMode(),
                        pageSize.width(),
                        pageSize.height(),
                        fallback.getRect()));
            }
            fallback.applyAnnotationAttr(attrs);
            if (attrs.shouldUpdateApAfterApply(fallback)) {
                fallback.updateAp();
            }
            onAnnotAttrChange();
            pageView.postInvalidate();
        } else if (impl.onGetAnnotation() != null) {
            if (highlight) {
                RectF pageSize = this.readerView.getPageNoZoomSize(pageIndex);
                highlightDrawRect.set(this.pdfPage.convertRectFromPage(
                        this.readerView.isCropMode(),
                        pageSize.width(),
                        pageSize.height(),
                        impl.onGetAnnotation().getRect()));
            }
            // Here annot is the impl's own annotation, since impl was non-null when annot was
            // chosen.
            annot.applyAnnotationAttr(attrs);
            if (attrs.shouldUpdateApAfterApply(annot)) {
                annot.updateAp();
            }
            impl.onAnnotAttrChange();
            if (isFocused() || impl.isFocused()) {
                pageView.setFocusAnnot(impl, true);
            }
            pageView.postInvalidate();
        }

        // Only a found impl gets the change record; the recreation path has already called back
        // and returned.
        if (impl != null) {
            if (callback != null) {
                callback.onAnnotChanged(impl, annotChange);
            }
        } else if (callback != null) {
            callback.onAnnotChanged(null, null);
        }
    }

    /**
     * Replaces the annotation with a new one of the attributes' type and reapplies the attributes.
     */
    private CPDFBaseAnnotImpl recreateAnnotationForAttr(
            CPDFPageView pageView,
            CPDFAnnotation oldAnnot,
            CPDFAnnotationUndoAttr attrs,
            int preservedAnnotIndex) {
        // Any missing input or an invalid page returns null, so the caller falls back to the
        // in-place update.
        if (pageView == null || oldAnnot == null || attrs == null || pdfPage == null || !pdfPage.isValid()) {
            return null;
        }

        CPDFAnnotation.Type targetType = attrs.getType();
        if (targetType == null || targetType == CPDFAnnotation.Type.UNKNOWN) {
            return null;
        }

        // The replacement is added before the old annotation is removed, so a null return leaves
        // the old annotation in place.
        CPDFAnnotation newAnnot = pdfPage.addAnnot(targetType);
        if (newAnnot == null || !newAnnot.isValid()) {
            return null;
        }
        // The old annotation is deleted only after a valid replacement exists.
        pageView.deleteAnnotation(oldAnnot);

        // The snapshot is applied to the new annotation, and the appearance is regenerated only
        // when the snapshot requires it.
        newAnnot.applyAnnotationAttr(attrs);
        if (attrs.shouldUpdateApAfterApply(newAnnot)) {
            newAnnot.updateAp();
        }

        // The new annotation is moved back to the old index to keep its stacking order; for
        // example, if the old index was 2 and the new one reports 5, it moves to 2. A negative
        // preserved index skips the move.
        int newAnnotIndex = newAnnot.getAnnotIndexFromNative();
        boolean needMoveIndex = preservedAnnotIndex >= 0 && newAnnotIndex != preservedAnnotIndex;
        if (needMoveIndex) {
            newAnnot.moveAnnotIndex(preservedAnnotIndex);
        }

        // needMoveIndex tells the page view that the native order has changed.
        CPDFBaseAnnotImpl newImpl = pageView.addAnnotation(newAnnot, false, false, needMoveIndex);
        if (newImpl != null) {
            newImpl.onAnnotAttrChange();
            pageView.postInvalidate();
        }
        return newImpl;
    }
    
    /**
     * Uses the native pointer as the identity, or -1 when there is no annotation.
     */
    public long getId() {
        Annotation annotation = onGetAnnotation();
        if (annotation == null) {
            return -1L;
        }
        return annotation.getAnnotPtr();
    }

    @Override
    public void close() {
        Annotation annotation = onGetAnnotation();
        if (annotation != null) {
            annotation.close();
        }
    }

    public void release() {
    }

    /**
     * Expects another CPDFBaseAnnotImpl. Both annotations must be non-null and valid before the
     * native equality check runs; otherwise the result is false.
     */
    public boolean compare(UndoableAnnotation annot) {
        if (annot == null) {
            return false;
        }
        CPDFAnnotation anno1 = ((CPDFBaseAnnotImpl) annot).onGetAnnotation();
        CPDFAnnotation anno2 = onGetAnnotation();
        if (anno1 == null || anno2 == null || !anno1.isValid() || !anno2.isValid()) {
            return false;
        }
        return anno1.equal(anno2);
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * The drawing and hit-test order of this annotation on its page: its index on the page.
     */
    public int getLevel() {
        return annotIndex;
    }

    /**
     * Shows the reader's context menu for this annotation over area (page-view units).
     */
    protected void showContextMenu(ReaderView readerView, PageView pageView, RectF area) {
        // Does nothing unless both views are the CPDF types and a listener is registered.
        if (readerView instanceof CPDFReaderView && pageView instanceof CPDFPageView) {
            IContextMenuShowListener listener = ((CPDFReaderView) readerView).getContextMenuShowListener();
            if (listener != null) {
                listener.showContextMenu((CPDFPageView) pageView, this, area, null);
            }
        }
    }

    protected void dismissContextMenu(ReaderView readerView) {
        if (readerView instanceof CPDFReaderView) {
            IContextMenuShowListener listener = ((CPDFReaderView) readerView).getContextMenuShowListener();
            if (listener != null) {
                listener.dismissContextMenu();
            }
        }
    }

    public boolean isVisible() {
        return isVisible;
    }
    
    public void showMagnifierWindow() {
        // Falls back to the page view's parent when readerView was never set, and caches it; with
        // neither available, the call does nothing.
        if (this.readerView == null) {
            if (this.pageView != null) {
                ReaderView parentView = this.pageView.getParentView();
                if (parentView != null) {
                    this.readerView = parentView;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        if (this.readerView instanceof CPDFReaderView) {
            ((CPDFReaderView) this.readerView).showMagnifierWindow();
        }
    }
    
    public void dismissMagnifierWindow() {
        if (this.readerView == null) {
            if (this.pageView != null) {
                ReaderView parentView = this.pageView.getParentView();
                if (parentView != null) {
                    this.readerView = parentView;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        if (this.readerView instanceof CPDFReaderView) {
            ((CPDFReaderView) this.readerView).dismissMagnifierWindow();
        }
    }
    
    public void updateMagnifier(float mx, float my) {
        if (this.pageView == null) {
            return;
        }
        if (this.readerView == null) {
            ReaderView parentView = this.pageView.getParentView();
            if (parentView != null) {
                this.readerView = parentView;
            } else {
                return;
            }
        }
        if (this.readerView instanceof CPDFReaderView) {
            ((CPDFReaderView) this.readerView).updateMagnifier(mx + this.pageView.getLeft(), my + this.pageView.getTop());
        }
    }
    
    public CPDFReaderView.CheckFocusType checkFocusType() {
        // The default is NONE.
        return CPDFReaderView.CheckFocusType.NONE;
    }
    
    public boolean checkFocusable() {
        // False before onInit; after that, readerView is cast to CPDFReaderView.
        if (readerView == null) {
            return false;
        }
        
        CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
        CPDFReaderView.CheckFocusType behavior = getClickBehaviorFromProvider(pdfReaderView);
        
        // A non-null behavior overrides the view mode, and only ANNOTATION_EDIT allows focus.
        if (behavior != null) {
            return behavior == CPDFReaderView.CheckFocusType.ANNOTATION_EDIT;
        }
        
        // Otherwise focus is allowed only in ANNOT or ALL view modes; any other mode reports
        // CANNOT_EDIT_ANNOTATION and refuses.
        if (pdfReaderView.getViewMode() == CPDFReaderView.ViewMode.ANNOT
                || pdfReaderView.getViewMode() == CPDFReaderView.ViewMode.ALL) {
            return true;
        } else {
            onErrorWarn(IPDFErrorMessageCallback.ErrorId.CANNOT_EDIT_ANNOTATION);
            return false;
        }
    }
    
    public CPDFReaderView.CheckFocusType getClickBehaviorFromProvider(
            CPDFReaderView pdfReaderView) {
        if (pdfReaderView != null) {
            pdfReaderView.getAnnotationClickBehaviorProvider();
        }
        return null;
    }
    
    /**
     * Does nothing when there is no reader view or no callback is registered.
     */
    public void onErrorWarn(IPDFErrorMessageCallback.ErrorId errorId) {
        if (readerView != null) {
            IPDFErrorMessageCallback errorMessageCallback =
                    ((CPDFReaderView) readerView).getPdfErrorMessageCallback();
            if (errorMessageCallback != null) {
                errorMessageCallback.onError(errorId);
            }
        }
    }

    @Override
    public boolean onLongPress(float x, float y) {
        // By default a long press is not consumed.
        return false;
    }

    public boolean isFocused() {
        return isFocused;
    }

    /**
     * This flag alone tracks focus; applyAnnotUpdate reads it to decide where to move focus after
     * an update.
     */
    public void setFocused(boolean focused) {
        this.isFocused = focused;
    }
}
