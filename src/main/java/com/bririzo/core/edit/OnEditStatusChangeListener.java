package com.bririzo.core.edit;

/**
 * Told when page editing begins, when its undo/redo state changes, and when it ends.
 */
public interface OnEditStatusChangeListener {

    void onBegin(int editType);

    void onUndoRedo(int pageIndex, boolean canUndo, boolean canRedo);

    void onExit();
}
