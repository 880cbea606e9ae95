package unnamed

/**
 * Told when a dialog is closed.
 */
interface DismissListener {
    fun onDismiss()
}
