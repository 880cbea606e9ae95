/*
 * Keeps the home screen's flags and scan counts in the private app_prefs file. The premium,
 * tool-opened and limit values are read from the ad SDK's SharedPrefs store instead.
 */
package unnamed

import android.content.Context
import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * The home screen's stored state: storage access, list or grid, and the file counts of the last
 * scan ("" before the first).
 */
object AppPrefs {
    private fun prefs(context: Context) =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun setPermissionGranted(context: Context, granted: Boolean) =
        prefs(context).edit().putBoolean("permission_granted", granted).apply()

    @JvmStatic
    fun isPermissionGranted(context: Context): Boolean =
        prefs(context).getBoolean("permission_granted", false)

    /**
     * Defaults to true, so list view is used until setListView(false) has been stored.
     */
    @JvmStatic
    fun isListView(context: Context): Boolean = prefs(context).getBoolean("list_view", true)

    @JvmStatic
    fun setListView(context: Context, listView: Boolean) =
        prefs(context).edit().putBoolean("list_view", listView).apply()

    /**
     * Each count is stored as a string under its own key; for example, mapOf("pdf_count" to 12)
     * writes "12". Keys not in the map keep their old values, and apply writes asynchronously.
     */
    @JvmStatic
    fun setCounts(context: Context, counts: Map<String, Int>) {
        val editor = prefs(context).edit()
        for ((key, count) in counts) editor.putString(key, count.toString())
        editor.apply()
    }

    /**
     * With a non-null default, getString returns "" for an unset key, so the !! holds. A key
     * stored with a non-string value would throw ClassCastException.
     */
    private fun count(context: Context, key: String): String = prefs(context).getString(key, "")!!

    @JvmStatic
    fun getWordCount(context: Context) = count(context, "word_count")

    @JvmStatic
    fun getExcelCount(context: Context) = count(context, "excel_count")

    @JvmStatic
    fun getPptCount(context: Context) = count(context, "ppt_count")

    @JvmStatic
    fun getPdfCount(context: Context) = count(context, "pdf_count")

    @JvmStatic
    fun getTextCount(context: Context) = count(context, "text_count")

    @JvmStatic
    fun getAllFilesCount(context: Context) = count(context, "all_count")

    @JvmStatic
    fun getScreenshotCount(context: Context) = count(context, "screenshot_count")

    /**
     * Delegates to PremiumPrefs rather than reading app_prefs.
     */
    @JvmStatic
    fun isPremium(): Boolean = PremiumPrefs.isPremium()

    @JvmStatic
    fun hasOpenedTool(): Boolean = SharedPrefs.getBoolean("has_opened_tool", false)

    @JvmStatic
    fun setHasOpenedTool(opened: Boolean) = SharedPrefs.putBoolean("has_opened_tool", opened)

    /** The service's message for a user over the conversion limit. */
    @JvmStatic
    fun getLimitMessage(): String = SharedPrefs.getString("limit_message", "")!!
}
