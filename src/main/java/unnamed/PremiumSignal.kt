package unnamed

/**
 * Signals a purchase to whoever follows PremiumEvents.
 */
class PremiumSignal private constructor() {

    fun post(premium: Boolean) {
        PremiumEvents.premiumActivated.postValue(premium)
    }

    companion object {
        private val signal = PremiumSignal()

        @JvmStatic
        fun get(): PremiumSignal = signal
    }
}
