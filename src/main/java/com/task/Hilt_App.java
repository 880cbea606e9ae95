package com.task;

import com.artifex.sonui.MainApp;

import unnamed.ApplicationModule;
import unnamed.AppComponent;
import unnamed.ComponentManager;
import unnamed.ComponentSupplier;
import unnamed.GeneratedComponentManager;
import unnamed.UnsafeCasts;

public abstract class Hilt_App extends MainApp
    implements GeneratedComponentManager<Object> {
  private boolean injected = false;
  private final ComponentManager componentManager =
      new ComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return BaseViewBindingActivity.builder()
                  .applicationModule(
                      new ApplicationModule(Hilt_App.this)
                      )
                  .build();
            }
          });

  public final ComponentManager getComponentManager() {
    return componentManager;
  }

  protected void inject() {
    if (injected) {
      return;
    }
    // The flag is set before injecting, so any later call returns at once, even if this injection
    // throws.
    injected = true;
    ((AppComponent) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate() so the superclass starts with fields already
    // injected.
    inject();
    super.onCreate();
  }
}
