/*
 * Assembles a UniversalRequestEventSender from the GatewayClient and HandleGatewayEventResponse in
 * the services registry, creating a new sender each time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

internal class UniversalRequestEventSenderProvider(
    private val registry: ServicesRegistry
) : Function0<UniversalRequestEventSender> {
    /**
     * The gateway client comes first and the response handler second, matching the constructor's
     * positional order.
     */
    override fun invoke(): UniversalRequestEventSender = UniversalRequestEventSender(
        registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
        registry.resolveService(ServiceKey("", HandleGatewayEventResponse::class)) as HandleGatewayEventResponse
    )
}
