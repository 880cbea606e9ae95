package unnamed;

import com.bririzo.core.document.CPDFAbility;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.OnEditStatusChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.keyboard.SystemUiController;
import com.bririzo.core.utils.keyboard.listener.KeyboardListener;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.EditToolState;
import com.bririzo.ui.utils.CPDFScreenUtils;

/**
 * <p>End users can enable the editing functionality of the PDF through this class.</p>
 * <br>
 * <p>Before editing, users should call the {@link #enable()} method to initialize the configurations for the editing functionality.</p>
 * <p>To disable editing functionality, users should call the {@link #disable()} method.</p>
 * <br>
 * <p>Editing can only be started within CPDFReaderView.ViewMode.PDFEDIT mode.</p>
 * <br>
 * <p>Users can choose which types of editing functionality to enable using the {@link #beginEdit(int)} method.
 * Once editing is started, users can switch the types of editing functionality using the {@link #changeEditType(int)} method.</p>
 */
public final class ReaderEditManager implements CPDFEditManager, KeyboardListener {

    public final CPDFReaderView readerView;
    public EditToolState editTool;
    public CPDFEditConfig.Builder configBuilder;
    public boolean enabled = false;
    /**
     * Starts true and only beginEdit clears it; until then canEdit() is false, so undo, redo and
     * endEdit do nothing.
     */
    public boolean idle = true;
    public CPDFDocument document;
    public OnEditStatusChangeListener statusListener;

    /**
     * Registers this manager as the keyboard listener on the shared SystemUiController, so
     * keyboard height changes reach onKeyBoardHeightChange from construction on.
     */
    public ReaderEditManager(CPDFReaderView readerView) {
        this.readerView = readerView;
        SystemUiController.getInstance().setKeyBoardListener(this);
    }

    /**
     * True only after enable() and beginEdit(), and while the document captured by enable() is
     * still valid.
     */
    public boolean canEdit() {
        return enabled && !idle && document != null && document.isValid();
    }

    /**
     * Add a status change listener to listen for editing status changes.
     * After adding a status change listener, the following calls will notify the listener:
     * 1. When beginning editing, the {@link OnEditStatusChangeListener#onBegin(int)} method will be notified.
     * 2. After the undo-redo status changes, the {@link OnEditStatusChangeListener#onUndoRedo(int, boolean, boolean)} method will be notified.
     * 3. When editing ends, the {@link OnEditStatusChangeListener#onExit()} method will be notified.
     *
     * @param listener The listener for editing status changes.
     */
    @Override
    public void addEditStatusChangeListener(OnEditStatusChangeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one, and passing null stops
        // notifications.
        this.statusListener = listener;

    }

    /**
     * Enable the PDF editing functionality.
     * <p>
     * This method must be called before {@link #beginEdit(int)}.
     * If not called, {@link #beginEdit(int)} does nothing.
     */
    @Override
    public void enable() {
        // Repeated calls do nothing, so the builder, edit tool and document captured here stay in
        // place until disable() and enable() are called again.
        if (!enabled) {
            enabled = true;
            configBuilder = new CPDFEditConfig.Builder();
            configBuilder.setSelectDrawableRes(R.drawable.ic_select_bottom);
            configBuilder.setSelectLeftDrawableRes(R.drawable.ic_select_left);
            configBuilder.setSelectRightDrawableRes(R.drawable.ic_select_right);
            // The node radius is 5 dp converted to pixels, e.g. 10 px on a density of 2.0.
            configBuilder.setTouchNodeRadius(CPDFScreenUtils.dp2px(readerView.getContext(), 5.0f));
            // The edit tool gets a built config at this point; later changes to the builder reach
            // it only through updateEditConfig.
            editTool = new EditToolState(readerView.getContext(), readerView, configBuilder.build());
            document = readerView.getPDFDocument();
        }
    }

