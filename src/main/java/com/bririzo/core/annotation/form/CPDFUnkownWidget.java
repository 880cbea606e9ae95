package com.bririzo.core.annotation.form;

/**
 * A widget whose field type the engine does not know.
 */
public class CPDFUnkownWidget extends CPDFWidget {

    private CPDFUnkownWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_Unknown);
    }
}
