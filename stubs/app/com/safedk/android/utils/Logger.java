/*
 * Stand-in for the SafeDK ad-monitoring SDK's logger (com.safedk.android.utils.Logger), which no
 * package registry serves. It writes to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
  public static int d(String msg) {
    return Log.d("SafeDK", msg);
  }
}
