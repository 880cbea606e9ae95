/*
 * Wraps one Mintegral full-screen ad, either interstitial or rewarded video, fixed by adType at
 * construction. handler holds the plain handler and bidHandler the bidding handler; each is cast
 * to the interstitial or rewarded class that matches the callback or adType. Show, close,
 * show-fail and click callbacks report through onAdEvent, and the load callbacks ask the handlers
 * for a creative id. destroy detaches this listener from whichever handlers are set and clears
 * both fields.
 */
package com.velvovik.adapters.mintegral;

import com.velvovik.mediation.core.AdLoader;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.FullscreenAd;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.BaseExtraInterfaceForHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.microsoft.clarity.Qf.k;

public final class MintegralFullscreenAd extends BaseMediationAd implements FullscreenAd, AdLoader, NewInterstitialListener, RewardVideoListener {

    // 0 handles interstitial handlers, any other value handles rewarded video handlers
    public final int adType;

    /**
     * Plain, non-bidding handler; when set, its runtime class must match adType, or the casts in
     * destroy throw ClassCastException.
     */
    public BaseExtraInterfaceForHandler handler;
    /**
     * Bidding handler, under the same class rule as handler.
     */
    public BaseExtraInterfaceForHandler bidHandler;

    public MintegralFullscreenAd(int type) {
        super();
        adType = type;
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Rewarded load path: the bid handler is checked first, and if it exists and returns a
        // creative id the method stops there. Otherwise it falls back to the plain handler; for
        // example, with bidHandler null and handler set, only handler is queried.
        MBBidRewardVideoHandler bidVideo = (MBBidRewardVideoHandler) bidHandler;
        if (bidVideo != null && bidVideo.getCreativeIdWithUnitId() != null) {
            return;
        }

        MBRewardVideoHandler video = (MBRewardVideoHandler) handler;
        if (video != null) {
            video.getCreativeIdWithUnitId();
        }
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {

    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // Interstitial resource load uses the same order: bid handler first, plain handler only as
        // the fallback.
        MBBidNewInterstitialHandler bidNewInter = (MBBidNewInterstitialHandler) bidHandler;
        if (bidNewInter != null && bidNewInter.getCreativeIdWithUnitId() != null) {
            return;
        }
        MBNewInterstitialHandler newInter = (MBNewInterstitialHandler) handler;
        if (newInter != null) {
            newInter.getCreativeIdWithUnitId();
        }
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // Both branches call onAdEvent, so a show is reported the same way for either ad type.
        switch (adType) {
            case 0:
                onAdEvent();
                break;

            default:
                onAdEvent();
                break;
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // Only the rewarded branch passes rewardInfo to k.f with the name "info" before reporting;
        // the interstitial branch reports directly.
        switch (adType) {
            case 0:
                onAdEvent();
                break;

            default:
                k.f(rewardInfo, "info");
                onAdEvent();
                break;
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // A show failure is reported through onAdEvent for either ad type.
        switch (adType) {
            case 0:
                onAdEvent();
                break;

            default:
                onAdEvent();
                break;
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        onAdEvent();
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
    }

    private void onInterstitialVideoComplete(MBridgeIds mBridgeIds) {
    }

    private void onInterstitialEndcardShow(MBridgeIds mBridgeIds) {
    }

    private void onRewardedVideoComplete(MBridgeIds mBridgeIds) {
    }

    private void onRewardedEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void destroy() {
        // Each branch runs the base teardown first. For every handler it clears the field before
        // detaching the listener, so a repeated call finds both fields null and touches no
        // handler.
        switch (adType) {
            case 0:
                super.destroy();
                // adType 0 treats both fields as interstitial handlers and removes their
                // interstitial video listener.
                MBNewInterstitialHandler newInter = (MBNewInterstitialHandler) handler;
                if (newInter != null) {
                    handler = null;
                    newInter.setInterstitialVideoListener(null);
                }

                MBBidNewInterstitialHandler bidNewInter = (MBBidNewInterstitialHandler) bidHandler;
                if (bidNewInter != null) {
                    bidHandler = null;
                    bidNewInter.setInterstitialVideoListener(null);
                }
                break;

            default:
                super.destroy();
                // Any other adType, for example 1, treats both fields as rewarded video handlers
                // and calls setRewardVideoListener(null) on each.
                MBRewardVideoHandler video = (MBRewardVideoHandler) handler;
                if (video != null) {
                    handler = null;
                    video.setRewardVideoListener(null);
                }

                MBBidRewardVideoHandler bidVideo = (MBBidRewardVideoHandler) bidHandler;
                if (bidVideo != null) {
                    bidHandler = null;
                    bidVideo.setRewardVideoListener(null);
                }
                break;
        }
    }
}
