package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.task.ui.component.billing.GetPremiumActivity
import documents.excel.word.office.R

/**
 * Offers Premium to remove the ads.
 */
class RemoveAdsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.remove_ads_message)
            .setPositiveButton(R.string.get_premium) { _, _ ->
                startActivity(Intent(requireContext(), GetPremiumActivity::class.java))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    companion object {
        @JvmStatic
        fun newInstance(): RemoveAdsDialog = RemoveAdsDialog()
    }
}
