package com.bririzo.tools.common.contextmenu

import android.graphics.RectF
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl
import com.bririzo.tools.viewer.contextmenu.CopyContextMenuView
import com.bririzo.ui.contextmenu.IContextMenuShowListener
import com.bririzo.ui.contextmenu.IContextMenuShowListener.ContextMenuType
import com.bririzo.ui.edit.CPDFEditSelections
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl
import com.bririzo.ui.reader.CPDFPageView

/**
 * Shows the reader's context menus: for each kind of selection the menu set on the builder, as a
 * popup over the selected area.
 */
class CPDFContextMenuHelper private constructor(
    private val viewCtrl: CPDFViewCtrl,
    private val menus: Map<ContextMenuType, CContextMenuView>
) : IContextMenuShowListener {

    private var popup: PopupWindow? = null

    override fun dismissContextMenu() {
        popup?.dismiss()
        popup = null
    }

    override fun showContextMenu(pageView: CPDFPageView, annotImpl: CPDFBaseAnnotImpl<*>?, area: RectF, type: ContextMenuType) {
        show(pageView, type, area)
    }

    override fun showContextMenu(pageView: CPDFPageView, type: ContextMenuType, area: RectF) {
        show(pageView, type, area)
    }

    override fun showContextMenu(pageView: CPDFPageView, type: ContextMenuType, area: RectF, selection: CPDFEditSelections?) {
        show(pageView, type, area)
    }

    private fun show(pageView: CPDFPageView, type: ContextMenuType, area: RectF) {
        dismissContextMenu()
        val menu = menus[type] ?: return
        if (menu.items.isEmpty()) return
        val row = LinearLayout(viewCtrl.context)
        for ((label, action) in menu.items) {
            row.addView(TextView(viewCtrl.context).apply {
                text = label
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    action(pageView)
                    dismissContextMenu()
                }
            })
        }
        popup = PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            showAtLocation(pageView, 0, area.left.toInt(), area.top.toInt())
        }
    }

    class Builder {
        private val menus = HashMap<ContextMenuType, CContextMenuView>()

        fun setSelectContentMenu(menu: CContextMenuView): Builder {
            menus[ContextMenuType.SelectText] = menu
            return this
        }

        fun setEditTextContentMenu(menu: CContextMenuView): Builder {
            menus[ContextMenuType.EditSelectText] = menu
            menus[ContextMenuType.EditText] = menu
            return this
        }

        fun setEditImageContentMenu(menu: CContextMenuView): Builder {
            menus[ContextMenuType.EditImageArea] = menu
            return this
        }

        fun setSearchReplaceContextMenu(menu: CContextMenuView): Builder {
            menus[ContextMenuType.SearchReplace] = menu
            return this
        }

        fun setSignatureContextMenu(menu: CContextMenuView): Builder {
            menus[ContextMenuType.LongPress] = menu
            return this
        }

        /** The menus of reading and annotating: copy of selected text. */
        fun defaultHelper(): Builder = setSelectContentMenu(CopyContextMenuView())

        /** The menus of form filling: copy of selected text. */
        fun defaultFormHelper(): Builder = setSelectContentMenu(CopyContextMenuView())

        fun create(viewCtrl: CPDFViewCtrl): CPDFContextMenuHelper = CPDFContextMenuHelper(viewCtrl, menus)
    }
}
