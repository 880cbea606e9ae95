/*
 * Holds a wheel picker's binding, data source, sizing and styling options. It exposes them as
 * composable content that hands this element, the dispatch and the modifier to WheelPickerContent.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.Modifier
import com.selnodex.internal.utils.InternalSelnodexApi
import com.selnodex.ui.internal.text.StringId
import com.selnodex.ui.internal.ui.attributes.Shape
import com.selnodex.ui.internal.utils.TwoWayBinding
import com.selnodex.ui.internal.utils.VisualValue

@InternalSelnodexApi
class WheelPickerElement(
    internal val value: TwoWayBinding,
    internal val dataSource: WheelPickerDataSource,
    internal val itemHeightDp: Float,
    internal val visibleItems: Int,
    internal val textAttributes: BaseTextElement.Attributes?,
    internal val selectedColor: VisualValue?,
    internal val indicatorColor: VisualValue?,
    internal val indicatorCornerRadius: Shape.CornerRadius?,
    internal val stringId: StringId?,
    override val baseProps: BaseProps,
) : UIElement {

    override fun toComposable(
        dispatch: Dispatch,
        modifier: Modifier,
    ): Content {
        // The lambda captures this element, so WheelPickerContent only runs when the returned
        // Content is invoked.
        return {
            WheelPickerContent(
                this,
                dispatch,
                modifier,
            )
        }
    }
}
