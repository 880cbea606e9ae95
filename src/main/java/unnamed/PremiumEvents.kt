package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Posts true when premium is activated in this run.
 */
object PremiumEvents {
    val premiumActivated = MutableLiveData<Boolean>()
}
