package com.bririzo.core.document;

import android.text.TextUtils;

import com.bririzo.core.document.action.CPDFAction;

import java.util.ArrayList;

/**
 * Represents a bookmark in the document's outline. The underlying outline entry may have a title, a
 * destination or action to control the jump to the specified page of document, or child
 * bookmarks.
 */
public class CPDFOutline {

    /**
     * The outline entry level in document. The top-level entry is 0.
     */
    private int level;

    /**
     * A list of all children outline entries.
     */
    private ArrayList<CPDFOutline> childList = new ArrayList<>();

    /**
     * The pointer of outline entry.
     */
    public long outlinePtr;

    private long documentPtr;
    private CPDFDocument document;

    /**
     * The text string that displays as a visible caption of the outline entry.
     */
    private String title;

    /**
     * The destination information of the outline entry.
     */
    private CPDFDestination destination;

    /**
     * The action information of the outline entry.
     */
    private CPDFAction action;

    /**
     * The parent outline entry.
     */
    private CPDFOutline parent;
    /**
     * Kept on the Java side only and never passed to native code.
     */
    private String tag = "";

    private CPDFOutline(long documentPtr, long outlinePtr) {
        this.level = 0;
        this.documentPtr = documentPtr;
        this.outlinePtr = outlinePtr;
    }

    private void addChild(CPDFOutline child) {
        if (child != null) {
            child.level = this.level + 1;
            child.parent = this;
            childList.add(child);
        }
    }

    /**
     * Walks up from the parent, so an entry is never its own descendant. Returns true only for a
     * strict ancestor.
     */
    private boolean isDescendantOf(CPDFOutline outline) {
        CPDFOutline current = parent;
        while (current != null) {
            if (current == outline) {
                return true;
            }
            current = current.parent;
        }
        return false;
    }

    /**
     * The document is null until attached and after release, and then nothing is flagged.
     */
    private void markDocumentChanged() {
        if (document != null) {
            document.markChanged();
        }
    }

    /**
     * Recursively sets each descendant one level below its parent, depth first.
     */
    private void updateChildLevels() {
        for (CPDFOutline child : childList) {
            child.level = level + 1;
            child.updateChildLevels();
        }
    }

    /**
     * Propagates the document to this entry's action and the whole subtree.
     */
    public void attachDocument(CPDFDocument document) {
        this.document = document;
        if (action != null) {
            action.attachDocument(document);
        }
        for (CPDFOutline child : childList) {
            child.attachDocument(document);
        }
    }

    /**
     * Gets the action information of the outline entry.
     *
     * @return An action information object.
     */
    public CPDFAction getAction() {
        // Lazily loaded and cached. A zero pointer, as after release, skips the native call. A
        // null result is queried again on the next call.
        if (action == null && outlinePtr != 0 && documentPtr != 0) {
            action = nativeGetAction(documentPtr, outlinePtr);
            if (action != null) {
                action.attachDocument(document);
            }
        }
        return action;
    }

