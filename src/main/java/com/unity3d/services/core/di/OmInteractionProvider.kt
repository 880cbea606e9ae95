/*
 * Builds an AndroidOmInteraction from the OpenMeasurementRepository and the diagnostic event
 * sender, both resolved from the services registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction

import kotlin.jvm.functions.Function0

internal class OmInteractionProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {
    /**
     * The declared result type is the concrete class, not an interface, so callers receive
     * AndroidOmInteraction directly.
     */
    override fun invoke(): AndroidOmInteraction = AndroidOmInteraction(
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
