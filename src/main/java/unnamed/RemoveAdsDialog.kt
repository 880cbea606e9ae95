/*
 * Builds an alert that offers Premium. largeFile picks which message it shows, and the positive
 * button opens GetPremiumActivity. Any dismissal, by either button or otherwise, calls the
 * optional dismiss listener.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.task.ui.component.billing.GetPremiumActivity
import documents.excel.word.office.R

/**
 * Offers Premium to remove the ads, or, for a file over the free size, to convert it.
 */
class RemoveAdsDialog : DialogFragment() {
    private var largeFile = false
    private var dismissListener: DismissListener? = null

    /**
     * The message is chosen when the dialog is built, so largeFile must be set before the dialog
     * is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(if (largeFile) R.string.premium_file_size_message else R.string.remove_ads_message)
            .setPositiveButton(R.string.get_premium) { _, _ ->
                startActivity(Intent(requireContext(), GetPremiumActivity::class.java))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    /**
     * The listener runs after the base class has handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RemoveAdsDialog = RemoveAdsDialog()

        @JvmStatic
        @JvmOverloads
        fun newInstance(largeFile: Boolean, listener: DismissListener? = null): RemoveAdsDialog =
            RemoveAdsDialog().apply {
                this.largeFile = largeFile
                dismissListener = listener
            }
    }
}
