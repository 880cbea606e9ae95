/*
 * Models an OTP response as three nested data classes whose properties are all nullable and
 * default to null, so any missing JSON key yields null.
 */
package com.task.data.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ResponseOtp(
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "result")
    val result: Result? = null
) {
    /**
     * Nested classes map to adapters named with an underscore, such as
     * ResponseOtp_ResultJsonAdapter.
     */
    @JsonClass(generateAdapter = true)
    data class Result(
        @Json(name = "message")
        val message: String? = null,
        @Json(name = "result")
        val result: ResultX? = null
    )

    @JsonClass(generateAdapter = true)
    data class ResultX(
        @Json(name = "message")
        val message: String? = null,

        @Json(name = "type")
        val type: String? = null,
    )
}
