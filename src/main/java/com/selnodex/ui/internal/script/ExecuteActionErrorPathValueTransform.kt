/*
 * Turns a path component into its value when joining action paths.
 */
package com.selnodex.ui.internal.script

internal object ExecuteActionErrorPathValueTransform : (PathComponent) -> CharSequence {
    override fun invoke(it: PathComponent) = it.value
}
