package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows the process's lifecycle: the app is in the foreground between its start and stop.
 */
object AppForegroundListener : LifecycleEventObserver {
    @JvmStatic
    var isAppInForeground = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> isAppInForeground = true
            Lifecycle.Event.ON_STOP -> isAppInForeground = false
            else -> {}
        }
    }
}
