/*
 * Supplies the DataStore of WebViewConfigurationStore messages from
 * UnityAdsModule.webViewConfigurationDataStore, given a Context and the "io_dispatcher"
 * CoroutineDispatcher from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class WebViewConfigurationDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<unnamed.WebviewConfigurationStore.WebViewConfigurationStore>> {
    override fun invoke(): DataStore<unnamed.WebviewConfigurationStore.WebViewConfigurationStore> {
        // The dispatcher key carries the name "io_dispatcher", so this lookup targets that
        // registration rather than CoroutineDispatcher entries keyed by another name.
        return module.webViewConfigurationDataStore(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", Reflection.getOrCreateKotlinClass(CoroutineDispatcher::class.java))) as CoroutineDispatcher
        )
    }
}
