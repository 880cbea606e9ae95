/*
 * Wraps a native link annotation whose target is either a destination or an action. The rectangle
 * is cached at construction. The action is fetched from native on first request, then held by this
 * object and closed with it. Destinations are read from native on every call.
 * CPDFLinkAnnotationAttr captures the destination, a rebuilt action and the rectangle for undo,
 * and its applyAnnotationAttr replays them with change notifications suppressed.
 */
package com.bririzo.core.annotation;

import android.graphics.RectF;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.document.action.CPDFGoToAction;
import com.bririzo.core.document.action.CPDFUriAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.RectUtils;

public class CPDFLinkAnnotation extends CPDFAnnotation {
    private RectF     area;
    private CPDFAction action;

    private CPDFLinkAnnotation(long annotPtr) {
        super(annotPtr, Type.LINK);
        RectF rect2 = super.getRect();
        // The cached rectangle starts empty and is filled only when native returns one.
        area = new RectF();
        if (rect2 != null) {
            area.set(rect2);
        }
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationUndoAttr) {
        annotationUndoAttr.applyAnnotationAttr(this);
    }

    @Override
    public void close() {
        // The cached action belongs to this annotation and is closed with it.
        if (action != null) {
            action.close();
            action = null;
        }
        super.close();
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFLinkAnnotationAttr(this);
    }

    /**
     * Not cached: each call asks native for the destination, resolved against the given document.
     */
    public CPDFDestination getDestination(CPDFDocument document) {
        return nativeGetDestination(this.annotPtr, document);
    }

    public CPDFAction getLinkAction() {
        // Fetched from native once and then reused from the field.
        if(action == null) {
            this.action = nativeGetLinkAction(this.annotPtr);
        }
        // Attached to the page's document on every call, including when the action was already
        // cached.
        if (action != null && pdfPage != null){
            action.attachDocument(pdfPage.getDocument());
        }
        return action;
    }

    public RectF getRect() {
        if (area == null){
            RectF rect = super.getRect();
            area = new RectF();
            if (rect != null){
                area.set(rect);
            }
        }
        return area;
    }

    /**
     * Writes page index, x and y position and zoom from dest; the native result is passed to
     * markDocumentChangedIf and returned.
     */
    public boolean setDestination(CPDFDocument document, CPDFDestination dest) {
        return markDocumentChangedIf(nativeSetDestination(annotPtr, document, dest.getPageIndex(), dest.getPosition_x(), dest.getPosition_y(), dest
                .getZoom()));
    }

    public boolean setLinkAction(CPDFAction action) {
        boolean result = nativeSetLinkAction(annotPtr, action);
        if (result){
            // On success, a different action held before is closed, and the new one is taken over
            // and later closed by close(); on failure the caller keeps the action it passed.
            if (this.action != null && this.action != action){
                this.action.close();
                this.action = null;
            }
            this.action = action;
            if (this.action != null && pdfPage != null){
                action.attachDocument(pdfPage.getDocument());
            }
            markDocumentChanged();
        }
        return result;
    }

    @Override
    public boolean setRect(RectF rect) {
        if (rect == null){
            return false;
        }
        if (area == null){
            area = new RectF();
        }
        if (!RectUtils.compareInteger(rect, area)) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = super.setRect(rect);
        if (result){
            area.set(rect);
        }
        return result;
    }

    private native CPDFDestination nativeGetDestination(long annotPtr, CPDFDocument document);

    private native CPDFAction nativeGetLinkAction(long annotPtr);

    private native boolean nativeSetDestination(long pdfAnnot, CPDFDocument document, int pageIndex, float offSetX, float offSetY, float zoom);

    private native boolean nativeSetLinkAction(long pdfAnnot, CPDFAction pdfActionHandle);

    /**
     * Undo snapshot of a link annotation. The action is stored as a new object built by
     * cloneAction, so the snapshot does not share the annotation's action that close() would
     * close.
     */
    public static class CPDFLinkAnnotationAttr extends CPDFAnnotationUndoAttr {
        private final CPDFDestination destination;
        private final CPDFAction action;

        private RectF area = new RectF();

        public CPDFLinkAnnotationAttr(CPDFLinkAnnotation linkAnnot) {
            super(linkAnnot);

            CPDFDocument document = null;
            if (linkAnnot.pdfPage != null) {
                document = linkAnnot.pdfPage.getDocument();
            }
            // Without a page there is no document, so no destination is captured.
            destination = document == null ? null : linkAnnot.getDestination(document);
            action = cloneAction(linkAnnot.getLinkAction(), document);

            RectF linkRect = linkAnnot.getRect();
            if (linkRect != null) {
                area.set(linkRect);
            }
        }

        /**
         * Rebuilds an action from its data for two kinds. A GoTo becomes a new CPDFGoToAction with
         * the same destination, which requires the document. A URI becomes a new CPDFUriAction
         * with the same string. A null or invalid source, or any other type, yields null.
         */
        private CPDFAction cloneAction(CPDFAction source, CPDFDocument document) {
            if (source == null || !source.isValid()) {
                return null;
            }

            switch (source.getActionType()) {
                case PDFActionType_GoTo:
                    if (document == null) {
                        return null;
                    }
                    CPDFDestination sourceDestination = ((CPDFGoToAction) source).getDestination(document);
                    if (sourceDestination == null) {
                        return null;
                    }
                    CPDFGoToAction goToAction = new CPDFGoToAction();
                    goToAction.setDestination(document, sourceDestination);
                    return goToAction;
                case PDFActionType_URI:
                    CPDFUriAction uriAction = new CPDFUriAction();
                    uriAction.setUri(((CPDFUriAction) source).getUri());
                    return uriAction;
                default:
                    return null;
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annot) {
            // Listeners are off during the replay and are turned back on at the end.
            annot.needListener = false;
            super.applyAnnotationAttr(annot);
            if (annot instanceof CPDFLinkAnnotation) {
                CPDFLinkAnnotation linkAnnot = (CPDFLinkAnnotation) annot;
                CPDFDocument document = null;
                if (linkAnnot.pdfPage != null){
                    document = linkAnnot.pdfPage.getDocument();
                }
                // A captured destination takes precedence; the action is used only when no
                // destination was captured or no document is available.
                if (destination != null && document != null) {
                    linkAnnot.setDestination(document, destination);
                } else if (action != null) {
                    // The stored action is cloned again because setLinkAction takes over the
                    // object it is given, which keeps the snapshot's own copy usable for later
                    // replays; a copy the annotation does not accept is closed here.
                    CPDFAction copy = cloneAction(action, document);
                    if (copy != null && !linkAnnot.setLinkAction(copy)) {
                        copy.close();
                    }
                }
                linkAnnot.setRect(area);
            }
            annot.needListener = true;
        }
    }
}
