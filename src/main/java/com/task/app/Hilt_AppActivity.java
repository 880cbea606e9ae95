/*
 * Base activity that lazily builds one component manager per instance and returns that manager's
 * a() result from its own a(). It also wraps the default ViewModel factory. On create, it takes a
 * holder from the manager's c() and passes in the default creation extras when the holder's a() is
 * true. On destroy, it clears the holder's a field. A listener added in the constructor runs once
 * a context is available.
 */
package com.task.app;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.microsoft.clarity.Dd.j;
import com.microsoft.clarity.Xe.i;

public abstract class Hilt_AppActivity
  extends ComponentActivity
  implements com.microsoft.clarity.Ze.b {

  /**
   * This field is volatile and paired with componentLock, so the unlocked read sees a fully built
   * manager.
   */
  public volatile com.microsoft.clarity.Xe.b componentManager;

  public final Object componentLock = new Object();

  public i componentHolder;

  public boolean injected = false;

  public Hilt_AppActivity() {
    addOnContextAvailableListener(
      new j(this, 6)
    );
  }

  @Override
  public final Object a() {
    return getComponentManager().a();
  }

  public final com.microsoft.clarity.Xe.b getComponentManager() {
    // The outer check avoids locking once the manager is set. The inner check under the lock stops
    // two threads from both creating one.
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
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return com.microsoft.clarity.We.b.a(
      this,
      super.getDefaultViewModelProviderFactory()
    );
  }

  @Override
  public void onCreate(
    Bundle savedInstanceState
  ) {
    super.onCreate(savedInstanceState);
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

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // componentHolder is assigned only in onCreate, so this guard keeps onDestroy from failing
    // when it was never set.
    if (
      componentHolder != null
    ) {
      componentHolder.a =
        null;
    }
  }
}
