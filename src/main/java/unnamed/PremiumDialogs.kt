/*
 * Builds the Premium-active alert through one shared instance: create makes a new dialog on each
 * call and sets its listener and fromCoupon fields.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import documents.excel.word.office.R

/**
 * The dialog that confirms an active Premium; closing it tells the listener.
 */
class PremiumDialogs private constructor() {

    class PremiumActiveDialog : DialogFragment() {
        var listener: DismissListener? = null
        var fromCoupon = false

        /**
         * Only the OK button calls the listener; closing the dialog any other way does not.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.premium_active)
                .setPositiveButton(R.string.ok) { _, _ -> listener?.onDismiss() }
                .create()
    }

    fun create(listener: DismissListener, fromCoupon: Boolean = false): DialogFragment =
        PremiumActiveDialog().apply {
            this.listener = listener
            this.fromCoupon = fromCoupon
        }

    companion object {
        @JvmStatic
        val instance = PremiumDialogs()
    }
}
