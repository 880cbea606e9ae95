/*
 * Collects appearance settings for a digital signature: text and content strings with their
 * colours, layout flags, and optional logo and image bitmaps. Bitmaps passed to setLogo or
 * setImage are first shrunk to fit a 1000-pixel square and then converted to ARGB_8888. Each
 * stored bitmap therefore either meets both limits or is null.
 */
package com.bririzo.core.signature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class CPDFDigitalSigConfig {

    /**
     * Largest allowed width and height, in pixels, for the stored logo and image bitmaps.
     */
    private final int maxWidth = 1000;
    private String content = "";
    private boolean isDrawOnlyContent = false;
    private boolean isDrawLogo = true;
    private boolean isContentAlginLeft = true;
    private String text = "";
    private Bitmap logo = null;
    private Bitmap image = null;
    private int contentColor = 0;
    private int textColor = 0;


    public CPDFDigitalSigConfig() {

    }

    /**
     * A bitmap already in ARGB_8888 is returned as is; any other config is redrawn at the same
     * size onto a new ARGB_8888 bitmap.
     */
    private Bitmap convertToARGB(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return newBitmap;
    }

    private Bitmap scaledBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scales both sides by the smaller ratio so the whole bitmap fits: 2000x500 gives sx 0.5,
        // sy 2 and s 0.5, so the result is 1000x250. A bitmap within the limit is returned
        // unchanged, and a failed createBitmap returns null.
        if (w > maxWidth || h > maxWidth) {
            Matrix matrix = new Matrix();
            float sx = (float) maxWidth / w;
            float sy = (float) maxWidth / h;
            float s = Math.min(sx, sy);
            matrix.preScale(s, s);
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
            } catch (Exception ex) {
                return null;
            }
        } else {
            return bitmap;
        }
    }

    public String getContent() {
        return content;
    }

    public int getContentColor() {
        return contentColor;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getLogo() {
        return logo;
    }


    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }


    public boolean isContentAlginLeft() {
        return isContentAlginLeft;
    }


    public boolean isDrawLogo() {
        return isDrawLogo;
    }

    public boolean isDrawOnlyContent() {
        return isDrawOnlyContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentAlginLeft(boolean contentAlginLeft) {
        isContentAlginLeft = contentAlginLeft;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setDrawLogo(boolean drawLogo) {
        isDrawLogo = drawLogo;
    }

    public void setDrawOnlyContent(boolean drawOnlyContent) {
        isDrawOnlyContent = drawOnlyContent;
    }

    public void setImage(Bitmap inImage) {
        // Scaling runs before conversion so the ARGB copy is made at the reduced size; a null
        // input or a failed scale leaves the image null.
        Bitmap scaledBitmap = scaledBitmap(inImage);
        image = convertToARGB(scaledBitmap);
    }

    public void setLogo(Bitmap inLogo) {
        Bitmap scaledBitmap = scaledBitmap(inLogo);
        logo = convertToARGB(scaledBitmap);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


}
