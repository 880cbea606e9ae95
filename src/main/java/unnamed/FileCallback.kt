package unnamed

import android.content.Context
import com.calvetec.adsdk.data.local.SharedPrefs
import java.io.File

/**
 * A screen that opens the files found by a search.
 */
interface FileCallback {
    fun onSearchResultClick(file: File?)

    companion object {
        /** Binds the preference store that the screens read before they use it. */
        @JvmStatic
        fun init(context: Context) {
            SharedPrefs.init(context)
        }
    }
}
