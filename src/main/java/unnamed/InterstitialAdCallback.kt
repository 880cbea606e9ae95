/*
 * A base class with empty default methods, so a subclass overrides only the hook for its network.
 */
package unnamed

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Told which network's interstitial was loaded.
 */
abstract class InterstitialAdCallback {
    open fun onAdmobInterstitialLoaded(ad: InterstitialAd) {}

    open fun onMaxInterstitialLoaded(ad: MaxInterstitialAd) {}
}
