/*
 * Stand-in for the Singular SDK's instance (com.singular.sdk.internal.SingularInstance; the SDK is
 * not served by Maven Central). There is no Singular server here: an error code collected for the
 * SDK's report is written to the Android log.
 */
package com.singular.sdk.internal;

import android.util.Log;

public class SingularInstance {
    public static void collectError(String code) { Log.w("Singular", "error " + code); }
}
