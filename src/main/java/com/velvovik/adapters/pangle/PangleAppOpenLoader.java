/*
 * Loader for Pangle app-open ads built on PangleLoader. createAd turns a loaded ad into a
 * PangleAppOpenAd with priority 24 and this loader's placement id, and deliverAd submits that
 * wrapper to the request.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.FullscreenAdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.microsoft.clarity.Qf.k;

public final class PangleAppOpenLoader extends PangleLoader implements PAGAppOpenAdLoadListener {

    /**
     * Both casts assume the request is a FullscreenAdRequest and the ad came from createAd; any
     * other type throws ClassCastException.
     */
    @Override
    public void deliverAd(AdRequest request, MediationAd ad) {
        ((FullscreenAdRequest) request).submitAd((PangleAppOpenAd) ad);
    }

    @Override
    public MediationAd createAd(PangleAd ad) {
        // The cast requires a PAGAppOpenAd, but the wrapper is built from the placement id alone.
        PAGAppOpenAd appOpenAd = (PAGAppOpenAd) ad;
        k.f(appOpenAd, "ad");
        return new PangleAppOpenAd(24, placementId);
    }

    public PangleAppOpenLoader(String placementId) {
        super(placementId);
    }
}
