/*
 * Hands out the module's default coroutine dispatcher: invoke forwards to defaultDispatcher and
 * resolves nothing from the registry.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.jvm.functions.Function0

internal class DefaultDispatcherProvider(
    private val module: UnityAdsModule
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return module.defaultDispatcher()
    }
}
