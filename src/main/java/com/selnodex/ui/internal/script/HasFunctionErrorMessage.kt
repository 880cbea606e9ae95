/*
 * Builds log text for a failed hasFunction check on a dotted path.
 */
package com.selnodex.ui.internal.script

private class HasFunctionErrorMessage(
    private val path: List<PathComponent>,
    private val e: Exception,
) : () -> String {
    /**
     * A null localized message prints as null.
     */
    override fun invoke(): String = "UI v4.0.2 error: Error checking hasFunction for '${path.joinToString(separator = ".", transform = HasFunctionErrorPathValueTransform)}': ${e.localizedMessage}"
}
