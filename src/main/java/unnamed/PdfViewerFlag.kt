package unnamed

import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * Whether PDFs open in the app's own viewer (the default) rather than another app.
 */
object PdfViewerFlag {
    @JvmStatic
    fun isEnabled(): Boolean = SharedPrefs.getBoolean("pdf_viewer_enabled", true)
}
