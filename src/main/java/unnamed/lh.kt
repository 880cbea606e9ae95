package unnamed

/**
 * Listener of a banner ad load.
 */
open class lh {
    open fun onAdFailedToLoad(adError: ArrayList<String>) {}

    open fun onAdLoaded() {}
}
