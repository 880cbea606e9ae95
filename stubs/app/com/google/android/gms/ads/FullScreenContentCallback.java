/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
  public void onAdDismissedFullScreenContent() {}

  public void onAdFailedToShowFullScreenContent(AdError adError) {}

  public void onAdShowedFullScreenContent() {}
}
