package com.bririzo.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bririzo.core.common.CPDFDocumentException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and URI helpers of the document's open and save paths.
 */
public class TFileUtils {

    public static boolean isCanWrite(File file) {
        return file != null && file.canWrite();
    }

    /**
     * A file URI is writable when its file is; a content URI when write permission is granted.
     */
    public static boolean isCanWrite(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return isCanWrite(new File(uri.getPath()));
        }
        return context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The file path behind a URI: the path of a file URI, or the _data column of a content URI.
     * Returns null when there is none.
     */
    public static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Copies all of in to out and closes both.
     */
    public static void copyByStream(InputStream in, OutputStream out) throws CPDFDocumentException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE, e.getMessage());
        }
    }

    public static boolean copyByUri(Context context, Uri from, Uri to) throws CPDFDocumentException {
        ContentResolver resolver = context.getContentResolver();
        try {
            InputStream in = resolver.openInputStream(from);
            if (in == null) {
                return false;
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(to, "wt");
            } finally {
                if (out == null && in != null) {
                    in.close();
                }
            }
            if (in == null || out == null) {
                return false;
            }
            copyByStream(in, out);
            return true;
        } catch (IOException | SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND, e.getMessage());
        }
    }

    /**
     * Creates dir/name, making the directory when missing. Returns null on failure.
     */
    public static File createWritableFile(String dir, String name) {
        File file = new File(dir, name);
        return checkAndCreateWritableFile(file.getAbsolutePath()) ? file : null;
    }

    /**
     * True when the file at path exists, or could be created, and can be written.
     */
    public static boolean checkAndCreateWritableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            return (file.exists() || file.createNewFile()) && file.canWrite();
        } catch (IOException e) {
            return false;
        }
    }
}
