/*
 * Receives a Pangle rewarded ad's interaction callbacks: show, click and dismiss each call
 * onAdEvent, while a failed reward is not acted on. The constructor passes priority and placement
 * id to the base class.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.FullscreenAd;

public final class PangleRewardedAdListener extends BaseMediationAd implements FullscreenAd, PAGRewardedAdInteractionListener {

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

    @Override
    public void onUserEarnedRewardFail(int errorCode, String errorMsg) {
    }

    public PangleRewardedAdListener(int minPriority, String placementId) {
        super(minPriority, placementId);
    }
}
