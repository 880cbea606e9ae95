package com.bririzo.ui.reader;

/**
 * Decides what a tap on an annotation does; the reader view has none by default.
 */
public interface AnnotationClickBehaviorProvider {
}
