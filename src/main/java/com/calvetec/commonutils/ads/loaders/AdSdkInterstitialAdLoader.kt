/*
 * Loads one interstitial ad for an AppAd and shows it on the activity. A loaded ad comes either
 * from the shared PreloadedAdCache or from a fresh request through AdSdkLoader. load builds
 * closures that update the shared state field and the two ad references. show acts only once those
 * closures have set state to LOADED. When the ad is dismissed, both references are cleared and
 * load runs again with the same callbacks if shouldReloadWhenShown is set; otherwise the loader is
 * marked DESTROYED.
 */
package com.calvetec.commonutils.ads.loaders

import android.annotation.SuppressLint
import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.microsoft.clarity.adsdk.AdSdkLoader
import com.microsoft.clarity.cache.PreloadedAdCache
import com.microsoft.clarity.callbacks.AdSdkInterstitialCallback
import com.microsoft.clarity.core.AdState
import com.microsoft.clarity.loaders.AdLoader
import com.microsoft.clarity.sdk.AdSdk
import com.microsoft.clarity.sdk.AppAd

import java.util.HashMap

internal class AdSdkInterstitialAdLoader @Keep constructor(
    private val activity: ComponentActivity, private val appAd: AppAd, private val shouldReloadWhenShown: Boolean,
    private val onAdShown: () -> Unit,
    private val onAdDismissed: () -> Unit
) : AdLoader {

    /**
     * Starts as LOADING, so show does nothing until a load succeeds.
     */
    private var state: AdState = AdState.LOADING
    private var interstitialAd: InterstitialAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null


    @SuppressLint("VisibleForTests")
    override fun load(
        onLoaded: () -> Unit,
        onError: (com.calvetec.commonutils.ads.AdError.ErrorType, String?) -> Unit
    ) {
        state = AdState.LOADING

        // The shared cache is created on first use with an empty map, so the containsKey lookup
        // below never runs against a missing container.
        var cachedData = PreloadedAdCache.instance

        if (cachedData == null) {
            cachedData = PreloadedAdCache()
            cachedData.adContainer = HashMap()
            PreloadedAdCache.instance = cachedData
        }

        // Resetting to LOADING on display makes a second show call for the same ad do nothing.
        val adDisplayed = {
            state = AdState.LOADING
            onAdShown()
        }

        // Callers pass exactly one non-null ad. show tries admobAd first and falls back to
        // applovinAd.
        val adLoaded = { admobAd: InterstitialAd?, applovinAd: MaxInterstitialAd? ->
            state = AdState.LOADED

            this.interstitialAd = admobAd
            this.maxInterstitialAd = applovinAd

            onLoaded()
        }

        val adFailed =
            { errorType: com.calvetec.commonutils.ads.AdError.ErrorType, message: String? ->
                state = AdState.ERROR

                onError(errorType, message)
            }

        // A reload reuses the onLoaded and onError given to this load call, so the caller is
        // notified again for the next ad.
        val adDismissed = {
            interstitialAd = null
            maxInterstitialAd = null
            onAdDismissed()

            if (shouldReloadWhenShown && this is AdLoader) {
                load(onLoaded, onError)
            } else {
                state = AdState.DESTROYED
            }
        }

        var loadedFromCache = false

        // Serve a pre-loaded ad when one is cached under this ad's name
        if (cachedData.adContainer.containsKey(appAd.getAdName())) {

            // remove takes the entry out, so a cached ad is served at most once. If the entry is
            // neither interstitial type, it is still discarded and loadedFromCache stays false, so
            // a fresh request follows.
            val adAd = cachedData.adContainer.remove(appAd.getAdName())
            AdSdk.getLogger().invoke("AdSDK ==> Served Pre-Loaded ${appAd.getAdName()}")

            if (adAd is InterstitialAd) {
                adLoaded.invoke(adAd, null)
                loadedFromCache = true
            } else if (adAd is MaxInterstitialAd) {
                adLoaded.invoke(null, adAd)
                loadedFromCache = true
            }
        }

        if (!loadedFromCache) {
            AdSdkLoader.load(
                activity,
                activity,
                appAd.getAdName(),
                null,
                activity.lifecycle,
                null,
                null,
                AdSdkInterstitialCallback(
                    appAd,
                    adFailed,
                    adLoaded,
                    adDisplayed,
                    adDismissed
                ),
            )
        }
    }

    /**
     * Outside the LOADED state this returns silently and fires no callback. If the fallback ad is
     * missing or not ready, only onAdDismissed runs, so the caller can move on. State stays LOADED
     * and no reload starts.
     */
    override fun show() {
        if (state == AdState.LOADED) {
            if (interstitialAd != null) {
                interstitialAd?.show(activity)
            } else {
                if (maxInterstitialAd != null && maxInterstitialAd!!.isReady) {
                    maxInterstitialAd!!.showAd(activity)
                } else {
                    AdSdk.getLogger().invoke("Ad not ready yet.")
                    onAdDismissed()
                }

            }
        }
    }

}
