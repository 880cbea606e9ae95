/*
 * Returns the common GetOmData implementation, built on each invoke around the
 * OpenMeasurementRepository resolved from the services registry, so callers see only the GetOmData
 * interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import com.unity3d.ads.core.domain.om.GetOmData

import kotlin.jvm.functions.Function0

internal class GetOmDataProvider(
    private val registry: ServicesRegistry
) : Function0<GetOmData> {
    override fun invoke(): GetOmData = CommonGetOmData(
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
    )
}
