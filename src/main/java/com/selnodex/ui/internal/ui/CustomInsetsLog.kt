/*
 * Builds a log message with the custom insets; any wrapper that is not Custom prints null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.utils.InsetWrapper

internal class CustomInsetsLog(
    val insets: InsetWrapper,
) : () -> String {

    override fun invoke(): String =
        "UI v4.0.2: non-skipping (custom insets: ${((insets as? InsetWrapper.Custom)?.insets)}"

}
