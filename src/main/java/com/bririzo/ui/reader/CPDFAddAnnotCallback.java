package com.bririzo.ui.reader;

import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

/**
 * Told when an annotation is added to a page view.
 */
public interface CPDFAddAnnotCallback {
    void onAddAnnotation(CPDFPageView pageView, CPDFBaseAnnotImpl annotImpl);
}
