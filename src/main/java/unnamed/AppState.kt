package unnamed

import androidx.lifecycle.MutableLiveData
import com.calvetec.adsdk.data.local.SharedPrefs
import com.revenuecat.purchases.Package
import java.util.Date

/**
 * The state of this run that the splash sets up: remote switches, the launch limit of the premium
 * screen, the purchase status (kept in PremiumState) and the signed-in flag.
 */
object AppState {

    /** Set true once a log-in has succeeded: the home screen's account bus, which shows the account. */
    val store: MutableLiveData<Boolean>
        get() = AccountEvents.Bus.profileUpdated

    /** The premium screen follows every third launch. */
    private const val LAUNCH_LIMIT = 3

    /** 0 restores purchases only on the first launch. */
    private const val RESTORE_WINDOW = 0L

    private var remoteFlag = false
    private var remoteOption = 0
    private var firstFileFetch = true

    @JvmStatic
    fun setRemoteFlag(flag: Boolean) {
        remoteFlag = flag
    }

    @JvmStatic
    fun setRemoteOption(option: Int) {
        remoteOption = option
    }

    @JvmStatic
    fun setFirstFileFetch(first: Boolean) {
        firstFileFetch = first
    }

    @JvmStatic
    fun getLaunchLimit(): Int = LAUNCH_LIMIT

    @JvmStatic
    fun getRestoreWindow(): Long = RESTORE_WINDOW

    @JvmStatic
    fun setPremium(premium: Boolean) {
        PremiumState.isPremium = premium
    }

    @JvmStatic
    fun isPremium(): Boolean = PremiumState.isPremium

    @JvmStatic
    fun setExpiration(date: Date?) {
        PremiumState.expirationDate = date
    }

    /** The plan of the active subscription is the SKU that is stored as subscribed_sku. */
    @JvmStatic
    fun setPlanId(planId: String?) {
        PremiumState.currentSku = planId
    }

    /** Before any purchase lookup this is the stored SKU, "" when none was stored. */
    @JvmStatic
    fun getSku(): String? = PremiumState.currentSku ?: SharedPrefs.getString("subscribed_sku")

    @JvmStatic
    fun setPromo(promo: Boolean) {
        PremiumState.isPromotional = promo
    }

    @JvmStatic
    fun setAnnual(pkg: Package?) {
        PremiumState.annualPackage = pkg
    }

    @JvmStatic
    fun setMonthly(pkg: Package?) {
        PremiumState.monthlyPackage = pkg
    }
}
