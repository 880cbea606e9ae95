/*
 * Builds log text for a JS error string reported during sendSDKEvent.
 */
package com.selnodex.ui.internal.script

private class SendSdkEventJsErrorMessage(private val errorMessage: String) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS error during sendSDKEvent: $errorMessage"
}
