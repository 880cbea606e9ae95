package com.bririzo.ui.reader;

/**
 * Told whether ink drawing can be undone or redone after each ink step.
 */
public interface InkUndoRedoCallback {
    void onUndoRedoCallback(boolean canUndo, boolean canRedo);
}
