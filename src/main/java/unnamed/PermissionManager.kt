package unnamed

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * The storage-permission dialog of a screen, shown under the tag "permissionDialog".
 */
class PermissionManager(private val activity: FragmentActivity) {

    private fun dialog(): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag("permissionDialog") as? DialogFragment

    fun isShowing(): Boolean = dialog()?.dialog?.isShowing == true

    fun dismiss() {
        dialog()?.dismissAllowingStateLoss()
    }
}
