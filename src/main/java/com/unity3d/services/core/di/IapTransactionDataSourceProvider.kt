/*
 * Adapts the DataStore registered as "iap_transaction.pb" into a ByteStringDataSource using the
 * one-argument UnityAdsModule.iapTransactionDataStore.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class IapTransactionDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        // IapTransactionDataStoreProvider calls the two-argument overload of the same name. This
        // cast checks only the raw DataStore type.
        return module.iapTransactionDataStore(
            registry.resolveService(ServiceKey("iap_transaction.pb", Reflection.getOrCreateKotlinClass(DataStore::class.java))) as DataStore<unnamed.ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
