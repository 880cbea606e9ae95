/*
 * Supplies the module's public JsonStorage by forwarding invoke to publicJsonStorage, with no
 * registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.misc.JsonStorage
import kotlin.jvm.functions.Function0

internal class PublicJsonStorageProvider(
    private val module: UnityAdsModule
) : Function0<JsonStorage> {
    override fun invoke(): JsonStorage {
        return module.publicJsonStorage()
    }
}
