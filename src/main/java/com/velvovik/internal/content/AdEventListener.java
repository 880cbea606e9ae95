/*
 * Callback contract for an ad's lifecycle: subclasses get load, show, click, impression and close
 * notices for a MediationAgent, onAdFailed also gets the error object, and each listener supplies
 * its own log tag.
 */
package com.velvovik.internal.content;

import com.velvovik.mediation.LogTagProvider;
import com.velvovik.mediation.core.MediationAgent;
import com.microsoft.clarity.s5.a;

public abstract class AdEventListener implements LogTagProvider {
    public abstract void onAdLoaded(MediationAgent mediationAgent);

    public abstract void onAdShown(MediationAgent mediationAgent);

    public abstract void onAdClicked(MediationAgent mediationAgent);

    public abstract void onAdFailed(MediationAgent mediationAgent, a error);

    public abstract void onAdClosed(MediationAgent mediationAgent);

    public abstract void onAdImpression(MediationAgent mediationAgent);
}
