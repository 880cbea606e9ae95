/*
 * Gives the reading-mode menu for selected text a single Copy entry, which asks the touched page
 * view to copy its current selection.
 */
package com.bririzo.tools.viewer.contextmenu

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView
import documents.excel.word.office.R

/** The menu of selected text while reading: Copy. */
class CopyContextMenuView : CContextMenuView() {
    override val items: List<Pair<Int, (CPDFPageView) -> Unit>> = listOf(
        R.string.tools_copy to { page: CPDFPageView -> page.operateSelections(CPDFPageView.SelectFuncType.COPY) }
    )
}
