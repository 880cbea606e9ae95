/*
 * Builds the Android dynamic device-info data source from a Context and a LifecycleDataSource,
 * both resolved from the registry by class.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class DynamicDeviceInfoDataSourceProvider(
    private val registry: ServicesRegistry
) : Function0<DynamicDeviceInfoDataSource> {
    override fun invoke(): DynamicDeviceInfoDataSource {
        // Each invoke constructs a new instance. The two lookups run in argument order, Context
        // first, and each cast fails on a mismatched type.
        return AndroidDynamicDeviceInfoDataSource(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(LifecycleDataSource::class.java))) as LifecycleDataSource
        )
    }
}
