package unnamed

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Told of a native ad of the converted files screen: the ad, or the errors of the networks tried.
 */
abstract class NativeAdListener {
    open fun onAdFailed(errors: MutableList<*>) {}

    open fun onAdLoaded(nativeAd: NativeAd) {}
}
