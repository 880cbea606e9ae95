/*
 * Wires the common gateway client implementation behind the GatewayClient interface. On invoke it
 * resolves the HTTP client, the universal-response handler, the diagnostic event sender and the
 * session repository from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

import kotlin.jvm.functions.Function0

internal class GatewayClientProvider(
    private val registry: ServicesRegistry
) : Function0<GatewayClient> {
    /**
     * The lookups run only when invoke is called, not when the provider is built, so all four
     * services must be registered by then. Each unchecked cast throws if the registry returns
     * another type.
     */
    override fun invoke(): GatewayClient = CommonGatewayClient(
        registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient,
        registry.resolveService(ServiceKey("", HandleGatewayUniversalResponse::class)) as HandleGatewayUniversalResponse,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
    )
}
