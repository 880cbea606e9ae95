/*
 * Abstract base for a banner ad that extends the request-task base and implements the set of
 * mediation ad interfaces listed below. Each subclass must supply the layout parameters used to
 * place its banner view.
 */
package com.velvovik.internal.bidding;

import android.view.ViewGroup;

import com.velvovik.internal.content.AdRequestTask;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationClickableAd;
import com.velvovik.mediation.core.MediationExpirableAd;
import com.velvovik.mediation.core.MediationImpressionAd;
import com.velvovik.mediation.core.MediationLoadableAd;
import com.velvovik.mediation.core.MediationRevenueAd;
import com.velvovik.mediation.core.MediationViewAd;

public abstract class BiddingBannerView extends AdRequestTask
		implements MediationAd, MediationViewAd, MediationClickableAd, MediationImpressionAd,
		MediationLoadableAd, MediationExpirableAd, MediationRevenueAd {
	/**
	 * Subclasses decide how the banner view is sized and placed inside its parent ViewGroup.
	 */
	public abstract ViewGroup.LayoutParams createLayoutParams();
}
