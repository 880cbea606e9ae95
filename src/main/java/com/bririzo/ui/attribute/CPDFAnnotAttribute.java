/*
 * Groups one attribute object per annotation tool, all under the module name "TAnnotAttr", so
 * every set writes into the same namespace and is kept apart only by its key prefix.
 * setAttributeDataFetcher must run before onload or onstore, because each set reads and writes
 * through the fetcher it was given. The getters return the same instances that load and store, so
 * values changed through them are what onstore writes.
 */
package com.bririzo.ui.attribute;

import android.content.Context;

/**
 * The attribute sets of every annotation tool, loaded and stored together through one data
 * fetcher.
 */
public class CPDFAnnotAttribute implements IAttributeCallback {
    private static final String MODULE = "TAnnotAttr";
    private final CPDFHighlightAttr highlightAttr = new CPDFHighlightAttr(MODULE);
    private final CPDFUnderlineAttr underlineAttr = new CPDFUnderlineAttr(MODULE);
    private final CPDFStrikeoutAttr strikeoutAttr = new CPDFStrikeoutAttr(MODULE);
    private final CPDFSquigglyAttr squigglyAttr = new CPDFSquigglyAttr(MODULE);
    private final CPDFInkAttr inkAttr = new CPDFInkAttr(MODULE);
    private final CPDFSquareAttr squareAttr = new CPDFSquareAttr(MODULE);
    private final CPDFTextAttr textAttr = new CPDFTextAttr(MODULE);
    private final CPDFRedactionAttr redactionAttr = new CPDFRedactionAttr(MODULE);
    private final CPDFEditorTextAttr editorTextAttr = new CPDFEditorTextAttr(MODULE);
    /**
     * Built without a module name and left out of attrs, so setAttributeDataFetcher, onload and
     * onstore do not reach it.
     */
    private final CPDFStampAttr stampAttr = new CPDFStampAttr();
    private final CPDFAnnotAttrBase[] attrs = {highlightAttr, underlineAttr, strikeoutAttr, squigglyAttr,
            inkAttr, squareAttr, textAttr, redactionAttr, editorTextAttr};

    /**
     * The context is not kept.
     */
    public CPDFAnnotAttribute(Context context) {
    }

    public void setAttributeDataFetcher(IAttributeDataFether attributeDataFether) {
        for (CPDFAnnotAttrBase attr : attrs) {
            attr.setAttributeDataFetcher(attributeDataFether);
        }
    }

    @Override
    public void onload() {
        // Each element of attrs is cast to IAttributeCallback; a set that did not implement it
        // would throw ClassCastException here.
        for (CPDFAnnotAttrBase attr : attrs) {
            ((IAttributeCallback) attr).onload();
        }
    }

    @Override
    public void onstore() {
        for (CPDFAnnotAttrBase attr : attrs) {
            ((IAttributeCallback) attr).onstore();
        }
    }

    public CPDFHighlightAttr getHighlightAttr() {
        return highlightAttr;
    }

    public CPDFUnderlineAttr getUnderlineAttr() {
        return underlineAttr;
    }

    public CPDFStrikeoutAttr getStrikeoutAttr() {
        return strikeoutAttr;
    }

    public CPDFSquigglyAttr getSquigglyAttr() {
        return squigglyAttr;
    }

    public CPDFInkAttr getInkAttr() {
        return inkAttr;
    }

    public CPDFSquareAttr getSquareAttr() {
        return squareAttr;
    }

    public CPDFTextAttr getTextAttr() {
        return textAttr;
    }

    public CPDFRedactionAttr getRedactionAttr() {
        return redactionAttr;
    }

    public CPDFEditorTextAttr getEditorTextAttr() {
        return editorTextAttr;
    }

    public CPDFStampAttr getStampAttr() {
        return stampAttr;
    }
}
