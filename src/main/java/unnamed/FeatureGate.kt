package unnamed

/**
 * Which features the premium screen lists: annotation is offered while remote config has not
 * turned it off.
 */
object FeatureGate {
    @JvmStatic
    fun isAnnotationEnabled(): Boolean = RemoteConfigHelper.annotationEnabled
}
