/*
 * Supplies the GL-info DataStore of ByteStringStore. It passes a Context, the CoroutineDispatcher
 * named "io_dispatcher" and the DataMigration named "glinfo" to UnityAdsModule.glInfoDataStore.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class GlInfoDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore> {
        // Named keys single out one dispatcher and one migration among same-typed entries. The
        // DataMigration generic cast is unchecked at runtime.
        return module.glInfoDataStore(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher::class.java))) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("glinfo", Reflection.getOrCreateKotlinClass(DataMigration::class.java))) as DataMigration<unnamed.ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
