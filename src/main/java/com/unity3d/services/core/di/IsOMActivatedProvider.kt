/*
 * Returns the common IsOMActivated implementation, created on every invoke around the
 * OpenMeasurementRepository looked up in the services registry, so callers depend only on the
 * interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.IsOMActivated

import kotlin.jvm.functions.Function0

internal class IsOMActivatedProvider(
    private val registry: ServicesRegistry
) : Function0<IsOMActivated> {
    override fun invoke(): IsOMActivated = CommonIsOMActivated(
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
    )
}
