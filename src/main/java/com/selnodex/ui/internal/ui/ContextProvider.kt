/*
 * Wraps a fixed context as a provider that always returns it.
 */
package com.selnodex.ui.internal.ui

import android.content.Context

private class ContextProvider(private val context: Context) : () -> Context? {
    override operator fun invoke(): Context = context
}
