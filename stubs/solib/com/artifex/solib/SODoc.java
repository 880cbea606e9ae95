// Stand-in for a document of the com.artifex.solib engine, which can't be had. It opens a file,
// counts its pages (the page objects of a PDF; one page for other types) and renders plain pages.
package com.artifex.solib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SODoc
{
    // A4 at 72 points per inch.
    static final int PAGE_WIDTH = 595;
    static final int PAGE_HEIGHT = 842;

    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final String path;
    private int pageCount;
    private int loadError;

    SODoc(String path)
    {
        this.path = path;
        try
        {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            if (FileUtils.getExtension(path).equalsIgnoreCase("pdf"))
            {
                Matcher m = PDF_PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
                while (m.find())
                    pageCount++;
            }
            else
                pageCount = 1;
        }
        catch (Exception e)
        {
            loadError = 1;
        }
    }

    public String getPath()
    {
        return path;
    }

    // 0 when the document opened, else an error code.
    public int getLoadError()
    {
        return loadError;
    }

    // The number of pages.
    public int r()
    {
        return pageCount;
    }

    public SOPage getPage(int page, SOPageListener listener)
    {
        return new SOPage(this, page);
    }

    public boolean canPrint()
    {
        return loadError == 0;
    }

    public String[] getBgColorList()
    {
        return new String[]{"#FFFFFF", "#FFFF00", "#00FF00", "#00FFFF", "#FF00FF", "#0000FF", "#FF0000", "#808080"};
    }
}
