package unnamed

/**
 * Marks the screen that full-screen ads are shown over.
 */
interface AdsLifecycleListener
