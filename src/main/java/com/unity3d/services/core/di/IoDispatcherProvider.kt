/*
 * Returns the module's IO coroutine dispatcher by forwarding invoke to ioDispatcher, with nothing
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0

internal class IoDispatcherProvider(
    private val module: UnityAdsModule
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return module.ioDispatcher()
    }
}
