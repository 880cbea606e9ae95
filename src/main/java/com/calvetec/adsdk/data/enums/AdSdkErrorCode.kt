package com.calvetec.adsdk.data.enums

/**
 * The code of an ad SDK error (AdSdkError); the tree names none of its values.
 */
enum class AdSdkErrorCode
