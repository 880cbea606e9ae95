/*
 * Supplies the context menu for text selected while editing: three labelled entries, each passing
 * its own operation type to the page's text-selection handler.
 */
package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView
import documents.excel.word.office.R

/** The menu of text selected while editing: Copy, Cut, Delete. */
class CEditTextContextMenuView : CContextMenuView() {
    /**
     * Entries appear in this list's order, and the base class dismisses the menu after each action
     * runs.
     */
    override val items: List<Pair<Int, (CPDFPageView) -> Unit>> = listOf(
        R.string.tools_copy to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.COPY) },
        R.string.tools_context_menu_cut to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.CUT) },
        R.string.tools_context_menu_delete to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE) }
    )
}
