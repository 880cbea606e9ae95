package unnamed;

import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

/**
 * Passed to an attribute undo or redo: once the annotation has applied it, the inverse change is
 * pushed onto the redo stack (after an undo) or the undo stack (after a redo).
 */
public final class AttributeChangeRecorder implements AnnotChangeCallback {
    public final AnnotationUndoManager undoManager;
    public final UndoableAnnotation item;
    public final CPDFAnnotationChange inverseChange;
    public final boolean toRedo;

    public AttributeChangeRecorder(AnnotationUndoManager undoManager, UndoableAnnotation item,
                                   CPDFAnnotationChange inverseChange, boolean toRedo) {
        this.undoManager = undoManager;
        this.item = item;
        this.inverseChange = inverseChange;
        this.toRedo = toRedo;
    }

    @Override
    public void onAnnotChanged(CPDFBaseAnnotImpl annot, CPDFAnnotationChange change) {
        if (toRedo) {
            undoManager.pushRedo(item, inverseChange);
        } else {
            undoManager.pushUndo(item, inverseChange);
        }
    }
}
