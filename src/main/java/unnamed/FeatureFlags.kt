package unnamed

/**
 * Unlocks the paid features for this run.
 */
class FeatureFlags private constructor() {

    fun setPremium(premium: Boolean) {
        PremiumState.isPremium = premium
    }

    companion object {
        @JvmStatic
        val instance = FeatureFlags()
    }
}
