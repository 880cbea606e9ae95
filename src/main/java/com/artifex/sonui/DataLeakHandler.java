package com.artifex.sonui;

import android.app.Activity;

import com.artifex.solib.SODoc;
import com.artifex.sonui.editor.PrintHelper;

/**
 * Handles the ways a document can leave the app; here, printing through the system print service.
 */
public class DataLeakHandler
{
    private Activity activity;

    public void initDataLeakHandlers(Activity activity)
    {
        this.activity = activity;
    }

    public void printHandler(SODoc doc)
    {
        new PrintHelper().print(activity, doc);
    }
}
