/*
 * Loads ads from the Google Mobile Ads SDK, with the ad unit for each placement name taken from
 * AdsHelper.unitFor. u takes one of three paths: an app-open load when appOpenLoadType is given,
 * otherwise a banner when a banner listener is given, otherwise a native ad. Native ads preloaded
 * by A stay in nativeAds, per placement, until a u call takes them. Loaded app-open ads are kept
 * in appOpenAd.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.calvetec.adsdk.data.enums.AppOpenLoadType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The ad SDK's loader: banner, native and app-open ads by placement name (units from AdsHelper).
 * A native ad loaded ahead with A is handed to the next u call for its placement.
 */
object v4 {

    private val nativeAds = HashMap<String, NativeAd>()
    private var appOpenAd: AppOpenAd? = null

    /** Loads the native ad of a placement ahead of its use. */
    @JvmStatic
    fun A(context: Context, adName: String) {
        loadNative(context, adName, null)
    }

    @JvmStatic
    fun u(
        context: Context,
        adName: String,
        isService: Boolean = false,
        showShimmer: Boolean = true,
        isPreload: Boolean = true,
        lifecycle: Lifecycle? = null,
        parentView: ViewGroup? = null,
        application: Application? = null,
        appOpenLoadType: AppOpenLoadType? = null,
        bannerAdLoadListener: lh? = null,
        nativeAdLoadListener: vr2? = null
    ) {
        val request = AdRequest.Builder().build()
        if (appOpenLoadType != null) {
            AppOpenAd.load(context, AdsHelper.unitFor(adName), request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                    }
                })
        } else if (bannerAdLoadListener != null) {
            val adView = AdView(context)
            adView.setAdSize(AdSize.BANNER)
            adView.setAdUnitId(AdsHelper.unitFor(adName))
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // The banner replaces anything already in parentView; with no parentView the
                    // ad stays unattached, but the listener is still told.
                    parentView?.removeAllViews()
                    parentView?.addView(adView)
                    bannerAdLoadListener.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    bannerAdLoadListener.onAdFailedToLoad(arrayListOf(error.message))
                }
            })
            adView.loadAd(request)
        } else {
            // remove both takes and clears the cached ad, so each ad is handed out once and the
            // next call for this placement loads a new one. If A's load is still running, a second
            // load starts here.
            val ready = nativeAds.remove(adName)
            if (ready != null) {
                nativeAdLoadListener?.f(ready)
            } else {
                loadNative(context, adName, nativeAdLoadListener)
            }
        }
    }

    private fun loadNative(context: Context, adName: String, listener: vr2?) {
        AdLoader.Builder(context, AdsHelper.unitFor(adName))
            .forNativeAd { ad ->
                if (listener != null) listener.f(ad) else nativeAds[adName] = ad
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A preload has no listener, so its error is dropped.
                    listener?.c(listOf(error.message))
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
