/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose API classes are not
 * served by the package registry here. There is no ad server on this machine: every load reports
 * a network error on the main thread, as the SDK does offline. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdError {
  private final int code;
  private final String message;
  private final String domain;

  public AdError(int code, String message, String domain) {
    this.code = code;
    this.message = message;
    this.domain = domain;
  }

  public int getCode() { return code; }

  public String getMessage() { return message; }

  public String getDomain() { return domain; }
}
