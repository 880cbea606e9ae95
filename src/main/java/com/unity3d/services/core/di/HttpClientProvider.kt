/*
 * Produces the HttpClient by collecting five registry dependencies and passing them to
 * UnityAdsModule.provideHttpClient: the local config file task, an AlternativeFlowReader, the
 * dispatchers, a diagnostic event sender and a Context.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.network.core.HttpClient
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class HttpClientProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<HttpClient> {
    override fun invoke(): HttpClient {
        // The five lookups run left to right in provideHttpClient's parameter order. Each result
        // is cast to its declared type, so a mismatched registration throws ClassCastException
        // before any client is created.
        return module.provideHttpClient(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(ConfigFileFromLocalStorage::class.java))) as ConfigFileFromLocalStorage,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(AlternativeFlowReader::class.java))) as AlternativeFlowReader,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(ISDKDispatchers::class.java))) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(SendDiagnosticEvent::class.java))) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context
        )
    }
}
