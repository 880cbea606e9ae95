/*
 * When invoked, builds the message naming the newly refreshed fallback insets.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexFlowInsets

internal class RefreshedInsetsLog(
    val refreshed: SelnodexFlowInsets,
) : () -> String {

    override fun invoke(): String =
        "UI v4.0.2: refreshing fallback insets ($refreshed)"

}
