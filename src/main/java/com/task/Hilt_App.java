/*
 * Application base class that builds its component lazily through ApplicationComponentManager and
 * injects itself into it before MainApp's onCreate runs. The supplier builds the component with
 * BaseViewBindingActivity.builder(), given an ApplicationContextModule that wraps this
 * application. generatedComponent hands back whatever the manager holds.
 */
package com.task;

import com.artifex.sonui.MainApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_App extends MainApp
    implements GeneratedComponentManager<Object> {
  /**
   * Makes inject run at most once per instance. Later calls return without touching the component.
   */
  private boolean injected = false;
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return BaseViewBindingActivity.builder()
                  .applicationModule(
                      new ApplicationContextModule(Hilt_App.this)
                      )
                  .build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void inject() {
    if (injected) {
      return;
    }
    // Set before injecting, so a call that re-enters inject during injection also returns early.
    injected = true;
    ((App_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes first so fields are populated before super.onCreate runs.
    inject();
    super.onCreate();
  }
}
