package unnamed

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Listener of a native ad load: c gets the errors, f the ad.
 */
open class vr2 {
    open fun c(errors: List<String>) {}

    open fun f(ad: NativeAd) {}
}
