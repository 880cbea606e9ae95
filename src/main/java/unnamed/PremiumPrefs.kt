/*
 * Reads and writes boolean flags through SharedPrefs, each under its own fixed key.
 */
package unnamed

import com.calvetec.adsdk.data.local.SharedPrefs

/**
 * Stored premium flags: the purchase status and the one-time offers.
 */
object PremiumPrefs {
    @JvmStatic
    fun isPremium(): Boolean = SharedPrefs.getBoolean("IS_PREMIUM_USER", false)

    @JvmStatic
    fun isRemoveAdsShown(): Boolean = SharedPrefs.getBoolean("remove_ads_shown", false)

    /**
     * Writes the key that isRemoveAdsShown reads.
     */
    @JvmStatic
    fun setRemoveAdsShown(shown: Boolean) = SharedPrefs.putBoolean("remove_ads_shown", shown)

    /**
     * Defaults to true when the key was never written; every other flag here defaults to false.
     */
    @JvmStatic
    fun isRatePromptEnabled(): Boolean = SharedPrefs.getBoolean("rate_prompt_enabled", true)

    @JvmStatic
    fun isRatePromptPending(): Boolean = SharedPrefs.getBoolean("rate_prompt_pending", false)

    @JvmStatic
    fun setRatePromptPending(pending: Boolean) = SharedPrefs.putBoolean("rate_prompt_pending", pending)
}
