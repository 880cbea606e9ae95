/*
 * Builds the Android OmImpressionOccurred implementation from the OpenMeasurementRepository and
 * the diagnostic event sender, both resolved from the services registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.OmImpressionOccurred

import kotlin.jvm.functions.Function0

internal class OmImpressionOccurredProvider(
    private val registry: ServicesRegistry
) : Function0<OmImpressionOccurred> {
    /**
     * Each call returns a new instance, and the two arguments must stay in constructor order.
     */
    override fun invoke(): OmImpressionOccurred = AndroidOmImpressionOccurred(
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
