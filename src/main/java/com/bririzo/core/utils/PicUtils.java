package com.bririzo.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PicUtils {

    /**
     * Decodes the image behind uri and writes it as a JPEG into the cache dir; returns the JPEG's
     * uri, or null when the image cannot be read or written.
     */
    public static Uri ImgToJPG(Context context, Uri uri) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "img-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return Uri.fromFile(file);
    }
}
