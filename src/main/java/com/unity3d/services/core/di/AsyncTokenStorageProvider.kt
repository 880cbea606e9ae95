/*
 * Produces an AsyncTokenStorage by resolving a TokenStorage and an SDKMetricsSender from the
 * registry and handing both to UnityAdsModule.asyncTokenStorage.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class AsyncTokenStorageProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<AsyncTokenStorage> {
    override fun invoke(): AsyncTokenStorage {
        // Kotlin evaluates arguments left to right, so TokenStorage is resolved before
        // SDKMetricsSender. Either cast throws ClassCastException if the registry holds another
        // type.
        return module.asyncTokenStorage(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(TokenStorage::class.java))) as TokenStorage,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(SDKMetricsSender::class.java))) as SDKMetricsSender
        )
    }
}
