/*
 * Builds a registry with a highlight annotation menu provider registered for highlight
 * annotations, for callers to pass to the controller.
 */
package com.bririzo.ui.contextmenu.provider;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.contextmenu.provider.providers.HighlightAnnotationMenuProvider;
import com.bririzo.ui.reader.CPDFReaderView;

/**
 * Default annotation context-menu providers backed by the Java context-menu registry.
 */
public final class CPDFDefaultContextMenus {

    private CPDFDefaultContextMenus() {
    }

    public static CPDFContextMenuRegistry create(CPDFReaderView readerView) {
        return new CPDFContextMenuRegistry()
                .registerAnnotationProvider(
                        CPDFAnnotation.Type.HIGHLIGHT,
                        new HighlightAnnotationMenuProvider());
    }
}
