/*
 * Adapts the reader view's context-menu calls to a CPDFContextMenuController built once with the
 * default menus for that reader view. Every call is forwarded unchanged except the page view: a
 * null one is replaced by the page view last passed to setPageView, which may itself still be
 * null.
 */
package com.bririzo.ui.contextmenu;

import android.graphics.RectF;

import com.bririzo.ui.contextmenu.provider.CPDFContextMenuController;
import com.bririzo.ui.contextmenu.provider.CPDFDefaultContextMenus;
import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * The reader view's context-menu listener: the default menus through a CPDFContextMenuController,
 * remembering the page view that edit menus belong to.
 */
public class CPDFContextMenuShowHelper implements IContextMenuShowListener, CPDFEditSelectionAware {
    private final CPDFContextMenuController controller;
    /**
     * Fallback for show calls that pass no page view; null until setPageView runs.
     */
    private CPDFPageView pageView;

    public CPDFContextMenuShowHelper(CPDFReaderView readerView) {
        controller = new CPDFContextMenuController(readerView, CPDFDefaultContextMenus.create(readerView));
    }

    public void setPageView(CPDFPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void dismissContextMenu() {
        controller.dismissContextMenu();
    }

    @Override
    public void setEditSelection(CPDFEditSelections editSelections) {
        // Only handed on to the controller; this class keeps no copy of the selection.
        controller.setEditSelection(editSelections);
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, CPDFBaseAnnotImpl annotImpl, RectF area, ContextMenuType type) {
        // For example, a call with a null page view after setPageView(p) shows the menu on p.
        controller.showContextMenu(pageView != null ? pageView : this.pageView, annotImpl, area, type);
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area) {
        controller.showContextMenu(pageView != null ? pageView : this.pageView, type, area);
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area, CPDFEditSelections selection) {
        controller.showContextMenu(pageView != null ? pageView : this.pageView, type, area, selection);
    }
}
