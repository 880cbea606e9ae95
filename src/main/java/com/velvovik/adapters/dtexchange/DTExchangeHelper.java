/*
 * Static helpers shared by the Inneractive adapters. toAdError folds an InneractiveErrorCode into
 * the error type used by the mediation layer, either as a shared constant or as a new instance
 * carrying a numeric code and the enum's text. reportImpression copies a USD price onto a unit and
 * then calls the unit's a().
 */
package com.velvovik.adapters.dtexchange;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

public abstract class DTExchangeHelper {

    public static final com.microsoft.clarity.s5.a toAdError(InneractiveErrorCode errorCode) {
        // A null code is treated the same as NO_FILL and returns constant c, so callers never get
        // null back.
        if (errorCode == null) {
            return com.microsoft.clarity.s5.a.c;
        }
        switch (errorCode) {
        case NO_FILL:
            return com.microsoft.clarity.s5.a.c;
        case CONNECTION_TIMEOUT:
        case CONNECTION_ERROR:
        case LOAD_TIMEOUT:
        case IN_FLIGHT_TIMEOUT:
            return com.microsoft.clarity.s5.a.e;
        // Configuration and input problems keep the enum's toString() as the message with code 10;
        // for example, SPOT_DISABLED yields code 10 and the text of SPOT_DISABLED.
        case UNKNOWN_APP_ID:
        case INVALID_INPUT:
        case ERROR_CONFIGURATION_MISMATCH:
        case ERROR_CONFIGURATION_NO_SUCH_SPOT:
        case SPOT_DISABLED:
        case UNSUPPORTED_SPOT:
            return new com.microsoft.clarity.s5.a(10, errorCode.toString());
        case SDK_NOT_INITIALIZED:
        case SDK_NOT_INITIALIZED_OR_CONFIG_ERROR:
            return com.microsoft.clarity.s5.a.f;
        default:
            // Any code not named above falls here and gets code 0 with the code's toString() as
            // message.
            return new com.microsoft.clarity.s5.a(0, errorCode.toString());
        }
    }

    public static final void reportImpression(com.velvovik.mediation.core.b unit, ImpressionData impressionData) {
        // impressionData must be non-null, since its getters are called directly.
        if (impressionData.getCreativeId() != null) {
            unit.getClass();
        }
        // The price is stored in c_3 only when pricing exists and its currency passes the
        // comparison with "USD"; otherwise c_3 keeps whatever value it already had.
        if (impressionData.getPricing() != null && com.microsoft.clarity.Qf.k.b(impressionData.getPricing().getCurrency(), "USD")) {
            unit.c_3 = impressionData.getPricing().getValue();
        }
        unit.a();
    }
}
