/*
 * Keeps annotation undo and redo history for a reader view. Each stack holds annotation proxies,
 * and a map per direction holds each proxy's own stack of changes, so a proxy can appear several
 * times on a stack and each pop takes its latest change. undo and redo pop a proxy, then do one of
 * three things: remove its annotation, re-create it through an AnnotationInsertTask, or hand
 * attribute reversal to the proxy with an AttributeChangeRecorder callback. Each path records an
 * inverse change for the opposite direction. New edits enter through recordChange, which acts only
 * while enabled.
 */
package unnamed;

import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoLogListener;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.core.undo.OnUndoHistoryChangeListener;
import com.bririzo.core.undo.exception.CPDFRedoFailedException;
import com.bririzo.core.undo.exception.CPDFUndoFailedException;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public final class AnnotationUndoManager implements CPDFUndoManager {
    public final CPDFReaderView readerView;
    /**
     * Notified by clearHistory with REMOVE_ALL.
     */
    public final ArrayList historyListeners = new ArrayList();
    public CPDFUndoLogListener logListener;
    /**
     * Per-proxy change stacks for undo, keyed by the proxies pushed on undoStack; redoChanges
     * pairs with redoStack the same way.
     */
    public final HashMap undoChanges = new HashMap();
    public final HashMap redoChanges = new HashMap();
    /**
     * Starts false, so recordChange ignores edits until enable(true) is called.
     */
    public boolean enabled = false;
    /**
     * Proxies in undo order; the same proxy appears once for each change recorded for it.
     */
    public final Stack undoStack = new Stack();
    public final Stack redoStack = new Stack();

    public AnnotationUndoManager(CPDFReaderView readerView) {
        this.readerView = readerView;
    }

    /**
     * Pushes the change onto the proxy's redo change stack, creating that stack on first use, then
     * pushes the proxy itself. With no reader view or a null proxy nothing is recorded. The
     * UndoNotifier, flagged 1, is posted to the view's queue rather than run now.
     */
    public void pushRedo(UndoableAnnotation undoableAnnotation, CPDFAnnotationChange change) {
        View rv = this.readerView;
        if (rv == null || undoableAnnotation == null) {
            return;
        }
        Stack list = (Stack) redoChanges.get(undoableAnnotation);
        if (list == null) {
            list = new Stack();
        }
        list.push(change);
        redoChanges.put(undoableAnnotation, list);
        redoStack.push(undoableAnnotation);
        rv.post(new UndoNotifier(this, change, undoableAnnotation, 1));
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void addLogListener(CPDFUndoLogListener listener) {
        this.logListener = listener;
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        this.historyListeners.add(listener);
    }

    /**
     * Undo-side counterpart of pushRedo; its UndoNotifier is flagged 0.
     */
    public void pushUndo(UndoableAnnotation undoableAnnotation, CPDFAnnotationChange change) {
        View rv = this.readerView;
        if (rv == null || undoableAnnotation == null) {
            return;
        }
        Stack list = (Stack) undoChanges.get(undoableAnnotation);
        if (list == null) {
            list = new Stack();
        }
        list.push(change);
        undoChanges.put(undoableAnnotation, list);
        undoStack.push(undoableAnnotation);
        rv.post(new UndoNotifier(this, change, undoableAnnotation, 0));
    }

    /**
     * Entry point for new edits; a null proxy or a disabled manager records nothing. An INSERT or
     * REMOVE wipes the whole redo history, while ATTRIBUTE changes keep it. Example: add an
     * annotation, undo it, then delete another one; the redo entry for the add is gone.
     */
    public void recordChange(CPDFBaseAnnotImpl annotImpl, CPDFAnnotationChange change) {
        if (annotImpl == null || !enabled) {
            return;
        }
        if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT || change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
            redoChanges.clear();
            redoStack.clear();
            // The log text needs the change's attributes for their type, so nothing is logged
            // without them or without a log listener.
            if (logListener != null && change.getAnnotationAttr() != null) {
                String basicOpt = null;
                if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
                    basicOpt = "add [" + change.getAnnotationAttr().getType().toString() + "] annotation , reason:manual operation";
                } else if (change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
                    basicOpt = "remove [" + change.getAnnotationAttr().getType().toString() + "] annotation , reason:manual operation";
                }
                logListener.onLog(basicOpt);
            }
        }
        pushUndo(annotImpl, change);
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public boolean canRedo() {
        return redoStack.size() >= 1;
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public boolean canUndo() {
        return undoStack.size() >= 1;
    }

    /**
     * Each proxy still on the redo stack gets close() once for every INSERT change queued for it
     * before all four collections are emptied. Listeners then get REMOVE_ALL with type UNKNOWN.
     * The log listener is detached, so logging needs a new addLogListener call.
     */
    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void clearHistory() {
        if (redoStack.size() != 0) {
            Iterator itemIterator = redoStack.iterator();
            while (itemIterator.hasNext()) {
                UndoableAnnotation item = (UndoableAnnotation) itemIterator.next();
                if (item != null) {
                    Stack thisList = (Stack) redoChanges.get(item);
                    if (thisList != null && thisList.size() > 0) {
                        Iterator changeIterator = thisList.iterator();
                        while (changeIterator.hasNext()) {
                            CPDFAnnotationChange change = (CPDFAnnotationChange) changeIterator.next();
                            if (change != null && change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
                                item.close();
                            }
                        }
                        thisList.clear();
                    }
                }
            }
        }
        redoChanges.clear();
        redoStack.clear();
        undoStack.clear();
        undoChanges.clear();
        Iterator listenerIterator = this.historyListeners.iterator();
        while (listenerIterator.hasNext()) {
            OnUndoHistoryChangeListener onUndoHistoryChangeListener = (OnUndoHistoryChangeListener) listenerIterator.next();
            if (onUndoHistoryChangeListener != null) {
                onUndoHistoryChangeListener.onUndoHistoryChanged(this, CPDFAnnotationChange.Operation.REMOVE_ALL, CPDFAnnotation.Type.UNKNOWN);
            }
        }
        this.logListener = null;
    }

    /**
     * A negative page or a missing reader view does nothing. If the page is off screen, the reader
     * jumps to it and the AnnotationRemoveTask runs 300 ms later on the view's queue. Otherwise
     * the task runs at once, inside the caller.
     */
    public void removeAnnot(UndoableAnnotation undoAnnot, int pageIndex, int annotIndex, CPDFAnnotationUndoAttr undoAttr) {
        if (pageIndex < 0) {
            return;
        }
        CPDFReaderView rv = this.readerView;
        if (rv == null) {
            return;
        }
        long delay = 0;
        if (!rv.isPageInScreen(pageIndex)) {
            rv.setDisplayPageIndex(pageIndex, false);
            delay = 300;
        }
        AnnotationRemoveTask task = new AnnotationRemoveTask(this, pageIndex, undoAnnot, annotIndex, undoAttr);
        if (delay > 0) {
            rv.postDelayed(task, delay);
        } else {
            task.run();
        }
    }

    /**
     * Same scheduling as removeAnnot for an AnnotationInsertTask; the delay gives the scrolled-to
     * page time to get a view, since the task gives up without one.
     */
    public void reinsertAnnot(UndoableAnnotation undoAnnot, int pageIndex, int annotIndex, boolean isRedo, CPDFAnnotationUndoAttr undoAttr) {
        if (pageIndex < 0) {
            return;
        }
        CPDFReaderView rv = this.readerView;
        if (rv == null) {
            return;
        }
        long delay = 0;
        if (!rv.isPageInScreen(pageIndex)) {
            rv.setDisplayPageIndex(pageIndex, false);
            delay = 300;
        }
        AnnotationInsertTask task = new AnnotationInsertTask(this, pageIndex, undoAnnot, undoAttr, annotIndex, isRedo);
        if (delay > 0) {
            rv.postDelayed(task, delay);
        } else {
            task.run();
        }
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void enable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Swaps every identity match of oldItem in both stacks and moves its change stacks to newItem,
     * so history keeps working after an annotation is re-created under a new proxy. The map moves
     * rely on the proxies' equals and hashCode.
     */
    public void replaceItem(UndoableAnnotation oldItem, UndoableAnnotation newItem) {
        for (int i = 0; i < redoStack.size(); i++) {
            if (redoStack.get(i) == oldItem) {
                redoStack.set(i, newItem);
            }
        }
        for (int i = 0; i < undoStack.size(); i++) {
            if (undoStack.get(i) == oldItem) {
                undoStack.set(i, newItem);
            }
        }
        if (undoChanges.containsKey(oldItem)) {
            Stack uStack = (Stack) undoChanges.remove(oldItem);
            undoChanges.put(newItem, uStack);
        }
        if (redoChanges.containsKey(oldItem)) {
            Stack rStack = (Stack) redoChanges.remove(oldItem);
            redoChanges.put(newItem, rStack);
        }
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public boolean isEnable() {
        return enabled;
    }

    /**
     * Throws when the redo stack is empty, and dismisses any open context menu before touching
     * annotations.
     */
    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void redo() throws CPDFRedoFailedException {
        if (!canRedo()) {
            throw new CPDFRedoFailedException("Redo stack is empty");
        }
        IContextMenuShowListener listener = this.readerView.getContextMenuShowListener();
        if (listener != null) {
            listener.dismissContextMenu();
        }
        UndoableAnnotation item = (UndoableAnnotation) redoStack.pop();
        if (item != null) {
            Stack thisList = (Stack) redoChanges.get(item);
            CPDFAnnotationChange change = null;
            if (thisList != null) {
                try {
                    // An empty change stack throws here; the exception is printed and the popped
                    // proxy is dropped with no action.
                    change = (CPDFAnnotationChange) thisList.pop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (change != null) {
                // Redoing an INSERT removes the annotation again and pushes a REMOVE onto the undo
                // stack. That REMOVE keeps the same page and index, so a later undo re-creates the
                // annotation at the same position.
                if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
                    CPDFAnnotationUndoAttr undoAttr = change.getAnnotationAttr();
                    if (undoAttr == null) {
                        undoAttr = item.getAnnotAttr();
                    }
                    removeAnnot(item, change.getAffectPageIndex(), change.getAnnotIndex(), undoAttr);
                    CPDFAnnotationChange restoreChange = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.REMOVE, change.getAffectPageIndex(), undoAttr);
                    restoreChange.setAnnotIndex(change.getAnnotIndex());
                    pushUndo(item, restoreChange);
                    return;
                }
                if (change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
                    // isRedo false makes the insert task push its INSERT onto the undo stack;
                    // nothing is pushed here.
                    reinsertAnnot(item, change.getAffectPageIndex(), change.getAnnotIndex(), false, change.getAnnotationAttr());
                    return;
                }
                // The proxy's current attributes become the inverse change; they are captured
                // before item.redo applies the stored ones.
                CPDFAnnotationChange restoreChange2 = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.ATTRIBUTE, change.getAffectPageIndex());
                restoreChange2.setAnnotIndex(change.getAnnotIndex());
                restoreChange2.setAnnotationAttr(item.getAnnotAttr());
                UndoableAnnotation finalItem = item;
                item.redo(change.getAnnotationAttr(), change.getAffectPageIndex(), false, new AttributeChangeRecorder(this, finalItem, restoreChange2, false));
            }
        }
    }

    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void removeOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        this.historyListeners.remove(listener);
    }

    /**
     * Throws when the undo stack is empty, and dismisses any open context menu first.
     */
    @Override // com.bririzo.core.undo.CPDFUndoManager
    public void undo() throws CPDFUndoFailedException {
        if (!canUndo()) {
            throw new CPDFUndoFailedException("Undo stack is empty");
        }
        IContextMenuShowListener listener = this.readerView.getContextMenuShowListener();
        if (listener != null) {
            listener.dismissContextMenu();
        }
        UndoableAnnotation item = (UndoableAnnotation) undoStack.pop();
        if (item != null) {
            Stack thisList = (Stack) undoChanges.get(item);
            CPDFAnnotationChange change = null;
            if (thisList != null) {
                try {
                    change = (CPDFAnnotationChange) thisList.pop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (change != null) {
                // Example: an add on page 2 at index 4 is recorded as INSERT(2,4). Undo removes
                // the annotation and pushes REMOVE(2,4) for redo. Redo then re-creates it at index
                // 4 through the insert task, which pushes INSERT back onto the undo stack.
                if (change.getOperation() == CPDFAnnotationChange.Operation.INSERT) {
                    if (logListener != null && change.getAnnotationAttr() != null) {
                        String opt = "delete [" + change.getAnnotationAttr().getType().toString() + "] annotation , reason:execute undo operator";
                        logListener.onLog(opt);
                    }
                    CPDFAnnotationUndoAttr undoAttr = change.getAnnotationAttr();
                    if (undoAttr == null) {
                        undoAttr = item.getAnnotAttr();
                    }
                    removeAnnot(item, change.getAffectPageIndex(), change.getAnnotIndex(), undoAttr);
                    CPDFAnnotationChange redoChange = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.REMOVE, change.getAffectPageIndex(), undoAttr);
                    redoChange.setAnnotIndex(change.getAnnotIndex());
                    pushRedo(item, redoChange);
                } else {
                    if (change.getOperation() == CPDFAnnotationChange.Operation.REMOVE) {
                        if (logListener != null && change.getAnnotationAttr() != null) {
                            String opt2 = "add [" + change.getAnnotationAttr().getType().toString() + "] annotation , reason:execute undo operator";
                            logListener.onLog(opt2);
                        }
                        // isRedo true makes the insert task push its INSERT onto the redo stack.
                        reinsertAnnot(item, change.getAffectPageIndex(), change.getAnnotIndex(), true, change.getAnnotationAttr());
                    } else {
                        // Current attributes are captured as the redo inverse before item.undo
                        // restores the older ones; the recorder is flagged true for the undo side.
                        CPDFAnnotationChange redoChange2 = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.ATTRIBUTE, change.getAffectPageIndex());
                        redoChange2.setAnnotIndex(change.getAnnotIndex());
                        redoChange2.setAnnotationAttr(item.getAnnotAttr());
                        CPDFAnnotationUndoAttr undoAttr2 = change.getAnnotationAttr();
                        int affectPageIndex = change.getAffectPageIndex();
                        AttributeChangeRecorder callback = new AttributeChangeRecorder(this, item, redoChange2, true);
                        item.undo(undoAttr2, affectPageIndex, false, callback);
                    }
                }
                // thisList is non-null here because the change came from it; an emptied change
                // stack is dropped from the undo map.
                if (thisList.size() == 0) {
                    undoChanges.remove(item);
                }
            }
        }
    }
}
