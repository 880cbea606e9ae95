/*
 * Holds fallback values for a wheel column: row count and height, text size, text colours, and the
 * selection indicator's colour and corner radius.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.graphics.Color

object WheelColumnDefaults {
    const val VisibleItems = 5
    const val ItemHeightDp = 40f
    const val FontSize = 16f
    val TextColor = Color(0xFF999999)
    val SelectedTextColor = Color.Black
    val IndicatorColor = Color(0x1A000000)
    const val IndicatorCornerRadius = 8f
}
