package com.bririzo.core.edit;

/**
 * Page editing of a reader: turning it on and off, the kinds of areas edited (CPDFEditPage.Load*
 * flags), its configuration, and undo/redo.
 */
public interface CPDFEditManager {

    void addEditStatusChangeListener(OnEditStatusChangeListener listener);

    void enable();

    void disable();

    void beginEdit(int flag);

    void endEdit();

    boolean isEditMode();

    boolean isEnabled();

    CPDFEditConfig.Builder getEditConfigBuilder();

    void updateEditConfig(CPDFEditConfig config);

    void changeEditType(int flag);

    boolean canUndo();

    boolean canRedo();

    CPDFEditArea undo();

    CPDFEditArea redo();

    void onUndoRedoCallback(int pageIndex, boolean canUndo, boolean canRedo);
}
