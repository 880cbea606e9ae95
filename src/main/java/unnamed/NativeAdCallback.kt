package unnamed

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Told of a native ad of the tools screen: the ad, or the errors of the networks tried.
 */
abstract class NativeAdCallback {
    open fun onAdFailed(i: List<String?>) {}

    open fun onAdLoaded(nativeAd: NativeAd) {}
}
