/*
 * Declares an internal interface that extends MediationNetwork without adding members.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.MediationNetwork;

public interface MediationNetworkInfo extends MediationNetwork {
}
