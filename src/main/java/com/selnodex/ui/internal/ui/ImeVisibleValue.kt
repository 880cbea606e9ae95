/*
 * Exposes a Boolean state's current value as a no-argument function.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.State

internal class ImeVisibleValue(
    val imeVisible: State<Boolean>,
) : () -> Boolean {

    override fun invoke(): Boolean = imeVisible.value

}
