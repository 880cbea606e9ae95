package com.bririzo.tools.common.contextmenu.impl

import com.bririzo.tools.common.contextmenu.CContextMenuView
import com.bririzo.ui.reader.CPDFPageView

/** The menu of an image while editing: none of its entries is in this build yet. */
class CEditImageContextMenuView : CContextMenuView() {
    override val items: List<Pair<String, (CPDFPageView) -> Unit>> = emptyList()
}
