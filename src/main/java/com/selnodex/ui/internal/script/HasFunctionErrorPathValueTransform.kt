/*
 * Turns a path component into its value when joining hasFunction paths.
 */
package com.selnodex.ui.internal.script

internal object HasFunctionErrorPathValueTransform : (PathComponent) -> CharSequence {
    override fun invoke(it: PathComponent) = it.value
}
