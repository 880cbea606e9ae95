package com.bririzo.core.edit;

/**
 * Told when content editing begins (with the loaded edit types), when undo/redo availability
 * changes, and when editing ends.
 */
public interface OnEditStatusChangeListener {
    void onBegin(int editType);

    void onUndoRedo(int pageIndex, boolean canUndo, boolean canRedo);

    void onExit();
}
