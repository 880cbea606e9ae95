package com.facebook.ads.internal.dynamicloading;

import com.microsoft.clarity.A7.e;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class b {
    public final e b = new e(this, 0);
    public Method a;

    // Creates a proxy for the given interface whose calls all go to the handler in b.
    public final Object a(Class<?> cls) {
        // The proxy is defined in the class loader of DynamicLoaderFallback, so cls must be
        // visible from that loader or creation fails.
        return cls.cast(Proxy.newProxyInstance(
                DynamicLoaderFallback.class.getClassLoader(),
                new Class[]{cls},
                this.b));
    }
}
