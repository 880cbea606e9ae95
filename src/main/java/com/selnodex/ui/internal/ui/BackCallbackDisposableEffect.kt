/*
 * Intercepts system back presses while the effect is in composition and tries handlers in turn.
 * During close notification the press passes straight through; otherwise the top-ordered
 * navigator's configured back actions run, then the view model's context-aware listener, and
 * finally the dispatcher's other callbacks.
 */
package com.selnodex.ui.internal.ui

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.store.Message

private class BackCallbackDisposableEffect(
    private val backDispatcher: OnBackPressedDispatcher?,
    private val viewModel: FlowViewModel,
    private val viewConfig: SelnodexUI.FlowConfiguration,
    private val navigatorConfigs: Map<String, SelnodexUI.FlowConfiguration.NavigatorConfig>,
    private val dispatch: (Message) -> Unit,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override operator fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val callback = object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                // While closing is being notified, the press is forwarded unchanged to the other
                // callbacks.
                if (viewModel.isNotifyingClose) {
                    // Disabling this callback before calling onBackPressed again keeps the
                    // dispatcher from routing the press back here, which would recurse; it is
                    // re-enabled afterwards.
                    isEnabled = false
                    backDispatcher?.onBackPressed()
                    isEnabled = true
                    return
                }

                // the navigator with the highest order handles the back press
                val topNavId = viewModel.state
                    ?.navigation
                    ?.entries?.entries
                    ?.mapNotNull { (navId, entry) ->
                        val config = navigatorConfigs[navId] ?: return@mapNotNull null
                        Triple(navId, config, entry)
                    }
                    ?.maxByOrNull { it.second.order }

                if (topNavId != null) {
                    val (navId, config, entry) = topNavId
                    val screenConfig = viewConfig.screens.screens[entry.screenType]

                    // we get screen's configs first (override navigator's ones), then navigator's
                    val zoneConfig = screenConfig?.onSystemBack ?: config.onSystemBack

                    if (zoneConfig != null) {
                        // Actions are dispatched in their configured order; an empty list still
                        // counts as handled and ends the press here.
                        isEnabled = false
                        for (action in zoneConfig) {
                            dispatch(backActionToMessage(action, navId))
                        }
                        isEnabled = true
                        return
                    }
                }

                // With no listener the press is consumed here, since this callback stays enabled
                // and nothing else sees it.
                val contextAwareListener = viewModel.contextAwareListener ?: return
                if (!contextAwareListener.onBackPressed(contextAwareListener.context)) {
                    isEnabled = false
                    backDispatcher?.onBackPressed()
                    isEnabled = true
                }
            }
        }
        backDispatcher?.addCallback(callback)
        return disposableEffectScope.onDispose { callback.remove() }
    }
}
