package com.bririzo.core.annotation.form;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.CPDFImageScaleType;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.signature.CPDFDigitalSigConfig;
import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.TFileUtils;

import java.io.File;

/**
 * Class for PDF signature widget annotations.
 */
public class CPDFSignatureWidget extends CPDFWidget {

    /**
     * The type passed to the superclass is always the signature-field type, whatever the native
     * object at this pointer holds.
     */
    private CPDFSignatureWidget(long annotPtr) {
        super(annotPtr, WidgetType.Widget_SignatureFields);
    }

    /**
     * Undo snapshot for a signature widget. It records only the widget rectangle, so undo restores
     * position and size but not the appearance or the signed state.
     */
    public static class TPDFSignatureWidgetAttr extends CPDFAnnotationUndoAttr {

        private final RectF area = new RectF();

        public TPDFSignatureWidgetAttr(CPDFSignatureWidget widget) {
            super(widget);
            area.set(widget.getRect());
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annot) {
            // Snapshots applied to any other annotation type are silently ignored.
            if (annot instanceof CPDFSignatureWidget) {
                CPDFSignatureWidget cWidget = (CPDFSignatureWidget) annot;
                // Listening stays off while the stored rectangle is written back, so the restore
                // is not reported to listeners as a fresh change.
                cWidget.setNeedListen(false);
                cWidget.setRect(area);
                cWidget.setNeedListen(true);
            }
        }
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new TPDFSignatureWidgetAttr(this);
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr attr) {
        attr.applyAnnotationAttr(this);
    }

    /**
     * Check whether the widget is already signed.
     *
     * @return true to indicate the widget is currently signed.
     */
    public boolean isSigned() {
        if (!isValid()) {
            return false;
        }
        return nativeIsSigned(annotPtr);
    }

    /**
     * Mark this widget as signed, and mark the document as changed.
     *
     * @return true if success.
     */
    public boolean signWithName() {
        if (!isValid()) {
            return false;
        }
        final boolean result = nativeSignWithName(annotPtr);
        return markDocumentChangedIf(result);
    }

    private native boolean nativeIsSigned(long ptr);

    private native boolean nativeSignWithName(long ptr);

    /**
     * Determine whether the specified signature is associated with this signature widget .
     *
     * @param pSig    the signature to check
     * @param annotPtr the signature widget
     * @return true if success.
     */
    private native boolean nativeCheckSignatureToWidget(long pSig, long annotPtr);

    /**
     * Get signature associated with this widget.
     *
     * @return the signature.
     */
    public CPDFSignature getSignature(CPDFDocument document) {
        if (!isValid()) {
            return null;
        }
        // A null document, an invalid widget or no matching signature all give null.
        if (document == null) {
            return null;
        }
        // Scans every signature in the document and returns the first one the native check links
        // to this widget. Null entries are skipped.
        for (int i = 0; i < document.getSignatureCount(); i++) {
            CPDFSignature pdfSignature = document.getPdfSignature(i);
            if (pdfSignature != null && nativeCheckSignatureToWidget(pdfSignature.getSignaturePtr(), annotPtr)) {
                return pdfSignature;
            }
        }
        return null;
    }

    /**
     * Determine whether the specified signature is associated with this signature widget .
     *
     * @param signature the signature to check
     * @return true if success.
     */
    public boolean checkSignatureToWidget(CPDFSignature signature) {
        if (!isValid()) {
            return false;
        }
        if (signature == null || !signature.isValid()) {
            return false;
        }
        return nativeCheckSignatureToWidget(signature.getSignaturePtr(), annotPtr);
    }

    /**
     * Update the appearance stream with an image.
     *
     * @param imgPath   the image path.
     * @param imageId   the String id of image.
     * @param scaleType type of scale.
     * @return true if success.
     */
    public boolean updateApWithImage(String imgPath, String imageId, CPDFImageScaleType scaleType) {
        if (!isValid()) {
            return false;
        }
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            return false;
        }
        if (!file.canRead()) {
            return false;
        }

