/*
 * Adds text appearance and option-list handling to the widget for choice fields such as combo and
 * list boxes. Font color, name and size are changed by read-modify-write of the native
 * default-appearance attribute, and a new attribute with defaults is created when none exists.
 * Option lists are replaced wholesale: existing options are removed from index 0, the new ones are
 * inserted in order, and at most the first selected index is applied. TPDFWidgetItemsAttr
 * snapshots the rectangle, options and selection for undo and reapplies them with notifications
 * suspended.
 */
package com.bririzo.core.annotation.form;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFTextAttribute;

import java.util.Arrays;
import java.util.HashSet;

public abstract class CPDFWidgetItems extends CPDFWidget {

    public CPDFWidgetItems(long annotPtr, WidgetType type) {
        super(annotPtr, type);
    }

    /**
     * Returns the native default-appearance attribute, or null when the annotation is invalid.
     */
    public CPDFTextAttribute getTextProperty() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFreetextDa(annotPtr);
    }

    public boolean setFontColor(int color) {
        if (!isValid()) {
            return false;
        }
        // With no existing attribute, a new one is built as Helvetica at size 10 in the given
        // color; otherwise only the color of the existing attribute changes.
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property == null) {
            property = new CPDFTextAttribute("Helvetica", 10, color);
        } else {
            property.setColor(color);
        }
        return markDocumentChangedIf(nativeSetFreetextDa(annotPtr, property));
    }

    /**
     * Returns 0 both for an invalid annotation and when no attribute exists.
     */
    public int getFontColor() {
        if (!isValid()) {
            return 0;
        }
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property != null) {
            return property.getColor();
        }
        return 0;
    }

    /**
     * The attribute is handed to native code as given.
     */
    public boolean setFreeTextDa(CPDFTextAttribute attribute) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFreetextDa(annotPtr, attribute));
    }

    public String getFontName() {
        if (!isValid()) {
            return null;
        }
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property != null) {
            return property.getFontName();
        }
        return null;
    }

    public boolean setFontName(String fontName) {
        if (!isValid() || TextUtils.isEmpty(fontName)) {
            return false;
        }
        // With no existing attribute, a new one is built with this font name at size 10 in black.
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property == null) {
            property = new CPDFTextAttribute(fontName, 10, Color.BLACK);
        } else {
            property.setFontName(fontName);
        }
        return markDocumentChangedIf(nativeSetFreetextDa(annotPtr, property));
    }

    /**
     * The fallback of 10 matches the size used when the setters create a new attribute.
     */
    public float getFontSize() {
        if (!isValid()) {
            return 10f;
        }
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property != null) {
            return property.getFontSize();
        }
        return 10f;
    }

    /**
     * Sizes of zero or below are rejected.
     */
    public boolean setFontSize(float fontSize) {
        if (!isValid() || fontSize <= 0f) {
            return false;
        }
        CPDFTextAttribute property = nativeGetFreetextDa(annotPtr);
        if (property == null) {
            property = new CPDFTextAttribute("Helvetica", fontSize, Color.BLACK);
        } else {
            property.setFontSize(fontSize);
        }
        return markDocumentChangedIf(nativeSetFreetextDa(annotPtr, property));
    }

    /**
     * Accepts only a non-empty array with no null items, no null texts and distinct texts. For
     * example, texts {"A","B","A"} give a set of size 2 against length 3, so the array is
     * rejected. Values are not checked here.
     */
    private boolean checkOptionItems(CPDFWidgetItem[] items) {
        if (items == null || items.length == 0) {
            return false;
        }
        HashSet<String> otherValues = new HashSet<>();
        for (CPDFWidgetItem item : items) {
            if (item == null) return false;
            String text = item.text;
            if (text == null) return false;
            otherValues.add(text);
        }
        return items.length == otherValues.size();
    }

    /**
     * Null or empty value or text is rejected before the native insert at index.
     */
    private boolean addOptionItem(int index, String value, String text) {
        if (!isValid() || TextUtils.isEmpty(value) || TextUtils.isEmpty(text)) {
            return false;
        }
        return markDocumentChangedIf(nativeAddOptionItem(annotPtr, index, value, text));
    }

    /**
     * The index is bounds-checked against the native item count.
     */
    private boolean removeOptionByIndex(int index) {
        if (!isValid() || index < 0 || index >= getItemCount()) {
            return false;
        }
        return markDocumentChangedIf(nativeRemoveOptionItem(annotPtr, index));
    }

    /**
     * Removes index 0 once for each option counted at the start, because each removal shifts the
     * remaining options down; three options mean three removals of index 0.
     */
    private void clearAllOptions() {
        CPDFWidgetItem[] items = getOptions();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                removeOptionByIndex(0);
            }
        }
    }

    /**
     * Reports at most one index. The native selected item is matched by value against the option
     * list, and the first equal value wins: values {"x","y","y"} with "y" selected give {1}.
     * Returns null when nothing is selected or no option matches.
     */
    public int[] getSelectedIndexes() {
        if (!isValid()) {
            return null;
        }
        CPDFWidgetItem[] items = getOptions();
        if (items == null) return null;

        CPDFWidgetItem item = nativeGetSelectedItem(annotPtr);
        if (item == null || item.value == null) {
            return null;
        }
        for (int i = 0; i < items.length; i++){
            String value = items[i].value;
            if (value != null && value.equals(item.value)) {
                return new int[]{i};
            }
        }
        return null;
    }

    public boolean setSelectedIndexes(int[] indexes) {
        if (!isValid() || indexes == null || indexes.length == 0) {
            return false;
        }
        // Only the first entry is used; the rest of the array is ignored.
        int index = indexes[0];
        if (index >= getItemCount())
            return false;

        int[] selected = getSelectedIndexes();
        // Notifies when nothing is currently selected or the current index differs from the new
        // one.
        if (selected == null || (selected.length > 0 && selected[0] != index)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return markDocumentChangedIf(nativeSelectItem(annotPtr, index));
    }

    public boolean setOptionItems(CPDFWidgetItem[] items) {
        return setOptionItems(items, null);
    }

    /**
     * Notifies first if the items or the selection differ, where Arrays.equals compares element by
     * element and treats two nulls as equal. It then validates, clears, inserts each item at its
     * own position and selects at most the first given index.
     */
    public boolean setOptionItems(CPDFWidgetItem[] items, int[] selectedIndexes) {

        if (!Arrays.equals(items, getOptions()) || !Arrays.equals(selectedIndexes, getSelectedIndexes())) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        // A null array clears the options, and checkOptionItems then makes the call return false.
        if (items == null) {
            clearAllOptions();
        }

        if (!isValid() || !checkOptionItems(items)) {
            return false;
        }
        clearAllOptions();
        for (int i = 0; i < items.length; i ++) {
            nativeAddOptionItem(annotPtr, i, items[i].value, items[i].text);
        }
        if (selectedIndexes != null && selectedIndexes.length != 0) {
            int index = selectedIndexes[0];
            // An index past the end returns false after the options have already been replaced.
            if (index >= items.length) return false;
            nativeSelectItem(annotPtr, index);
        }
        // Reached only after the clear, the inserts and any selection, which run through the
        // native calls directly.
        markDocumentChanged();
        return true;
    }

    /**
     * Returns 0 when invalid, which also makes every index check against it fail.
     */
    public int getItemCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetItemCount(annotPtr);
    }

    /**
     * Returns null for an invalid annotation or an index outside the current item count.
     */
    public CPDFWidgetItem getOptionByIndex(int index) {
        if (!isValid() || index < 0 || index >= getItemCount()) {
            return null;
        }
        return nativeGetItemByIndex(annotPtr,index);
    }

    public CPDFWidgetItem[] getOptions() {
        if (!isValid()) {
            return null;
        }
        return nativeLoadWidgetItems(annotPtr);
    }

    public boolean isMultiSelectListBox() {
        if (!isValid()) {
            return false;
        }
        return nativeIsMultiSelectListBox(annotPtr);
    }

    /**
     * Unlike the base version, this asks native code to reset the field and marks the document
     * changed on success.
     */
    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeResetForm(annotPtr));
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr cpdfAnnotationUndoAttr) {
        // The snapshot restores itself onto this widget.
        cpdfAnnotationUndoAttr.applyAnnotationAttr(this);
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        // Captures the current state for undo.
        return new TPDFWidgetItemsAttr(this);
    }

    /**
     * Undo snapshot that adds the rectangle, options and selection to the attributes saved by the
     * base class.
     */
    public static class TPDFWidgetItemsAttr extends CPDFAnnotationUndoAttr {

        private final RectF area = new RectF();

        private CPDFWidgetItem[] tWidgetItems = null;

        private int [] selectedIndexes = null;

        public TPDFWidgetItemsAttr(CPDFWidgetItems widgetItems) {
            super(widgetItems);
            area.set(widgetItems.getRect());
            CPDFWidgetItem[] items = widgetItems.getOptions();

            if (items != null && items.length > 0) {
                // Copies the array so later changes to the widget's array do not alter the
                // snapshot; the item objects themselves are shared.
                tWidgetItems = Arrays.copyOf(items, items.length, CPDFWidgetItem[].class);
            }

            int[] indexes = widgetItems.getSelectedIndexes();

            if (indexes != null && indexes.length > 0) {
                // Only a non-empty selection is stored; otherwise the field stays null and no
                // index is reapplied.
                selectedIndexes = Arrays.copyOf(indexes, indexes.length);
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            if (annotation instanceof CPDFWidgetItems) {
                CPDFWidgetItems widget = (CPDFWidgetItems)annotation;
                // Listening is turned off so the restore fires no change notifications. Its
                // previous state is restored afterwards.
                boolean previousNeedListen = widget.needListener;
                widget.setNeedListen(false);
                super.applyAnnotationAttr(annotation);
                widget.setRect(area);
                // If the snapshot had no options, tWidgetItems is null and this clears the
                // widget's options.
                widget.setOptionItems(tWidgetItems, selectedIndexes);
                widget.setNeedListen(previousNeedListen);
            }
        }
    }


    private native CPDFTextAttribute nativeGetTextProperty(long annotPtr);

    private native CPDFTextAttribute nativeGetFreetextDa(long annotPtr);

    private native boolean nativeSetFreetextDa(long annotPtr, CPDFTextAttribute da);

    private native float[] nativeGetFontRGBColor(long annotPtr);

    private native boolean nativeSetFontRGBColor(long annotPtr, float r, float g, float b);

    private native String nativeGetFontName(long annotPtr);

    private native boolean nativeSetFontName(long annotPtr, String fontName);

    private native float nativeGetFontSize(long annotPtr);

    private native boolean nativeSetFontSize(long annotPtr, float fontSize);

    private native CPDFWidgetItem[] nativeLoadWidgetItems(long annotPtr);

    private native int nativeGetItemCount(long annotPtr);

    private native CPDFWidgetItem nativeGetItemByIndex(long annotPtr, int index);

    private native CPDFWidgetItem nativeGetSelectedItem(long annotPtr);

    private native boolean nativeSelectItem(long annotPtr, int index);

    private native boolean nativeAddOptionItem(long annotPtr, int index, String value, String text);

    private native boolean nativeRemoveOptionItem(long annotPtr, int index);

    private native boolean nativeIsMultiSelectListBox(long annotPtr);

    private native boolean nativeResetForm(long annotPtr);

}
