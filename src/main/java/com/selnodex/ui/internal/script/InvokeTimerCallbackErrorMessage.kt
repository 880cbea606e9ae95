/*
 * Builds, on invoke, log text naming the timer id whose callback threw, plus its message.
 */
package com.selnodex.ui.internal.script

private class InvokeTimerCallbackErrorMessage(
    private val timerId: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error invoking timer callback for '$timerId': ${e.localizedMessage}"
}
