/*
 * Wraps the DataStore registered as "native_configuration.pb" in a ByteStringDataSource via
 * UnityAdsModule.nativeConfigurationDataStore.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class NativeConfigurationDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        // Invoke yields a ByteStringDataSource. The DataStore itself comes from the registry, and
        // its generic cast is unchecked at runtime.
        return module.nativeConfigurationDataStore(
            registry.resolveService(ServiceKey("native_configuration.pb", Reflection.getOrCreateKotlinClass(DataStore::class.java))) as DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
