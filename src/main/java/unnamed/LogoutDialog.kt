/*
 * Asks for confirmation before logging out; only the positive button changes any state. It clears
 * the logged-in and Google-login flags in SharedPrefs, then posts two events on AccountEvents.Bus
 * for observers to act on.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.calvetec.adsdk.data.local.SharedPrefs
import documents.excel.word.office.R

/**
 * Confirms logging out: the stored account is forgotten and the home screen signs out of Google.
 */
class LogoutDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.log_out_confirm)
            .setPositiveButton(R.string.log_out) { _, _ ->
                SharedPrefs.putBoolean("is_user_logged_in", false)
                SharedPrefs.putBoolean("is_google_login", false)
                // postValue lets observers receive the sign-out request and the profile refresh on
                // the main thread.
                AccountEvents.Bus.signOutRequested.postValue(true)
                AccountEvents.Bus.profileUpdated.postValue(true)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
