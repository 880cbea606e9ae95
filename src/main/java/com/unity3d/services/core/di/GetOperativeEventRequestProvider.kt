/*
 * Assembles a GetOperativeEventRequest from four registry services: the byte-string id getter,
 * device info, and the session and campaign repositories. Each invoke performs the four lookups
 * and constructs a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

import kotlin.jvm.functions.Function0

internal class GetOperativeEventRequestProvider(
    private val registry: ServicesRegistry
) : Function0<GetOperativeEventRequest> {
    /**
     * Kotlin evaluates these arguments left to right, so a failing lookup or cast stops
     * construction before the later services are fetched.
     */
    override fun invoke(): GetOperativeEventRequest = GetOperativeEventRequest(
        registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId,
        registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository
    )
}
