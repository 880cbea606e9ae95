/*
 * Provides one shared adapter whose config holds an initialization error from class load on. It
 * throws on activity-class lookup, returns fixed version strings and does nothing in initAds.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.core.MediationAdapter;
import com.velvovik.mediation.core.MediationInitializer;

public final class InvalidAdapter extends MediationAdapter {

    public static final InvalidAdapter instance = new InvalidAdapter();

    static {
        // Set in the static block so the error is in place before any caller can reach instance.
        instance.getConfig$com_velvovik_sdk_android_release().initError =
                new com.microsoft.clarity.s5.a(0, "Adapter is not valid");
    }

    @Override
    public final Class getActivityClass() throws ClassNotFoundException {
        throw new ClassNotFoundException();
    }

    @Override
    public final String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public final String getAdapterVersion() {
        return "1.0.0.0";
    }

    @Override
    public final void initAds(MediationInitializer initializer) {
    }
}
