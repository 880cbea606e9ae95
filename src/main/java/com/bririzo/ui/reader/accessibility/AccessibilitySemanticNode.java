/*
 * Immutable description of one accessible item on a page: its id, page index, role, bounds in
 * page-view coordinates, label, optional value and state text, and the actions it supports. Three
 * constructors funnel into one, which copies the bounds and the action list so that later changes
 * by the caller cannot alter a built node. AccessibilityNodeSupport reads the label, value and
 * state to compose what is announced for the node.
 */
package com.bririzo.ui.reader.accessibility;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccessibilitySemanticNode {

    private final String nodeId;
    private final int pageIndex;
    private final AccessibilityNodeRole role;
    private final RectF boundsInPageView;
    private final CharSequence label;
    private final CharSequence value;
    private final CharSequence stateDescription;
    private final List<AccessibilityNodeAction> actions;

    public AccessibilitySemanticNode(@NonNull String nodeId,
                                     int pageIndex,
                                     @NonNull AccessibilityNodeRole role,
                                     @Nullable RectF boundsInPageView,
                                     @Nullable CharSequence label,
                                     @Nullable CharSequence value,
                                     @NonNull List<AccessibilityNodeAction> actions) {
        // Convenience form that leaves the state description null.
        this(nodeId, pageIndex, role, boundsInPageView, label, value, null, actions);
    }

    public AccessibilitySemanticNode(@NonNull String nodeId,
                                     int pageIndex,
                                     @NonNull AccessibilityNodeRole role,
                                     @Nullable RectF boundsInPageView,
                                     @Nullable CharSequence label,
                                     @Nullable CharSequence value,
                                     @Nullable CharSequence stateDescription,
                                     @NonNull List<AccessibilityNodeAction> actions) {
        this.nodeId = nodeId;
        this.pageIndex = pageIndex;
        this.role = role;
        // Null bounds become an empty RectF rather than null, so getBoundsInPageView never returns
        // null.
        this.boundsInPageView = boundsInPageView == null ? new RectF()
                : new RectF(boundsInPageView);
        this.label = label;
        this.value = value;
        this.stateDescription = stateDescription;
        // The list is copied and wrapped as read-only. Despite the annotation, a null list yields
        // an empty action list. Any attempt to change the list returned by getActions throws
        // UnsupportedOperationException.
        this.actions = Collections.unmodifiableList(actions == null
                ? Collections.<AccessibilityNodeAction>emptyList()
                : new ArrayList<>(actions));
    }

    public AccessibilitySemanticNode(@NonNull String nodeId,
                                     int pageIndex,
                                     @NonNull AccessibilityNodeRole role,
                                     @Nullable Rect boundsInPageView,
                                     @Nullable CharSequence label,
                                     @Nullable CharSequence value,
                                     @NonNull List<AccessibilityNodeAction> actions) {
        // Integer bounds are widened to a RectF and then pass through the same copying
        // constructor.
        this(nodeId, pageIndex, role,
                boundsInPageView == null ? null : new RectF(boundsInPageView),
                label, value, actions);
    }

    public List<AccessibilityNodeAction> getActions() {
        return actions;
    }

    public RectF getBoundsInPageView() {
        // Returns a new copy on each call, so callers may change it freely.
        return new RectF(boundsInPageView);
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public AccessibilityNodeRole getRole() {
        return role;
    }

    @Nullable
    public CharSequence getStateDescription() {
        return stateDescription;
    }

    public CharSequence getValue() {
        return value;
    }
}
