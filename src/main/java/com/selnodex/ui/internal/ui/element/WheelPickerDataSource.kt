/*
 * Turns each kind of picker configuration into a flat list of WheelPickerItem values through
 * generateItems. The range variants step numerically from min to max. StringList and Items map
 * their entries one to one. Each item carries a value, a label and an optional StringId.
 */
package com.selnodex.ui.internal.ui.element

import com.selnodex.internal.utils.InternalSelnodexApi
import java.math.BigDecimal
import com.selnodex.ui.internal.text.StringId

@InternalSelnodexApi
sealed class WheelPickerDataSource {

    internal abstract fun generateItems(): List<WheelPickerItem>

    class Range(
        val min: Double,
        val max: Double,
        val step: Double,
    ) : WheelPickerDataSource() {
        override fun generateItems(): List<WheelPickerItem> {
            val result = mutableListOf<WheelPickerItem>()
            // When step has no fractional part, values become Long and labels drop the decimal, so
            // 3.0 is shown as "3".
            val isInteger = step == step.toLong().toDouble()
            var current = min
            // The half-step margin keeps max in the list despite rounding. For min 0, max 1 and
            // step 0.1, the last item is 1.0.
            while (current <= max + step / 2) {
                val value: Number = if (isInteger) current.toLong() else current
                val label = if (isInteger) current.toLong().toString() else current.toString()
                result.add(WheelPickerItem(value, label))
                // Adding decimal-string BigDecimals stops binary error from building up, so 0.1
                // plus 0.2 yields 0.3 and not 0.30000000000000004.
                current = BigDecimal(current.toString()).add(BigDecimal(step.toString())).toDouble()
            }
            return result
        }
    }

    class StringList(
        val items: List<String>,
    ) : WheelPickerDataSource() {
        override fun generateItems(): List<WheelPickerItem> {
            return items.map { WheelPickerItem(it, it) }
        }
    }

    class Items(
        val items: List<Item>,
    ) : WheelPickerDataSource() {
        override fun generateItems(): List<WheelPickerItem> {
            // The label is always the value's toString, and the stringId is passed along
            // unchanged.
            return items.map { WheelPickerItem(it.value, it.value.toString(), it.stringId) }
        }

        class Item(
            val value: Any,
            val stringId: StringId?,
        )
    }

    class RangeWithFormat(
        val min: Double,
        val max: Double,
        val step: Double,
        val formatItemsDesc: List<FormatItem>,
    ) : WheelPickerDataSource() {

        override fun generateItems(): List<WheelPickerItem> {
            val result = mutableListOf<WheelPickerItem>()
            val isInteger = step == step.toLong().toDouble()
            var current = min
            while (current <= max + step / 2) {
                val value: Number = if (isInteger) current.toLong() else current
                val label = if (isInteger) current.toLong().toString() else current.toString()
                // Takes the first entry in list order whose from is at most current, so order
                // matters. With [from 10 → A, from 0 → B], 5 maps to B and 12 maps to A. If
                // nothing matches it falls back to the last entry, and an empty list gives a null
                // stringId.
                val formatItem = formatItemsDesc.firstOrNull { current >= it.from }
                    ?: formatItemsDesc.lastOrNull()
                result.add(WheelPickerItem(value, label, formatItem?.stringId))
                current = BigDecimal(current.toString()).add(BigDecimal(step.toString())).toDouble()
            }
            return result
        }

        class FormatItem(
            val from: Double,
            val stringId: StringId,
        )
    }
}
