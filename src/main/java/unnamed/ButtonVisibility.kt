package unnamed

import android.view.View

/**
 * Shows or hides the viewer's undo and redo buttons.
 */
object ButtonVisibility {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
