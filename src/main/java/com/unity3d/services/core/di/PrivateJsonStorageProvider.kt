/*
 * Hands out the module's private JsonStorage by forwarding invoke to privateJsonStorage, without
 * any registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.misc.JsonStorage
import kotlin.jvm.functions.Function0

internal class PrivateJsonStorageProvider(private val module: UnityAdsModule
) : Function0<JsonStorage> {
    override fun invoke(): JsonStorage {
        return module.privateJsonStorage()
    }
}
