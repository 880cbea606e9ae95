// Stand-in for a document of the com.artifex.solib engine, which can't be had. It opens a file,
// counts its pages (a PDF's through the platform's PdfRenderer, a .pptx's slide parts; one page for
// other types) and renders plain pages.
package com.artifex.solib;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class SODoc
{
    // A4 at 72 points per inch.
    static final int PAGE_WIDTH = 595;
    static final int PAGE_HEIGHT = 842;

    private static final Pattern SLIDE = Pattern.compile("ppt/slides/slide\\d+\\.xml");

    private final String path;
    private int pageCount;
    private int loadError;

    SODoc(String path)
    {
        this.path = path;
        try
        {
            String type = FileUtils.getExtension(path).toLowerCase();
            if (type.equals("pdf"))
            {
                try (PdfRenderer pdf = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY)))
                {
                    pageCount = pdf.getPageCount();
                }
            }
            else if (type.equals("pptx"))
            {
                try (ZipFile zip = new ZipFile(path))
                {
                    pageCount = (int) zip.stream().filter(e -> SLIDE.matcher(e.getName()).matches()).count();
                }
            }
            else if (new File(path).isFile())
                pageCount = 1;
            else
                throw new FileNotFoundException(path);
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
