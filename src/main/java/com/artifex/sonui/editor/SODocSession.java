package com.artifex.sonui.editor;

import com.artifex.solib.SODoc;
import com.artifex.solib.SOLibrary;

/**
 * An open document, handed from the explorer's preview to the editor or the slide show.
 */
public class SODocSession
{
    private final SOLibrary library;
    private SODoc doc;

    public SODocSession(SOLibrary library)
    {
        this.library = library;
    }

    public void open(String path)
    {
        doc = library.openDocument(path);
    }

    public SODoc getDoc()
    {
        return doc;
    }

    public void abort()
    {
        doc = null;
    }
}
