/*
 * Re-creates a removed annotation on a page and records the re-creation as an INSERT change.
 * AnnotationUndoManager.reinsertAnnot posts or runs it once the target page is shown. It rebuilds
 * the annotation from a saved attribute set and restores its former place in the page's annotation
 * order. It then attaches a new view proxy and points the manager's history from the old proxy to
 * the new one. Last, it pushes the INSERT change onto the redo stack when isRedo is set, otherwise
 * onto the undo stack.
 */
package unnamed;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.ReaderView;

/**
 * 在指定页面重新插入注释，并把对应的 INSERT 变更记录到撤销栈或重做栈。
 */
public final class AnnotationInsertTask implements Runnable {
    public final AnnotationUndoManager undoManager;
    public final int pageIndex;
    public final UndoableAnnotation annotItem;
    public final CPDFAnnotationUndoAttr undoAttr;
    /**
     * Saved position in the page's annotation order; a negative value keeps whatever order the
     * page gives the new annotation.
     */
    public final int annotIndex;
    /**
     * True when run from undo, so the INSERT lands on the redo stack; false when run from redo, so
     * it lands on the undo stack.
     */
    public final boolean isRedo;

    public AnnotationInsertTask(AnnotationUndoManager undoManager, int pageIndex, UndoableAnnotation annotItem,
                                CPDFAnnotationUndoAttr undoAttr, int annotIndex, boolean isRedo) {
        this.undoManager = undoManager;
        this.pageIndex = pageIndex;
        this.annotItem = annotItem;
        this.undoAttr = undoAttr;
        this.annotIndex = annotIndex;
        this.isRedo = isRedo;
    }

    @Override
    public final void run() {
        AnnotationUndoManager manager = undoManager;
        ReaderView view = manager.readerView;
        int pageIndex = this.pageIndex;
        // The reader's child at pageIndex is taken as the page view; if there is none, nothing is
        // re-created or recorded.
        CPDFPageView pageView = (CPDFPageView) view.getChild(pageIndex);
        if (pageView == null) {
            return;
        }
        UndoableAnnotation annotItem = this.annotItem;
        // annotItem must be a CPDFBaseAnnotImpl; its old annotation is only a fallback source of
        // attributes and type.
        CPDFAnnotation restored = ((CPDFBaseAnnotImpl) annotItem).onGetAnnotation();
        CPDFAnnotationUndoAttr useAttr = undoAttr;
        // Stored attributes win; the old annotation is read only when it is still valid.
        if (useAttr == null && restored != null && restored.isValid()) {
            useAttr = restored.getAnnotationAttr();
        }
        if (useAttr == null) {
            return;
        }
        CPDFPage targetPage = view.getPDFDocument() == null ? null : view.getPDFDocument().pageAtIndex(pageIndex);
        if (targetPage == null) {
            return;
        }
        CPDFAnnotation created;
        // Type is chosen in this order: widget attributes carrying a widget type, then the old
        // annotation's widget type, then the attribute type, then the old annotation's type.
        if (useAttr.getType() == CPDFAnnotation.Type.WIDGET && useAttr.getWidgetType() != null) {
            created = targetPage.addFormWidget(useAttr.getWidgetType());
        } else if (restored instanceof CPDFWidget) {
            created = targetPage.addFormWidget(((CPDFWidget) restored).getWidgetType());
        } else if (useAttr.getType() != null) {
            created = targetPage.addAnnot(useAttr.getType());
        } else {
            created = targetPage.addAnnot(restored.getType());
        }
        if (created == null) {
            return;
        }
        created.applyAnnotationAttr(useAttr);
        if (useAttr.shouldUpdateApAfterApply(created)) {
            created.updateAp();
        }
        int elementIndex = annotIndex;
        int defaultOrderIndex = created.getAnnotIndexFromNative();
        // Example: native index 5 and saved index 2 give needMoved true and a move to 2; a saved
        // index of -1 or 5 leaves it in place.
        boolean needMoved = elementIndex >= 0 && elementIndex != defaultOrderIndex;
        if (needMoved) {
            created.moveAnnotIndex(elementIndex);
        }
        CPDFBaseAnnotImpl view2 = pageView.addAnnotation(created, false, false, needMoved);
        CPDFAnnotationChange inverseChange = new CPDFAnnotationChange(
                CPDFAnnotationChange.Operation.INSERT, pageIndex, useAttr);
        inverseChange.setAnnotIndex(elementIndex);
        // Must come before the push so existing stack entries and change lists refer to the new
        // proxy rather than the discarded one.
        manager.replaceItem(annotItem, view2);
        if (isRedo) {
            manager.pushRedo(view2, inverseChange);
        } else {
            manager.pushUndo(view2, inverseChange);
        }
    }
}
