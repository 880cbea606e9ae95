/*
 * Supplies a new HandleGatewayAndroidEventResponse, exposed as HandleGatewayEventResponse, on each
 * invoke, and resolves nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayAndroidEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

import kotlin.jvm.functions.Function0

internal object HandleGatewayEventResponseProvider : Function0<HandleGatewayEventResponse> {
    override fun invoke(): HandleGatewayEventResponse = HandleGatewayAndroidEventResponse()
}
