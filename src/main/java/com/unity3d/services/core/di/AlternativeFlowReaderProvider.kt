/*
 * Builds an AlternativeFlowReader for the registry on demand. Invoke looks up a
 * ConfigurationReader and a SessionRepository by class and passes both to the reader's
 * constructor.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class AlternativeFlowReaderProvider(
    private val registry: ServicesRegistry
) : Function0<AlternativeFlowReader> {
    override fun invoke(): AlternativeFlowReader {
        // Each call constructs a new reader. A registration of the wrong type makes the cast throw
        // ClassCastException.
        return AlternativeFlowReader(
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(ConfigurationReader::class.java))) as ConfigurationReader,
            registry.resolveService(ServiceKey("", Reflection.getOrCreateKotlinClass(SessionRepository::class.java))) as SessionRepository
        )
    }
}
