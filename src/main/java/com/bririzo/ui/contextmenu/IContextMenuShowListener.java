/*
 * Declares the reader's context-menu listener: one dismiss call and three show calls, for an
 * annotation, for a menu type over an area, and for a type with an edit selection.
 */
package com.bririzo.ui.contextmenu;

import android.graphics.RectF;

import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;

/**
 * Shows and dismisses the reader's context menus.
 */
public interface IContextMenuShowListener {

    /**
     * Names the kind of menu a show call asks for.
     */
    enum ContextMenuType {
        Create, CropImageArea, EditImageArea, EditLongPress, EditPathArea, EditSelectText, EditText,
        EditTextArea, FreeTextEdit, LongPress, ScreenShot, SearchReplace, SelectText
    }

    void dismissContextMenu();

    void showContextMenu(CPDFPageView pageView, CPDFBaseAnnotImpl annotImpl, RectF area, ContextMenuType type);

    void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area);

    void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area, CPDFEditSelections selection);
}
