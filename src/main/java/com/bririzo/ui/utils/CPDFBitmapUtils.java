/*
 * Static bitmap helpers for the UI: cropping, drawing bitmaps onto a background, rendering
 * drawables and views into bitmaps, turning alpha into a grayscale mask, and writing bitmaps to
 * files or the shared image collection. The methods keep no state and work only on what they are
 * given. Those that draw through a Canvas need a mutable target bitmap. convertPng2Jpg chains
 * decoding, saveBitmap and convertRGB2Gray to split one image into a color JPEG and a mask JPEG.
 * Many methods return early, null or false on bad input, but getBitmapFromDrawable throws for
 * drawable types it cannot render.
 */
package com.bririzo.ui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理工具类
 */

public class CPDFBitmapUtils {

    /**
     * Copies the part of screenBmp under cropRect into dstbmp so that dstbmp's origin matches
     * cropRect's top-left corner; parts of cropRect outside screenBmp stay white. Example: a
     * 100x80 screen with cropRect (-10,-5,50,40) intersects to (0,0,50,40), and those 50x40 pixels
     * land in dstbmp at (10,5).
     */
    public static void cropBitmap(Bitmap screenBmp, Bitmap dstbmp, Rect cropRect) {
        if (screenBmp == null) {
            return;
        }
        if (cropRect == null) {
            return;
        }
        if (cropRect.left >= cropRect.right || cropRect.top >= cropRect.bottom) {
            return;
        }
        if (dstbmp == null) {
            return;
        }
        if (dstbmp.isRecycled()) {
            dstbmp = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        }
        // Clearing happens before the off-screen test below, so a crop lying wholly above or to
        // the left of the screen gives an all-white dstbmp.
        dstbmp.eraseColor(Color.WHITE);
        if (cropRect.right <= 0 || cropRect.bottom <= 0) {
            return;
        }
        int bmpWidth = screenBmp.getWidth();
        int bmpHeight = screenBmp.getHeight();
        Rect rect = new Rect(0, 0, bmpWidth, bmpHeight);
        // intersect clips rect to cropRect in place; with no overlap there is nothing to copy.
        if (!rect.intersect(cropRect) || rect.isEmpty()) {
            return;
        }
        int[] intArray = new int[rect.width() * rect.height()];
        screenBmp.getPixels(intArray, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
        // Negative crop edges become a positive offset into dstbmp. A positive left or top needs
        // no offset, because rect already starts there in screen space.
        int x = Math.abs(Math.min(cropRect.left, 0));
        int y = Math.abs(Math.min(cropRect.top, 0));
        try {
            // If dstbmp is too small for the block, setPixels throws IllegalArgumentException; it
            // is swallowed and dstbmp stays white.
            dstbmp.setPixels(intArray, 0, rect.width(), x, y, rect.width(), rect.height());
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Draws foreground with its top-left corner at origin, in backgoround's pixel space. The
     * Canvas needs a mutable backgoround. Null or recycled bitmaps, or a null origin, make this a
     * no-op.
     */
    public static void composeBitmap(Bitmap backgoround, Bitmap foreground, Point origin) {
        if (backgoround == null || backgoround.isRecycled()) {
            return;
        }
        if (foreground == null || foreground.isRecycled()) {
            return;
        }
        if (origin == null) {
            return;
        }

        Canvas canvas = new Canvas(backgoround);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(foreground, origin.x, origin.y, paint);

        canvas.save();
        canvas.restore();
    }

    /**
     * Draws each foreground[i] at origin[i] in array order, so later entries cover earlier ones.
     * The arrays must be non-empty and equal in length. Null or recycled bitmaps are skipped, and
     * the rest are still drawn.
     */
    public static void composeBitmap(Bitmap backgoround, Bitmap[] foreground, Point[] origin) {
        if (backgoround == null || backgoround.isRecycled()) {
            return;
        }
        if (foreground == null || origin == null) {
            return;
        }
        if (foreground.length == 0 || origin.length == 0) {
            return;
        }
        if (foreground.length != origin.length) {
            return;
        }
        Canvas canvas = new Canvas(backgoround);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < foreground.length; i++) {
            Bitmap bmp = foreground[i];
            Point point = origin[i];
            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, point.x, point.y, paint);
            }
        }
        canvas.save();
        canvas.restore();
    }

