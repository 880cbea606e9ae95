package unnamed

import android.app.Activity

/**
 * The screen whose storage the home screen reads.
 */
class StorageHelper(val activity: Activity)
