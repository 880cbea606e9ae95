/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
  private final AdListener adListener;

  private AdLoader(AdListener adListener) { this.adListener = adListener; }

  public void loadAd(AdRequest request) {
    LoadAdError.deliverOffline(error -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
  }

  public static final class Builder {
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {}

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }

    public Builder withAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
    }

    public AdLoader build() { return new AdLoader(adListener); }
  }
}
