/*
 * Wraps a loaded Pangle banner. Shows and clicks report through onAdEvent, dismiss takes no
 * action, and destroy runs the base teardown before destroying the held banner.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.velvovik.mediation.core.BaseMediationAd;
import com.microsoft.clarity.Qf.k;

public final class PangleBannerAd extends BaseMediationAd implements PAGBannerAdInteractionListener {

    /**
     * Set once in the constructor and never cleared, so destroy can call it without a null check.
     */
    public final PAGBannerAd bannerAd;

    public PangleBannerAd(PAGBannerAd ad, String placementId) {
        super(24, placementId);
        k.f(ad, "ad");
        k.f(placementId, "placementId");
        bannerAd = ad;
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

    @Override
    public void destroy() {
        super.destroy();
        bannerAd.destroy();
    }
}
