/*
 * Builds the navigators to render from the live and closing entry states, ordered by config order
 * and dropping any id that has no navigator config.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.State

import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.store.ClosingNavigator

private class VisibleNavigatorsProvider(
    private val navEntries: State<Map<String, NavigationEntry>>,
    private val navigatorConfigs: Map<String, SelnodexUI.FlowConfiguration.NavigatorConfig>,
    private val closingEntries: State<Map<String, ClosingNavigator>>,
) : () -> List<VisibleNavigator>? {

    override operator fun invoke(): List<VisibleNavigator> {
        // Live entries are marked not closing and carry no appearance key.
        val liveNavigators = navEntries.value.mapNotNull { (navId, entry) ->
            val config = navigatorConfigs[navId] ?: return@mapNotNull null
            VisibleNavigator(
                navId = navId,
                config = config,
                entry = entry,
                isClosing = false,
                appearanceKey = null,
            )
        }
        val closingNavigators = closingEntries.value.mapNotNull { (navId, closing) ->
            val config = navigatorConfigs[navId] ?: return@mapNotNull null
            VisibleNavigator(
                navId = navId,
                config = config,
                entry = closing.entry,
                isClosing = true,
                appearanceKey = closing.appearanceKey,
            )
        }
        // closing navigators take precedence over live ones with the same id
        return (closingNavigators + liveNavigators)
            .distinctBy { it.navId }
            .sortedBy { it.config.order }
    }
}
