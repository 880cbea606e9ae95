/*
 * Creates a TopicsService by resolving a Context and ISDKDispatchers and passing them to
 * UnityAdsModule.topicsService.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.ads.topics.TopicsService
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class TopicsServiceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<TopicsService> {
    override fun invoke(): TopicsService {
        // Kotlin evaluates arguments left to right, so Context is resolved before ISDKDispatchers.
        // A registration of the wrong type fails the cast.
        return module.topicsService(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(ISDKDispatchers::class.java))) as ISDKDispatchers
        )
    }
}
