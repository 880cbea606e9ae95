package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView

/** The menu of a signature while editing pages: none of its entries is in this build yet. */
class CSignatureContextMenuView : CContextMenuView() {
    override val items: List<Pair<Int, (CPDFPageView) -> Unit>> = emptyList()
}
