/*
 * Stand-in for the Singular SDK's helpers (com.singular.sdk.internal.Utils; the SDK is not served
 * by Maven Central). Only the member the tree calls.
 */
package com.singular.sdk.internal;

public class Utils {
    public static boolean isEmptyOrNull(String s) { return s == null || s.isEmpty(); }
}
