/*
 * Request body holding one required mobile number, serialized under the key "mobileNumber".
 */
package com.task.features.login.data.remote.dto

import androidx.annotation.Keep
import com.microsoft.clarity.rc.i
import com.microsoft.clarity.rc.l

@Keep
@l(generateAdapter = true)
data class RequestOtp(
    @i(name = "mobileNumber") val mobileNumber: String,
)
