/*
 * Records one annotation edit for the undo history: the operation and the page it touched, fixed
 * at construction, plus the annotation's index and the attributes to restore, which can be filled
 * in later.
 */
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;

/**
 * One recorded annotation change: the operation, the page it touched, the annotation's index on
 * that page and the attributes needed to undo or redo it.
 */
public class CPDFAnnotationChange {

    public enum Operation {
        INSERT, REMOVE, ATTRIBUTE, REMOVE_ALL
    }

    private final Operation operation;
    private final int affectPageIndex;
    private CPDFAnnotationUndoAttr annotationAttr;
    /**
     * Stays -1 until setAnnotIndex is called, so -1 means no index has been recorded yet.
     */
    private int annotIndex = -1;

    public CPDFAnnotationChange(Operation operation, int affectPageIndex) {
        // Leaves the attributes null, for changes whose attributes are supplied later through
        // setAnnotationAttr or never.
        this(operation, affectPageIndex, null);
    }

    public CPDFAnnotationChange(Operation operation, int affectPageIndex, CPDFAnnotationUndoAttr annotationAttr) {
        this.operation = operation;
        this.affectPageIndex = affectPageIndex;
        this.annotationAttr = annotationAttr;
    }

    public Operation getOperation() {
        return operation;
    }

    public int getAffectPageIndex() {
        return affectPageIndex;
    }

    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return annotationAttr;
    }

    /**
     * Together with setAnnotIndex, this is the only state that can change after construction.
     */
    public void setAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr) {
        this.annotationAttr = annotationAttr;
    }

    public int getAnnotIndex() {
        return annotIndex;
    }

    public void setAnnotIndex(int annotIndex) {
        this.annotIndex = annotIndex;
    }
}
