package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView

/** The menu of text selected while editing: Copy, Cut, Delete. */
class CEditTextContextMenuView : CContextMenuView() {
    override val items: List<Pair<String, (CPDFPageView) -> Unit>> = listOf(
        "Copy" to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.COPY) },
        "Cut" to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.CUT) },
        "Delete" to { page: CPDFPageView -> page.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE) }
    )
}
