/*
 * Native-ad wrapper that listens for Pangle native interaction callbacks, reporting shows and
 * clicks through onAdEvent and taking no action on dismiss.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.velvovik.mediation.MediationNativeAd;

public final class PangleNativeAd extends MediationNativeAd implements PAGNativeAdInteractionListener {

    public PangleNativeAd(int minPriority, String placementId) {
        super(minPriority, placementId);
    }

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
    }
}
