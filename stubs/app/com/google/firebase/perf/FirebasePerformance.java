/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which the package
 * registry here does not serve. Traces measure their time locally; nothing is uploaded.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
  private static final FirebasePerformance INSTANCE = new FirebasePerformance();

  public static FirebasePerformance getInstance() {
    return INSTANCE;
  }

  public Trace newTrace(String traceName) {
    return new Trace(traceName);
  }
}
