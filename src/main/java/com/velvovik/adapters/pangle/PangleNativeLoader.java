/*
 * Loader for Pangle native ads built on PangleLoader. createAd reads the loaded ad's native data,
 * builds a PangleNativeAd with priority 24 and this loader's placement id, and sets its icon Uri.
 * deliverAd attaches the result to the request as a BiddingBannerView.
 */
package com.velvovik.adapters.pangle;

import android.net.Uri;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.velvovik.internal.bidding.BiddingBannerView;
import com.velvovik.mediation.core.AdRequest;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.NativeAdRequest;
import com.microsoft.clarity.Qf.k;

public final class PangleNativeLoader extends PangleLoader implements PAGNativeAdLoadListener {

    /**
     * The request must be a NativeAdRequest that is also a BiddingBannerView, and the ad must be a
     * PangleNativeAd, or the casts throw.
     */
    @Override
    public void deliverAd(AdRequest request, MediationAd ad) {
        ((BiddingBannerView) ((NativeAdRequest) request)).attachAdapter(null, (PangleNativeAd) ad);
    }

    @Override
    public MediationAd createAd(PangleAd ad) {
        PAGNativeAd nativeAd = (PAGNativeAd) ad;
        k.f(nativeAd, "ad");
        // pagData is used below without a null check, so the loaded ad must return native data.
        PAGNativeAdData pagData = nativeAd.getNativeAdData();

        PangleNativeAd nativeAdResult = new PangleNativeAd(24, placementId);

        pagData.getTitle();
        pagData.getDescription();
        pagData.getButtonText();

        PAGImageItem image = pagData.getIcon();
        // iconUri is set only when both the icon and its URL exist; a missing icon or URL gives
        // null rather than an exception.
        Uri imageUri = image != null && image.getImageUrl() != null ? Uri.parse(image.getImageUrl()) : null;
        nativeAdResult.iconUri = imageUri;

        pagData.getMediaType();
        pagData.getMediaView();

        return nativeAdResult;
    }

    public PangleNativeLoader(String placementId) {
        super(placementId);
    }
}
