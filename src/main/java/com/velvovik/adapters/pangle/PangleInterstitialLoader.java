/*
 * Loader for Pangle interstitials built on PangleLoader. createAd makes a
 * PangleInterstitialAdListener with priority 24 and this loader's placement id, and deliverAd
 * submits it to a full-screen request.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.FullscreenAdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.microsoft.clarity.Qf.k;

public final class PangleInterstitialLoader extends PangleLoader implements PAGInterstitialAdLoadListener {

    /**
     * The casts require a FullscreenAdRequest and an ad produced by createAd; any other type
     * throws ClassCastException.
     */
    @Override
    public void deliverAd(AdRequest request, MediationAd ad) {
        ((FullscreenAdRequest) request).submitAd((PangleInterstitialAdListener) ad);
    }

    @Override
    public MediationAd createAd(PangleAd ad) {
        // The cast only checks that the loaded object is a PAGInterstitialAd; the wrapper is built
        // from the placement id alone.
        PAGInterstitialAd interstitialAd = (PAGInterstitialAd) ad;
        k.f(interstitialAd, "ad");
        return new PangleInterstitialAdListener(24, placementId);
    }

    public PangleInterstitialLoader(String placementId) {
        super(placementId);
    }
}
