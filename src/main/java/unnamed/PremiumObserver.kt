package unnamed

/**
 * Passes a change of the purchase status on to the screens: an activation hides their ads.
 */
object PremiumObserver {
    @JvmStatic
    fun onPremiumChanged(premium: Boolean) {
        if (premium) {
            PremiumEvents.premiumActivated.postValue(true)
        }
    }
}
