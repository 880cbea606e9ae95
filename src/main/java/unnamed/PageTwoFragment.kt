package unnamed

import android.graphics.pdf.PdfDocument
import android.text.StaticLayout
import android.text.TextPaint
import java.io.File

/**
 * The second tab of the file-creation screen: the text written here as a PDF of A4 pages.
 */
class PageTwoFragment : PageOneFragment() {

    override val extension = "pdf"

    override fun write(file: File, text: String) {
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, TextPaint().apply { textSize = 12f }, 515).build()
        val document = PdfDocument()
        var line = 0
        do {
            val page = document.startPage(PdfDocument.PageInfo.Builder(595, 842, document.pages.size + 1).create())
            val top = layout.getLineTop(line)
            // The lines that end within the page's 762 points of text height, at least one.
            val end = maxOf(line + 1, layout.getLineForVertical(top + 762).let { if (layout.getLineBottom(it) > top + 762) it else it + 1 })
            page.canvas.translate(40f, 40f - top)
            page.canvas.clipRect(0, top, 515, layout.getLineTop(end))
            layout.draw(page.canvas)
            document.finishPage(page)
            line = end
        } while (line < layout.lineCount)
        try {
            file.outputStream().use { document.writeTo(it) }
        } finally {
            document.close()
        }
    }
}
