package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView

/** The menu of a search hit while editing: none of its entries is in this build yet. */
class CSearchReplaceContextMenuView : CContextMenuView() {
    override val items: List<Pair<Int, (CPDFPageView) -> Unit>> = emptyList()
}
