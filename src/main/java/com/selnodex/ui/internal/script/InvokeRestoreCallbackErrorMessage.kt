/*
 * Builds, on invoke, log text naming the restore callback id whose invocation threw, plus its
 * message.
 */
package com.selnodex.ui.internal.script

private class InvokeRestoreCallbackErrorMessage(
    private val callbackId: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error invoking restore callback for '$callbackId': ${e.localizedMessage}"
}
