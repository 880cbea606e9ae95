package unnamed

/**
 * The task a tools screen runs.
 */
class ToolTask
