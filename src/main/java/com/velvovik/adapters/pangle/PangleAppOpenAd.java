/*
 * Listens for a Pangle app-open ad's interaction callbacks and reports show, click and dismiss
 * each through onAdEvent; priority and placement id go straight to the base class.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.FullscreenAd;

public final class PangleAppOpenAd extends BaseMediationAd implements FullscreenAd, PAGAppOpenAdInteractionListener {

    public PangleAppOpenAd(int minPriority, String placementId) {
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
        onAdEvent();
    }
}
