/*
 * Draws the navigator's current screen and, when the entry's screen instance changes, runs the
 * handoff between the old screen and the new one. Each composition compares the entry from
 * LocalNavigatorEntry with a remembered current entry. On a change, the old entry is kept as
 * prevEntry and a transition flag is set. A LaunchedEffect keyed on the new screen instance id
 * then publishes WILL and DID lifecycle phases through the event dispatcher and sends matching
 * screen lifecycle actions through dispatch. With an animation it waits for the longer animation
 * side between the two groups; without one it runs them back to back. Clearing prevEntry at the
 * end drops the outgoing screen from the rendered list.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.zIndex

import com.selnodex.internal.utils.InternalSelnodexApi
import com.selnodex.ui.internal.store.Message
import com.selnodex.ui.internal.ui.LifecycleEvent
import com.selnodex.ui.internal.ui.LocalNavigatorConfig
import com.selnodex.ui.internal.ui.LocalNavigatorEntry
import com.selnodex.ui.internal.ui.LocalScreenBundle
import com.selnodex.ui.internal.ui.LocalScreenInstance
import com.selnodex.ui.internal.ui.NavigationEntry
import com.selnodex.ui.internal.ui.applyAnimations
import com.selnodex.ui.internal.ui.renderScreen
import com.selnodex.ui.internal.ui.resolveScreenLifecycle
import com.selnodex.ui.internal.ui.totalDurationMillis
import com.selnodex.ui.internal.ui.attributes.LocalContentAlignment
import com.selnodex.ui.internal.ui.event.LifecyclePhase
import com.selnodex.ui.internal.ui.event.LocalEventDispatcher
import com.selnodex.ui.internal.utils.getRtlAware

import kotlinx.coroutines.delay

/**
 * Renders the active [NavigationEntry] from [LocalNavigatorEntry] with the screens of
 * [LocalScreenBundle].
 *
 * During a transition both the outgoing and the incoming entries are rendered, and the
 * screen lifecycle events are published and dispatched for both sides.
 */
