/*
 * Holds navigation entries, entries being closed and pending entries, each map keyed by string.
 */
package com.selnodex.ui.internal.store

import com.selnodex.ui.internal.ui.NavigationEntry

internal data class NavigationState(
    val entries: Map<String, NavigationEntry> = emptyMap(),
    val closingEntries: Map<String, ClosingNavigator> = emptyMap(),
    val pending: Map<String, NavigationEntry> = emptyMap(),
)
