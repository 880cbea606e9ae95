package com.bririzo.ui.contextmenu;

import com.bririzo.ui.edit.CPDFEditSelections;

/**
 * Keeps the edit selection that the next context menu acts on.
 */
public interface CPDFEditSelectionAware {
    void setEditSelection(CPDFEditSelections editSelections);
}
