package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the purchase status that the splash found.
 */
class SplashViewModel : ViewModel() {
    val isPremium = MutableLiveData<Boolean>()

    fun updatePremium(premium: Boolean) {
        isPremium.value = premium
    }
}
