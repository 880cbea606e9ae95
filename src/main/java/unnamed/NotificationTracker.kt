package unnamed

import android.os.Bundle

/**
 * Counts the opens that came from one of the app's notifications.
 */
object NotificationTracker {
    @JvmStatic
    fun track(event: String) {
        AnalyticsLogger.logEvent(event, Bundle())
    }
}
