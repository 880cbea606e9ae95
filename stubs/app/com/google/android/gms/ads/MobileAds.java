/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public class MobileAds {
  /** Starts the SDK; with no ad network to reach, it reports no adapter ready. */
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    InitializationStatus status = Collections::emptyMap;
    new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
  }
}
