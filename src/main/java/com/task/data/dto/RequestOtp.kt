/*
 * Holds one required mobile number, serialized under the JSON key mobileNumber.
 */
package com.task.data.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RequestOtp(
    @Json(name = "mobileNumber") val mobileNumber: String

)
