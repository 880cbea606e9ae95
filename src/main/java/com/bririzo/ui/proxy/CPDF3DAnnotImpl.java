/*
 * Annotation implementation that inherits all its behaviour unchanged from the default one.
 */
package com.bririzo.ui.proxy;

public class CPDF3DAnnotImpl extends CPDFAnnotDefaultImpl {
}
