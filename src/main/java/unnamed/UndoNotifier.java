/*
 * Runnable that notifies every registered undo-history listener about one annotation change. Each
 * listener receives the manager, the change's operation and the annotation's type. kind is stored,
 * but every value takes the same default branch.
 */
package unnamed;

import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.OnUndoHistoryChangeListener;

import java.util.ArrayList;

public final class UndoNotifier implements Runnable {

    public final AnnotationUndoManager manager;

    public final CPDFAnnotationChange annotationChange;

    public final UndoableAnnotation annotationInformation;

    public final int kind;

    public UndoNotifier(AnnotationUndoManager undoManager, CPDFAnnotationChange change, UndoableAnnotation information, int kind) {
        this.kind = kind;
        manager = undoManager;
        annotationChange = change;
        annotationInformation = information;
    }

    @Override
    public final void run() { 
        switch (kind) {
            default : {
                ArrayList listeners = manager.historyListeners;
                int size = listeners.size();
                // The size is read once before the loop. Null listeners are skipped, and no
                // listener is called when annotationChange is null.
                for (int i = 0; i < size; i++) {
                    OnUndoHistoryChangeListener listener = (OnUndoHistoryChangeListener) listeners.get(i);
                    if (listener != null && annotationChange != null) {
                        listener.onUndoHistoryChanged(manager, annotationChange.getOperation(),
                                annotationInformation.getAnnotType());
                    }
                }
                return;
            }
        }
    }
}