@InternalSelnodexApi
internal class ScreenHolderElement(
    override val baseProps: BaseProps
) : UIElement {

    /**
     * Reads all its inputs from composition locals rather than baseProps. The three remembered
     * states survive recomposition, and they tie one entry change to its lifecycle effect and to
     * its two-slot rendering.
     */
    override fun toComposable(
        dispatch: Dispatcher,
        modifier: Modifier
    ): @Composable () -> Unit = {
        val entry = LocalNavigatorEntry.current
        val screenBundle = LocalScreenBundle.current
        val navigatorConfig = LocalNavigatorConfig.current
        val contentAlignment = LocalContentAlignment.current
        val eventDispatcher = LocalEventDispatcher.current

        var prevEntry by remember { mutableStateOf<NavigationEntry?>(null) }
        var currentEntry by remember { mutableStateOf(entry) }
        var isTransitioning by remember { mutableStateOf(false) }

        if (entry.screenInstanceId != currentEntry.screenInstanceId) {
            // Keeping the old entry lets it go on rendering under the outgoing animation and
            // receive the disappear phases. The swap runs during composition, so the rest of this
            // pass already sees the new entry.
            prevEntry = currentEntry
            // Decided from the old and new pair before currentEntry is replaced. A false result
            // sends the change down the non-animated branch below, even when a transition is
            // configured.
            isTransitioning = shouldPlayTransition(currentEntry, entry, navigatorConfig)
            currentEntry = entry
        }

        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        val transitionId = currentEntry.transitionId
        val activeTransition = if (transitionId != null && navigatorConfig != null) {
            // The transition is looked up by the incoming entry's transitionId, with the
            // right-to-left flag passed along to getRtlAware.
            getRtlAware(navigatorConfig.transitions, transitionId, isRtl)
        } else {
            // With no transitionId or no navigator config there is no animation, so any entry
            // change takes the immediate path.
            null
        }

        Box(modifier = modifier) {
            // The `isTransitioning && activeTransition != null && prevEntry != null` gate covers all
            // modifier application below.
            if (isTransitioning && activeTransition != null && prevEntry != null) {
                // The wait covers the longer of the two sides. For example, an outgoing side of
                // 200 ms and an incoming side of 300 ms give 300 ms, so the DID phases fire only
                // after both animations have had time to finish.
                val transitionDuration = maxOf(
                    totalDurationMillis(activeTransition.outgoing),
                    totalDurationMillis(activeTransition.incoming)
                )

                // Copied into a local val because prevEntry is a delegated var. This makes the
                // null check smart-cast, and it fixes the value the coroutine uses even if the
                // state changes while the effect runs.
                val capturedPrevEntry = prevEntry
                // Keyed on the new screen instance id, so a further navigation during the delay
                // cancels this effect and starts a new one. The DID phases of the cancelled effect
                // then never run.
                LaunchedEffect(currentEntry.screenInstanceId) {
                    // ── WILL_APPEAR / WILL_DISAPPEAR ────────────────────
                    if (capturedPrevEntry != null) {
                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.WILL_DISAPPEAR,
                            screenInstanceId = capturedPrevEntry.screenInstanceId,
                            transitionId = capturedPrevEntry.transitionId,
                            routeEpoch = capturedPrevEntry.epoch,
                        )
                    }
                    // Both published WILL events go out, outgoing screen first, before any
                    // configured actions are dispatched.
                    eventDispatcher.publishLifecycle(
                        phase = LifecyclePhase.WILL_APPEAR,
                        screenInstanceId = currentEntry.screenInstanceId,
                        transitionId = currentEntry.transitionId,
                        routeEpoch = currentEntry.epoch,
                    )

                    // Screen-defined lifecycle actions need the navigator config. A null or empty
                    // list sends no message, and each list that is sent is tagged with the entry
                    // it belongs to.
                    if (navigatorConfig != null) {
                        if (capturedPrevEntry != null) {
                            val lifecycleOut = resolveScreenLifecycle(LifecycleEvent.WILL_DISAPPEAR, capturedPrevEntry, screenBundle, navigatorConfig)
                            if (!lifecycleOut.isNullOrEmpty()) {
                                dispatch(Message.ActionsRequested(lifecycleOut, capturedPrevEntry))
                            }
                        }
                        val lifecycleIn = resolveScreenLifecycle(LifecycleEvent.WILL_APPEAR, currentEntry, screenBundle, navigatorConfig)
                        if (!lifecycleIn.isNullOrEmpty()) {
                            dispatch(Message.ActionsRequested(lifecycleIn, currentEntry))
                        }
                    }

                    // A total duration of zero skips the suspension, so the WILL and DID phases
                    // follow each other in the same run.
                    if (transitionDuration > 0) {
                        delay(transitionDuration)
                    }

                    // ── DID_APPEAR / DID_DISAPPEAR ──────────────────────
                    if (capturedPrevEntry != null) {
                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.DID_DISAPPEAR,
                            screenInstanceId = capturedPrevEntry.screenInstanceId,
                            transitionId = capturedPrevEntry.transitionId,
                            routeEpoch = capturedPrevEntry.epoch,
                        )
                    }
                    eventDispatcher.publishLifecycle(
                        phase = LifecyclePhase.DID_APPEAR,
                        screenInstanceId = currentEntry.screenInstanceId,
                        transitionId = currentEntry.transitionId,
                        routeEpoch = currentEntry.epoch,
                    )

                    if (navigatorConfig != null) {
                        if (capturedPrevEntry != null) {
                            val lifecycleOut = resolveScreenLifecycle(LifecycleEvent.DID_DISAPPEAR, capturedPrevEntry, screenBundle, navigatorConfig)
                            if (!lifecycleOut.isNullOrEmpty()) {
                                dispatch(Message.ActionsRequested(lifecycleOut, capturedPrevEntry))
                            }
                        }
                        val lifecycleIn = resolveScreenLifecycle(LifecycleEvent.DID_APPEAR, currentEntry, screenBundle, navigatorConfig)
                        if (!lifecycleIn.isNullOrEmpty()) {
                            dispatch(Message.ActionsRequested(lifecycleIn, currentEntry))
                        }
                    }

                    // Resetting both states recomposes into the single-slot path, which removes
                    // the outgoing screen. They are reset last so the outgoing screen stays
                    // visible until after its DID phases.
                    isTransitioning = false
                    prevEntry = null
                }
            } else {
                // Cleared here so that a flag set for a change with no resolvable animation does
                // not stay set.
                isTransitioning = false

                // ── Non-transitioning: combined WILL/DID order ──
                prevEntry?.let { prev ->
                    LaunchedEffect(currentEntry.screenInstanceId) {
                        // Without an animation, both screens get WILL and then DID with no wait
                        // between them. The order is WILL_DISAPPEAR, WILL_APPEAR, their actions,
                        // then DID_DISAPPEAR with its actions, then DID_APPEAR with its actions.
                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.WILL_DISAPPEAR,
                            screenInstanceId = prev.screenInstanceId,
                            transitionId = prev.transitionId,
                            routeEpoch = prev.epoch,
                        )
                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.WILL_APPEAR,
                            screenInstanceId = currentEntry.screenInstanceId,
                            transitionId = currentEntry.transitionId,
                            routeEpoch = currentEntry.epoch,
                        )

                        if (navigatorConfig != null) {
                            resolveScreenLifecycle(LifecycleEvent.WILL_DISAPPEAR, prev, screenBundle, navigatorConfig)
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { dispatch(Message.ActionsRequested(it, prev)) }
                            resolveScreenLifecycle(LifecycleEvent.WILL_APPEAR, currentEntry, screenBundle, navigatorConfig)
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { dispatch(Message.ActionsRequested(it, currentEntry)) }
                        }

                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.DID_DISAPPEAR,
                            screenInstanceId = prev.screenInstanceId,
                            transitionId = prev.transitionId,
                            routeEpoch = prev.epoch,
                        )

                        if (navigatorConfig != null) {
                            resolveScreenLifecycle(LifecycleEvent.DID_DISAPPEAR, prev, screenBundle, navigatorConfig)
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { dispatch(Message.ActionsRequested(it, prev)) }
                        }

                        eventDispatcher.publishLifecycle(
                            phase = LifecyclePhase.DID_APPEAR,
                            screenInstanceId = currentEntry.screenInstanceId,
                            transitionId = currentEntry.transitionId,
                            routeEpoch = currentEntry.epoch,
                        )

                        if (navigatorConfig != null) {
                            resolveScreenLifecycle(LifecycleEvent.DID_APPEAR, currentEntry, screenBundle, navigatorConfig)
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { dispatch(Message.ActionsRequested(it, currentEntry)) }
                        }

                        // Once prevEntry is null, the let block emits nothing, so this effect
                        // leaves the composition on the next pass.
                        prevEntry = null
                    }
                }
            }

            // Computed after the effect blocks, so the render decision uses state already updated
            // in this pass, including the isTransitioning reset in the else branch.
            val shouldTransition = isTransitioning && activeTransition != null && prevEntry != null

            val rendered: List<Pair<NavigationEntry, Modifier>> = if (shouldTransition) {
                // The side chosen by isIncomingOnTop is drawn above the other, with z-index 1 for
                // the top slot and 0 for the bottom one.
                val outgoingZ = if (activeTransition!!.isIncomingOnTop) 0f else 1f
                val incomingZ = if (activeTransition.isIncomingOnTop) 1f else 0f
                // Both slots fill the Box and take their own side's animation from
                // applyAnimations, so the outgoing and incoming screens overlap while they
                // animate.
                listOf(
                    prevEntry!! to applyAnimations(
                        Modifier.fillMaxSize().zIndex(outgoingZ),
                        activeTransition.outgoing,
                    ),
                    currentEntry to applyAnimations(
                        Modifier.fillMaxSize().zIndex(incomingZ),
                        activeTransition.incoming,
                    ),
                )
            } else {
                // Outside a transition, the single screen gets a bare Modifier and, below,
                // TopStart alignment instead of LocalContentAlignment.
                listOf(currentEntry to Modifier)
            }

            rendered.forEach { (rootEntry, slotModifier) ->
                // Key on (screenInstanceId, epoch) tracks screen identity across transitions.
                key(rootEntry.screenInstanceId, rootEntry.epoch) {
                    // The contentAlignment from LocalContentAlignment applies only while two slots
                    // are shown.
                    Box(
                        modifier = slotModifier,
                        contentAlignment = if (shouldTransition) contentAlignment else Alignment.TopStart,
                    ) {
                        // Each slot gets its own entry as LocalScreenInstance, so content inside
                        // the outgoing screen keeps seeing its own entry rather than the new
                        // current one.
                        CompositionLocalProvider(LocalScreenInstance provides rootEntry) {
                            renderScreen(rootEntry.screenType, screenBundle, dispatch)
                        }
                    }
                }
            }
        }
    }
}
