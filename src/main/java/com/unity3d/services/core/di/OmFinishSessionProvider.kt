/*
 * Builds the Android OmFinishSession implementation from the OpenMeasurementRepository and the
 * diagnostic event sender, both resolved from the services registry each time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

import kotlin.jvm.functions.Function0

internal class OmFinishSessionProvider(
    private val registry: ServicesRegistry
) : Function0<OmFinishSession> {
    /**
     * The order is positional: repository first, sender second.
     */
    override fun invoke(): OmFinishSession = AndroidOmFinishSession(
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
