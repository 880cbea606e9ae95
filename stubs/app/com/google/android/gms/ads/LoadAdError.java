/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
  public LoadAdError(int code, String message, String domain) {
    super(code, message, domain);
  }

  /** What every load gets here: no network, so no ad (the SDK's ERROR_CODE_NETWORK_ERROR). */
  public static void deliverOffline(java.util.function.Consumer<LoadAdError> callback) {
    LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error.", "com.google.android.gms.ads");
    new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
  }
}
