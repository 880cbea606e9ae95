/*
 * Loader for Pangle rewarded ads built on PangleLoader. createAd wraps a loaded PAGRewardedAd as a
 * PangleRewardedAdListener with priority 24 and this loader's placement id, and deliverAd submits
 * it to a full-screen request.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.FullscreenAdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.microsoft.clarity.Qf.k;

public final class PangleRewardedLoader extends PangleLoader implements PAGRewardedAdLoadListener {

    /**
     * The request must be a FullscreenAdRequest and the ad a PangleRewardedAdListener from
     * createAd, or the casts throw ClassCastException.
     */
    @Override
    public void deliverAd(AdRequest request, MediationAd ad) {
        ((FullscreenAdRequest) request).submitAd((PangleRewardedAdListener) ad);
    }

    @Override
    public MediationAd createAd(PangleAd ad) {
        PAGRewardedAd rewardedAd = (PAGRewardedAd) ad;
        k.f(rewardedAd, "ad");
        return new PangleRewardedAdListener(24, placementId);
    }

    public PangleRewardedLoader(String placementId) {
        super(placementId);
    }
}
