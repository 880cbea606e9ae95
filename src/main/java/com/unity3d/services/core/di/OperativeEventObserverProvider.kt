/*
 * Constructs an OperativeEventObserver from five registry services: the
 * universal-request-for-payload builder, the dispatcher keyed "default_dispatcher", the operative
 * event repository, the universal request data source and the background worker. Each invoke does
 * all five lookups and returns a new observer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlinx.coroutines.CoroutineDispatcher

import kotlin.jvm.functions.Function0

internal class OperativeEventObserverProvider(
    private val registry: ServicesRegistry
) : Function0<OperativeEventObserver> {
    /**
     * Arguments are positional, so this lookup order must match the constructor's parameter order.
     */
    override fun invoke(): OperativeEventObserver = OperativeEventObserver(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
        registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource,
        registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker
    )
}
