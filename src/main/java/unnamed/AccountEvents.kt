package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Account changes that the home screen follows.
 */
class AccountEvents {
    object Bus {
        val profileUpdated = MutableLiveData<Boolean>()
        val signOutRequested = MutableLiveData<Boolean>()
    }
}
