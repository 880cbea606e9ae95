/*
 * Callback that performs an accessibility action on a semantic node, given optional Bundle
 * arguments and an action context, and returns a boolean outcome to the caller.
 */
package com.bririzo.ui.reader.accessibility.strategy;

import android.os.Bundle;

import com.bririzo.ui.reader.accessibility.AccessibilityActionContext;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeAction;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

public interface AccessibilityActionHandler {

    boolean performAction(AccessibilitySemanticNode node, AccessibilityNodeAction action, Bundle args, AccessibilityActionContext context);
}
