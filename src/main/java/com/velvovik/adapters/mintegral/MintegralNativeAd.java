/*
 * Listens to callbacks from MBNativeHandler and MBBidNativeHandler. Clicks and logged impressions
 * call a() on the attached f when one is set. A load error releases and clears both handlers, and
 * so does a load that returns no campaigns.
 */
package com.velvovik.adapters.mintegral;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;

public final class MintegralNativeAd implements com.velvovik.mediation.core.e, NativeListener.NativeAdListener, Runnable {
    
    public f ad;
    public MBNativeHandler nativeHandler;
    public MBBidNativeHandler bidHandler;

    @Override
    public void onAdClick(Campaign campaign) {
        // Reading the field into a local means the null check and the call use the same reference.
        f ad = this.ad;
        if (ad != null) {
            ad.a();
        }
    }

    @Override
    public void onLoggingImpression(int i) {
        f ad = this.ad;
        if (ad != null) {
            ad.a();
        }
    }

    @Override
    public void onAdLoadError(String str) {
        // Each handler is released with its own method, release or bidRelease, and then nulled, so
        // a repeated error call finds nothing left to release.
        MBNativeHandler nativeHandler = this.nativeHandler;
        if (nativeHandler != null) {
            nativeHandler.release();
        }
        this.nativeHandler = null;
        MBBidNativeHandler bidHandler = this.bidHandler;
        if (bidHandler != null) {
            bidHandler.bidRelease();
        }
        this.bidHandler = null;
    }

    @Override
    public void onAdLoaded(List list, int i) {
        // A null or empty campaign list is routed to onAdLoadError with the message "Loaded zero
        // campaigns"; a non-empty list triggers nothing here.
        if (list == null || list.isEmpty()) {
            onAdLoadError("Loaded zero campaigns");
        }
    }

    @Override
    public void onAdFramesLoaded(List list) {
    }

    public void run() {
    }
}
