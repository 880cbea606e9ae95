package unnamed

import com.revenuecat.purchases.Package
import java.util.Date

/**
 * The purchase status of this run and the offered packages, as the store last answered.
 */
object PremiumState {
    var isPremium = false
    val isPremiumUser: Boolean
        get() = isPremium
    var isPromotional = false
    var isCancelled = false
    var currentSku: String? = null
    var expirationDate: Date? = null
    var annualPackage: Package? = null
    var monthlyPackage: Package? = null
}
