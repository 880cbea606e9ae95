/*
 * Pairs an AdSdkErrorCode with a readable message; both fields are mutable.
 */
package com.calvetec.adsdk.data.model

import com.calvetec.adsdk.data.enums.AdSdkErrorCode

data class AdSdkError(
    var errorCode: AdSdkErrorCode,
    var message: String
)
