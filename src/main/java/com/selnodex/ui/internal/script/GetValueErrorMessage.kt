/*
 * Produces log text for a failure inside getValue, quoting the exception.
 */
package com.selnodex.ui.internal.script

private class GetValueErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error in getValue: ${e.localizedMessage}"
}
