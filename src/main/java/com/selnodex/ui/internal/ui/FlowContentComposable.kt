/*
 * Renders a flow as a composable function object. It hands the view model a listener that can
 * reach the current Context, starts the view model's flow effect, and draws one NavigatorLayer per
 * visible navigator. Visible navigators are derived from the active and closing nav entries, and
 * derivedStateOf only notifies readers when that derived result changes. Back presses go through
 * backPressEffect, and start and stop lifecycle events are forwarded to the view model.
 */
package com.selnodex.ui.internal.ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.listeners.ContextAwareEventListener

internal class FlowContentComposable(
    val viewModel: FlowViewModel,
    val dispatch: (FlowAction) -> Unit,
    val viewConfig: SelnodexUI.FlowConfiguration,
    val userArgs: UserArgs,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()

        // The listener is rebuilt only when viewModel changes. Until then it keeps the context
        // lambda from that composition.
        val contextAwareEventListener = remember(viewModel) {
            ContextAwareEventListener(
                userArgs.eventListener,
                { context },
            )
        }
        // Runs on every recomposition and passes the same remembered listener to the view model
        // each time.
        viewModel.setContextAwareListener(contextAwareEventListener)

        // If viewModel changes, the running flowEffect is cancelled and started again for the new
        // one.
        LaunchedEffect(viewModel) {
            viewModel.flowEffect(context)
        }

        ForceAdjustResize()
        createActionHandler(viewModel, dispatch)
        val navigators = viewConfig.navigators
        val activeNavEntries = remember {
            derivedStateOf { viewModel.navEntries() }
        }
        val closingNavEntries = remember {
            derivedStateOf { viewModel.closingEntries() }
        }
        val visibleNavigators = remember {
            derivedStateOf {
                visibleNavigators(
                    activeNavEntries.value, navigators, closingNavEntries.value
                )
            }
        }

        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // The effect is registered again whenever the dispatcher or the view model changes, and
        // backPressEffect supplies the cleanup.
        DisposableEffect(backDispatcher, viewModel) {
            backPressEffect(backDispatcher, viewModel, viewConfig, navigators, dispatch)
        }
        // key ties each layer's composition state to its navId, so reordering the list does not
        // mix up navigator state.
        visibleNavigators.value.forEach { vNav ->
            key(vNav.navId) {
                NavigatorLayer(vNav, dispatch, viewConfig.screens)
            }
        }

        OnScreenLifecycle(Unit, onStart = {
            viewModel.lifecycleStart()
        }, onStop = {
            viewModel.lifecycleStop()
        })
    }

}
