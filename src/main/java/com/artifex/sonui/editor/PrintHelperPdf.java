package com.artifex.sonui.editor;

/**
 * Whether a PDF print job is running.
 */
public class PrintHelperPdf
{
    private static boolean printing;

    public static void setPrinting(boolean value)
    {
        printing = value;
    }
}
