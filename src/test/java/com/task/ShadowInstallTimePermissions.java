package com.task;

import android.Manifest;
import android.content.pm.PackageManager;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A phone grants the app's normal permissions (network access) when it installs it; Robolectric
 * grants none, so App could not start its purchase SDK. Listed in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowInstallTimePermissions extends ShadowContextImpl {
  private static final Set<String> NORMAL =
      Set.of(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

  @Implementation
  @Override
  protected int checkCallingOrSelfPermission(String permission) {
    return NORMAL.contains(permission) ? PackageManager.PERMISSION_GRANTED : super.checkCallingOrSelfPermission(permission);
  }

  @Implementation
  @Override
  protected int checkPermission(String permission, int pid, int uid) {
    return NORMAL.contains(permission) ? PackageManager.PERMISSION_GRANTED : super.checkPermission(permission, pid, uid);
  }
}
