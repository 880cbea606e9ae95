/*
 * Shows toasts: show uses the short duration, and showError the long one, so errors stay on screen
 * longer.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Short messages to the user.
 */
object ToastHelper {
    @JvmStatic
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showError(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
