package unnamed

import android.app.Activity

/**
 * The screen that a launch starts from.
 */
class LaunchHelper(val activity: Activity)
