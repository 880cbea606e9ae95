/*
 * Supplies the context menu for an image selected while editing: three labelled entries, each
 * passing its own operation type to the page's image-area handler with a null second argument.
 */
package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView
import documents.excel.word.office.R

/** The menu of an image while editing: Copy, Cut, Delete. */
class CEditImageContextMenuView : CContextMenuView() {
    /**
     * Entries appear in this list's order, and the base class dismisses the menu after each action
     * runs.
     */
    override val items: List<Pair<Int, (CPDFPageView) -> Unit>> = listOf(
        R.string.tools_copy to { page: CPDFPageView -> page.operateEditImageArea(CPDFPageView.EditImageFuncType.COPY, null) },
        R.string.tools_context_menu_cut to { page: CPDFPageView -> page.operateEditImageArea(CPDFPageView.EditImageFuncType.CUT, null) },
        R.string.tools_context_menu_delete to { page: CPDFPageView -> page.operateEditImageArea(CPDFPageView.EditImageFuncType.DELETE, null) }
    )
}
