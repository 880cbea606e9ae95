/*
 * Creates a new GetDiagnosticEventRequest on each call, handing it the GetSharedDataTimestamps use
 * case that the services registry resolves at that moment.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

import kotlin.jvm.functions.Function0

internal class GetDiagnosticEventRequestProvider(
    private val registry: ServicesRegistry
) : Function0<GetDiagnosticEventRequest> {
    override fun invoke(): GetDiagnosticEventRequest = GetDiagnosticEventRequest(
        registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)) as GetSharedDataTimestamps
    )
}
