/*
 * Lets the view model reach the hosting activity for as long as this effect stays in composition.
 */
package com.selnodex.ui.internal.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.selnodex.ui.internal.utils.getActivityOrNull

private class ActivityProviderDisposableEffect(
    private val viewModel: FlowViewModel,
    private val context: Context,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override operator fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // The activity is looked up again on each call of the provider rather than once here.
        viewModel.setActivityProvider { context.getActivityOrNull()!! }
        return disposableEffectScope.onDispose { viewModel.setActivityProvider(null) }
    }
}
