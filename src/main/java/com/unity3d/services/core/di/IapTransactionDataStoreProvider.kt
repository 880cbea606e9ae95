/*
 * Supplies the IAP-transaction DataStore of ByteStringStore from
 * UnityAdsModule.iapTransactionDataStore, given a Context and the CoroutineDispatcher registered
 * as "io_dispatcher".
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class IapTransactionDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore> {
        // Unlike GlInfoDataStoreProvider, this resolves no DataMigration, only the Context and
        // then the named dispatcher.
        return module.iapTransactionDataStore(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher::class.java))) as CoroutineDispatcher
        )
    }
}
