package unnamed

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * File work of the tools screens: page counts of PDFs, ZIP extraction, the type of the file the
 * screen was opened with and the callback of the converted files list.
 */
object FileHelper {

    private var fileType = 0
    private var fileCallback: ConvertedFileCallback? = null

    @JvmStatic
    fun getFileType(): Int = fileType

    @JvmStatic
    fun getFileCallback(): ConvertedFileCallback? = fileCallback

    /** The number of pages, 0 for a password-protected PDF. */
    @JvmStatic
    fun getPageCount(file: File): Int =
        try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd -> PdfRenderer(fd).use { it.pageCount } }
        } catch (e: SecurityException) {
            0
        }

    /** Writes each entry of the archive under the folder. */
    @JvmStatic
    fun unzip(file: File?, folder: File) {
        ZipInputStream(file!!.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(folder, entry.name)
                if (!target.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
                    entry = zip.nextEntry
                    continue
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
