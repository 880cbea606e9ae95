/*
 * Sets boolean flags on the ConfigOptions object from ConfigOptions.a() during startup, then keeps
 * a static application context and pins AppCompat's night mode.
 */
package com.artifex.sonui;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.artifex.solib.ConfigOptions;


public class MainApp
  extends MultiDexApplication
{
  /**
   * Null until onCreate assigns it, so earlier getAppContext calls return null.
   */
  private static Context context;
  
  public static Context getAppContext()
  {
    return context;
  }
  
  @Override
  public void onCreate()
  {
    MainApp app = this;
    // SDK options are applied before any activity can start
    app.configureOptions();
    // The options are fully set after this point.
    super.onCreate();
    context = this;
    // Value 1 is MODE_NIGHT_NO, keeping the day theme whatever the system setting.
    AppCompatDelegate.setDefaultNightMode(1);
  }
  
  private void configureOptions()
  {
    // Only o, l and t are set false.
    ConfigOptions options = ConfigOptions.a();
    options.a(true);
    options.n(true);
    options.b(true);
    options.c(true);
    options.o(false);
    options.d(true);
    options.e(true);
    options.f(true);
    options.g(true);
    options.h(true);
    options.i(true);
    options.j(true);
    options.k(true);
    options.l(false);
    options.m(true);
    options.r(true);
    options.p(true);
    options.q(true);
    options.t(false);
  }
}
