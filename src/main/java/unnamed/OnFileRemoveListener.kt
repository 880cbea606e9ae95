package unnamed

/**
 * Told which entry of the selected files was removed.
 */
interface OnFileRemoveListener {
    fun onRemove(position: Int)
}
