/*
 * Receives a Pangle interstitial's interaction callbacks and turns show, click and dismiss each
 * into an onAdEvent call; the constructor only forwards priority and placement id to the base
 * class.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.FullscreenAd;

public final class PangleInterstitialAdListener extends BaseMediationAd implements FullscreenAd, PAGInterstitialAdInteractionListener {

    @Override
    public void onAdShowed() {
        onAdEvent();
    }

    @Override
    public void onAdClicked() {
        onAdEvent();
    }

    @Override
    public void onAdDismissed() {
        onAdEvent();
    }

    public PangleInterstitialAdListener(int minPriority, String placementId) {
        super(minPriority, placementId);
    }
}
