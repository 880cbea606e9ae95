/*
 * Starts a Mintegral bid as soon as the object is built. The constructor prepares the shared
 * service locator, creates a BidManager from the given params, registers this object as its
 * listener and calls bid. The bid's result comes back through onSuccessed or onFailed, and destroy
 * runs only the base teardown.
 */
package com.velvovik.adapters.mintegral;

import com.velvovik.internal.services.ServiceLocator;
import com.velvovik.mediation.core.AdLoader;
import com.velvovik.mediation.core.BaseMediationAd;
import com.velvovik.mediation.core.BidRequest;
import com.velvovik.mediation.core.BiddingAd;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.microsoft.clarity.Qf.k;

/**
 * MintegralBidRequest - Starts a Mintegral bid through {@link BidManager}
 * and listens for its result.
 */
public final class MintegralBidRequest extends BaseMediationAd implements BiddingAd, AdLoader, BidListennning {

    public MintegralBidRequest(BidRequest request, CommonBidRequestParams params, String placementId) {
        super();
        k.f(request, "request");

        ServiceLocator.shared.prepare();
        BidManager manager = new BidManager(params);
        // The listener is registered before bid() is called, so this object is attached when the
        // result callbacks for this bid arrive.
        manager.setBidListener(this);
        manager.bid();
    }

    @Override
    public void onSuccessed(BidResponsed bidResponsed) {

    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
