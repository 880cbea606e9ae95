/*
 * Reads the current closing navigators by id on each call; null state or navigation yields an
 * empty map.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.ClosingNavigator

private class ClosingEntriesProvider(
    private val viewModel: FlowViewModel,
) : () -> Map<String, ClosingNavigator> {

    override operator fun invoke(): Map<String, ClosingNavigator> =
        viewModel.state?.navigation?.closingEntries ?: emptyMap()
}
