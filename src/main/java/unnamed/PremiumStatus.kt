package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * The purchase status as a LiveData, for screens that follow it.
 */
object PremiumStatus {
    val isPremium = MutableLiveData<Boolean>()

    @JvmStatic
    fun update(premium: Boolean) {
        isPremium.postValue(premium)
    }
}
