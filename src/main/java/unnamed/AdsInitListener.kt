package unnamed

/**
 * Called once the ad SDK has started.
 */
interface AdsInitListener {
    fun onSdkInitialized(success: Boolean)
}
