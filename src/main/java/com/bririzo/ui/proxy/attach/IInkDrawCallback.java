package com.bririzo.ui.proxy.attach;

/**
 * Ink drawing on a page: its mode and pen effect, undo/redo of strokes, saving and clearing them.
 */
public interface IInkDrawCallback {

    enum Mode {
        VIEW, DRAW, ERASE
    }

    enum Effect {
        PENSTROKE
    }

    void setMode(Mode mode);

    void setEffect(Effect effect);

    boolean canUndo();

    boolean canRedo();

    void onUndo();

    void onRedo();

    void onSave();

    void onClean();
}
