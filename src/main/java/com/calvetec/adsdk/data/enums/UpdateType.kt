package com.calvetec.adsdk.data.enums

/**
 * How an app update is offered: in the background or as a blocking screen.
 */
enum class UpdateType {
    FLEXIBLE,
    IMMEDIATE
}