    /**
     * Returns a BitmapDrawable's bitmap directly. Vector drawables are rendered into a new
     * ARGB_8888 bitmap at their intrinsic size. Any other type, including a null from getDrawable,
     * ends in IllegalArgumentException.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            Drawable newDrawable = drawable.mutate();
            Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            newDrawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Get Bitmap from Vector Drawable
     *
     * @param context context
     * @param id      R.drawable.id
     * @return Bitmap
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int id) {
        // Accepts any drawable type, unlike getBitmapFromDrawable. A non-positive intrinsic width
        // or height makes createBitmap throw.
        Drawable drawable = context.getDrawable(id);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * create Bitmap witch fit the rect
     *
     * @param context  context
     * @param id       res drawable
     * @param maxWidth width
     * @param maxHeight height
     * @return bitmap
     */
    public static Bitmap createBitmapFitRect(Context context, int id, float maxWidth, float maxHeight) {
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), id);
        int picWidth = originBitmap.getWidth();
        int picHeight = originBitmap.getHeight();
        float scale;
        // The axis with the larger overshoot ratio sets one shared scale, so the aspect ratio is
        // kept. Example: a 400x200 image in a 100x100 box gives ratios 2 and 4, so scale is
        // 100/400 = 0.25 and the result is 100x50.
        if (picHeight / maxHeight > picWidth / maxWidth) {
            scale = maxHeight / picHeight;
        } else {
            scale = maxWidth / picWidth;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap bmpScaled = Bitmap.createBitmap(originBitmap,0,0,picWidth, picHeight,matrix,true);
        // createBitmap can return the original when no new bitmap is needed; recycling it then
        // would destroy the result.
        if (bmpScaled != originBitmap) {
            originBitmap.recycle();
        }
        return bmpScaled;
    }
    
    /**
     * Load Bitmap From View
     *
     * @param v View
     * @return Bitmap or null
     */
    public static Bitmap loadBitmapFromView(View v, int backgroundColor) {
        if (null == v) {
            return null;
        }
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, at lower color precision. The
        // background fill goes under the view's drawing. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        c.drawColor(backgroundColor);
        v.draw(c);
        return bitmap;
    }

    /**
     * Same capture without a background fill, so areas the view does not paint stay transparent.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (null == v) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * Draws view into the caller's mutable bitmap over white; whatever does not fit in the bitmap
     * is clipped.
     */
    public static void getViewDrawingCache(View view, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
    }

    private static Bitmap convertRGB2Alpha_8(Bitmap src) {
        Bitmap alphaBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(alphaBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        return alphaBitmap;
    }

    /**
     * Fills with opaque black and then draws the source on top, so fully transparent source pixels
     * come out black.
     */
    private static Bitmap convertTransparent2White(Bitmap transparentBitmap) {
        Bitmap whiteBitmap = Bitmap.createBitmap(transparentBitmap.getWidth(), transparentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(transparentBitmap, 0, 0, null);

        return whiteBitmap;
    }

    /**
     * Rewrites every pixel in place as opaque gray at the level of its alpha, so opaque becomes
     * white and transparent becomes black. setPixels needs a mutable bitmap.
     */
    public static void convertRGB2Gray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int area = width * height;
        int[] pixels = new int[area];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < area; i++) {
            // The unsigned shift keeps alpha in 0..255. Example: 0x80FF0000 gives alpha 0x80, and
            // the pixel becomes 0xFF808080.
            int alpha = (pixels[i] & 0xFF000000) >>> 24;
            // opaque gray pixel whose brightness is the source alpha
            int grayColor = 0xFF000000 + (alpha << 16) + (alpha << 8) + (alpha);
            pixels[i] = grayColor;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Save bitmap to jpg, into cache directory
     *
     * @return paths of src and mask bitmap, len is 2
     */
    public static String[] convertPng2Jpg(Context context, String pngPath) {
        // Writes two JPEGs to the cache directory: the image and its alpha mask. The names are
        // fixed, so each call overwrites the previous pair. Returns null for an empty path or an
        // unreadable or undecodable file.
        if (TextUtils.isEmpty(pngPath)) {
            return null;
        }
        File imgFle = new File(pngPath);
        if (!imgFle.exists() || !imgFle.canRead()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A mutable bitmap lets convertRGB2Gray rewrite it below.
        options.inMutable = true;
        Bitmap src = BitmapFactory.decodeFile(pngPath, options);
        if (src == null) {
            return null;
        }
        String[] result = new String[2];

        String pngSrcPath = context.getCacheDir() + File.separator + "png2jpgtmp_" + "src" + ".jpg";
        String pngMaskPath = context.getCacheDir() + File.separator + "png2jpgtmp_" + "mask" + ".jpg";

        // The color JPEG must be written before convertRGB2Gray overwrites src. JPEG keeps no
        // alpha, so the mask file carries it.
        saveBitmap(src, pngSrcPath);
        convertRGB2Gray(src);
        saveBitmap(src, pngMaskPath);

        result[0] = pngSrcPath;
        result[1] = pngMaskPath;
        return result;
    }

    public static void saveBitmap(Bitmap bitmap, String saveFilePath) {
        saveBitmap(bitmap, saveFilePath, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 将 Bitmap 保存到本地文件
     */
    public static boolean saveBitmap(Bitmap bitmap, String saveFilePath, Bitmap.CompressFormat format) {
        // Replaces any file at saveFilePath, creating missing parent folders, and compresses at
        // quality 100. Returns false if the folders or file cannot be created or anything throws.
        // A path with no parent folder gets a null from getParentFile, and the resulting
        // NullPointerException becomes false.
        FileOutputStream fileOutputStream = null;
        try {
            File jpgFile = new File(saveFilePath);
            if (jpgFile.exists()) {
                jpgFile.delete();
            }

            File mFile = jpgFile.getParentFile();
            if (!mFile.exists()) {
                if (!mFile.mkdirs()) {
                    return false;
                }
            }
            if (!jpgFile.createNewFile()) {
                return false;
            }

            fileOutputStream = new FileOutputStream(jpgFile);

            bitmap.compress(format, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Get Width and Height
     *
     * @param filePath image path
     * @return Point
     */
    public static Point getBitmapRect(String filePath) {
        // Decode bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // only decode bounds
        options.inJustDecodeBounds = true;
        // decode
        BitmapFactory.decodeFile(filePath, options);
        // No pixels are allocated. The size comes back in outWidth and outHeight, which
        // CPDFDocumentUtils uses to choose a page layout.
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        return new Point(outWidth, outHeight);
    }

    /**
     * Crops src to rect (clipped to the bitmap bounds) and recycles src unless src itself is returned.
     */
    public static Bitmap cropBitmap(Bitmap src, Rect rect) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        // Returns null, leaving src intact, when rect is empty or lies wholly outside the bitmap.
        // Example: a 100x80 source with rect (-10,20,150,60) crops to (0,20,100,60), which
        // is 100x40.
        if (rect.width() <= 0 || rect.height() <= 0 || rect.left >= width || rect.top >= height
                || rect.right <= 0 || rect.bottom <= 0) {
            return null;
        }
        int newLeft = Math.max(0, rect.left);
        int newTop = Math.max(0, rect.top);
        int newRight = Math.min(width, rect.right);
        int newBottom = Math.min(height, rect.bottom);
        // With no matrix and no filtering, pixels are copied one to one. createBitmap may return
        // src itself when the clipped rect covers all of it, which the check below keeps alive.
        Bitmap bitmap = Bitmap.createBitmap(src, newLeft, newTop, newRight - newLeft, newBottom - newTop, null, false);

        if (bitmap != src && !src.isRecycled()) {
            src.recycle();
        }
        return bitmap;
    }


    /**
     * Inserts a PNG entry into the shared external image collection and writes bitmap into it. The
     * name is "extract_" plus a local year-month-day-hour-minute-second stamp. DATE_ADDED and
     * DATE_MODIFIED are in seconds, hence the division by 1000.
     */
    public static boolean saveImageToGallery2(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }

        //save the bitmap to the pic folder
        long currentTime = System.currentTimeMillis();
        String timeStr = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTime));
        String displayName = "extract_" + timeStr + ".png";
        String mimeType = "image/png";
        long date = currentTime / 1000;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (IOException e) {
                // The (Bundle) cast selects the delete(Uri, Bundle) overload, available from
                // VERSION_CODES.R, which removes the entry inserted above.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    resolver.delete(uri, (Bundle) null);
                }
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }
}
