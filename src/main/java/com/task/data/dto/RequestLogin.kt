/*
 * Login request body for Moshi, with the package ID nested under device and optional contact or
 * token fields.
 */
package com.task.data.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RequestLogin(
    @Json(name = "device")
    val device: Device,
    @Json(name = "flavor")
    val flavor: String,
    @Json(name = "loginMethod")
    val loginMethod: String,
    @Json(name = "mobileNumber")
    val mobileNumber: String? = null,
    @Json(name = "otp")
    val otp: String? = null,
    @Json(name = "platform")
    val platform: String,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "devToken")
    val devToken: String? = null,
    @Json(name = "waToken")
    val waToken: String? = null
) {

    /**
     * Device
     *
     * @property packageID
     */
    @JsonClass(generateAdapter = true)
    data class Device(
        @Json(name = "packageID")
        val packageID: String
    )
}
