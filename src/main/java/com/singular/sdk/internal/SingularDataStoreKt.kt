package com.singular.sdk.internal

/** Logger used by [SingularDataStore]. */
internal val logger: SingularLog = SingularLog.getLogger("Singular")
