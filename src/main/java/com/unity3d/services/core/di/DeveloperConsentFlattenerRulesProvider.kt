/*
 * Supplies a new DeveloperConsentFlattenerRulesUseCase, typed as FlattenerRulesUseCase, on each
 * invoke, and needs nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase

import kotlin.jvm.functions.Function0

internal object DeveloperConsentFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase = DeveloperConsentFlattenerRulesUseCase()
}
