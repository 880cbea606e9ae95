/*
 * Holds the single optional "message" field of a response, which is null when the key is absent.
 */
package com.task.data.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ResponseUpdatePremiumFlag (
    @Json(name = "message")
    val message: String? = null
)
