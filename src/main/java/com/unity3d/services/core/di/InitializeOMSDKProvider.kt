/*
 * Produces the Android implementation of InitializeOMSDK from a Context, the diagnostic event
 * sender, the session repository and the OpenMeasurementRepository. All four are resolved from the
 * services registry when invoked.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.InitializeOMAndroidSDK
import com.unity3d.ads.core.domain.om.InitializeOMSDK

import kotlin.jvm.functions.Function0

internal class InitializeOMSDKProvider(
    private val registry: ServicesRegistry
) : Function0<InitializeOMSDK> {
    /**
     * All four lookups repeat on every invoke, and each call returns a new object. The positional
     * arguments must keep the constructor's parameter order.
     */
    override fun invoke(): InitializeOMSDK = InitializeOMAndroidSDK(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
    )
}
