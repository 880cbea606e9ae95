package unnamed

/**
 * The remote-config project that the home screen reads its settings from.
 */
class RemoteConfig private constructor(val projectId: String?) {

    class Builder {
        private var projectId: String? = null

        fun setProjectId(projectId: String): Builder {
            this.projectId = projectId
            return this
        }

        fun build(): RemoteConfig = RemoteConfig(projectId)
    }
}