    /**
     * Disable the PDF editing functionality. It can be enabled again by calling the {@link #enable()} method.
     */
    @Override
    public void disable() {
        if (enabled) {
            // Only the flag changes. An active edit session is not ended, and endEdit returns
            // early once disabled, so end editing first.
            this.enabled = false;
        }

    }

    /**
     * <p>Use this method to enable specific modes of the PDF editing feature.</p>
     * <p>When entering the editing mode, this method must be called; otherwise, the editing mode will not be enabled.</p>
     * <p>If you want to switch the editing mode during editing, use the {@link #changeEditType(int)} method.</p>
     *
     * @param flag The editing mode to enable, as a combination of bits:
     *             <br>- <b>1:</b> Enable PDF text editing.
     *             <br>- <b>2:</b> Enable PDF image editing.
     *             <br>- <b>4:</b> Enable PDF path editing.
     */
    @Override
    public void beginEdit(int flag) {
        if (!enabled) {
            return;
        }
        if (readerView.getViewMode() != CPDFReaderView.ViewMode.PDFEDIT) {
            if (readerView.getPdfErrorMessageCallback() != null) {
                readerView.getPdfErrorMessageCallback().onError(IPDFErrorMessageCallback.ErrorId.NOT_IN_PDFEIT_MODE);
            }
            return;
        }
        // Already editing: the load type is left as is, and idle is not touched; use
        // changeEditType to switch.
        if (isEditMode()) {
            return;
        }
        // The finally block clears idle on every path past this point, including when no type is
        // granted or an exception propagates.
        try {
            boolean canEditText = CPDFAbility.checkAbility(CPDFAbility.Ability.EDIT_TEXT);
            boolean canEditImage = CPDFAbility.checkAbility(CPDFAbility.Ability.EDIT_IMAGE);

            // Bit 1: text, bit 2: image, bit 4: path
            int loadType = 0;
            // Requested bits are kept only where the ability is granted; path editing has no
            // check. Example: flag 7 without the image ability gives loadType 5.
            if ((flag & 1) != 0) {
                if (canEditText) {
                    loadType += 1;
                }
            }

            if ((flag & 2) != 0) {
                if (canEditImage) {
                    loadType += 2;
                }
            }
            if ((flag & 4) != 0) {
                loadType += 4;
            }
            // Nothing to load: touch mode and pages stay unchanged, yet idle is still cleared.
            if (loadType == 0) {
                return;
            }
            readerView.setTouchMode(CPDFReaderView.TouchMode.EDIT);
            readerView.setLoadType(loadType);
            // Only page views currently attached get the new load type; every child is assumed to
            // be a CPDFPageView.
            for (int i = 0; i < readerView.getChildCount(); i++) {
                CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
                pageView.beginEdit(loadType);
            }
            if (statusListener != null) {
                statusListener.onBegin(loadType);
            }
        } finally {
            idle = false;
        }
    }

    /**
     * <b>Note:</b> If the document is not in the editing state or the editing feature is not enabled, this method does nothing.
     * <p>
     * Exit the PDF editing mode.
     */
    @Override
    public void endEdit() {
        // Requires enable(), a prior beginEdit() and a still valid captured document.
        if (!canEdit() || !enabled) {
            return;
        }

        if (readerView.getViewMode() != CPDFReaderView.ViewMode.PDFEDIT) {
            return;
        }
        if (!isEditMode()) {
            return;
        }
        // From here isEditMode() reports false.
        readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
        if (editTool != null) {
            editTool.clearEditState();
        }
        // 0: no edit type is loaded
        readerView.setLoadType(0);
        CPDFDocument pdfDocument = readerView.getPDFDocument();
        if (pdfDocument != null && pdfDocument.isValid()) {
            // Text-edit state is released on the reader's current document, which can differ from
            // the one captured by enable().
            pdfDocument.releaseTextEdit();
        }
        for (int i = 0; i < readerView.getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
            pageView.endEdit();
        }
        if (statusListener != null) {
            statusListener.onExit();
        }
    }

