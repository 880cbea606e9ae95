/*
 * Shared base for the Pangle loaders: each subclass supplies createAd to wrap a loaded Pangle ad
 * and deliverAd to pass that wrapper to a request. The base holds the loaded wrapper and the
 * client bidding object, derives expiry from them, and clears both in destroy. Its load callbacks,
 * expiry check and destroy are final, so subclasses cannot override them.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.velvovik.mediation.core.AdLoader;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.BiddingAd;
import com.velvovik.mediation.core.MediationAd;
import com.microsoft.clarity.Qf.k;

public abstract class PangleLoader extends BaseMediationAd implements AdLoader, PAGLoadListener, BiddingAd {

    public PAGClientBidding clientBidding;
    public MediationAd loadedAd;

    public abstract void deliverAd(AdRequest request, MediationAd ad);

    public abstract MediationAd createAd(PangleAd ad);

    @Override
    public final boolean isExpired() {
        // The loader is expired once destroyed, when nothing is loaded, or when the loaded ad
        // reports expiry; after destroy, loadedAd is null, so the result stays true.
        if (destroyed) return true;
        MediationAd ad = loadedAd;
        return ad == null || ad.isExpired();
    }

    @Override
    public final void onAdLoaded(Object obj) {
        PangleAd ad = (PangleAd) obj;
    }

    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void destroy() {
        super.destroy();
        clientBidding = null;
        loadedAd = null;
    }

    public PangleLoader(String placementId) {
        // Every subclass reaches this constructor, so all Pangle loaders get priority 24.
        super(24, placementId);
        k.f(placementId, "placementId");
    }
}
