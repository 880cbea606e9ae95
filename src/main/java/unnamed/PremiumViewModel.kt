package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calvetec.adsdk.data.local.SharedPrefs
import com.task.data.dto.ResponseUpdatePremiumFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The premium screen's state: a purchase that went through is told to the account service
 * (update-premium-flag) for the signed-in account.
 */
class PremiumViewModel(application: Application) : AndroidViewModel(application) {

    fun markPurchased(done: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            AccountApi.post(getApplication(), "user/premium", mapOf("premiumStatus" to done),
                Map::class.java, ResponseUpdatePremiumFlag::class.java, SharedPrefs.getString("access_token"))
        }
    }
}
