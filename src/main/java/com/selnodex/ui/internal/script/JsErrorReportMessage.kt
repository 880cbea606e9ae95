/*
 * Builds log text for a JS error from an operation name and message.
 */
package com.selnodex.ui.internal.script

private class JsErrorReportMessage(
    private val operation: String,
    private val message: String,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS error during $operation: $message"
}
