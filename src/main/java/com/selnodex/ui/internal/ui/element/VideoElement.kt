/*
 * Measures a child at a fixed size that matches an aspect ratio and then places it inside the
 * incoming bounds using the given alignment. The target size is picked from which axes are bounded
 * and whether cover mode is on. The child is measured at exactly that size, clamped to a safe
 * maximum. The layout takes the full bound on each bounded axis and the child's own size on each
 * unbounded one.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * Upper limit applied to each target dimension before it is passed to Constraints.fixed.
 */
private const val MAX_VIDEO_DIMENSION_PX = 32766

internal fun Modifier.videoAspectLayout(
    ratio: Float,
    cover: Boolean,
    alignment: Alignment,
    layoutDirection: LayoutDirection,
): Modifier = layout { measurable, constraints ->
    val w = constraints.hasBoundedWidth
    val h = constraints.hasBoundedHeight
    val maxW = constraints.maxWidth
    val maxH = constraints.maxHeight
    val targetW: Int
    val targetH: Int
    // Size the content to the given aspect ratio; with both bounds known, "cover" fills them and otherwise it fits inside
    when {
        w && h -> {
            val byWidth = maxW / ratio
            // Example: maxW 1000, maxH 500, ratio 16/9 gives byWidth 562.5, which is at least
            // maxH. Without cover the result is 889x500, fitted by height. With cover it is
            // 1000x563, which overflows the height.
            if (cover != (byWidth >= maxH)) {
                targetH = maxH
                targetW = (maxH * ratio).roundToInt()
            } else {
                targetW = maxW
                targetH = byWidth.roundToInt()
            }
        }

        !w && h -> {
            targetH = maxH
            targetW = (maxH * ratio).roundToInt()
        }

        // With both axes unbounded there is nothing to size against, so the child is measured at
        // 0x0.
        !w -> {
            targetW = 0
            targetH = 0
        }

        else -> {
            targetW = maxW
            targetH = (maxW / ratio).roundToInt()
        }
    }
    val pm = measurable.measure(
        Constraints.fixed(
            targetW.coerceIn(0, MAX_VIDEO_DIMENSION_PX),
            targetH.coerceIn(0, MAX_VIDEO_DIMENSION_PX),
        ),
    )
    // A bounded axis always reports the full bound, so a cover-sized child larger than the box
    // gets its offset from the alignment.
    val layoutW = if (w) maxW else pm.width
    val layoutH = if (h) maxH else pm.height
    layout(layoutW, layoutH) {
        val offset = alignment.align(
            IntSize(pm.width, pm.height),
            IntSize(layoutW, layoutH),
            layoutDirection,
        )
        pm.place(offset)
    }
}
