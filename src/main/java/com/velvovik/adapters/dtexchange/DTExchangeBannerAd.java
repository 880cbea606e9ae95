/*
 * Adapts banner events from an InneractiveAdSpot to the inherited mediation unit. Click, expand,
 * collapse and display-error callbacks each call the inherited a(). An impression that carries
 * ImpressionData goes through DTExchangeHelper.reportImpression. destroy tears down the base unit
 * and then the spot. Request success and failure, the impression without data, and the browser and
 * external-app callbacks do nothing.
 */
package com.velvovik.adapters.dtexchange;

import com.velvovik.mediation.core.e;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

public final class DTExchangeBannerAd extends com.velvovik.mediation.core.b
        implements e, InneractiveAdSpot.RequestListener,
        InneractiveAdViewEventsListenerWithImpressionData {

    /**
     * destroy dereferences this without a null check, so it must hold a spot before destroy is
     * called.
     */
    public InneractiveAdSpot spot;

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
        // Only this overload carries ImpressionData; the helper reads its pricing into the unit
        // before calling the unit's a().
        DTExchangeHelper.reportImpression(this, impressionData);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void destroy() {
        super.destroy();
        // The SDK spot is released after the base teardown, so the base unit is torn down even
        // though this line would throw if spot were unset.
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
        // An AdExpiredError maps to the shared constant g. Any other display error becomes a new
        // instance with code 0 and the error's string form; String.valueOf gives "null" for a null
        // error rather than throwing.
        if (adDisplayError instanceof InneractiveFullscreenUnitController.AdExpiredError) {
            error = com.microsoft.clarity.s5.a.g;
        } else {
            error = new com.microsoft.clarity.s5.a(0, String.valueOf(adDisplayError));
        }
        a();
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
        a();
    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
        a();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
    }
}
