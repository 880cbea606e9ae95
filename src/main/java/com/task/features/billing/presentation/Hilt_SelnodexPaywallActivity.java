/*
 * Base paywall activity on AppCompatActivity. It creates its component manager lazily, once per
 * instance, and forwards a() to it. It wraps the default ViewModel factory. During onCreate, it
 * obtains a holder from the manager and hands that holder the creation extras when the holder's
 * a() reports true. onDestroy then nulls the holder's a field. The constructor's listener fires
 * when a context becomes available.
 */
package com.task.features.billing.presentation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.microsoft.clarity.Dd.j;
import com.microsoft.clarity.Xe.i;

public abstract class Hilt_SelnodexPaywallActivity
  extends AppCompatActivity
  implements com.microsoft.clarity.Ze.b {

  /**
   * Reads outside the lock rely on this field being volatile, so they never see a half-built
   * manager.
   */
  public volatile com.microsoft.clarity.Xe.b componentManager;

  public final Object componentLock = new Object();

  public i componentHolder;

  public boolean injected = false;

  public Hilt_SelnodexPaywallActivity() {
    addOnContextAvailableListener(
      new j(this, 4)
    );
  }

  @Override
  public final Object a() {
    return getComponentManager().a();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return com.microsoft.clarity.We.b.a(
      this,
      super.getDefaultViewModelProviderFactory()
    );
  }

  /**
   * Double-checked creation under componentLock yields exactly one manager even under concurrent
   * first calls.
   */
  public final com.microsoft.clarity.Xe.b getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager =
            new com.microsoft.clarity.Xe.b(
              this
            );
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onCreate(
    Bundle savedInstanceState
  ) {
    super.onCreate(savedInstanceState);
    {

      // The manager must exist before this point, so getComponentManager creates it on demand
      // here.
      componentHolder =
        getComponentManager()
          .c();
      if (
        componentHolder.a()
      ) {
        componentHolder.b(
          getDefaultViewModelCreationExtras()
        );
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The holder is set only in onCreate, so this null check prevents a failure on destroy if it
    // was never assigned.
    if (
      componentHolder != null
    ) {
      componentHolder.a =
        null;
    }
  }
}
