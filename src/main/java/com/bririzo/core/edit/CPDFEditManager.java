package com.bririzo.core.edit;

/**
 * Content editing of a document's pages: enabling, beginning and ending an edit session, its
 * configuration, and undo/redo on the current page.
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
