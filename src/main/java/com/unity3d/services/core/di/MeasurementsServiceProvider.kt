/*
 * Creates a MeasurementsService by resolving a Context and ISDKDispatchers from the registry and
 * passing them to UnityAdsModule.measurementService.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class MeasurementsServiceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<MeasurementsService> {
    override fun invoke(): MeasurementsService {
        // Takes the same two dependencies, resolved in the same order, as TopicsServiceProvider.
        // Each cast throws ClassCastException if the registry holds another type.
        return module.measurementService(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(Context::class.java))) as Context,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(ISDKDispatchers::class.java))) as ISDKDispatchers
        )
    }
}
