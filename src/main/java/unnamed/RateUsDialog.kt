package unnamed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.calvetec.adsdk.data.local.SharedPrefs
import documents.excel.word.office.R

/**
 * Asks for a rating; rating opens the app's store page and is not asked again.
 */
class RateUsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_us)
            .setMessage(R.string.rate_us_message)
            .setPositiveButton(R.string.rate_us) { _, _ ->
                SharedPrefs.putBoolean("has_rated", true)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + requireContext().packageName)))
                } catch (e: ActivityNotFoundException) {
                    // No store app can open the page; the tap still counts as rated.
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
