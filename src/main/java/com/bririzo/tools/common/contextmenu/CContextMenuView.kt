package com.bririzo.tools.common.contextmenu

import com.bririzo.ui.reader.CPDFPageView

/**
 * The entries of a context menu, each with what it does on the page where the menu opened.
 */
abstract class CContextMenuView {
    abstract val items: List<Pair<String, (CPDFPageView) -> Unit>>
}
