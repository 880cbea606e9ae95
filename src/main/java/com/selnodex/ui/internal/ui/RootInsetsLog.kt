/*
 * When invoked, formats the root insets for the skipping case together with both heights, which
 * are read from the Int refs at call time.
 */
package com.selnodex.ui.internal.ui

import androidx.core.graphics.Insets
import kotlin.jvm.internal.Ref

internal class RootInsetsLog(
    val rootInsets: Insets,
    val screenHeightPxFromConfig: Ref.IntRef,
    val maxHeightPxFromConstraints: Ref.IntRef,
) : () -> String {

    override fun invoke(): String =
        "UI v4.0.2: skipping (rootInsets: $rootInsets; ${screenHeightPxFromConfig.element}; ${maxHeightPxFromConstraints.element})"

}