        // Null and empty ids both reach native code as "", never as null.
        if (TextUtils.isEmpty(imageId)) {
            imageId = "";
        }
        // The old appearance is dropped before the rotation is worked out. If removal fails,
        // nothing is drawn and the call returns false.
        if (!removeAp()) {
            return false;
        }
        int rotation = 0;
        // When correction is off, the image is always drawn with rotation 0.
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                // Rotation is passed in quarter turns, using integer division. For example, 270
                // degrees becomes 3, and 45 becomes 0.
                rotation = getApRotation() / 90;
            } else {
                if (pdfPage != null && pdfPage.isValid()) {
                    rotation = pdfPage.getRotation() / 90;
                }
            }
        }
        return markDocumentChangedIf(nativeUpdateApWithImage(annotPtr, imgPath, imageId, scaleType.id, rotation));
    }

    /**
     * Update the appearance stream from bitmap.
     *
     * @param bmp       the bitmap.
     * @param scaleType the scale type.
     * @return true if success.
     */
    public boolean updateApWithBitmap(Bitmap bmp, CPDFImageScaleType scaleType) {
        if (!isValid()) {
            return false;
        }
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        if (!removeAp()) {
            return false;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // One packed ARGB int per pixel, row by row with stride equal to the width. A 200x100
        // bitmap gives 20000 ints.
        final int[] data = new int[bmpWidth * bmpHeight];
        bmp.getPixels(data, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            } else {
                if (pdfPage != null && pdfPage.isValid()) {
                    rotation = pdfPage.getRotation() / 90;
                }
            }
        }
        return markDocumentChangedIf(nativeUpdateApWithBitmapPixel(annotPtr, data, bmpWidth, bmpHeight, scaleType.id, rotation));
    }

    /**
     * Update the appearance stream with a text and date.
     *
     * @param text     signed text.
     * @param dateText date and time signed.
     * @param rgb      rgb text color.
     * @return true if success.
     */
    public boolean updateApWithText(String text, String dateText, int rgb) {
        if (!isValid()) {
            return false;
        }
        // Both the signed text and the date text must be non-empty, or nothing is drawn.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(dateText)) {
            return false;
        }
        // The packed color is split into floats, and only the first three entries are sent as r,
        // g, b.
        final float[] rgbVal = ColorUtils.toFloatArray(rgb);
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation() / 90;
            } else {
                if (pdfPage != null && pdfPage.isValid()) {
                    rotation = pdfPage.getRotation() / 90;
                }
            }
        }
        return markDocumentChangedIf(nativeUpdateApWithText(annotPtr, text, dateText, rgbVal[0], rgbVal[1], rgbVal[2], rotation));
    }

    /**
     * Update the appearance stream with ink
     *
     * @param vertices  ink vertices.
     * @param lineWidth ink line width.
     * @param rgb       ink color.
     * @return true if success.
     */
    public boolean updateApWithInk(PointF[][] vertices, float lineWidth, int rgb) {
        if (!isValid()) {
            return false;
        }
        if (vertices == null || vertices.length == 0) {
            return false;
        }
        // Native code receives fresh PointF copies, not the caller's objects. Null strokes and
        // null points stay null at the same indices, and empty strokes stay empty.
        PointF[][] ptrs = new PointF[vertices.length][];
        for (int i = 0; i < vertices.length; i++) {
            if (vertices[i] != null) {
                ptrs[i] = new PointF[vertices[i].length];
                for (int j = 0; j < vertices[i].length; j++) {
                    if (vertices[i][j] != null) {
                        ptrs[i][j] = new PointF(vertices[i][j].x, vertices[i][j].y);
                    } else {
                        ptrs[i][j] = null;
                    }
                }
            } else {
                ptrs[i] = null;
            }
        }
        // Ink appearances take no rotation argument, unlike the image, bitmap and text variants.
        final float[] rgbVal = ColorUtils.toFloatArray(rgb);
        return markDocumentChangedIf(nativeUpdateApWithInk(
                annotPtr,
                ptrs,
                lineWidth,
                rgbVal[0],
                rgbVal[1],
                rgbVal[2]));
    }

    /**
     * Update the appearance stream with {@link CPDFDigitalSigConfig}
     *
     * @param sigConfig digital signature configuration.
     * @return true if success.
     */
    public boolean updateApWithDigitalSigConfig(CPDFDigitalSigConfig sigConfig) {
        if (!isValid()) {
            return false;
        }
        final boolean result = nativeUpdateApWithDigitalSigConfig(annotPtr, sigConfig);
        return markDocumentChangedIf(result);
    }

    /**
     * Reset signature widget.
     *
     * @return true if success.
     */
    @Override
    public boolean resetForm() {
        if (!isValid()) {
            return false;
        }
        final boolean result = nativeResetForm(annotPtr);
        // Only a successful reset regenerates the appearance and marks the document changed. The
        // updateAp override below decides whether a signed appearance survives.
        if (result) {
             updateAp();
             markDocumentChanged();
        }
        return result;
    }

    @Override
    public boolean updateAp() {
        if (!isValid()) {
            return false;
        }
        // A signed widget that already has an appearance keeps it.
        if (isSigned() && hasAp()) {
            return true;
        }
        return super.updateAp();
    }

    /**
     * Generic bitmap path: the old appearance is removed, the bitmap is drawn, and on success the
     * widget is marked signed by name.
     */
    @Override
    public boolean updateApWithBitmap(Bitmap bitmap) {
        if (!isValid()) {
            return false;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (!removeAp()) {
            return false;
        }
        boolean result = super.updateApWithBitmap(bitmap);
        if (result) {
            // The result of signing is ignored. The returned value reflects only the bitmap
            // update.
            signWithName();
            markDocumentChanged();
        }
        return result;
    }

    private native boolean nativeResetForm(long ptr);

    private native boolean nativeUpdateApWithText(long ptr, String text, String curTime, float r, float g, float b, int rotation);

    private native boolean nativeUpdateApWithBitmapPixel(long ptr, int[] pixel, int width, int height, int scale, int rotation);

    private native boolean nativeUpdateApWithImage(long ptr, String imgPath, String imageId, int scale, int rotation);

    private native boolean nativeUpdateApWithInk(long ptr, PointF[][] strokePoints, float lineWidth, float r, float g, float b);

    private native boolean nativeUpdateApWithDigitalSigConfig(long ptr, CPDFDigitalSigConfig sigConfig);


}
