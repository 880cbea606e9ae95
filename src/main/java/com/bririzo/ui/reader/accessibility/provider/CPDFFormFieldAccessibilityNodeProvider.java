/*
 * Turns the form widgets of one page into accessibility nodes with role FORM_FIELD, covering push
 * buttons, check boxes, radio buttons, text fields, combo boxes and list boxes. For each such
 * widget whose rectangle maps to non-empty view bounds, it derives a label from the widget's names
 * and a value from its text or selected options. It also builds a state description joined from
 * localized state strings, plus the single action matching the widget's type unless the widget is
 * read-only. Signature widgets and annotations that are not widgets are skipped.
 */
package com.bririzo.ui.reader.accessibility.provider;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.annotation.form.CPDFWidgetItems;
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

public final class CPDFFormFieldAccessibilityNodeProvider implements IAccessibilityNodeProvider {

    /**
     * True only for FORM_FIELD.
     */
    public static boolean supportsRole(AccessibilityNodeRole role) {
        return role == AccessibilityNodeRole.FORM_FIELD;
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
            // Signature widgets are excluded before the general widget check, so they never get a
            // FORM_FIELD node from this provider.
            if (annotation instanceof CPDFSignatureWidget) {
                continue;
            }
            if (!(annotation instanceof CPDFWidget)) {
                continue;
            }
            CPDFWidget widget = (CPDFWidget) annotation;
            if (!supportsWidget(widget)) {
                continue;
            }
            // Widgets whose converted bounds are empty get no node.
            Rect bounds = AccessibilityNodeSupport.toNodeBounds(context, widget.getRect());
            if (bounds.isEmpty()) {
                continue;
            }
            nodes.add(new AccessibilitySemanticNode(
                    buildNodeId(widget),
                    context.getPageIndex(),
                    AccessibilityNodeRole.FORM_FIELD,
                    new RectF(bounds),
                    buildLabel(pageView, widget),
                    buildValue(widget),
                    buildStateDescription(pageView, widget),
                    buildActions(widget)
            ));
        }
        return nodes;
    }

    /**
     * Only the six listed widget types are exposed; null or any other type is skipped.
     */
    private boolean supportsWidget(CPDFWidget widget) {
        if (widget == null) {
            return false;
        }
        switch (widget.getWidgetType()) {
            case Widget_PushButton:
            case Widget_CheckBox:
            case Widget_RadioButton:
            case Widget_TextField:
            case Widget_ComboBox:
            case Widget_ListBox:
                return true;
            default:
                return false;
        }
    }

    /**
     * The id is the prefix plus the widget's index, so index 7 gives "form-7".
     */
    private String buildNodeId(CPDFWidget widget) {
        return "form-" + (widget != null ? widget.index : -1);
    }

    /**
     * Tries the title, then the name, then the field name; when firstNonEmpty yields null, the
     * generic form-field string resource is used.
     */
    private CharSequence buildLabel(CPDFPageView pageView, CPDFWidget widget) {
        CharSequence label = AccessibilityNodeSupport.firstNonEmpty(
                widget != null ? widget.getTitle() : null,
                widget != null ? widget.getName() : null,
                widget != null ? widget.getFieldName() : null
        );
        return label != null ? label : pageView.getContext().getString(R.string.accessibility_form_field_label);
    }

    /**
     * Order matters: text widgets are handled first, then option widgets, then check and radio
     * buttons, whose on/off state goes into the state description instead of the value.
     */
    private CharSequence buildValue(CPDFWidget widget) {
        if (widget instanceof CPDFTextWidget) {
            CPDFTextWidget textWidget = (CPDFTextWidget) widget;
            // Password fields expose no value, so their text is not read out; empty text also
            // gives null.
            return textWidget.isPassword() ? null : emptyToNull(textWidget.getText());
        }
        if (widget instanceof CPDFWidgetItems) {
            return buildSelectedValue((CPDFWidgetItems) widget);
        }
        if (widget instanceof CPDFCheckboxWidget || widget instanceof CPDFRadiobuttonWidget) {
            return null;
        }
        // A push button's value repeats the same title, name or field name choice used for its
        // label.
        if (widget.getWidgetType() == CPDFWidget.WidgetType.Widget_PushButton) {
            return AccessibilityNodeSupport.firstNonEmpty(widget.getTitle(), widget.getName(), widget.getFieldName());
        }
        return null;
    }

    /**
     * Collects state strings in a fixed order and joins them with ", ", so a checked read-only
     * check box gives the checked string followed by the read-only string.
     */
    private CharSequence buildStateDescription(CPDFPageView pageView, CPDFWidget widget) {
        List<CharSequence> parts = new ArrayList<>();
        boolean readOnly = widget != null && widget.isReadOnly();

        // The casts below assume the widget type matches its class, for example that
        // Widget_CheckBox is a CPDFCheckboxWidget; a mismatch throws ClassCastException.
        switch (widget.getWidgetType()) {
            case Widget_PushButton:
                if (readOnly) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
                }
                break;
            case Widget_CheckBox:
                parts.add(pageView.getContext().getString(((CPDFCheckboxWidget) widget).isChecked()
                        ? R.string.accessibility_state_checked
                        : R.string.accessibility_state_unchecked));
                if (readOnly) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
                }
                break;
            case Widget_RadioButton:
                parts.add(pageView.getContext().getString(((CPDFRadiobuttonWidget) widget).isChecked()
                        ? R.string.accessibility_state_checked
                        : R.string.accessibility_state_unchecked));
                if (readOnly) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
                }
                break;
            // A text field always gets read-only or editable first, followed by the password,
            // multiline and date markers as they apply.
            case Widget_TextField:
                parts.add(pageView.getContext().getString(readOnly
                        ? R.string.accessibility_state_read_only
                        : R.string.accessibility_state_editable));
                CPDFTextWidget textWidget = (CPDFTextWidget) widget;
                if (textWidget.isPassword()) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_password));
                }
                if (textWidget.isMultiLine()) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_multiline));
                }
                if (textWidget.getTextFieldSpecial() == CPDFTextWidget.TextFiledSpecial.TextField_Date) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_date));
                }
                break;
            case Widget_ComboBox:
                // Read-only takes precedence, so a read-only editable combo box is described only
                // as read-only.
                if (readOnly) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
                } else if (((CPDFComboboxWidget) widget).isEditable()) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_editable));
                }
                break;
            case Widget_ListBox:
                if (readOnly) {
                    parts.add(pageView.getContext().getString(R.string.accessibility_state_read_only));
                }
                break;
            default:
                break;
        }
        return joinParts(parts);
    }

    /**
     * Read-only widgets and unlisted types get an empty action list. Otherwise push buttons
     * activate, check and radio buttons toggle, and text, combo and list fields edit their value.
     */
    private List<AccessibilityNodeAction> buildActions(CPDFWidget widget) {
        if (widget == null || widget.isReadOnly()) {
            return java.util.Collections.emptyList();
        }
        switch (widget.getWidgetType()) {
            case Widget_PushButton:
                return Collections.singletonList(AccessibilityNodeAction.ACTIVATE);
            case Widget_CheckBox:
            case Widget_RadioButton:
                return Collections.singletonList(AccessibilityNodeAction.TOGGLE);
            case Widget_TextField:
            case Widget_ComboBox:
            case Widget_ListBox:
                return Collections.singletonList(AccessibilityNodeAction.EDIT_VALUE);
            default:
                return java.util.Collections.emptyList();
        }
    }

    /**
     * Returns the texts of the selected options joined by joinParts, or null when nothing is
     * selected or there are no options.
     */
    private CharSequence buildSelectedValue(CPDFWidgetItems widgetItems) {
        if (widgetItems == null) {
            return null;
        }
        int[] selectedIndexes = widgetItems.getSelectedIndexes();
        CPDFWidgetItem[] options = widgetItems.getOptions();
        if (selectedIndexes == null || selectedIndexes.length == 0 || options == null || options.length == 0) {
            return null;
        }
        List<CharSequence> values = new ArrayList<>();
        for (int selectedIndex : selectedIndexes) {
            // Out-of-range indexes and options without text are skipped, so selected indexes [0,
            // 5] with three options yield only option 0's text.
            if (selectedIndex < 0 || selectedIndex >= options.length) {
                continue;
            }
            CPDFWidgetItem item = options[selectedIndex];
            if (item != null && !TextUtils.isEmpty(item.text)) {
                values.add(item.text);
            }
        }
        return joinParts(values);
    }

    /**
     * Returns null for no parts and the single part itself, unchanged, for one part. Two or more
     * parts become a String joined by ", ", so A, B and C give "A, B, C".
     */
    private CharSequence joinParts(List<CharSequence> parts) {
        if (parts == null || parts.isEmpty()) {
            return null;
        }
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

    /**
     * Normalises null or empty text to null.
     */
    private CharSequence emptyToNull(CharSequence value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
