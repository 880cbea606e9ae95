/*
 * Worker settings read from JSON, defaulting to disabled and a 15-minute interval when keys are
 * absent.
 */
package com.task.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class WorkerConfig(
    @Json(name = "isEnabledByDefault") val isEnabledByDefault: Boolean? = false,
    @Json(name = "timeIntervalInMinutes") val timeIntervalInMinutes: Int? = 15

)
