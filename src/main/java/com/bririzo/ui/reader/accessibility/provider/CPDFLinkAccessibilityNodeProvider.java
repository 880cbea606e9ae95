/*
 * Turns each link annotation on a page into a LINK-role semantic node. buildNodes keeps only link
 * annotations whose converted bounds are non-empty, then fills each node from three helpers. The
 * label comes from the link's title or name, with a string resource as the fallback. The value is
 * the URI of a URI action. The state description is the target page for a go-to action, or the
 * action type's name otherwise. isEnabled always answers false, and supportsRole reports the role
 * this provider produces.
 */
package com.bririzo.ui.reader.accessibility.provider;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.document.action.CPDFGoToAction;
import com.bririzo.core.document.action.CPDFUriAction;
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
 * Builds semantic nodes for PDF link annotations.
 */
public final class CPDFLinkAccessibilityNodeProvider implements IAccessibilityNodeProvider {

    /**
     * Returns false whatever the context holds, so a caller that consults isEnabled before
     * buildNodes will skip this provider.
     */
    @Override
    public boolean isEnabled(AccessibilityBuildContext context) {
        return false;
    }

    @Override
    public List<AccessibilitySemanticNode> buildNodes(CPDFPageView pageView, AccessibilityBuildContext context) {
        // A missing view, context or page gives an immutable empty list, never null.
        if (pageView == null || context == null || context.getPage() == null) {
            return Collections.emptyList();
        }
        List<CPDFAnnotation> annotations = context.getPage().getAnnotations();
        if (annotations == null || annotations.isEmpty()) {
            return Collections.emptyList();
        }
        List<AccessibilitySemanticNode> nodes = new ArrayList<>();

        for (CPDFAnnotation annotation : annotations) {
            if (!(annotation instanceof CPDFLinkAnnotation)) {
                continue;
            }
            // Annotations whose converted rectangle is empty are skipped, meaning zero or negative
            // width or height, so no node without an area is produced.
            Rect rect = AccessibilityNodeSupport.toNodeBounds(context, annotation.getRect());
            if (rect.isEmpty()) {
                continue;
            }
            CPDFLinkAnnotation link = (CPDFLinkAnnotation) annotation;
            // Each link node offers exactly one action, ACTIVATE.
            nodes.add(new AccessibilitySemanticNode(
                    buildNodeId(annotation),
                    context.getPageIndex(),
                    AccessibilityNodeRole.LINK,
                    new RectF(rect),
                    buildLabel(pageView, link),
                    buildValue(context, link),
                    buildStateDescription(pageView, context, link),
                    Collections.singletonList(AccessibilityNodeAction.ACTIVATE)
            ));
        }
        return nodes;
    }

    private CharSequence buildLabel(CPDFPageView pageView, CPDFLinkAnnotation linkAnnotation) {
        // The title wins over the name; when neither is non-empty (or the annotation is null), the
        // localized generic link label is used.
        CharSequence label = AccessibilityNodeSupport.firstNonEmpty(
                linkAnnotation == null ? null : linkAnnotation.getTitle(),
                linkAnnotation == null ? null : linkAnnotation.getName()
        );
        return label != null ? label : pageView.getContext().getString(R.string.accessibility_link_label);
    }

    private String buildNodeId(CPDFAnnotation annotation) {
        // The annotation's index field keeps ids unique per page, and the prefix keeps them apart
        // from signature ids: index 3 gives "link-3", a null annotation gives "link--1".
        int index = annotation == null ? -1 : annotation.index;
        return "link-" + index;
    }

    private CharSequence buildStateDescription(
            CPDFPageView pageView,
            AccessibilityBuildContext context,
            CPDFLinkAnnotation linkAnnotation
    ) {
        CPDFAction action = linkAnnotation == null ? null : linkAnnotation.getLinkAction();
        if (action instanceof CPDFGoToAction) {
            CPDFGoToAction goToAction = (CPDFGoToAction) action;
            CPDFDestination destination = goToAction.getDestination(context.getDocument());
            if (destination != null) {
                // With no reader view the count is 0, so the max keeps the total at least the
                // one-based destination page: destination index 9 and count 0 format as page 10 of
                // 10.
                int totalPages = context.getReaderView() == null ? 0 : context.getReaderView().getPageCount();
                int safeTotalPages = Math.max(totalPages, destination.getPageIndex() + 1);
                return pageView.getContext().getString(
                        R.string.accessibility_page_label,
                        destination.getPageIndex() + 1,
                        safeTotalPages
                );
            }
        }
        // Reached for non-go-to actions and for go-to actions without a resolvable destination;
        // the enum constant name is spoken as-is, and no action yields null.
        if (action != null && action.getActionType() != null) {
            return action.getActionType().name();
        }
        return null;
    }

    private CharSequence buildValue(AccessibilityBuildContext context, CPDFLinkAnnotation linkAnnotation) {
        CPDFAction action = linkAnnotation == null ? null : linkAnnotation.getLinkAction();
        // Only URI actions contribute a value; a null or empty URI yields null rather than an
        // empty string.
        if (action instanceof CPDFUriAction) {
            String uri = ((CPDFUriAction) action).getUri();
            return TextUtils.isEmpty(uri) ? null : uri;
        }
        return null;
    }

    /**
     * Lets callers test role support without an instance; only LINK matches.
     */
    public static boolean supportsRole(AccessibilityNodeRole role) {
        return role == AccessibilityNodeRole.LINK;
    }
}
