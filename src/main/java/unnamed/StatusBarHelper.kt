package unnamed

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Colours the status bar of a screen, with dark icons on a light colour.
 */
object StatusBarHelper {
    @JvmStatic
    fun setStatusBarColor(colorRes: Int, root: View, activity: Activity) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        WindowInsetsControllerCompat(activity.window, root).isAppearanceLightStatusBars = true
    }

    /** As setStatusBarColor, before the screen has its content: the window's decor is made first. */
    @JvmStatic
    fun applyStatusBarColor(colorRes: Int, root: View, activity: Activity) =
        setStatusBarColor(colorRes, activity.window.decorView, activity)
}
