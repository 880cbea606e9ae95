package com.bririzo.tools.viewer.contextmenu

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView

/** The menu of selected text while reading: Copy. */
class CopyContextMenuView : CContextMenuView() {
    override val items: List<Pair<String, (CPDFPageView) -> Unit>> = listOf(
        "Copy" to { page: CPDFPageView -> page.operateSelections(CPDFPageView.SelectFuncType.COPY) }
    )
}
