/*
 * Creates the UI handler for an annotation by looking up, in a CPDFAnnotImplRegistry, a handler
 * class for the annotation's runtime class and instantiating it reflectively. The registry is
 * fixed at construction and must be non-null.
 */
package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;

public class CPDFAnnotationImplBuilder {
    private CPDFAnnotImplRegistry annotImplRegistry;

    public CPDFAnnotationImplBuilder(CPDFAnnotImplRegistry annotImplRegistry) {
        if (annotImplRegistry == null) {
            throw new IllegalArgumentException("The renderRegistry cannot be null");
        }
        this.annotImplRegistry = annotImplRegistry;
    }

    /**
     * Returns null when no class is registered or construction fails. Class.newInstance needs an
     * accessible no-arg constructor.
     */
    public CPDFBaseAnnotImpl build(ReaderView readerView, PageView pageView, CPDFPage page, CPDFAnnotation cpdfAnnotation){
        CPDFBaseAnnotImpl instance = null;
        Class<? extends CPDFBaseAnnotImpl> clazz = annotImplRegistry.getAnnotImpl(cpdfAnnotation.getClass());
        if(clazz != null){
            try {
                 instance = clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if(instance != null){
                instance.onInit(readerView,pageView,page,cpdfAnnotation);
                if (readerView instanceof CPDFReaderView) {
                    CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
                    // The reader view becomes the annotation's change listener only while its undo
                    // manager exists and is enabled.
                    if (cpdfReaderView.getUndoManager() != null && cpdfReaderView.getUndoManager().isEnable()) {
                        cpdfAnnotation.setOnAnnotationChangedListener(cpdfReaderView);
                    }
                }
                // Invalid annotations still get an initialised handler, but without the
                // attribute-change call.
                if(cpdfAnnotation.isValid()){
                    instance.onAnnotAttrChange();
                }
            }
        }
        return instance;
    }
}
