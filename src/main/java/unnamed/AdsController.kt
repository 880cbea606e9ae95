package unnamed

import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * Turns the ads off for a paying user: ad requests read the stored premium flag.
 */
class AdsController private constructor() {

    fun setAdFree(adFree: Boolean) {
        SharedPrefs.putBoolean("IS_PREMIUM_USER", adFree)
    }

    companion object {
        @JvmStatic
        val instance = AdsController()
    }
}
