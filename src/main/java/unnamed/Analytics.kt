/*
 * Premium-screen events go to AnalyticsLogger, and logEvent sends an empty Bundle when there are
 * no parameters.
 */
package unnamed

import android.os.Bundle

/**
 * Events of the premium screen.
 */
object Analytics {
    @JvmStatic
    fun logEvent(name: String) {
        AnalyticsLogger.logEvent(name, Bundle())
    }

    @JvmStatic
    fun logEventWithParams(name: String, params: Bundle) {
        AnalyticsLogger.logEvent(name, params)
    }
}
