/*
 * Supplies a NativeConfiguration message by delegating to
 * UnityAdsModule.defaultNativeConfiguration on every invoke, with no other services needed.
 */
package com.unity3d.services.core.di

import gatewayprotocol.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlin.jvm.functions.Function0

internal class DefaultNativeConfigurationProvider(
    private val module: UnityAdsModule
) : Function0<NativeConfiguration> {
    override fun invoke(): NativeConfiguration {
        return module.defaultNativeConfiguration()
    }
}
