/*
 * Assembles a DiagnosticEventRequestWorkModifier from the session repository and lifecycle data
 * source held in the services registry, and returns a new instance on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

import kotlin.jvm.functions.Function0

internal class DiagnosticEventRequestWorkModifierProvider(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRequestWorkModifier> {
    /**
     * The arguments are positional, so the session repository must stay first and the lifecycle
     * source second, matching the constructor's parameter order.
     */
    override fun invoke(): DiagnosticEventRequestWorkModifier = DiagnosticEventRequestWorkModifier(
        registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
    )
}
