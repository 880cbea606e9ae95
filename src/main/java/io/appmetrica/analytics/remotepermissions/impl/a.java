/*
 * Holds the set of allowed permission names and forbids every permission that is not in it. Both
 * methods synchronize on the instance, so a set replaced through the setter is seen by later
 * checks.
 */
package io.appmetrica.analytics.remotepermissions.impl;

import com.microsoft.clarity.Af.C;

import io.appmetrica.analytics.coreapi.internal.permission.PermissionStrategy;

import java.util.Set;

public final class a implements PermissionStrategy {

    public Set a = C.a;

    public final synchronized void a(Set<String> permissions) {
        this.a = permissions;
    }

    @Override
    public final synchronized boolean forbidUsePermission(String permission) {
        return !a.contains(permission);
    }

}
