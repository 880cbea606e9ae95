/*
 * Loader for Pangle banners built on PangleLoader. createAd wraps the loaded PAGBannerAd in a
 * PangleBannerAd with this loader's placement id, and deliverAd attaches that wrapper to the
 * requesting banner view.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.velvovik.internal.bidding.BiddingBannerView;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.BannerAdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.microsoft.clarity.Qf.k;

public final class PangleBannerLoader extends PangleLoader implements PAGBannerAdLoadListener {

    /**
     * The request must be a BannerAdRequest that is also a BiddingBannerView, and the ad must be a
     * PangleBannerAd, or the casts throw; attachAdapter receives null as its first argument.
     */
    @Override
    public void deliverAd(AdRequest request, MediationAd ad) {
        ((BiddingBannerView) ((BannerAdRequest) request)).attachAdapter(null, (PangleBannerAd) ad);
    }

    @Override
    public MediationAd createAd(PangleAd ad) {
        PAGBannerAd bannerAd = (PAGBannerAd) ad;
        k.f(bannerAd, "ad");
        return new PangleBannerAd(bannerAd, placementId);
    }

    public PangleBannerLoader(String placementId) {
        super(placementId);
    }
}
