/*
 * A ViewDragHelper callback that connects drags on a sheet view to its DialogState. It keeps the
 * view's horizontal position fixed and clamps its top between the expanded offset and either the
 * parent height, when hideable, or the collapsed offset. It forwards each new top as a slide
 * event. On release it picks a resting state from the fling velocity and the position (3 expanded,
 * 4 collapsed, 5 hidden, 6 half-expanded) and settles the sheet there. A touch may capture the
 * view only if it is the sheet's tracked view.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.Reference;

public final class SheetDragCallback extends ViewDragHelper.Callback {
    public final DialogState sheet;

    public SheetDragCallback(DialogState sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int d() {
        DialogState behavior = sheet;
        if (behavior.hideable) {
            return behavior.parentHeight;
        }
        return behavior.collapsedOffset;
    }

    @Override
    public final int a(int i, View view) {
        // Returning the current left keeps the view from moving sideways.
        return view.getLeft();
    }

    @Override
    public final int b(int top, View view) {
        DialogState behavior = sheet;
        // For example, with expanded offset 100, collapsed offset 800 and parent height 1200, a
        // proposed top of 900 becomes 800 when not hideable and stays 900 when hideable.
        return MathUtils.clamp(top, behavior.getExpandedOffset(), behavior.hideable ? behavior.parentHeight : behavior.collapsedOffset);
    }

    @Override
    public final void g(View view, int i, int top) {
        sheet.dispatchOnSlide(top);
    }

    @Override
    public final void f(int state) {
        // Only state 1 is acted on, and only when the sheet is draggable; every other state is
        // ignored here.
        if (state == 1) {
            DialogState behavior = sheet;
            if (behavior.draggable) {
                behavior.setStateInternal(1);
            }
        }
    }

    @Override
    public final void h(View view, float xVelocity, float yVelocity) {
        int targetState;
        DialogState behavior = sheet;
        // A negative y velocity is an upward fling: it expands fully, or with fitToContents off it
        // stops at half-expanded while the top is still below halfExpandedOffset.
        if (yVelocity < 0.0f) {
            if (!behavior.fitToContents) {
                int top = view.getTop();
                System.currentTimeMillis();
                behavior.getClass();
                if (top > behavior.halfExpandedOffset) {
                    targetState = 6;
                } else {
                    targetState = 3;
                }
            } else {
                targetState = 3;
            }
        } else if (behavior.hideable && behavior.shouldHide(view, yVelocity)) {
            // Position decides unless this is a mostly vertical fling faster than 500: with parent
            // height 1200 and expanded offset 0 the midpoint is 600, so a top of 700 hides the
            // sheet.
            if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > 500.0f)) {
                int top = view.getTop();
                int mid = (behavior.parentHeight + behavior.getExpandedOffset()) / 2;
                if (top > mid) {
                    targetState = 5;
                } else if (behavior.fitToContents) {
                    targetState = 3;
                } else if (Math.abs(view.getTop() - behavior.getExpandedOffset()) < Math.abs(view.getTop() - behavior.halfExpandedOffset)) {
                    targetState = 3;
                } else {
                    targetState = 6;
                }
            } else {
                targetState = 5;
            }
        } else if (yVelocity != 0.0f && !(Math.abs(xVelocity) > Math.abs(yVelocity))) {
            int top = view.getTop();
            if (!behavior.fitToContents && Math.abs(top - behavior.halfExpandedOffset) < Math.abs(top - behavior.collapsedOffset)) {
                behavior.getClass();
                targetState = 6;
            } else {
                targetState = 4;
            }
        } else {
            // With no vertical velocity, or a mostly sideways one, the sheet snaps to the nearest
            // resting offset.
            int top = view.getTop();
            if (behavior.fitToContents) {
                if (Math.abs(top - behavior.fitToContentsOffset) < Math.abs(top - behavior.collapsedOffset)) {
                    targetState = 3;
                } else {
                    targetState = 4;
                }
            } else {
                int halfExpanded = behavior.halfExpandedOffset;
                if (top < halfExpanded) {
                    // The distance to the expanded position is measured from a top of 0 here, not
                    // from getExpandedOffset.
                    if (top < Math.abs(top - behavior.collapsedOffset)) {
                        targetState = 3;
                    } else {
                        behavior.getClass();
                        targetState = 6;
                    }
                } else if (Math.abs(top - halfExpanded) < Math.abs(top - behavior.collapsedOffset)) {
                    behavior.getClass();
                    targetState = 6;
                } else {
                    targetState = 4;
                }
            }
        }
        behavior.getClass();
        behavior.startSettling(view, targetState, true);
    }

    @Override
    public final boolean i(int pointerId, @NonNull View view) {
        View scrollingChild;
        DialogState behavior = sheet;
        int state = behavior.state;
        if (state == 1) {
            return false;
        }
        if (behavior.touchingScrollingChild) {
            return false;
        }
        if (state == 3 && behavior.activePointerId == pointerId) {
            Reference<?> childRef = behavior.nestedScrollingChildRef;
            if (childRef != null) {
                scrollingChild = (View) childRef.get();
            } else {
                scrollingChild = null;
            }
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        System.currentTimeMillis();
        Reference<?> viewRef = behavior.viewRef;
        // Capture is allowed only for the sheet's own tracked view; a cleared reference or any
        // other view is refused.
        if (viewRef == null || viewRef.get() != view) {
            return false;
        }
        return true;
    }
}
