/*
 * Helpers for a content Uri. One reads the name the provider shows for it; the other copies its
 * bytes into the app's cache directory under that name.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * A picked content Uri's display name, and a copy of its content in the app's cache.
 */
object FileUtils {

    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // An empty cursor or a null name also falls through to the Uri's last path segment.
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment

    @JvmStatic
    fun getFileFromUri(context: Context, uri: Uri): File = copyUriToFile(context, uri)

    @JvmStatic
    fun copyUriToFile(context: Context, uri: Uri): File {
        // Taking name again keeps only the last path part; for example, "a/b.pdf" becomes "b.pdf".
        // A cached file with the same name is overwritten.
        val file = File(context.cacheDir, File(getFileNameFromUri(context, uri) ?: "picked").name)
        // A provider that returns no stream makes this throw a NullPointerException.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
