/*
 * Hands out a new LegacyUserConsentFlattenerRulesUseCase, typed as FlattenerRulesUseCase, on each
 * invoke, and resolves nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

import kotlin.jvm.functions.Function0

internal object LegacyUserConsentFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase = LegacyUserConsentFlattenerRulesUseCase()
}
