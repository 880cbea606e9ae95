/*
 * Sends events to Firebase Analytics through MainApp's context, and logScreen wraps a screen name
 * as a SCREEN_VIEW event.
 */
package unnamed

import android.os.Bundle
import com.artifex.sonui.MainApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends events and screen views to Firebase Analytics.
 */
object AnalyticsLogger {
    @JvmStatic
    fun logEvent(name: String, params: Bundle) {
        // With no app context, the event is dropped rather than thrown.
        MainApp.getAppContext()?.let { FirebaseAnalytics.getInstance(it).logEvent(name, params) }
    }

    @JvmStatic
    fun logScreen(screenName: String) {
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        })
    }
}
