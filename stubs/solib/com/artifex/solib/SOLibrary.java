// Stand-in for the library object of the com.artifex.solib document engine, which can't be had:
// it opens documents (see SODoc) and lists the spreadsheet formulae, "formula|description".
package com.artifex.solib;

import android.app.Activity;

public class SOLibrary
{
    private static final SOLibrary library = new SOLibrary();
    private static final String[] categories = {"Math", "Text"};
    private static final String[][] formulae = {
            {"SUM(number1,number2,...)|Adds its arguments", "ROUND(number,digits)|Rounds a number"},
            {"LEN(text)|Counts the characters of a text", "UPPER(text)|Makes a text upper case"}};

    public static SOLibrary getLibrary(Activity activity)
    {
        return library;
    }

    public String[] getFormulaeCategories()
    {
        return categories.clone();
    }

    public String[] getFormulae(String category)
    {
        for (int i = 0; i < categories.length; i++)
            if (categories[i].equals(category))
                return formulae[i].clone();
        return new String[0];
    }

    public SODoc openDocument(String path)
    {
        return new SODoc(path);
    }
}
