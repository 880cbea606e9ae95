/*
 * Builds SIGNATURE-role semantic nodes for the signature widgets on a page, following the same
 * filter-convert-fill loop as the link provider. Each node carries no value and exactly one
 * action, OPEN_SIGNATURE. The label falls back from title to name to field name, and then to a
 * localized default. The state description joins the signed or unsigned state with an optional
 * read-only state.
 */
package com.bririzo.ui.reader.accessibility.provider;

import android.graphics.Rect;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.accessibility.AccessibilityBuildContext;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeAction;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeRole;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeSupport;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds semantic nodes for signature widgets.
 */
public final class CPDFSignatureAccessibilityNodeProvider implements IAccessibilityNodeProvider {

    /**
     * Always false, whatever the context, so callers gating on isEnabled will not use this
     * provider.
     */
    @Override
    public boolean isEnabled(AccessibilityBuildContext context) {
        return false;
    }

    @Override
    public List<AccessibilitySemanticNode> buildNodes(CPDFPageView pageView, AccessibilityBuildContext context) {
        if (pageView == null || context == null || context.getPage() == null) {
            return Collections.emptyList();
        }
        List<CPDFAnnotation> annotations = context.getPage().getAnnotations();
        if (annotations == null || annotations.isEmpty()) {
            return Collections.emptyList();
        }
        List<AccessibilitySemanticNode> nodes = new ArrayList<>();

        for (CPDFAnnotation annotation : annotations) {
            if (!(annotation instanceof CPDFSignatureWidget)) {
                continue;
            }
            CPDFSignatureWidget signature = (CPDFSignatureWidget) annotation;
            // Widgets whose converted bounds are empty are left out of the result.
            Rect rect = AccessibilityNodeSupport.toNodeBounds(context, signature.getRect());
            if (rect.isEmpty()) {
                continue;
            }
            // The value slot is always null for signatures; all the information goes in the label
            // and state.
            nodes.add(new AccessibilitySemanticNode(
                    buildNodeId(signature),
                    context.getPageIndex(),
                    AccessibilityNodeRole.SIGNATURE,
                    new RectF(rect),
                    buildLabel(pageView, signature),
                    null,
                    buildStateDescription(pageView, signature),
                    Collections.singletonList(AccessibilityNodeAction.OPEN_SIGNATURE)
            ));
        }
        return nodes;
    }

    private CharSequence buildLabel(CPDFPageView pageView, CPDFSignatureWidget signature) {
        // Checked in order: title, then name, then field name; the first non-empty one wins.
        CharSequence label = AccessibilityNodeSupport.firstNonEmpty(
                signature == null ? null : signature.getTitle(),
                signature == null ? null : signature.getName(),
                signature == null ? null : signature.getFieldName()
        );
        return label != null ? label : pageView.getContext().getString(R.string.accessibility_signature_label);
    }

    private String buildNodeId(CPDFSignatureWidget signature) {
        // Prefixing with "signature-" keeps ids distinct from link ids; index 5 gives
        // "signature-5", and a null widget gives "signature--1".
        int index = signature == null ? -1 : signature.index;
        return "signature-" + index;
    }

    private CharSequence buildStateDescription(CPDFPageView pageView, CPDFSignatureWidget signature) {
        // The list always starts with the signed or not-signed text and gains at most one more
        // entry, so the join below only ever handles one or two parts.
        List<String> parts = new ArrayList<>();
        parts.add(pageView.getContext().getString(
                signature != null && signature.isSigned()
                        ? R.string.accessibility_state_signed
                        : R.string.accessibility_state_not_signed
        ));
        if (signature != null && signature.isReadOnly()) {
            parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
        }
        if (parts.size() == 1) {
            return parts.get(0);
        }
        // A signed read-only widget reads as the signed text, a comma and a space, then the
        // read-only text.
        return parts.get(0) + ", " + parts.get(1);
    }

    /**
     * Static role check; only SIGNATURE matches.
     */
    public static boolean supportsRole(AccessibilityNodeRole role) {
        return role == AccessibilityNodeRole.SIGNATURE;
    }
}
