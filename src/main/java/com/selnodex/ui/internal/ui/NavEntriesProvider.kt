/*
 * Reads the current navigation entries by id on each call, empty when state or navigation is null.
 */
package com.selnodex.ui.internal.ui

private class NavEntriesProvider(
    private val viewModel: FlowViewModel,
) : () -> Map<String, NavigationEntry> {

    override operator fun invoke(): Map<String, NavigationEntry> =
        viewModel.state?.navigation?.entries ?: emptyMap()
}
