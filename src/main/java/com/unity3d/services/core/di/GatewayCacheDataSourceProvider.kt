/*
 * Wraps the DataStore registered as "gateway_cache.pb" into a ByteStringDataSource through
 * UnityAdsModule.gatewayCacheDataStore.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class GatewayCacheDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        // The generic cast is unchecked: only the raw DataStore type is verified at runtime, so a
        // wrong element type fails later.
        return module.gatewayCacheDataStore(registry.resolveService(
            ServiceKey("gateway_cache.pb", Reflection.getOrCreateKotlinClass(DataStore::class.java))) as DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
