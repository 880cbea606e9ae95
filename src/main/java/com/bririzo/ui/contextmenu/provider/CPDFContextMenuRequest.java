/*
 * Holds everything a provider needs to build a context menu and carry out its actions. That covers
 * the reader and page views, an optional annotation with its proxy, the menu type, the target
 * area, optional edit selections and a dismiss callback. The two factories create the annotation
 * form and the type form. The annotation form has no selections, and the type form has no
 * annotation or proxy. Fields are final and the area is copied on the way in and out, so callers
 * cannot alter the stored rectangle. Other referenced objects are shared.
 */
package com.bririzo.ui.contextmenu.provider;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditSelections;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Immutable data needed to build a context menu and execute its actions.
 */
public final class CPDFContextMenuRequest {

    private final CPDFReaderView readerView;

    private final CPDFPageView pageView;

    private final CPDFBaseAnnotImpl annotImpl;

    private final CPDFAnnotation annotation;

    private final IContextMenuShowListener.ContextMenuType type;

    /**
     * Rectangle the presenter anchors the menu to, in PDF units; the positioner scales it by the
     * page's PDF scale.
     */
    private final RectF area;

    private final CPDFEditSelections selections;

    /**
     * Callback supplied by the controller so providers can close the menu from an action; may be
     * null.
     */
    private final Runnable dismissMenu;

    private CPDFContextMenuRequest(CPDFReaderView readerView,
                                   CPDFPageView pageView,
                                   CPDFBaseAnnotImpl annotImpl,
                                   CPDFAnnotation annotation,
                                   IContextMenuShowListener.ContextMenuType type,
                                   RectF area,
                                   CPDFEditSelections selections,
                                   Runnable dismissMenu) {
        this.readerView = readerView;
        this.pageView = pageView;
        this.annotImpl = annotImpl;
        this.annotation = annotation;
        this.type = type;
        // Defensive copy so later changes to the caller's rectangle do not move this request's
        // anchor.
        this.area = area == null ? null : new RectF(area);
        this.selections = selections;
        this.dismissMenu = dismissMenu;
    }

    public static CPDFContextMenuRequest forAnnotation(CPDFReaderView readerView,
                                                       CPDFPageView pageView,
                                                       CPDFBaseAnnotImpl annotImpl,
                                                       CPDFAnnotation annotation,
                                                       IContextMenuShowListener.ContextMenuType type,
                                                       RectF area,
                                                       Runnable dismissMenu) {
        // Selections are always null here; the controller calls this only after checking the
        // annotation is valid.
        return new CPDFContextMenuRequest(readerView, pageView, annotImpl, annotation, type, area, null, dismissMenu);
    }

    public static CPDFContextMenuRequest forType(CPDFReaderView readerView,
                                                 CPDFPageView pageView,
                                                 IContextMenuShowListener.ContextMenuType type,
                                                 RectF area,
                                                 CPDFEditSelections selections,
                                                 Runnable dismissMenu) {
        // Annotation and proxy are null, so annotation-type lookups in the registry and
        // isAnnotationType never match.
        return new CPDFContextMenuRequest(readerView, pageView, null, null, type, area, selections, dismissMenu);
    }

    /**
     * Does nothing when no callback was supplied.
     */
    public void dismissMenu() {
        if (dismissMenu != null) {
            dismissMenu.run();
        }
    }

    public CPDFBaseAnnotImpl getAnnotImpl() {
        return annotImpl;
    }

    public CPDFAnnotation getAnnotation() {
        return annotation;
    }

    public RectF getArea() {
        // Returns a fresh copy each call, so a caller may change the result without touching the
        // request.
        return area == null ? null : new RectF(area);
    }

    public CPDFPageView getPageView() {
        return pageView;
    }

    public CPDFReaderView getReaderView() {
        return readerView;
    }

    public CPDFEditSelections getSelections() {
        return selections;
    }

    public IContextMenuShowListener.ContextMenuType getType() {
        return type;
    }

    public boolean isAnnotationType(CPDFAnnotation.Type annotationType) {
        // False whenever there is no annotation, even if the argument is null.
        return annotation != null && annotation.getType() == annotationType;
    }

    public boolean isMenuType(IContextMenuShowListener.ContextMenuType menuType) {
        // Plain identity comparison, so a null menu type matches a null argument.
        return type == menuType;
    }
}
