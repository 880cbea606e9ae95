/*
 * Two drawer actions, each sending an implicit intent through a system chooser so the user picks
 * the app that handles it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import documents.excel.word.office.R

/**
 * The drawer's share and feedback actions.
 */
object DrawerActions {
    @JvmStatic
    fun shareApp(activity: Activity) {
        // The share text is the share_app_text string with the package name filled in as its
        // format argument.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.packageName))
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)))
    }

    @JvmStatic
    fun sendFeedback(activity: Activity) {
        // ACTION_SENDTO with a bare mailto: Uri leaves the recipient empty. Only the subject is
        // filled in, as the app name, a space and the feedback label.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback))
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)))
    }
}
