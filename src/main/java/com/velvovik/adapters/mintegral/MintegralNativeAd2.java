/*
 * Wraps a Mintegral native campaign for the mediation native-ad base class. The constructor keeps
 * the campaign and the plain and bidding native handlers, and copies the icon and main image URLs
 * into the base Uri fields when isValidUrl accepts them. It also copies both drawables and checks
 * the video and image sizes with isValidSize. Video clicks and video start report through
 * onAdEvent, and video start also cancels any pending playTracker job. isExpired becomes true once
 * the ad is destroyed or the campaign is cleared; destroy releases the media view and both
 * handlers.
 */
package com.velvovik.adapters.mintegral;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.velvovik.internal.content.ConfigStore;
import com.velvovik.mediation.MediationNativeAd;
import com.velvovik.mediation.core.NativeAdRequest;
import com.velvovik.sdk.base.Job;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.nativex.view.BaseMBMediaView;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.OnImageLoadListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.microsoft.clarity.Qf.k;
import com.microsoft.clarity.Zf.o;

import java.util.List;

public final class MintegralNativeAd2 extends MediationNativeAd implements OnMBMediaViewListener, OnImageLoadListener {

    public MBNativeHandler nativeHandler;
    public MBBidNativeHandler bidHandler;
    public Campaign campaign;
    public MBMediaView mediaView;
    public Job playTracker;

    public MintegralNativeAd2(Campaign ad, NativeAdRequest request, MBNativeHandler nativeAd2, MBBidNativeHandler bidNativeAd2) {
        super(23, null);
        k.f(ad, "ad");
        k.f(request, "request");
        this.nativeHandler = nativeAd2;
        this.bidHandler = bidNativeAd2;
        this.campaign = ad;
        ((ConfigStore) request).getInt(500, "native_restore_ms");

        ad.getAppName();
        ad.getAppDesc();
        ad.getAdCall();
        ad.getRating();
        int numberRating = ad.getNumberRating();
        // Under 1000 no text is built. From 1000 to 999999 the count is divided by 1000 with a K
        // suffix, so 25300 gives 25K because integer division drops the rest. From 1000000 up it
        // is divided by 1000000 with an M suffix, so 2500000 gives 2M.
        if (numberRating >= 1000) {
            if (numberRating < 1000000) {
                new StringBuilder().append(numberRating / 1000).append('K');
            } else {
                new StringBuilder().append(numberRating / 1000000).append('M');
            }
        }
        // A URL becomes a Uri only when isValidUrl accepts it, so a null or "null" URL leaves the
        // field unchanged.
        if (isValidUrl(ad.getIconUrl())) this.iconUri = Uri.parse(ad.getIconUrl());
        if (isValidUrl(ad.getImageUrl())) this.mediaImageUri = Uri.parse(ad.getImageUrl());
        this.iconDrawable = ad.getIconDrawable();
        this.mediaImageDrawable = ad.getBigDrawable();

        // The encoded video URL, video resolution and image size are read only from CampaignEx
        // campaigns.
        if (ad instanceof CampaignEx) {
            isValidUrl(((CampaignEx) ad).getVideoUrlEncode());
        }
        if (ad instanceof CampaignEx) {
            CampaignEx exAd = (CampaignEx) ad;
            // The video resolution is checked first; when it is a valid size the constructor
            // returns early and the image size is never checked.
            if (isValidSize(exAd.getVideoResolution())) {
                return;
            }
            isValidSize(exAd.getImageSize());
        }

    }

    /**
     * isValidUrl - Check for null, blank and the "null" text
     *
     * @param url - string to check valid
     * @return true if is not null, not blank and not "null"
     */
    public static boolean isValidUrl(String url) {
        // The null check comes first, so the o.P0 call and equals never receive null.
        return url != null && o.P0(url).toString().length() > 0 && !url.equals("null");
    }

    /**
     * isValidSize - Check a size written as two numbers separated by 'x'
     *
     * @param size - size in format string "so sample 320x480"
     * @return - true if both parts are float numbers
     */
    public boolean isValidSize(String size) {
        try {
            // Null or empty input skips parsing and falls through to false.
            if (size != null && size.length() != 0) {
                // The list returned for the 'x' separator must hold exactly two entries that
                // Float.parseFloat accepts; any other entry count returns false.
                List parts = o.C0(new char[]{'x'}, size);
                if (parts.size() == 2) {
                    Float.parseFloat((String) parts.get(0));
                    Float.parseFloat((String) parts.get(1));
                    return true;
                }
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public boolean isExpired() {
        // The campaign check also covers destroy, which clears campaign at the end.
        return destroyed || campaign == null;
    }

    @Override
    public void loadSuccess(Drawable drawable, int imageId) {
    }

    @Override
    public void loadError(String message) {
        // A failure is routed into loadSuccess with a null drawable, so both outcomes go through
        // one method.
        loadSuccess(null, 100);
    }

    @Override
    public void onEnterFullscreen() {
    }

    @Override
    public void onExitFullscreen() {
    }

    @Override
    public void onVideoAdClicked(Campaign campaign) {
        onAdEvent();
    }

    @Override
    public void onFinishRedirection(Campaign campaign, String url) {
    }

    @Override
    public void onRedirectionFailed(Campaign campaign, String url) {
    }

    @Override
    public void onStartRedirection(Campaign campaign, String url) {
    }

    @Override
    public void onVideoStart() {
        // After reporting the start, any pending playTracker job is cancelled and the field is
        // cleared, so a later start finds null and cancels nothing.
        onAdEvent();
        Job job = this.playTracker;
        if (job != null) {
            job.cancel();
        }

        this.playTracker = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Teardown order: the media view first, then the bid handler, then the plain handler. Each
        // handler has its listener removed before release and its field cleared. The campaign is
        // cleared last, which makes isExpired return true.
        BaseMBMediaView mediaView = (BaseMBMediaView) this.mediaView;
        if (mediaView != null) {
            mediaView.destory();
        }

        this.mediaView = null;
        MBBidNativeHandler bidNativeAd2 = this.bidHandler;
        if (bidNativeAd2 != null) {
            bidNativeAd2.setAdListener(null);
            bidNativeAd2.bidRelease();
            this.bidHandler = null;
        }

        MBNativeHandler nativeAd2 = this.nativeHandler;
        if (nativeAd2 != null) {
            nativeAd2.setAdListener(null);
            nativeAd2.release();
            this.nativeHandler = null;
        }

        this.campaign = null;
    }
}
