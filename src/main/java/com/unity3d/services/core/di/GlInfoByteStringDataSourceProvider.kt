/*
 * Turns the DataStore registered as "glinfo.pb" into a ByteStringDataSource through the
 * single-argument glInfoDataStore overload on UnityAdsModule.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class GlInfoByteStringDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        // Kotlin picks this overload by its one DataStore argument. GlInfoDataStoreProvider calls
        // the three-argument overload, which returns the DataStore.
        return module.glInfoDataStore(
            registry.resolveService(ServiceKey("glinfo.pb", Reflection.getOrCreateKotlinClass(DataStore::class.java))) as DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
