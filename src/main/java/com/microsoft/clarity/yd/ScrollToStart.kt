/*
 * Scrolls back to offset zero by scrolling by minus the current offset.
 */
package com.microsoft.clarity.yd

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.scrollBy((0 - scrollState.value).toFloat())
}
