package unnamed

import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * The splash's remote settings. The last values fetched are kept in the preferences under
 * "remote_*"; where none were kept, the defaults below apply.
 */
class RemoteConfigHelper {
    var timeOutLong: Long = 7000
    var interstitialLong: Long = 12000
    var remoteFlag: Boolean = false
    var remoteOption: Int = 0

    fun fetchData() {
        timeOutLong = SharedPrefs.getLong("remote_splash_timeout", timeOutLong.toInt())
        interstitialLong = SharedPrefs.getLong("remote_interstitial_timeout", interstitialLong.toInt())
        remoteFlag = SharedPrefs.getBoolean("remote_flag", remoteFlag)
        remoteOption = SharedPrefs.getInt("remote_option", remoteOption)
        annotationEnabled = SharedPrefs.getBoolean("remote_annotation_enabled", annotationEnabled)
    }

    companion object {
        var annotationEnabled = true
    }
}
