package com.task.ui.component.splash

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The result of loading an interstitial: an AdMob or an AppLovin ad, or the errors of every
 * network tried.
 */
abstract class InterstitialLoadCallback {
    open fun onLoaded(ad: InterstitialAd) {}

    open fun onLoadedMax(maxAd: MaxInterstitialAd) {}

    open fun onFailure(adErrors: List<*>) {}
}
