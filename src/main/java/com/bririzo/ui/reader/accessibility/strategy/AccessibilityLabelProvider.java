/*
 * Supplies the label for a semantic node in a label context, plus an optional state description,
 * which is null for implementations that do not override getStateDescription.
 */
package com.bririzo.ui.reader.accessibility.strategy;

import com.bririzo.ui.reader.accessibility.AccessibilityLabelContext;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

public interface AccessibilityLabelProvider {

    CharSequence getLabel(AccessibilitySemanticNode node, AccessibilityLabelContext context);

    default CharSequence getStateDescription(AccessibilitySemanticNode node, AccessibilityLabelContext context) {
        return null;
    }
}
