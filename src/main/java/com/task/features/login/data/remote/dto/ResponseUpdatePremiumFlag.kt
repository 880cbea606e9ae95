/*
 * Holds the single optional message returned by the premium-flag update response.
 */
package com.task.features.login.data.remote.dto

import androidx.annotation.Keep
import com.microsoft.clarity.rc.i as Json
import com.microsoft.clarity.rc.l as JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ResponseUpdatePremiumFlag(
    @Json(name = "message")
    val message: String? = null
)
