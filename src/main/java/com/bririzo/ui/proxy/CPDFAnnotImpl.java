package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;

/**
 * Base of the annotation implementations that the registry builds for an annotation class.
 */
public abstract class CPDFAnnotImpl<Annotation extends CPDFAnnotation> extends CPDFBaseAnnotImpl<Annotation> {
}
