/*
 * Forwards the tools screens' ad requests to the loaders and relays their results. The first
 * loadAd requests an interstitial through AdsHelper and passes a loaded ad on to the caller. The
 * second loadAd and loadNative place a native ad in the given ViewGroup and forward either the ad
 * or the error list to the caller's listener.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The tools screens' ads, loaded through the ad SDK's loaders: the conversion interstitial and the
 * native ads shown in a frame.
 */
object AdsManager {

    @JvmStatic
    fun loadAd(context: Context, activity: Activity, adId: String, appOpenAds: InterstitialAdCallback) {
        // The activity must also be a LifecycleOwner, or this cast throws. AdsHelper drops an ad
        // that arrives once that lifecycle is below CREATED, so onAdmobInterstitialLoaded is not
        // called for a destroyed screen.
        AdsHelper.loadInterstitial(activity, object : AdsLifecycleListener {}, adId, (activity as androidx.lifecycle.LifecycleOwner).lifecycle,
            object : com.task.ui.component.splash.InterstitialLoadCallback() {
                override fun onLoaded(ad: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    appOpenAds.onAdmobInterstitialLoaded(ad)
                }

                override fun onLoadedMax(maxAd: com.applovin.mediation.ads.MaxInterstitialAd) {
                    appOpenAds.onMaxInterstitialLoaded(maxAd)
                }
            })
    }

    @JvmStatic
    fun loadAd(
        context: Context,
        adId: String,
        showLoading: Boolean,
        lifeCycle: Lifecycle,
        adsBinding: ViewGroup,
        nativeAdListener: NativeAdCallback
    ) {
        v4.u(context, adId, showShimmer = showLoading, lifecycle = lifeCycle, parentView = adsBinding,
            nativeAdLoadListener = object : vr2() {
                override fun c(errors: List<String>) = nativeAdListener.onAdFailed(errors)
                override fun f(ad: NativeAd) = nativeAdListener.onAdLoaded(ad)
            })
    }

    @JvmStatic
    fun loadNative(
        activity: Activity,
        adFrameLayout: ViewGroup,
        adId: String,
        isMRec: Boolean,
        callback: NativeAdListener,
        lifecycle: Lifecycle
    ) {
        v4.u(activity, adId, lifecycle = lifecycle, parentView = adFrameLayout,
            nativeAdLoadListener = object : vr2() {
                // toMutableList passes the listener a new mutable copy of the error list.
                override fun c(errors: List<String>) = callback.onAdFailed(errors.toMutableList())
                override fun f(ad: NativeAd) = callback.onAdLoaded(ad)
            })
    }
}
