/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper (com.google.firebase.perf), which
 * the package registry here does not serve: the call runs as OkHttp runs it; nothing is measured.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
  public static void enqueue(Call call, Callback callback) {
    call.enqueue(callback);
  }
}
