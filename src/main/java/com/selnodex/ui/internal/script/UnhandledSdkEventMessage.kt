/*
 * Builds text noting an SDK event was ignored because handleSDKEvent is undefined.
 */
package com.selnodex.ui.internal.script

private class UnhandledSdkEventMessage(private val eventJson: String) : () -> String {
    override fun invoke(): String = "UI v4.0.2: handleSDKEvent not defined, ignoring event: $eventJson"
}
