/*
 * A dialog whose positive button starts the storage access request through PermissionHelper. When
 * the host is a MainActivity, its storageSettingsLauncher is passed; otherwise null is passed, and
 * PermissionHelper falls back to startActivity.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.task.ui.component.home.MainActivity
import documents.excel.word.office.R

/**
 * Explains why the app needs storage access and asks for it.
 */
class PermissionDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.storage_permission_message)
            .setPositiveButton(R.string.allow) { _, _ ->
                PermissionHelper.request(1118481, requireActivity(), (activity as? MainActivity)?.storageSettingsLauncher)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    /**
     * Both factories return a new dialog with no arguments and behave the same.
     */
    companion object {
        @JvmStatic
        fun newInstance(): PermissionDialog = PermissionDialog()

        @JvmStatic
        fun instance(): PermissionDialog = PermissionDialog()
    }
}
