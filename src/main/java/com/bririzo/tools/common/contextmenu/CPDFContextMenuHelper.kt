package com.bririzo.tools.common.contextmenu

import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl
import com.bririzo.tools.viewer.contextmenu.CopyContextMenuView
import com.bririzo.ui.contextmenu.CPDFEditSelectionAware
import com.bririzo.ui.contextmenu.IContextMenuShowListener
import com.bririzo.ui.contextmenu.IContextMenuShowListener.ContextMenuType
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuController
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuRegistry

/**
 * The reader's context menus: for each kind of selection the menu set on the builder, shown as a
 * popup over the selected area by the reader's menu controller.
 */
class CPDFContextMenuHelper private constructor(controller: CPDFContextMenuController) :
    IContextMenuShowListener by controller, CPDFEditSelectionAware by controller {

    class Builder {
        private val registry = CPDFContextMenuRegistry()

        fun setSelectContentMenu(menu: CContextMenuView): Builder = apply {
            registry.registerTypeProvider(ContextMenuType.SelectText, menu)
        }

        fun setEditTextContentMenu(menu: CContextMenuView): Builder = apply {
            registry.registerTypeProvider(ContextMenuType.EditSelectText, menu)
        }

        fun setEditImageContentMenu(menu: CContextMenuView): Builder = apply {
            registry.registerTypeProvider(ContextMenuType.EditImageArea, menu)
        }

        fun setSearchReplaceContextMenu(menu: CContextMenuView): Builder = apply {
            registry.registerTypeProvider(ContextMenuType.SearchReplace, menu)
        }

        fun setSignatureContextMenu(menu: CContextMenuView): Builder = apply {
            registry.registerTypeProvider(ContextMenuType.LongPress, menu)
        }

        /** The menus of reading and annotating: copy of selected text. */
        fun defaultHelper(): Builder = setSelectContentMenu(CopyContextMenuView())

        /** The menus of form filling: copy of selected text. */
        fun defaultFormHelper(): Builder = setSelectContentMenu(CopyContextMenuView())

        fun create(viewCtrl: CPDFViewCtrl): CPDFContextMenuHelper =
            CPDFContextMenuHelper(CPDFContextMenuController(viewCtrl.cPdfReaderView, registry))
    }
}
