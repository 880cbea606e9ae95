/*
 * Describes the OTP response body as three nested, fully optional objects.
 */
package com.task.features.login.data.remote.dto

import androidx.annotation.Keep
import com.microsoft.clarity.rc.i as Json
import com.microsoft.clarity.rc.l as JsonClass

/**
 * Every property defaults to null, so a missing key and a JSON null both give null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class ResponseOtp(
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "result")
    val result: Result? = null
) {


    /**
     * Nested under ResponseOtp.result. It has its own message and a further result.
     */
    @JsonClass(generateAdapter = true)
    data class Result(
        @Json(name = "message")
        val message: String? = null,
        @Json(name = "result")
        val result: ResultX? = null
    )

    /**
     * The innermost level, which carries a message and a type string.
     */
    @JsonClass(generateAdapter = true)
    data class ResultX(
        @Json(name = "message")
        val message: String? = null,
        @Json(name = "type")
        val type: String? = null
    )

}
