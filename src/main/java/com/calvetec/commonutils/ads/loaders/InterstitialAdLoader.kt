/*
 * Loads one interstitial ad for an AppAd and shows it on the activity. The shared ad manager from
 * AdSdk is asked first whether it already has the ad prepared. Only if it does not is a request
 * made through InterstitialAd.load. Failures are handed to the manager's
 * isAdsSkippedBasedOnHistory, which gets loaded, dismissed and error continuations. Dismissal
 * clears the ad references and either reloads with the same callbacks or marks the loader
 * DESTROYED, and show acts only in LOADED state.
 */
package com.calvetec.commonutils.ads.loaders

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.microsoft.clarity.core.AdState
import com.microsoft.clarity.loaders.AdLoader
import com.microsoft.clarity.loaders.AdManagerProvider
import com.microsoft.clarity.loaders.InterstitialLoadCallback
import com.microsoft.clarity.sdk.AdSdk
import com.microsoft.clarity.sdk.AppAd

internal class InterstitialAdLoader @Keep constructor(
    private val activity: ComponentActivity,
    private val appAd: AppAd,
    private val shouldReloadWhenShown: Boolean,
    private val onAdShown: () -> Unit,
    private val onAdDismissed: () -> Unit
) : AdLoader {

    private var state: AdState = AdState.LOADING
    private var interstitialAd: InterstitialAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null

    override fun load(
        onLoaded: () -> Unit,
        onError: (com.calvetec.commonutils.ads.AdError.ErrorType, String?) -> Unit
    ) {
        state = AdState.LOADING

        val adManager = AdSdk.getAdManager()

        val adLoaded = {
            AdSdk.getLogger().invoke("${appAd.name}-Ad: Interstitial ad ==> Loaded")
            state = AdState.LOADED

            onLoaded()
        }

        val adDismissed = {
            AdSdk.getLogger().invoke("${appAd.name}-Ad: Interstitial ad ==> Dismissed")
            interstitialAd = null
            maxInterstitialAd = null
            onAdDismissed()

            if (shouldReloadWhenShown && this is AdLoader) {
                load(onLoaded, onError)
            } else {
                state = AdState.DESTROYED
            }
        }

        // State is set to ERROR before the manager decides. The three lambdas let its decision
        // continue as a load, a dismissal or the caller's onError with the original type and
        // message.
        val adFailed =
            { errorType: com.calvetec.commonutils.ads.AdError.ErrorType, message: String? ->
                AdSdk.getLogger().invoke("${appAd.name}-Ad: Interstitial ad ==> F>R")

                state = AdState.ERROR
                adManager.isAdsSkippedBasedOnHistory(
                    errorType,
                    appAd,
                    { adLoaded.invoke() },
                    { adDismissed.invoke() },
                    { onError(errorType, message) }
                )
            }

        // Request a new ad only when the manager has not already served one
        if (!adManager.isAdLoadedAndPrepared(appAd, adLoaded, adDismissed, onAdDismissed)) {
            // The callback gets both the raw onAdDismissed and the adDismissed wrapper. Only the
            // wrapper clears the references and reloads.
            InterstitialAd.load(activity, appAd.getAdUnitId(),
                AdSdk.getAdRequest(),
                InterstitialLoadCallback(
                    appAd,
                    adFailed,
                    adLoaded,
                    onAdDismissed,
                    adDismissed
                )
            )
        }
    }

    /**
     * When neither ad reference holds an ad that can be shown, showing is handed to the shared
     * manager's showAd. Outside the LOADED state, nothing happens.
     */
    override fun show() {
        if (state == AdState.LOADED) {
            if (interstitialAd != null) {
                interstitialAd?.show(activity)
            } else {
                if (maxInterstitialAd != null && maxInterstitialAd!!.isReady) {
                    maxInterstitialAd!!.showAd(activity)
                } else {
                    AdManagerProvider.getInstance().manager.showAd()
                }

            }
        }
    }

}
