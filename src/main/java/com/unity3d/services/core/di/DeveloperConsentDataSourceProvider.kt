/*
 * Creates the developer-consent data source from two registry entries that are selected by name as
 * well as class: the FlattenerRulesUseCase registered as "dev_consent_privacy_rules" and the
 * JsonStorage registered as "PUBLIC".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

internal class DeveloperConsentDataSourceProvider(
    private val registry: ServicesRegistry
) : Function0<DeveloperConsentDataSource> {
    override fun invoke(): DeveloperConsentDataSource {
        // Each key name must match the name used when that service was registered, or a different
        // registration is looked up.
        return AndroidDeveloperConsentDataSource(
            registry.resolveService(ServiceKey("dev_consent_privacy_rules", Reflection.getOrCreateKotlinClass(FlattenerRulesUseCase::class.java))) as FlattenerRulesUseCase,
            registry.resolveService(ServiceKey("PUBLIC", Reflection.getOrCreateKotlinClass(JsonStorage::class.java))) as JsonStorage
        )
    }
}
