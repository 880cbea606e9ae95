package unnamed

/**
 * The result of loading the splash ad.
 */
interface SplashAdCallback {
    fun onSuccess()

    fun onError(message: String, code: Int)
}