    /**
     * Gets the outline entry at a specified index in the sub-layer.
     *
     * @param index Index of a specified outline entry, starting from 0.
     * @return The outline entry at a specified index.
     */
    public CPDFOutline getChildAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= childList.size()) {
            return null;
        }
        return childList.get(index);
    }

    /**
     * Gets all outline entries in sub-layer in its child list.
     *
     * @return An array of all child outline entries.
     */
    public CPDFOutline[] getChildList() {
        // Returns a new array, so changing it does not change the tree. The elements are the live
        // entries.
        CPDFOutline[] result = new CPDFOutline[childList.size()];
        return childList.toArray(result);
    }

    /**
     * Gets the value of the &quot;Dest&quot; entry in outline entry. If an outline entry has no
     * destination information, the returned value is null.
     *
     * @return A destination information described with a {@link CPDFDestination} object, otherwise
     * null.
     */
    public CPDFDestination getDestination() {
        // Lazily loaded and cached, under the same rules as getAction.
        if (destination == null && outlinePtr != 0 && documentPtr != 0) {
            destination = nativeGetDestination(documentPtr, outlinePtr);
        }
        return destination;
    }

    /**
     * Gets the level of the outline entry. The level value starts from 0.
     *
     * @return The level of the outline entry.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Gets the father outline entry of the outline entry. The root object returns a null object.
     *
     * @return The parent outline entry.
     */
    public CPDFOutline getParent() {
        return parent;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Gets the text string that displays as visible caption of the outline entry.
     *
     * @return A text string that displays as the visible caption of the outline entry.
     */
    public String getTitle() {
        // Re-reads from native while the cached title is null or empty. After release the zero
        // pointer keeps it null.
        if (TextUtils.isEmpty(title) && outlinePtr != 0) {
            title = nativeGetTitle(outlinePtr);
        }
        return title;
    }

    /**
     * Inserts a new outline entry at the specified index of the sub-layer. If the outline entry is
     * inserted successfully, a new outline entry is returned, otherwise, a null object is
     * returned.
     *
     * @param index It represents the position of the new outline entry. The top-level layer start
     *              from 0.
     * @return The new outline entry.
     */
    public CPDFOutline insertChildAtIndex(int index) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return null;
        }
        CPDFOutline cpdfOutline = nativeInsertChildAtIndex(documentPtr, outlinePtr, index);
        if (cpdfOutline != null) {
            // The Java tree is updated only after the native insert succeeds, so both stay in
            // step.
            cpdfOutline.level = level + 1;
            cpdfOutline.parent = this;
            cpdfOutline.attachDocument(document);
            childList.add(index, cpdfOutline);
            markDocumentChanged();
        }
        return cpdfOutline;
    }

    /**
     * Moves the given outline entry of the same document under this entry at the given index.
     */
    public boolean moveOutline(CPDFOutline outline, int index) {
        // An entry may not be moved under itself or under one of its own descendants, since that
        // would make a cycle in the tree. Both entries must share the same native document
        // pointer.
        if (outlinePtr == 0 || documentPtr == 0 || outline == null || outline.outlinePtr == 0
                || outline.documentPtr != documentPtr || index < 0
                || outline == this || isDescendantOf(outline)) {
            return false;
        }
        // A parentless entry is refused because it is taken out of its parent's child list below.
        // An index up to the current size is accepted, as ArrayList.add allows appending.
        if (outline.parent == null || index > childList.size()) {
            return false;
        }
        // Within the same parent the moved entry is removed before it is re-added, so the list is
        // one shorter at insert time. With 3 children, index 3 is refused because only 2 remain
        // after removal.
        if (outline.parent == this && index > childList.size() - 1) {
            return false;
        }
        if (!nativeMoveOutline(documentPtr, outlinePtr, outline.outlinePtr, index)) {
            return false;
        }
        // The removal must come before the insert so that, for a same-parent move, the index
        // refers to the list without the moved entry.
        outline.parent.childList.remove(outline);
        outline.level = level + 1;
        outline.parent = this;
        outline.attachDocument(document);
        childList.add(index, outline);
        // Runs after this entry's level is set, because every level in the moved subtree is
        // derived from it.
        outline.updateChildLevels();
        markDocumentChanged();
        return true;
    }

    /**
     * Moves this outline entry under the given parent entry of the same document at the given index.
     */
    public boolean moveTo(CPDFOutline targetParent, int index) {
        // Same rules as moveOutline, with this entry as the one being moved and targetParent as
        // the new parent.
        if (outlinePtr == 0 || documentPtr == 0 || targetParent == null
                || targetParent.outlinePtr == 0 || targetParent.documentPtr != documentPtr
                || index < 0 || targetParent == this || targetParent.isDescendantOf(this)) {
            return false;
        }
        if (parent == null || index > targetParent.childList.size()) {
            return false;
        }
        if (parent == targetParent && index > targetParent.childList.size() - 1) {
            return false;
        }
        if (!nativeMoveOutline(documentPtr, targetParent.outlinePtr, outlinePtr, index)) {
            return false;
        }
        parent.childList.remove(this);
        level = targetParent.level + 1;
        parent = targetParent;
        attachDocument(targetParent.document);
        targetParent.childList.add(index, this);
        updateChildLevels();
        markDocumentChanged();
        return true;
    }

    public boolean release() {
        // If the native release fails, nothing on the Java side is cleared. A failing child stops
        // the loop with false; earlier children are already released and the child list is kept.
        if (!nativeRelease(outlinePtr)) {
            return false;
        }
        outlinePtr = 0;
        documentPtr = 0;
        document = null;
        title = null;
        destination = null;
        if (action != null) {
            action.close();
            action = null;
        }
        parent = null;
        for (CPDFOutline child : childList) {
            if (!child.release()) {
                return false;
            }
        }
        childList.clear();
        return true;
    }

    public boolean removeFromParent() {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        if (!nativeRemoveFromParent(documentPtr, outlinePtr)) {
            return false;
        }
        // Must run before release, which clears the document reference and would drop the change
        // flag.
        markDocumentChanged();
        if (parent != null) {
            parent.childList.remove(this);
        }
        release();
        return true;
    }

    /**
     * Sets the action information of the outline entry.
     *
     * @param action An action information object.
     * @return Returns true if the outline entry successfully sets an action, otherwise false is
     * returned.
     */
    public boolean setAction(CPDFAction action) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        boolean result = nativeSetAction(documentPtr, outlinePtr, action);
        if (result) {
            this.action = action;
            if (action != null) {
                action.attachDocument(document);
            }
            markDocumentChanged();
        }
        return result;
    }

    /**
     * Sets the destination information of the outline entry.
     *
     * @param destination Destination information for the outline entry.
     * @return Returns true if the outline entry successfully sets a destination, otherwise false is
     * returned.
     */
    public boolean setDestination(CPDFDestination destination) {
        if (outlinePtr == 0 || documentPtr == 0) {
            return false;
        }
        boolean result = nativeSetDestination(documentPtr, outlinePtr, destination);
        if (result) {
            this.destination = destination;
            markDocumentChanged();
        }
        return result;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets the title string to the outline entry.
     *
     * @param title Title string information for the outline entry.
     * @return true represent the title string is set successfully, otherwise false is returned.
     */
    public boolean setTitle(String title) {
        // Only the outline pointer is needed here. The document pointer may already be zero.
        if (outlinePtr == 0) {
            return false;
        }
        boolean result = nativeSetTitle(outlinePtr, title);
        if (result) {
            this.title = title;
            markDocumentChanged();
        }
        return result;
    }

    @Override
    public String toString() {
        // Uses the cached fields, so the title may show null before getTitle has been called.
        return "TPDFOutline{" +
                "level=" + level +
                ", title='" + title + '\'' +
                ", destination=" + (destination == null ? null : destination.toString()) +
                '}';
    }

    private native String nativeGetTitle(long outlinePtr);

    private native CPDFDestination nativeGetDestination(long documentPtr, long outlinePtr);

    private native CPDFAction nativeGetAction(long documentPtr, long outlinePtr);

    private native boolean nativeSetTitle(long outlinePtr, String title);

    private native boolean nativeSetDestination(long documentPtr, long outlinePtr,
            CPDFDestination destination);

    private native boolean nativeSetAction(long documentPtr, long outlinePtr, CPDFAction action);

    private native CPDFOutline nativeInsertChildAtIndex(long documentPtr, long parentOutlinePtr,
            int index);

    private native boolean nativeMoveOutline(long documentPtr, long parentOutlinePtr,
            long outlinePtr, int index);

    private native boolean nativeRemoveFromParent(long documentPtr, long outlinePtr);

    private native boolean nativeRelease(long outlinePtr);
}
