/*
 * Asks UnityAdsModule.publicApiJob for a Job, giving it the DiagnosticEventRepository resolved
 * from the services registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import kotlinx.coroutines.Job

import kotlin.jvm.functions.Function0

internal class PublicApiJobProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<Job> {
    override fun invoke(): Job = module.publicApiJob(
        registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository
    )
}
