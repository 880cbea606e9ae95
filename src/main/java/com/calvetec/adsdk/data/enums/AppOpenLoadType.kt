package com.calvetec.adsdk.data.enums

/**
 * When an app-open ad is shown: here only on the way back from the background.
 */
enum class AppOpenLoadType {
    BACKGROUND_TO_FOREGROUND
}
