package com.bririzo.tools.common.contextmenu

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuProvider
import com.bririzo.ui.contextmenu.provider.CPDFContextMenuRequest
import com.bririzo.ui.reader.CPDFPageView

/**
 * A context menu of the reader: a row of labelled entries, each doing its work on the page where
 * the menu opened and closing the menu. A menu without entries builds no view, so none is shown.
 */
abstract class CContextMenuView : CPDFContextMenuProvider {
    protected abstract val items: List<Pair<Int, (CPDFPageView) -> Unit>>

    override fun supports(request: CPDFContextMenuRequest): Boolean = items.isNotEmpty()

    override fun createView(request: CPDFContextMenuRequest, layoutInflater: LayoutInflater): View {
        val row = LinearLayout(layoutInflater.context)
        for ((label, action) in items) {
            row.addView(TextView(layoutInflater.context).apply {
                setText(label)
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    action(request.pageView)
                    request.dismissMenu()
                }
            })
        }
        return row
    }
}
