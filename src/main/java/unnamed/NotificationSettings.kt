package unnamed

import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * Whether the new-file notification is on (the default) and how often it checks (every 12 hours
 * unless changed).
 */
object NotificationSettings {
    @JvmStatic
    fun isEnabled(): Boolean = SharedPrefs.getBoolean("notification_enabled", true)

    @JvmStatic
    fun setEnabled(enabled: Boolean) = SharedPrefs.putBoolean("notification_enabled", enabled)

    @JvmStatic
    fun getInterval(): NotificationInterval =
        NotificationInterval.valueOf(SharedPrefs.getString("notification_interval", NotificationInterval._720.name)!!)
}
