package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import documents.excel.word.office.R

/**
 * Offers to make the app the default viewer of the document it was opened with (arguments
 * intentData and intentFileUri): OK opens the app's settings, where the defaults are set.
 */
class DefaultViewerDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.default_viewer_message)
            .setPositiveButton(R.string.ok) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + requireContext().packageName)))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
