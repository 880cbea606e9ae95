/*
 * Kinds of content a semantic node can stand for on a page.
 */
package com.bririzo.ui.reader.accessibility;

public enum AccessibilityNodeRole {
    TEXT,
    LINK,
    ANNOTATION,
    FORM_FIELD,
    SIGNATURE,
    IMAGE
}
