package unnamed

import android.content.Context
import com.calvetec.adsdk.data.local.SharedPrefs
import java.io.File

/**
 * A screen told of the files a search found or a picker opened, dismissed or selected.
 */
interface FileCallback {
    fun onSearchResultClick(file: File?) {}

    fun onFileOpened(file: File) {}

    fun onFileDismissed(file: File) {}

    fun onFileSelected(file: File) {}

    companion object {
        /** Binds the preference store that the screens read before they use it. */
        @JvmStatic
        fun init(context: Context) {
            SharedPrefs.init(context)
        }
    }
}
