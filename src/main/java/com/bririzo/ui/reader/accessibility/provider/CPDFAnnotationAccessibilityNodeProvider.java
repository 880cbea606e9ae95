/*
 * Turns the annotations of one page into accessibility nodes with role ANNOTATION. Each supported
 * annotation whose page rectangle maps to non-empty view bounds becomes one node. That node
 * carries an id built from its index, a label, a type-specific value, no state description and
 * OPEN_DETAILS as its single action.
 */
package com.bririzo.ui.reader.accessibility.provider;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFMarkupAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFTextAnnotation;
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

public final class CPDFAnnotationAccessibilityNodeProvider implements IAccessibilityNodeProvider {

    /**
     * True only for ANNOTATION.
     */
    public static boolean supportsRole(AccessibilityNodeRole role) {
        return role == AccessibilityNodeRole.ANNOTATION;
    }

    @Override
    public boolean isEnabled(AccessibilityBuildContext context) {
        return false;
    }

    @Override
    public List<AccessibilitySemanticNode> buildNodes(CPDFPageView pageView, AccessibilityBuildContext context) {
        // A missing page view, context or page yields an empty list rather than null.
        if (pageView == null || context == null || context.getPage() == null) {
            return java.util.Collections.emptyList();
        }
        List<CPDFAnnotation> annotations = context.getPage().getAnnotations();
        if (annotations == null || annotations.isEmpty()) {
            return java.util.Collections.emptyList();
        }

        List<AccessibilitySemanticNode> nodes = new ArrayList<>();
        for (CPDFAnnotation annotation : annotations) {
            if (!supportsAnnotation(annotation)) {
                continue;
            }
            // Annotations whose converted bounds are empty are dropped, so they get no node and
            // cannot be found by a point lookup.
            Rect bounds = AccessibilityNodeSupport.toNodeBounds(context, annotation.getRect());
            if (bounds.isEmpty()) {
                continue;
            }
            // Arguments follow the node constructor order: id, page index, role, bounds, label,
            // value, state description (none for annotations), then actions.
            nodes.add(new AccessibilitySemanticNode(
                    buildNodeId(annotation),
                    context.getPageIndex(),
                    AccessibilityNodeRole.ANNOTATION,
                    new RectF(bounds),
                    buildLabel(pageView, annotation),
                    buildValue(pageView, annotation),
                    null,
                    Collections.singletonList(AccessibilityNodeAction.OPEN_DETAILS)
            ));
        }
        return nodes;
    }

    /**
     * Accepts only the listed annotation types; null or any other type is skipped.
     */
    private boolean supportsAnnotation(CPDFAnnotation annotation) {
        if (annotation == null) {
            return false;
        }
        switch (annotation.getType()) {
            case TEXT:
            case FREETEXT:
            case LINE:
            case SQUARE:
            case CIRCLE:
            case HIGHLIGHT:
            case UNDERLINE:
            case SQUIGGLY:
            case STRIKEOUT:
            case STAMP:
            case INK:
            case SOUND:
            case REDACT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The id is the prefix plus the annotation's index, so index 3 gives "annotation-3"; -1 covers
     * a null annotation, which supportsAnnotation already excludes here.
     */
    private String buildNodeId(CPDFAnnotation annotation) {
        return "annotation-" + (annotation != null ? annotation.index : -1);
    }

    /**
     * The title is preferred over the name; when firstNonEmpty yields null, the generic annotation
     * string resource is used, so the label is never null.
     */
    private CharSequence buildLabel(CPDFPageView pageView, CPDFAnnotation annotation) {
        CharSequence label = AccessibilityNodeSupport.firstNonEmpty(
                annotation != null ? annotation.getTitle() : null,
                annotation != null ? annotation.getName() : null
        );
        return label != null ? label : pageView.getContext().getString(R.string.accessibility_annotation_label);
    }

    /**
     * The value depends on the concrete class, checked in this order so the first matching branch
     * wins; types that match no branch fall back to their generic content.
     */
    private CharSequence buildValue(CPDFPageView pageView, CPDFAnnotation annotation) {
        if (annotation instanceof CPDFTextAnnotation) {
            return emptyToNull(((CPDFTextAnnotation) annotation).getContent());
        }
        if (annotation instanceof CPDFFreetextAnnotation) {
            return emptyToNull(((CPDFFreetextAnnotation) annotation).getContent());
        }
        if (annotation instanceof CPDFMarkupAnnotation) {
            return emptyToNull(((CPDFMarkupAnnotation) annotation).getMarkedText());
        }
        // A stamp with text exposes that text, a digital stamp exposes nothing, a standard stamp
        // exposes its name(), and a stamp with none of these has no value.
        if (annotation instanceof CPDFStampAnnotation) {
            CPDFStampAnnotation stampAnnotation = (CPDFStampAnnotation) annotation;
            CPDFStampAnnotation.TextStamp textStamp = stampAnnotation.getTextStamp();
            if (textStamp != null) {
                return emptyToNull(textStamp.getContent());
            }
            if (stampAnnotation.getDigitalStamp() != null) {
                return null;
            }
            if (stampAnnotation.getStandardStamp() != null) {
                return stampAnnotation.getStandardStamp().name();
            }
            return null;
        }
        // Sound annotations always get a value: one string resource when recorded and another
        // otherwise.
        if (annotation instanceof CPDFSoundAnnotation) {
            boolean recorded = ((CPDFSoundAnnotation) annotation).isRecorded();
            return pageView.getContext().getString(recorded
                    ? R.string.accessibility_annotation_sound_recorded
                    : R.string.accessibility_annotation_sound_audio);
        }
        if (annotation instanceof CPDFRedactAnnotation) {
            return emptyToNull(((CPDFRedactAnnotation) annotation).getOverLayText());
        }
        // Ink and shape annotations carry no value, only the label.
        if (annotation instanceof CPDFInkAnnotation || annotation instanceof CPDFLineAnnotation || annotation instanceof CPDFSquareAnnotation || annotation instanceof CPDFCircleAnnotation) {
            return null;
        }
        return emptyToNull(annotation != null ? annotation.getContent() : null);
    }

    /**
     * Turns null or empty text into null so nodes never carry an empty value.
     */
    private CharSequence emptyToNull(CharSequence value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
