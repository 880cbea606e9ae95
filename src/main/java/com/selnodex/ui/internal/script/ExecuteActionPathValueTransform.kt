/*
 * Turns a path component into its value, as text for joining.
 */
package com.selnodex.ui.internal.script

private object ExecuteActionPathValueTransform : (PathComponent) -> CharSequence {
    override fun invoke(it: PathComponent) = it.value
}
