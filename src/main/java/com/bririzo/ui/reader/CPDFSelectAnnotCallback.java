/*
 * Listener that a page view notifies when an annotation is selected or deselected; on deselection
 * the annotation may be null.
 */
package com.bririzo.ui.reader;

import androidx.annotation.Nullable;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;

public interface CPDFSelectAnnotCallback {

    void onAnnotationSelected(CPDFPageView pageView, CPDFBaseAnnotImpl<CPDFAnnotation> annot);

    void onAnnotationDeselected(CPDFPageView pageView, @Nullable CPDFBaseAnnotImpl<CPDFAnnotation> annot);
}
