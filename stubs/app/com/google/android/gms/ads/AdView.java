/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener;

  public AdView(Context context) { super(context); }

  public void setAdSize(AdSize adSize) { this.adSize = adSize; }

  public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

  public void setAdListener(AdListener adListener) { this.adListener = adListener; }

  public void loadAd(AdRequest request) {
    LoadAdError.deliverOffline(error -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
  }
}
