/*
 * Creates a TransactionEventObserver from six registry services. Three of them are picked by
 * string key: the dispatcher under "default_dispatcher", the request policy under "other_req" and
 * the byte-string data source under "iap_transaction.pb". The rest are the payload request
 * builder, the transaction event repository and the gateway client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

import kotlin.jvm.functions.Function0

internal class TransactionEventObserverProvider(
    private val registry: ServicesRegistry
) : Function0<TransactionEventObserver> {
    /**
     * Lookups run left to right on every invoke, so a failed lookup or cast stops before the later
     * services are resolved.
     */
    override fun invoke(): TransactionEventObserver = TransactionEventObserver(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", TransactionEventRepository::class)) as TransactionEventRepository,
        registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
        registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)) as GetRequestPolicy,
        registry.resolveService(ServiceKey("iap_transaction.pb", ByteStringDataSource::class)) as ByteStringDataSource
    )
}
