/*
 * Supplies the DataStore of UniversalRequestStore messages from
 * UnityAdsModule.universalRequestDataStore, built from a Context and the CoroutineDispatcher
 * registered as "io_dispatcher".
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class UniversalRequestDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<unnamed.UniversalRequestStoreOuterClass.UniversalRequestStore>> {
    override fun invoke(): DataStore<unnamed.UniversalRequestStoreOuterClass.UniversalRequestStore> {
        // This store's element type differs from the ByteStringStore stores, but its inputs are
        // resolved the same way as for IAP transactions: Context first, then the named dispatcher.
        return module.universalRequestDataStore(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher::class.java))) as CoroutineDispatcher
        )
    }
}
