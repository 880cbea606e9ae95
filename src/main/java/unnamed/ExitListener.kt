package unnamed

/**
 * Told when the user confirms leaving.
 */
interface ExitListener {
    fun onExit()
}
