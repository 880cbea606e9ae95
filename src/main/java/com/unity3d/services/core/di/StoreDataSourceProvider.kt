/*
 * Builds a StoreDataSource backed by AndroidStoreDataSource, whose only dependency is a Context
 * resolved from the registry by class.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidStoreDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class StoreDataSourceProvider(
    private val registry: ServicesRegistry
) : Function0<StoreDataSource> {
    override fun invoke(): StoreDataSource {
        // Every invoke constructs a new AndroidStoreDataSource around the resolved Context.
        return AndroidStoreDataSource(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context
        )
    }
}
