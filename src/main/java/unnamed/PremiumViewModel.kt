package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The premium screen's state: whether a purchase went through.
 */
class PremiumViewModel : ViewModel() {
    val purchased = MutableLiveData<Boolean>()

    fun markPurchased(done: Boolean) {
        purchased.value = done
    }
}
