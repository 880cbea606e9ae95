/*
 * Requests a new insets pass and waits three frames ((0..2) runs three times). It then computes
 * bar or cutout insets from the view, logs them at verbose level and stores them in the shared
 * state.
 */
package com.selnodex.ui.internal.ui

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.unit.LayoutDirection

import com.selnodex.ui.SelnodexFlowInsets
import com.selnodex.ui.internal.utils.fallbackBarOrCutoutInsets
import com.selnodex.ui.internal.utils.log
import com.selnodex.utils.SelnodexLogLevel

internal suspend fun awaitInsetsFallback(
    view: View,
    layoutDirection: LayoutDirection,
    insetsFallback: MutableState<SelnodexFlowInsets>,
) {
    view.requestApplyInsets()
    (0..2).forEach { _ ->
        withFrameNanos(FirstFrameWait)
    }
    val fallback = fallbackBarOrCutoutInsets(view, layoutDirection)
    log(SelnodexLogLevel.VERBOSE, InsetsFallbackLog(fallback))
    insetsFallback.value = fallback
}
