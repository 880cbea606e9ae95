/*
 * Turns show requests from the reader into popup context menus. Each public show call wraps its
 * arguments in an immutable request. The request carries a callback that dismisses the menu. The
 * registry builds a menu view for the request, and the presenter displays it or, when no view
 * comes back, dismisses whatever menu is already open. The controller also keeps the edit
 * selection last passed in, and the selection-taking show call updates it before showing.
 */
package com.bririzo.ui.contextmenu.provider;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.CPDFEditSelectionAware;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Coordinates context-menu creation and presentation for reader view interactions.
 */
public final class CPDFContextMenuController implements IContextMenuShowListener, CPDFEditSelectionAware {

    /**
     * Delay used for free-text menus opened for creation or free-text editing, passed to the
     * presenter's delayed show.
     */
    private static final long FREETEXT_SHOW_DELAY_MS = 300;

    private final CPDFReaderView readerView;
    private final CPDFContextMenuRegistry registry;
    private final CPDFPopupMenuPresenter presenter;

    /**
     * Last selection set either directly or by the selection-taking show overload; the other show
     * overloads leave it unchanged.
     */
    private CPDFEditSelections editSelections;

    public CPDFContextMenuController(CPDFReaderView readerView,
                                     CPDFContextMenuRegistry registry) {
        this(readerView, registry, new CPDFPopupMenuPresenter(readerView));
    }

    public CPDFContextMenuController(CPDFReaderView readerView,
                                     CPDFContextMenuRegistry registry,
                                     CPDFPopupMenuPresenter presenter) {
        this.readerView = readerView;
        // A null registry becomes an empty one, so every lookup yields no view and every show ends
        // in a dismiss.
        this.registry = registry == null ? new CPDFContextMenuRegistry() : registry;
        this.presenter = presenter == null ? new CPDFPopupMenuPresenter(readerView) : presenter;
    }

    /**
     * True only for a free-text annotation whose menu type is Create or FreeTextEdit; type-only
     * requests carry no annotation, so they never match.
     */
    private boolean requiresDelayedShow(CPDFContextMenuRequest request) {
        return request.isAnnotationType(CPDFAnnotation.Type.FREETEXT)
                && (request.isMenuType(ContextMenuType.Create)
                || request.isMenuType(ContextMenuType.FreeTextEdit));
    }

    private void showRequest(CPDFContextMenuRequest request) {
        if (request == null || request.getPageView() == null) {
            return;
        }
        // The inflater comes from the page view's context, which is why a request without a page
        // view is dropped above.
        LayoutInflater layoutInflater = LayoutInflater.from(request.getPageView().getContext());
        View menuView = registry.createView(request, layoutInflater);
        // No provider produced a view, so any menu still showing is closed instead of being left
        // over for a different target.
        if (menuView == null) {
            presenter.dismiss();
            return;
        }
        RectF area = request.getArea();
        if (requiresDelayedShow(request)) {
            presenter.showDelayed(request.getPageView(), menuView, area, FREETEXT_SHOW_DELAY_MS);
        } else {
            presenter.show(request.getPageView(), menuView, area);
        }
    }

    @Override
    public void dismissContextMenu() {
        presenter.dismiss();
    }

    public CPDFEditSelections getEditSelection() {
        return editSelections;
    }

    @Override
    public void setEditSelection(CPDFEditSelections editSelections) {
        this.editSelections = editSelections;
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, CPDFBaseAnnotImpl annotImpl, RectF area, ContextMenuType type) {
        if (pageView == null || annotImpl == null) {
            return;
        }
        CPDFAnnotation annotation = annotImpl.onGetAnnotation();
        // Menus are built only for an annotation that exists and reports itself valid; otherwise
        // the call does nothing and an open menu stays.
        if (annotation == null || !annotation.isValid()) {
            return;
        }
        showRequest(CPDFContextMenuRequest.forAnnotation(
                readerView,
                pageView,
                annotImpl,
                annotation,
                type,
                area,
                this::dismissContextMenu));
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area) {
        showRequest(CPDFContextMenuRequest.forType(
                readerView,
                pageView,
                type,
                area,
                null,
                this::dismissContextMenu));
    }

    @Override
    public void showContextMenu(CPDFPageView pageView, ContextMenuType type, RectF area, CPDFEditSelections selection) {
        // Stored before the request is built, so getEditSelection returns this selection even if
        // no menu view is produced.
        setEditSelection(selection);
        showRequest(CPDFContextMenuRequest.forType(
                readerView,
                pageView,
                type,
                area,
                selection,
                this::dismissContextMenu));
    }
}
