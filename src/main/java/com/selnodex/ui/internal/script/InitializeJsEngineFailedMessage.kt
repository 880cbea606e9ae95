/*
 * Builds text saying engine setup failed and scripting is off, with the cause.
 */
package com.selnodex.ui.internal.script

private class InitializeJsEngineFailedMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS engine initialization failed; scripting disabled: ${e.localizedMessage}"
}
