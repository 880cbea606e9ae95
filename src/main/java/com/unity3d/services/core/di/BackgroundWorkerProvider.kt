/*
 * Builds a new BackgroundWorker on each invoke, handing it the Android Context that the services
 * registry resolves at that moment.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlin.jvm.functions.Function0

internal class BackgroundWorkerProvider(
    private val registry: ServicesRegistry
) : Function0<BackgroundWorker> {
    override fun invoke(): BackgroundWorker = BackgroundWorker(
        registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
