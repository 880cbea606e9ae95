// Stand-in for the file helpers of the com.artifex.solib document engine, which can't be had:
// plain java.io file operations, done for real.
package com.artifex.solib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    private static File tempDir;

    public static void init(Context context)
    {
        tempDir = new File(context.getCacheDir(), "temp");
        tempDir.mkdirs();
    }

    public static String getTempPath(Context context)
    {
        if (tempDir == null)
            init(context);
        return tempDir.getAbsolutePath();
    }

    public static File getDocumentsDir(Context context)
    {
        return new File(context.getExternalFilesDir(null), Environment.DIRECTORY_DOCUMENTS);
    }

    public static boolean hasStorageAccess(Context context)
    {
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static String getExtension(String name)
    {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/'))
            return "";
        return name.substring(dot + 1);
    }

    public static boolean fileExists(String path)
    {
        return path != null && new File(path).exists();
    }

    public static boolean copyFile(String src, String dst)
    {
        return copyFile(src, dst, true);
    }

    public static boolean copyFile(String src, String dst, boolean overwrite)
    {
        if (!overwrite && fileExists(dst))
            return false;
        try (InputStream in = new FileInputStream(src))
        {
            return copy(in, new File(dst));
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // Copies an asset to the temp folder and gives its path, or null when the asset is missing.
    public static String extractAsset(Context context, String asset)
    {
        File out = new File(getTempPath(context), new File(asset).getName());
        try (InputStream in = context.getAssets().open(asset))
        {
            return copy(in, out) ? out.getAbsolutePath() : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static boolean copy(InputStream in, File dst) throws IOException
    {
        dst.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dst))
        {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        return true;
    }
}
