/*
 * Waits one frame and recomputes bar or cutout insets from the view. It logs and writes them to
 * the shared state only when they differ from the stored value by equals, so an unchanged result
 * produces no log line.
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

internal suspend fun refreshInsetsFallback(
    view: View,
    layoutDirection: LayoutDirection,
    insetsFallback: MutableState<SelnodexFlowInsets>,
) {
    withFrameNanos(FrameWait)
    val fallback = fallbackBarOrCutoutInsets(view, layoutDirection)
    if (fallback != insetsFallback.value) {
        log(SelnodexLogLevel.VERBOSE, RefreshedInsetsLog(fallback))
        insetsFallback.value = fallback
    }
}
