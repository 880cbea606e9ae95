/*
 * When invoked, formats the top and bottom insets resolved with the given density. It adds both
 * heights, which are read from the Int refs at that moment rather than at construction.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Ref

import com.selnodex.ui.internal.utils.InsetWrapper

internal class NonSkippingInsetsLog(
    val insets: InsetWrapper,
    val density: Density,
    val screenHeightPxFromConfig: Ref.IntRef,
    val maxHeightPxFromConstraints: Ref.IntRef,
) : () -> String {

    override fun invoke(): String =
        "UI v4.0.2: non-skipping (${insets.getTop(density)}; ${insets.getBottom(density)}; ${screenHeightPxFromConfig.element}; ${maxHeightPxFromConstraints.element})"

}
