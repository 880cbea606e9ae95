/*
 * Builds text reporting a fallback to the WebView JS engine, with the cause.
 */
package com.selnodex.ui.internal.script

private class InitializeFallbackMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String = "UI v4.0.2: JSEngineAndroidx unavailable, falling back to JSEngineWebView: ${e.localizedMessage}"
}
