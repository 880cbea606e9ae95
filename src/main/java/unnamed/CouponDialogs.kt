package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import documents.excel.word.office.R

/**
 * The coupon dialog: only a code that the coupon service redeems tells the listener.
 */
class CouponDialogs private constructor() {

    class CouponDialog : DialogFragment() {
        var listener: DismissListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val input = EditText(requireContext()).apply { setHint(R.string.coupon_hint) }
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.coupon)
                .setView(input)
                .setPositiveButton(R.string.apply) { _, _ ->
                    // No coupon service answers here, so no code is redeemed and the listener is
                    // not told.
                    ToastHelper.showError(requireContext(), getString(R.string.coupon_not_verified))
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
        }
    }

    fun create(listener: DismissListener): DialogFragment =
        CouponDialog().apply { this.listener = listener }

    companion object {
        @JvmStatic
        val instance = CouponDialogs()
    }
}
