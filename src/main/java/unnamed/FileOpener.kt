package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.artifex.sonui.AppNUIActivity
import com.task.ui.component.pdf.PDFViewerActivity
import java.io.File

/**
 * The type of a file by its extension, and how it is opened: PDFs in the app's viewer, Word,
 * Excel and PowerPoint documents in the app's office editor, the rest through the apps that view
 * their type (a chooser, with a content:// Uri of the file provider).
 */
object FileOpener {
    const val TYPE_OTHER = 0
    const val TYPE_WORD = 5
    const val TYPE_IMAGE = 6
    const val TYPE_PDF = 7
    const val TYPE_EXCEL = 8
    const val TYPE_TEXT = 9
    const val TYPE_ZIP = 10
    const val TYPE_PPT = 11

    @JvmStatic
    fun getFileType(file: File): Int = when (file.extension.lowercase()) {
        "doc", "docx", "docb", "dot", "dotx", "odt", "rtf" -> TYPE_WORD
        "jpg", "jpeg", "png", "gif", "bmp", "webp" -> TYPE_IMAGE
        "pdf" -> TYPE_PDF
        "xls", "xlsx", "xlsm", "csv", "ods" -> TYPE_EXCEL
        "txt" -> TYPE_TEXT
        "zip" -> TYPE_ZIP
        "ppt", "pptx", "pps", "ppsx", "odp" -> TYPE_PPT
        else -> TYPE_OTHER
    }

    @JvmStatic
    fun openFile(activity: Activity, file: File, page: Int) {
        if (getFileType(file) == TYPE_PDF && PdfViewerFlag.isEnabled()) {
            activity.startActivity(Intent(activity, PDFViewerActivity::class.java).apply {
                putExtra("file_path", file.path)
            })
        } else if (getFileType(file) == TYPE_WORD || getFileType(file) == TYPE_EXCEL || getFileType(file) == TYPE_PPT) {
            activity.startActivity(Intent(activity, AppNUIActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                data = Uri.fromFile(file)
                putExtra("START_PAGE", page)
            })
        } else {
            openFileWithViewer(activity, file, page)
        }
    }

    @JvmStatic
    fun openFileWithViewer(activity: Activity, file: File, page: Int) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, type)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, "Open with?"))
    }
}
