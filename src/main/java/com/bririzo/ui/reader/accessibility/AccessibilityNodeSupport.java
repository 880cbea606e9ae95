/*
 * Stateless helpers shared by the accessibility nodes. They build a spoken announcement from a
 * node's label, value and state, pick the first non-empty text, and turn a page-view rectangle
 * into integer bounds inside the host view. The bounds conversion relies on the page, crop flag,
 * display size and host size captured in an AccessibilityBuildContext. It returns an empty Rect
 * whenever it cannot produce a visible result.
 */
package com.bririzo.ui.reader.accessibility;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririzo.core.page.CPDFPage;

import java.util.ArrayList;
import java.util.List;

public final class AccessibilityNodeSupport {

    private AccessibilityNodeSupport() {
    }

    @Nullable
    public static CharSequence composeAnnouncement(@Nullable AccessibilitySemanticNode node) {
        if (node == null) {
            return null;
        }
        List<CharSequence> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(node.getLabel())) {
            parts.add(node.getLabel());
        }
        // The value is skipped when it repeats the label, so a field whose label and value are
        // both "Total" is read only once.
        if (!TextUtils.isEmpty(node.getValue())
                && !TextUtils.equals(node.getValue(), node.getLabel())) {
            parts.add(node.getValue());
        }
        if (!TextUtils.isEmpty(node.getStateDescription())) {
            parts.add(node.getStateDescription());
        }
        if (parts.isEmpty()) {
            return null;
        }
        // A single part is returned as its original CharSequence. Several parts are joined with
        // commas into a plain String: label "Name", value "Ann" and state "required" give "Name,
        // Ann, required".
        if (parts.size() == 1) {
            return parts.get(0);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(parts.get(i));
        }
        return builder.toString();
    }

    @Nullable
    public static CharSequence firstNonEmpty(@Nullable CharSequence... values) {
        // A null array returns null, and null or empty entries are passed over.
        if (values == null) {
            return null;
        }
        for (CharSequence value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @NonNull
    public static Rect toNodeBounds(@Nullable AccessibilityBuildContext context,
                                    @Nullable RectF pageViewRect) {
        if (context == null || pageViewRect == null || pageViewRect.isEmpty()) {
            return new Rect();
        }

        CPDFPage page = context.getPage();
        RectF displaySize = context.getPageDisplaySize();
        if (page == null || displaySize == null || displaySize.isEmpty()) {
            return new Rect();
        }

        RectF convertedRect = page.convertRectFromPage(context.isCropMode(),
                displaySize.width(),
                displaySize.height(),
                new RectF(pageViewRect));
        // Min and max normalise a flipped rectangle before rounding; for example, top 700 and
        // bottom 100 become top 100 and bottom 700.
        int left = Math.round(Math.min(convertedRect.left, convertedRect.right));
        int top = Math.round(Math.min(convertedRect.top, convertedRect.bottom));
        int right = Math.round(Math.max(convertedRect.left, convertedRect.right));
        int bottom = Math.round(Math.max(convertedRect.top, convertedRect.bottom));
        Rect rect = new Rect(left, top, right, bottom);
        // Clips the result to the host view. Rect.intersect shrinks rect in place, and a rectangle
        // lying wholly outside the host gives an empty Rect.
        if (!rect.intersect(new Rect(0, 0, context.getHostWidth(), context.getHostHeight()))) {
            return new Rect();
        }
        return rect;
    }
}
