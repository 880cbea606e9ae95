/*
 * Creates a VolumeChangeMonitor via UnityAdsModule.volumeChangeMonitor, feeding it the
 * VolumeChange service resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class VolumeChangeMonitorProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<VolumeChangeMonitor> {
    override fun invoke(): VolumeChangeMonitor {
        // VolumeChange is the only dependency. If the registry returns another type, the cast
        // throws ClassCastException.
        return module.volumeChangeMonitor(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(VolumeChange::class.java))) as VolumeChange
        )
    }
}
