package com.bririzo.ui.edit;

/**
 * Base of a selection made while editing page content; handed to the context menu.
 */
public abstract class CPDFEditSelections {
    public abstract int getEditType();
}
