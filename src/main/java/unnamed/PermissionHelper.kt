/*
 * Checks and requests storage access, choosing the mechanism by Android version. attach records
 * the current grant state through AppPrefs. From Android 11 (R), request opens the all-files
 * access settings screen for this package; before that, it asks for WRITE_EXTERNAL_STORAGE at
 * runtime.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Storage access: records whether it is granted and asks for it (all-files access in the settings
 * from Android 11, the runtime permission before).
 */
object PermissionHelper {

    @JvmStatic
    fun attach(activity: Activity) {
        // From R, the grant is the all-files access setting read by isExternalStorageManager, not
        // the runtime permission.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
        }
        AppPrefs.setPermissionGranted(activity, granted)
    }

    @JvmStatic
    fun request(requestCode: Int, activity: Activity, launcher: ActivityResultLauncher<Intent>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            )
            // With a launcher, the return from settings reaches that launcher's callback. Without
            // one, the settings screen opens and nothing reports back.
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        } else {
            // requestCode is used only on this path; the answer arrives in the activity's
            // permission result callback with that code.
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
            )
        }
    }
}
