/*
 * Creates a GameServerIdReader backed by the JsonStorage registered under the name "PUBLIC", the
 * same key the developer-consent provider resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class GameServerIdReaderProvider(
    private val registry: ServicesRegistry
) : Function0<GameServerIdReader> {
    override fun invoke(): GameServerIdReader {
        return GameServerIdReader(registry.resolveService(
            ServiceKey("PUBLIC", Reflection.getOrCreateKotlinClass(JsonStorage::class.java))) as JsonStorage
        )
    }
}
