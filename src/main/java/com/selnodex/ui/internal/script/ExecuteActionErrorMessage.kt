/*
 * Builds log text for a failed action, naming its path.
 */
package com.selnodex.ui.internal.script

private class ExecuteActionErrorMessage(
    private val funcPath: List<PathComponent>,
    private val e: Exception,
) : () -> String {
    /**
     * Components join with dots: a, b gives a.b.
     */
    override fun invoke(): String = "UI v4.0.2 error: Error executing action '${funcPath.joinToString(".", transform = ExecuteActionErrorPathValueTransform)}': ${e.localizedMessage}"
}
