package com.bririzo.ui.reader;

import com.bririzo.core.annotation.CPDFAnnotation;

/**
 * Told when the annotation type chosen for adding changes.
 */
public interface OnFocusedTypeChangedListener {
    void onTypeChanged(CPDFAnnotation.Type type);
}
