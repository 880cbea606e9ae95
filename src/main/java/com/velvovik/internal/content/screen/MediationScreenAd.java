/*
 * Declares an abstract type that joins the AdRequestTask base with the mediation content, screen
 * content and listener interfaces, adding no members.
 */
package com.velvovik.internal.content.screen;

import com.velvovik.internal.content.AdRequestTask;
import com.velvovik.mediation.core.MediationAdContent;
import com.velvovik.mediation.core.MediationAdListener;
import com.velvovik.mediation.core.MediationScreenContent;

public abstract class MediationScreenAd extends AdRequestTask implements MediationAdContent, MediationScreenContent, MediationAdListener {
}
