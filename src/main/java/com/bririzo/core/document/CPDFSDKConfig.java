package com.bririzo.core.document;

/**
 * Process-wide SDK settings, copied by the objects that use them when they are created.
 */
public class CPDFSDKConfig {

    public static boolean allowCorrectAnnotationAp = true;
}