    /**
     * Determine whether the current document is in PDF editing mode.
     *
     * @return true if the document is in PDF editing mode.
     */
    @Override
    public boolean isEditMode() {
        return readerView.getViewMode() == CPDFReaderView.ViewMode.PDFEDIT
                && readerView.getTouchMode() == CPDFReaderView.TouchMode.EDIT;
    }

    /**
     * Check if PDF editing is enabled.
     *
     * @return true if PDF editing is enabled, false otherwise.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get the editing configuration builder; it is null until {@link #enable()} has been called.
     */
    @Override
    public CPDFEditConfig.Builder getEditConfigBuilder() {
        return configBuilder;
    }

    /**
     * Update the PDF editing configuration immediately.
     *
     * @param config The PDF editing configuration to set.
     */
    @Override
    public void updateEditConfig(CPDFEditConfig config) {
        if (config != null) {
            // A null config is ignored. The builder is replaced by a new one made from config, so
            // a builder obtained earlier no longer affects this manager.
            this.configBuilder = new CPDFEditConfig.Builder(config);
            if (editTool != null) {
                editTool.applyEditConfig(config);
            }
        }
    }

    /**
     * Change the current type of PDF editing.
     *
     * @param flag The PDF editing type you wish to switch to, ensure that the corresponding feature is enabled.
     */
    @Override
    public void changeEditType(int flag) {
        // In edit mode the flag goes to setLoadType without the ability checks of beginEdit;
        // otherwise beginEdit filters it.
        if (isEditMode()) {
            if (readerView != null) {
                readerView.setLoadType(flag);
                for (int i = 0; i < readerView.getChildCount(); i++) {
                    CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
                    if (pageView != null) {
                        pageView.changeEditType();
                    }
                }
            }
        } else {
            beginEdit(flag);
        }
    }

    /**
     * Check if the undo operation can be performed.
     *
     * @return true if the undo operation can be performed successfully, otherwise false.
     */
    @Override
    public boolean canUndo() {
        if (!canEdit()) {
            return false;
        }
        CPDFEditPage page = currentEditPage();
        return page != null && page.canUndo();
    }

    /**
     * Uses the reader's current page. Returns null when the page or a valid edit page is missing;
     * expects a non-null document, which callers ensure via canEdit().
     */
    public CPDFEditPage currentEditPage() {
        int pageIndex = readerView.getPageNum();
        CPDFPage page = document.pageAtIndex(pageIndex);
        if (page == null) {
            return null;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        return editPage != null && editPage.isValid() ? editPage : null;
    }

    /**
     * Check if the redo operation can be performed.
     *
     * @return true if the redo operation can be performed successfully, otherwise false.
     */
    @Override
    public boolean canRedo() {
        if (!canEdit()) {
            return false;
        }
        CPDFEditPage page = currentEditPage();
        return page != null && page.canRedo();
    }

    /**
     * Perform the undo operation on the current page.
     *
     * @return the affected edit area, or null if nothing was undone.
     */
    @Override
    public CPDFEditArea undo() {
        if (!canEdit()) {
            return null;
        }

        CPDFEditPage page = currentEditPage();
        return page != null ? page.undo() : null;
    }

    /**
     * Perform the redo operation on the current page.
     *
     * @return the affected edit area, or null if nothing was redone.
     */
    @Override
    public CPDFEditArea redo() {
        if (!canEdit()) {
            return null;
        }

        CPDFEditPage page = currentEditPage();
        return page != null ? page.redo() : null;
    }

    @Override
    public void onKeyBoardHeightChange(int height, int duration) {
        if (editTool != null) {
            // Ignored until enable() has created the edit tool.
            editTool.scrollAreaAboveKeyboard(height);
        }
    }

    @Override
    public void onUndoRedoCallback(int pageIndex, boolean canUndo, boolean canRedo) {
        // Dropped when no listener is registered.
        if (statusListener == null) {
            return;
        }
        statusListener.onUndoRedo(pageIndex, canUndo, canRedo);
    }
}
