package com.bririzo.ui.contextmenu.provider;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the reader context-menu view for a specific annotation type or interaction.
 */
public interface CPDFContextMenuProvider {

    /**
     * createView is called only after this returns true.
     */
    boolean supports(CPDFContextMenuRequest request);

    /**
     * Returning null makes the registry try the next provider.
     */
    View createView(CPDFContextMenuRequest request, LayoutInflater layoutInflater);
}
