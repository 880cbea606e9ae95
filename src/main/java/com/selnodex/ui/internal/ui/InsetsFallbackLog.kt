/*
 * When invoked, builds the message saying insets were not delivered and naming the fallback used.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexFlowInsets

internal class InsetsFallbackLog(
    val fallback: SelnodexFlowInsets,
) : () -> String {

    override fun invoke(): String =
        "UI v4.0.2: insets not delivered, falling back ($fallback)"

}
