/*
 * Declares an interface with no methods, so it adds no behavior itself.
 */
package com.bririzo.ui.reader;

public interface LayoutObserver {
}
