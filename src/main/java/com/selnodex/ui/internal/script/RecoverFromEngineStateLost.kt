/*
 * Recovers when the sandbox dies: warns, notifies any listener, then rebuilds bridge functions.
 */
package com.selnodex.ui.internal.script

import com.selnodex.ui.internal.utils.log
import com.selnodex.utils.SelnodexLogLevel

private suspend fun JSStateMachine.recoverFromEngineStateLost() {
    log(SelnodexLogLevel.WARN) { "UI v4.0.2: Sandbox died — re-setting up bridge functions" }
    // Skipped if onEngineStateLost is null.
    onEngineStateLost?.invoke()
    setupBridgeFunctions()
}
