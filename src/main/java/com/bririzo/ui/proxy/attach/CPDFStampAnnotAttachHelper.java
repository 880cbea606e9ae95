/*
 * Creates a stamp annotation where the user lifts a finger, supporting text, standard, digital and
 * image stamps as chosen by the reader's stamp attribute. onInit supplies the reader view, page
 * view and reader attribute, and setPDFPage supplies the page; onTouchEvent does nothing until the
 * reader view, page view and page are all set. Each touch event first recomputes the default stamp
 * width from the current view sizes. On ACTION_UP it builds a rect around the tap in unzoomed view
 * space, converts it to page space, configures the annotation, hands it to the page view and
 * returns the reader to browse mode.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFStampAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.io.File;

public class CPDFStampAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFPageView pageView;
    protected CPDFReaderView readerView;
    protected CPDFReaderAttribute readerAttribute;
    protected CPDFPage tpdfPage;

    /**
     * Stamp size in unzoomed page-view units. The value 100 is used only until a touch event sees
     * positive reader and page-view sizes; after that, onTouchEvent recomputes it on every event.
     */
    private float defaultWidth = 100;

    @Override
    public void onInit(CPDFReaderView parent, CPDFPageView pageView) {
        this.readerView = parent;
        this.pageView = pageView;
        readerAttribute = parent.getReaderAttribute();
    }

    /**
     * Draws nothing, so there is no preview while placing; the stamp appears only once it is
     * created on ACTION_UP.
     */
    @Override
    public void onDraw(Canvas canvas) {

    }

    /**
     * Returns false on every path, including after a stamp has been placed successfully.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }

        // The default size is a quarter of the smaller extent of the reader and page view along
        // the page's short side, divided by the page scale so it stays in unzoomed units. Example:
        // a portrait page view 1000 wide inside a reader 1080 wide at scale 2.5 gives 1000 / 4 =
        // 250 view pixels, so defaultWidth is 100.
        if (readerView.getWidth() > 0 && readerView.getHeight() > 0 && pageView.getWidth() > 0 && pageView.getHeight() > 0) {
            if (pageView.getWidth() < pageView.getHeight()) {
                float newWidth = Math.min(readerView.getWidth(), pageView.getWidth()) / 4;
                defaultWidth = newWidth / pageView.getScaleValue();
            } else {
                float newWidth = Math.min(readerView.getHeight(), pageView.getHeight()) / 4;
                defaultWidth = newWidth / pageView.getScaleValue();
            }
        }

        // Only the release creates a stamp; down and move events merely update defaultWidth above.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            CPDFStampAttr stampAttr = readerAttribute.getAnnotAttribute().getStampAttr();
            // canPlaceStamp is checked before addAnnot, so an unusable stamp setting returns
            // without adding an annotation to the page.
            if (readerView.getPageNoZoomSize(pageView.getPageNum()).isEmpty() || !canPlaceStamp(stampAttr)) {
                return false;
            }
            CPDFStampAnnotation annotation = (CPDFStampAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.STAMP);
            if (annotation == null || !annotation.isValid()) {
                return false;
            }

            // Attribute-change listening is switched off while the annotation is configured, and
            // switched back on at the end, once the page view holds the annotation.
            annotation.disableListenAttrChanged(false);
            // Dividing the tap position by the zoom gives the unzoomed page-view coordinate. Every
            // rect below is built from it before convertRectToPage turns it into page space.
            float pdfX = e.getX() / pageView.getScaleValue();
            float pdfY = e.getY() / pageView.getScaleValue();
            // Page rotation in degrees. Only 0, 90, 180 and 270 match the switch cases below; any
            // other value leaves the rect as it was converted from the annotation.
            int rotation = tpdfPage.getRotation();
            switch (stampAttr.getStampType()) {
                case TEXT_STAMP: {
                    RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageNoZoomSize.isEmpty()) {
                        return false;
                    }

                    // Setting the text stamp gives the annotation its own rect. Converting that
                    // rect to view space supplies the aspect ratio used to size the stamp.
                    annotation.setTextStamp(stampAttr.getTextStamp());
                    RectF rect = annotation.getRect();
                    RectF pageRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect);
                    rect.set(pageRect);

                    // With AP correction allowed, the tap is the top-left corner for every
                    // rotation. Rotations 0 and 180 fix the width to defaultWidth, 90 and 270 fix
                    // the height to it, and the other side keeps the converted rect's ratio.
                    // Example: a converted rect of 200 by 50 with defaultWidth 100 at rotation 0
                    // gives 100 by 25; a rect of 50 by 200 at rotation 90 gives 25 by 100.
                    if (annotation.isAllowCorrectAnnotationAp()) {
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            case 90: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY + defaultWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY + defaultWidth);
                                break;
                            }
                        }
                    } else {
                        // Without AP correction, the tap becomes a different corner per rotation:
                        // top-left at 0, top-right at 90, bottom-right at 180 and bottom-left at
                        // 270. The side lengths follow the same rules as above.
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            case 90: {
                                rect.set(pdfX - Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY, pdfX, pdfY + defaultWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX - defaultWidth, pdfY - Math.abs(rect.height() / rect.width()) * defaultWidth, pdfX, pdfY);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY - defaultWidth, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY);
                                break;
                            }
                        }
                    }

                    // Converts back to page space. Rotation, rect and source rect are all set
                    // before updateAp regenerates the appearance.
                    rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect));
                    annotation.setRotation(rotation);
                    annotation.setRect(rect);
                    annotation.setSourceRect(rect);
                    annotation.updateAp();
                }
                break;

                case STANDARD_STAMP: {
                    RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageNoZoomSize.isEmpty()) {
                        return false;
                    }
                    annotation.setStandardStamp(stampAttr.getStandardStamp());
                    RectF rect = annotation.getRect();
                    RectF pageRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect);
                    rect.set(pageRect);
                    float newWidth = defaultWidth;
                    CPDFStampAnnotation.StandardStamp standardStamp = stampAttr.getStandardStamp();
                    // Accepted, rejected and radio-mark stamps are drawn at a quarter of the
                    // default width. With defaultWidth 100 they get width 25, and their height
                    // comes from the stamp's own ratio.
                    if (standardStamp == CPDFStampAnnotation.StandardStamp.ACCEPTED
                            || standardStamp == CPDFStampAnnotation.StandardStamp.REJECTED
                            || standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATEACCEPTED
                            || standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATEREJECTED
                            || standardStamp == CPDFStampAnnotation.StandardStamp.PRIVATERADIOMARK) {
                        newWidth = defaultWidth / 4;
                    }
                    // Uses the same corner and side rules as the text stamp, with newWidth in
                    // place of defaultWidth.
                    if (annotation.isAllowCorrectAnnotationAp()) {
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + newWidth, pdfY + Math.abs(rect.height() / rect.width()) * newWidth);
                                break;
                            case 90: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * newWidth, pdfY + newWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX, pdfY, pdfX + newWidth, pdfY + Math.abs(rect.height() / rect.width()) * newWidth);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * newWidth, pdfY + newWidth);
                                break;
                            }
                        }
                    } else {
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + newWidth, pdfY + Math.abs(rect.height() / rect.width()) * newWidth);
                                break;
                            case 90: {
                                rect.set(pdfX - Math.abs(rect.width() / rect.height()) * newWidth, pdfY, pdfX, pdfY + newWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX - newWidth, pdfY - Math.abs(rect.height() / rect.width()) * newWidth, pdfX, pdfY);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY - newWidth, pdfX + Math.abs(rect.width() / rect.height()) * newWidth, pdfY);
                                break;
                            }
                        }
                    }

                    rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect));
                    annotation.setRotation(rotation);
                    annotation.setRect(rect);
                    annotation.setSourceRect(rect);
                    annotation.updateAp();
                }
                break;

                case DIGITAL_STAMP: {
                    CPDFStampAnnotation.DigitalStamp digitalStamp = stampAttr.getDigitalStamp();
                    if (digitalStamp == null) {
                        return false;
                    }
                    RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageNoZoomSize.isEmpty()) {
                        return false;
                    }
                    // A digital stamp has no rect of its own yet. A defaultWidth square at the tap
                    // is passed through convertRectFromPage, and the resulting ratio feeds the
                    // same sizing rules as the text stamp.
                    RectF rect = new RectF(pdfX, pdfY, pdfX + defaultWidth, pdfY + defaultWidth);

                    RectF pageRect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect);
                    rect.set(pageRect);
                    if (annotation.isAllowCorrectAnnotationAp()) {
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            case 90: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY + defaultWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY + defaultWidth);
                                break;
                            }
                        }
                    } else {
                        switch (rotation) {
                            case 0:
                                rect.set(pdfX, pdfY, pdfX + defaultWidth, pdfY + Math.abs(rect.height() / rect.width()) * defaultWidth);
                                break;
                            case 90: {
                                rect.set(pdfX - Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY, pdfX, pdfY + defaultWidth);
                                break;
                            }
                            case 180: {
                                rect.set(pdfX - defaultWidth, pdfY - Math.abs(rect.height() / rect.width()) * defaultWidth, pdfX, pdfY);
                                break;
                            }
                            case 270: {
                                rect.set(pdfX, pdfY - defaultWidth, pdfX + Math.abs(rect.width() / rect.height()) * defaultWidth, pdfY);
                                break;
                            }
                        }
                    }
                    // Unlike the text and standard stamps, this branch sets neither rotation nor
                    // source rect; it attaches the stamp data before updateAp.
                    rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect));
                    annotation.setDigitalStamp(digitalStamp);
                    annotation.setRect(rect);
                    annotation.updateAp();
                }
                break;

                case IMAGE_STAMP: {
                    String imgPath = stampAttr.getImagePath();
                    File file = new File(imgPath);
                    // Repeats canPlaceStamp's file check, so a file that became unreadable in
                    // between still returns false.
                    if (file.exists() && file.canRead()) {
                        RectF rect;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight
                        // without loading pixels, which is enough to size the rect.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imgPath, options);
                        int orientation = 0;
                        // EXIF rotations of 90, 180 and 270 map to degrees. Any other tag value,
                        // or any failure reading EXIF, leaves orientation at 0.
                        try {
                            ExifInterface exifInterface = new ExifInterface(imgPath);
                            int newExifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            switch (newExifOrientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    break;
                            }
                        } catch (Exception ignored) {
                        }
                        // Width is always defaultWidth. For 90 or 270 the stored width and height
                        // swap roles because the image is shown turned. Example: a 4000 by 3000
                        // file tagged ROTATE_90 with defaultWidth 100 gets height 100 * 4000 /
                        // 3000 ≈ 133.3.
                        if (orientation == 0 || orientation == 180) {
                            rect = new RectF(pdfX, pdfY, pdfX + defaultWidth, pdfY + defaultWidth * options.outHeight / options.outWidth);
                        } else {
                            rect = new RectF(pdfX, pdfY, pdfX + defaultWidth, pdfY + defaultWidth * options.outWidth / options.outHeight);
                        }
                        RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if (pageNoZoomSize.isEmpty()) {
                            return false;
                        }
                        // This rect was built directly in view space, so it goes straight to
                        // convertRectToPage with no convertRectFromPage step.
                        rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rect));
                        annotation.setRotation(rotation);
                        annotation.setRect(rect);
                        annotation.setSourceRect(rect);

                        // Only paths ending in lowercase .png take the bitmap route; every other
                        // file goes to setImageStamp.
                        if (imgPath.endsWith(".png")) {
                            boolean result;
                            BitmapFactory.Options op = new BitmapFactory.Options();
                            op.inMutable = true;
                            Bitmap sourceBitmap = BitmapFactory.decodeFile(imgPath, op);
                            if (orientation == 0) {
                                result = annotation.updateApWithBitmap(sourceBitmap);
                            } else {
                                int width = sourceBitmap.getWidth();
                                int height = sourceBitmap.getHeight();
                                // For a rotated EXIF orientation, a Matrix turns the pixels by the
                                // same angle into a new bitmap, so the appearance matches the rect
                                // proportions computed above.
                                Matrix matrix = new Matrix();
                                matrix.setRotate(orientation);
                                Bitmap temp = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false);
                                result = annotation.updateApWithBitmap(temp);
                            }
                            // The source path is recorded only when updateApWithBitmap reports
                            // success.
                            if (result) {
                                annotation.setStampImageSourcePath(imgPath);
                            }
                        } else {
                            annotation.setImageStamp(imgPath);
                            annotation.updateAp();
                        }
                    } else {
                        return false;
                    }
                }
                break;

                // canPlaceStamp already rejects any type outside these four, and this branch
                // returns false for them as well.
                default:
                    return false;
            }
            // After a successful placement the reader leaves stamp mode, so each placement session
            // adds one stamp.
            readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
            readerView.setCurrentFocusedType(CPDFAnnotation.Type.UNKNOWN);
            if (stampAttr.isSignature()) {
                annotation.setStampSignature(true);
            } else {
                annotation.setStampSignature(false);
            }
            // The page view receives the fully configured annotation; only then is
            // attribute-change listening enabled again.
            pageView.addAnnotation(annotation, true);
            annotation.enableListenAttrChanged();
        }
        return false;
    }

    /**
     * Decides from the stamp attribute alone whether onTouchEvent may create an annotation. A
     * digital stamp needs its data and an image stamp needs an existing readable file; text and
     * standard stamps always pass, and any other type fails.
     */
    private boolean canPlaceStamp(CPDFStampAttr stampAttr) {
        switch (stampAttr.getStampType()) {
            case DIGITAL_STAMP:
                return stampAttr.getDigitalStamp() != null;
            case IMAGE_STAMP:
                File file = new File(stampAttr.getImagePath());
                return file.exists() && file.canRead();
            case TEXT_STAMP:
            case STANDARD_STAMP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Must be called before touches are handled, because onTouchEvent returns false while the page
     * is null.
     */
    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
