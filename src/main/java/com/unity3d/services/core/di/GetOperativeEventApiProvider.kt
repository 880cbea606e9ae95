/*
 * Builds a GetOperativeEventApi from the operative event repository and a
 * GetOperativeEventRequest, both taken from the services registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

import kotlin.jvm.functions.Function0

internal class GetOperativeEventApiProvider(
    private val registry: ServicesRegistry
) : Function0<GetOperativeEventApi> {
    /**
     * The request builder is fetched by type from the registry rather than constructed here, so
     * this call depends on it being registered.
     */
    override fun invoke(): GetOperativeEventApi = GetOperativeEventApi(
        registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
        registry.resolveService(ServiceKey("", GetOperativeEventRequest::class)) as GetOperativeEventRequest
    )
}
