/*
 * Stand-in for the Singular SDK's logger (com.singular.sdk.internal.SingularLog; the SDK is not
 * served by Maven Central). It writes to the Android log under the given tag.
 */
package com.singular.sdk.internal;

import android.util.Log;

public class SingularLog {
    private final String tag;

    private SingularLog(String tag) { this.tag = tag; }

    public static SingularLog getLogger(String tag) { return new SingularLog(tag); }

    public void debug(String msg) { Log.d(tag, msg); }

    public void error(String msg) { Log.e(tag, msg); }

    public void error(String msg, Throwable t) { Log.e(tag, msg, t); }
}
