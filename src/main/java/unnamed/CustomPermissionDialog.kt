/*
 * Dialog asking for storage access from the screen that opens a pinned file. Allow passes a
 * request code, the activity and that screen's storage launcher to PermissionHelper.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.task.ui.component.permissions.ShortCutPermissionActivity
import documents.excel.word.office.R

/**
 * Asks for storage access before a pinned file opens; Cancel closes the screen.
 */
class CustomPermissionDialog : DialogFragment() {
    /**
     * The launcher is taken only when the host is a ShortCutPermissionActivity; any other host
     * passes null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.storage_permission_message)
            .setPositiveButton(R.string.allow) { _, _ ->
                PermissionHelper.request(1118481, requireActivity(), (activity as? ShortCutPermissionActivity)?.storageLauncher)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> activity?.finish() }
            .create()
}
