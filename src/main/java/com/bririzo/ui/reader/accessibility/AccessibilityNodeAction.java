/*
 * Actions a semantic node can offer, independent of platform action ids.
 */
package com.bririzo.ui.reader.accessibility;

public enum AccessibilityNodeAction {
    FOCUS,
    ACTIVATE,
    OPEN_DETAILS,
    EDIT_VALUE,
    TOGGLE,
    OPEN_SIGNATURE
}
