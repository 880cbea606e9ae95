/*
 * Requests and tracks a rewarded full-screen video ad through an InneractiveAdSpot. The
 * constructor builds the spot and attaches a full-screen unit controller that holds a video
 * content controller, with this object as both event listener and request listener. It then sends
 * the request before returning. Click, display error, dismissal and reward callbacks call the
 * inherited a(). An impression carrying ImpressionData goes through
 * DTExchangeHelper.reportImpression. destroy releases the base unit first and then the spot.
 */
package com.velvovik.adapters.dtexchange;

import com.velvovik.mediation.core.e;
import com.velvovik.mediation.core.p;
import com.velvovik.mediation.core.q;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

public final class DTExchangeRewardedAd extends com.velvovik.mediation.core.b
    implements e, p,
        InneractiveAdSpot.RequestListener,
        InneractiveFullscreenAdEventsListenerWithImpressionData,
        InneractiveFullScreenAdRewardedListener {

    /**
     * Final and assigned in the constructor, so destroy can release it without a null check.
     */
    public final InneractiveAdSpot spot;

    public DTExchangeRewardedAd(q request) {
        super();
        // A fresh spot is created per ad object; this object owns it and releases it in destroy.
        InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
        this.spot = spot;

        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        controller.addContentController(videoContentController);
        // The controller is fully assembled with its content controller and this listener before
        // it is attached to the spot and the request is sent.
        controller.setEventsListener(this);

        ((com.velvovik.internal.content.c) request).getClass();
        com.velvovik.sdk.a adFormat = com.velvovik.sdk.a.REWARDED;

        spot.addUnitController(controller);
        spot.setRequestListener(this);
        InneractiveAdRequest adRequest = new InneractiveAdRequest(null);
        // The request is sent immediately with a null constructor argument; its outcome comes back
        // through onInneractiveSuccessfulAdRequest or onInneractiveFailedAdRequest.
        spot.requestAd(adRequest);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
        // Same impression path as the banner adapter: the USD price, if any, is copied onto this
        // unit before a() runs.
        DTExchangeHelper.reportImpression(this, impressionData);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void destroy() {
        super.destroy();
        spot.destroy();
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        a();
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        com.microsoft.clarity.s5.a error;
        // An expired ad maps to constant g. Every other display error, null included, becomes a
        // new instance with code 0 and String.valueOf of the error.
        if (adDisplayError instanceof InneractiveFullscreenUnitController.AdExpiredError) {
            error = com.microsoft.clarity.s5.a.g;
        } else {
            error = new com.microsoft.clarity.s5.a(0, String.valueOf(adDisplayError));
        }
        a();
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        a();
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        // Reward delivery is reported the same way as clicks and dismissal, through the inherited
        // a().
        a();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
    }
}
