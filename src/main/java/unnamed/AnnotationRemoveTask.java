package unnamed;

import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

/**
 * Removes an annotation from its page view for undo or redo; the page view finds it by object,
 * then by index, then by its attributes.
 */
public final class AnnotationRemoveTask implements Runnable {
    public final AnnotationUndoManager undoManager;
    public final int pageIndex;
    public final UndoableAnnotation annotItem;
    public final int annotIndex;
    public final CPDFAnnotationUndoAttr undoAttr;

    public AnnotationRemoveTask(AnnotationUndoManager undoManager, int pageIndex, UndoableAnnotation annotItem,
                                int annotIndex, CPDFAnnotationUndoAttr undoAttr) {
        this.undoManager = undoManager;
        this.pageIndex = pageIndex;
        this.annotItem = annotItem;
        this.annotIndex = annotIndex;
        this.undoAttr = undoAttr;
    }

    @Override
    public final void run() {
        CPDFPageView pageView = (CPDFPageView) undoManager.readerView.getChild(pageIndex);
        if (pageView == null) {
            return;
        }
        pageView.deleteAnnotationForUndo(((CPDFBaseAnnotImpl) annotItem).onGetAnnotation(), annotIndex, undoAttr);
    }
}
