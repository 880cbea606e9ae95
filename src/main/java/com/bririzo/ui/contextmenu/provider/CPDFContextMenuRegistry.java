/*
 * Picks which registered provider builds the menu view for a request, and returns the first
 * non-null view it gets. A provider registered for the request's annotation type is tried first. A
 * provider registered for the menu type comes next, then the fallback providers in the order they
 * were added. A provider is used only when its supports check accepts the request. A null view
 * from a provider makes the search go on to the next stage.
 */
package com.bririzo.ui.contextmenu.provider;

import android.view.LayoutInflater;
import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of context-menu providers keyed by annotation type or menu type, with fallback providers.
 */
public final class CPDFContextMenuRegistry {

    /**
     * One provider per key; registering the same key again replaces the earlier provider.
     */
    private final Map<CPDFAnnotation.Type, CPDFContextMenuProvider> annotationProviders = new HashMap<>();
    private final Map<IContextMenuShowListener.ContextMenuType, CPDFContextMenuProvider> typeProviders = new HashMap<>();
    /**
     * Tried in insertion order; the same provider can be added more than once.
     */
    private final List<CPDFContextMenuProvider> fallbackProviders = new ArrayList<>();

    private View createViewIfSupported(CPDFContextMenuProvider provider,
                                       CPDFContextMenuRequest request,
                                       LayoutInflater layoutInflater) {
        if (provider != null && provider.supports(request)) {
            return provider.createView(request, layoutInflater);
        }
        return null;
    }

    public View createView(CPDFContextMenuRequest request, LayoutInflater layoutInflater) {
        if (request == null || layoutInflater == null) {
            return null;
        }
        CPDFAnnotation annotation = request.getAnnotation();
        if (annotation != null) {
            // Skipped for type-only requests, which carry no annotation; a missing map entry
            // yields null and falls through.
            View annotationView = createViewIfSupported(
                    annotationProviders.get(annotation.getType()), request, layoutInflater);
            if (annotationView != null) {
                return annotationView;
            }
        }

        View typeView = createViewIfSupported(
                typeProviders.get(request.getType()), request, layoutInflater);
        if (typeView != null) {
            return typeView;
        }

        for (CPDFContextMenuProvider fallbackProvider : fallbackProviders) {
            View fallbackView = createViewIfSupported(fallbackProvider, request, layoutInflater);
            if (fallbackView != null) {
                return fallbackView;
            }
        }
        // Null when nothing matched; the controller treats this as a reason to dismiss the open
        // menu.
        return null;
    }

    /**
     * Null type or provider is ignored silently; each register method returns this so calls can be
     * chained.
     */
    public CPDFContextMenuRegistry registerAnnotationProvider(CPDFAnnotation.Type type,
                                                              CPDFContextMenuProvider provider) {
        if (type != null && provider != null) {
            annotationProviders.put(type, provider);
        }
        return this;
    }

    public CPDFContextMenuRegistry registerProvider(CPDFContextMenuProvider provider) {
        if (provider != null) {
            fallbackProviders.add(provider);
        }
        return this;
    }

    public CPDFContextMenuRegistry registerTypeProvider(IContextMenuShowListener.ContextMenuType menuType,
                                                        CPDFContextMenuProvider provider) {
        if (menuType != null && provider != null) {
            typeProviders.put(menuType, provider);
        }
        return this;
    }
}
