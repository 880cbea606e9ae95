package com.bririzo.tools.common.views.pdfview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Toast
import com.bririzo.core.document.CPDFDocument
import com.bririzo.ui.reader.CPDFReaderView
import documents.excel.word.office.R

/**
 * A reader view in a frame: opens a PDF and shows it.
 */
class CPDFViewCtrl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val cPdfReaderView: CPDFReaderView = CPDFReaderView(context)

    init {
        addView(cPdfReaderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Opens the document and shows it; onOpened runs once it is shown, else the failure is told. */
    @JvmOverloads
    fun openPDF(uri: Uri, password: String? = null, onOpened: (() -> Unit)? = null) {
        val document = CPDFDocument(context)
        if (document.open(uri, password) == CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess) {
            cPdfReaderView.setPDFDocument(document)
            onOpened?.invoke()
        } else {
            Toast.makeText(context, R.string.cannot_open_this_file, Toast.LENGTH_SHORT).show()
        }
    }
}
