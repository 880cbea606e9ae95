/*
 * Adapts Mintegral banner callbacks to the mediation base class. Impression, click and the
 * full-screen open and close callbacks each report through onAdEvent. The load-failure,
 * close-banner and leave-app callbacks take no action. The bannerView field is the only state: it
 * is read when a load succeeds and detached and handed off in destroy.
 */
package com.velvovik.adapters.mintegral;

import com.velvovik.mediation.core.AdLoader;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.sdk.base.TaskScheduler;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public final class MintegralBannerAd extends BaseMediationAd implements AdLoader, BannerAdListener {

    public MBBannerView bannerView;

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        // The field is read into a local so the null check and the creative id call use the same
        // reference.
        MBBannerView banner = bannerView;
        if (banner != null) {
            banner.getCreativeIdWithUnitId();
        }
    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void destroy() {
        super.destroy();
        MBBannerView banner = bannerView;
        if (banner != null) {
            // The field is cleared before scheduling, so a second destroy call finds null and
            // schedules nothing more.
            bannerView = null;
            // The banner view is released through the scheduler without delay
            DispatchRunnable task = new DispatchRunnable(banner, 0);
            TaskScheduler.main.schedule(0, task);
        }
    }
}
