/*
 * Translates in both directions between node actions and the platform's accessibility action ids.
 * Only FOCUS and ACTIVATE have platform counterparts, so only they round-trip; every other action,
 * and any unrecognised id, maps to null.
 */
package com.bririzo.ui.reader.accessibility;

import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityNodeActionMapper {

    private AccessibilityNodeActionMapper() {
    }

    @Nullable
    public static AccessibilityNodeAction fromPlatformAction(int action) {
        if (action == AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS) {
            return AccessibilityNodeAction.FOCUS;
        }
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return AccessibilityNodeAction.ACTIVATE;
        }
        // Any other platform id, such as a scroll action, has no matching node action.
        return null;
    }

    @Nullable
    public static Integer toPlatformAction(AccessibilityNodeAction action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case ACTIVATE:
                return AccessibilityNodeInfoCompat.ACTION_CLICK;
            case FOCUS:
                return AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS;
            case OPEN_DETAILS:
            case EDIT_VALUE:
            case TOGGLE:
            case OPEN_SIGNATURE:
            // These actions have no platform id here, so callers get null for them, just as they
            // do for a null action.
            default:
                return null;
        }
    }
}
