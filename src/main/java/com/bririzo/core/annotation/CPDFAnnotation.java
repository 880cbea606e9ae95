/*
 * Wraps a native annotation handle (annotPtr) in Java getters and setters for geometry, colors,
 * flags, text, dates, media, reply and review state, and appearance streams. Most methods first
 * check that the handle is nonzero, then call a native binding. Setters pass the native result
 * through markDocumentChangedIf, so the owning page's document is marked changed only on success.
 * Appearance reads and rebuilds, close and detach lock on the page's access lock; the flag word
 * and appearance rotation are cached in fields and dropped whenever the appearance changes. Stamps
 * also keep a base appearance rotation and an encoded image path as key=value entries in a
 * semicolon-separated extension info string.
 */
package com.bririzo.core.annotation;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.common.CPDFDate;
import com.bririzo.core.document.CPDFSDKConfig;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TTimeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

public abstract class CPDFAnnotation {
    /**
     * Separator between key=value entries in the native extension info string, shared by the stamp
     * rotation reader, the image path reader and mergeExtensionInfoEntry.
     */
    private static final String EXTENSION_INFO_ENTRY_SEPARATOR = ";";
    /**
     * Key for a stamp's base appearance rotation, stored as a quarter-turn count from 0 to 3
     * rather than in degrees.
     */
    private static final String STAMP_BASE_AP_ROTATION_KEY = "stamp_base_ap_rotation";
    /**
     * Key for a stamp's image source path; the value is the Base64 (no line wrap) of the path's
     * UTF-8 bytes, so a ';' or '=' inside a path cannot split or corrupt the entry.
     */
    private static final String STAMP_IMAGE_SOURCE_PATH_KEY = "stamp_image_source_path";
    private static final String STAMP_DEBUG_TAG = "CPDFStampDebug";
    private static final boolean STAMP_DEBUG_LOG = true;

    /**
     * Selects the appearance stream rendered by getAppearanceByPixel, which maps Normal to id 0,
     * Rollover to 1 and Down to 2.
     */
    public enum AppearanceType {
        Normal,
        Rollover,
        Down
    }

    /**
     * Bit masks for the flag word from getFlags; set bits with | and clear them with & ~mask, as
     * setLocked, setHidden and setReadOnly do.
     */
    public interface Flags {
        int PDFAnnotationFlagInvisible = 0x0001;
        int PDFAnnotationFlagHidden = 0x0002;
        int PDFAnnotationFlagPrint = 0x0004;
        int PDFAnnotationFlagNoZoom = 0x0008;
        int PDFAnnotationFlagNoRotate = 0x0010;
        int PDFAnnotationFlagNoView = 0x0020;
        int PDFAnnotationFlagReadOnly = 0x0040;
        int PDFAnnotationFlagLocked = 0x0080;
        int PDFAnnotationFlagToggleNoView = 0x0100;
        int PDFAnnotationFlagLockedContents = 0x200;
    }

    /**
     * Receives the saved attribute snapshot from enableListenAttrChanged; close and
     * markStaleFromPageCache set it to null.
     */
    protected OnAnnotationChangedListener onAnnotationChanged;
    /**
     * False from disableListenAttrChanged until enableListenAttrChanged; volatile so a change made
     * on one thread is seen by readers on others.
     */
    protected volatile boolean needListener = true;
    private Type type;
    /**
     * Native handle; 0 marks the wrapper invalid, and then nearly every method returns its
     * default. close, removeFromPage and markStaleFromPageCache set it to 0.
     */
    public long annotPtr;
    public CPDFPage pdfPage;
    /**
     * Cached flag word; null until first read. It is filled by the constructor or getFlags and
     * overwritten only after nativeSetFlag succeeds.
     */
    private Integer flag;
    /**
     * Cached appearance rotation in degrees, built by getApRotation. removeAp, updateAp, the image
     * and bitmap updates and restoreAppearanceSnapshotForUndo reset it to null so the next read
     * asks native again.
     */
    protected Integer apRotation;
    /**
     * Copy of the SDK-wide setting taken at construction; when false, updateAp and
     * updateApWithImage pass rotation 0, and getBitmapApRotation returns 0.
     */
    private boolean allowCorrectAnnotationAp = false;
    /**
     * True only while a snapshot taken by disableListenAttrChanged(true) still waits to be
     * reported.
     */
    private boolean tempAnnotationAttrFlag = false;
    /**
     * Attribute snapshot captured before changes began, handed to the listener once listening is
     * re-enabled.
     */
    private CPDFAnnotationUndoAttr tempAnnotationAttr;

    /**
     * Starts at -1, the same value getAnnotIndexFromNative returns when the index cannot be read.
     */
    public int index = -1;

    /**
     * The flag word is read only for a nonzero handle, so a wrapper built with 0 keeps flag null
     * and getFlags returns 0.
     */
    public CPDFAnnotation(long annotPtr, Type type) {
        this.annotPtr = annotPtr;
        this.type = type;
        if (isValid()) {
            flag = nativeGetFlag(annotPtr);
        }
        allowCorrectAnnotationAp = CPDFSDKConfig.allowCorrectAnnotationAp;
    }

    public long getAnnotPtr() {
        return annotPtr;
    }

    public Type getType() {
        return type;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing creation date falls back to the
     * recent modification date instead of failing to parse.
     */
    public CPDFDate getCreationDate() {
        if (!isValid()) {
            return null;
        }
        String creationDateStr = nativeGetCreationDate(annotPtr);
        if (TextUtils.isEmpty(creationDateStr)) {
            return this.getRecentlyModifyDate();
        }
        return CPDFDate.standardDateStr2LocalDate(creationDateStr);
    }

    /**
     * A null or invalid date is rejected before any conversion, so the native call always gets a
     * standard date string.
     */
    public boolean setCreationDate(CPDFDate date) {
        if (!isValid() || date == null || !date.isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetCreationDate(annotPtr, CPDFDate.toStandardDate(date)));
    }


    public CPDFDate getRecentlyModifyDate() {
        if (!isValid()) {
            return null;
        }
        String recentlyModifyDate = nativeGetRecentlyModifyDate(annotPtr);
        return CPDFDate.standardDateStr2LocalDate(recentlyModifyDate);
    }

    /**
     * Precondition: date must not be null, because date.isValid() is called on it directly.
     */
    public boolean setRecentlyModifyDate(CPDFDate date) {
        if (!isValid() || !date.isValid()) {
            return false;
        }
        String standardDate = CPDFDate.toStandardDate(date);
        return markDocumentChangedIf(nativeSetRecentlyModifyDate(annotPtr, standardDate));
    }

    public void setOnAnnotationChangedListener(OnAnnotationChangedListener l) {
        this.onAnnotationChanged = l;
    }


    /**
     * Returns the native rectangle with top holding the larger y; for example native top 10 and
     * bottom 100 come back as top 100 and bottom 10. Left and right are not reordered.
     */
    public RectF getRect() {
        if (!isValid()) {
            return null;
        }
        RectF rect = nativeGetRect(annotPtr);
        if (rect == null) {
            return null;
        }
        if (rect.top < rect.bottom) {
            float temp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = temp;
        }
        return rect;
    }

    /**
     * rect must not be null; its four edges go to native as given, without the top and bottom swap
     * that getRect applies.
     */
    public boolean setRect(RectF rect) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetRect(annotPtr, rect.left, rect.top, rect.right, rect.bottom));
    }

    /**
     * Returns 0 for an invalid handle; otherwise the native value unchanged.
     */
    public int getRotation() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetRotation(annotPtr);
    }

    public boolean setRotation(int r) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetRotation(annotPtr, r));
    }

    /**
     * Invalid handles report 0.6; native values above 1 are clamped to 1, while values below 0
     * pass through unchanged.
     */
    public float getTransparency() {
        if (!isValid()) {
            return 0.6f;
        }
        float t = nativeGetTransparency(annotPtr);
        if (t > 1.0f) {
            return 1.0f;
        }
        return t;
    }

    /**
     * Only values in the closed range 0 to 1 are sent; for example 1.0 is accepted and 1.2 is
     * rejected with no native call.
     */
    public boolean setTransparency(float transparency) {
        if (!isValid() || transparency < 0 || transparency > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetTransparency(annotPtr, transparency));

    }

    /**
     * Returns null for an invalid handle; otherwise the corner points exactly as native returns
     * them.
     */
    public PointF[] getRotateRectPoint() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRotateRectPoint(annotPtr);
    }

    /**
     * Reports 1.0 as the width when the handle is invalid.
     */
    public float getBorderWidth() {
        if (!isValid()) {
            return 1.0f;
        }
        return nativeGetBorderWidth(annotPtr);
    }

    public boolean setBorderWidth(float width) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetBorderWidth(annotPtr, width));

    }


    public boolean setBorderStyle(CPDFBorderStyle style) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetBorderStyle(annotPtr, style));
    }

    /**
     * Returns null rather than a default style when the handle is invalid.
     */
    public CPDFBorderStyle getBorderStyle() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBorderStyle(annotPtr);
    }


    /**
     * Components follow the 0 to 1 scale accepted by setRGBColor; null when the handle is invalid.
     */
    public float[] getRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRGBColor(annotPtr);
    }


    /**
     * Every component must lie in 0 to 1; (1, 0.5, 0) is sent to native, while (255, 0, 0) returns
     * false without touching the annotation.
     */
    public boolean setRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || g < 0 || b < 0 || r > 1f || g > 1f || b > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetRGBColor(annotPtr, r, g, b));

    }

    /**
     * Reads through the nativeGetBordorRGBColor binding; returns null when the handle is invalid.
     */
    public float[] getBorderRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBordorRGBColor(annotPtr);
    }

    /**
     * Same 0 to 1 range check as setRGBColor, applied to the border color.
     */
    public boolean setBorderRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || g < 0 || b < 0 || r > 1f || g > 1f || b > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetBordorRGBColor(annotPtr, r, g, b));

    }

    /**
     * Null when invalid, matching the other color getters.
     */
    public float[] getBgRGBColor() {
        if (isValid()) {
            return nativeGetBgRGBColor(annotPtr);
        }
        return null;
    }

    /**
     * Same 0 to 1 range check as setRGBColor, applied to the background color.
     */
    public boolean setBgRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || g < 0 || b < 0 || r > 1f || g > 1f || b > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetBgRGBColor(annotPtr, r, g, b));

    }

    /**
     * The document is marked changed only if native reports that the fill color was cleared.
     */
    public boolean clearFilledRGBColor() {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeClearFilledRGBColor(annotPtr));
    }

    public float[] getFilledRGBColor() {
        if (!isValid()) {
            return null;
        }
        return nativeGetFilledRGBColor(annotPtr);
    }

    /**
     * Same 0 to 1 range check as setRGBColor, applied to the fill color.
     */
    public boolean setFilledRGBColor(float r, float g, float b) {
        if (!isValid() || r < 0 || g < 0 || b < 0 || r > 1f || g > 1f || b > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFilledRGBColor(annotPtr, r, g, b));
    }

    public boolean clearFilledTransparency() {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeClearFilledTransparency(annotPtr));
    }

    /**
     * Defaults to 1.0 for an invalid handle, unlike getTransparency, which defaults to 0.6; native
     * values above 1 are clamped.
     */
    public float getFilledTransparency() {
        if (!isValid()) {
            return 1.0f;
        }
        float t = nativeGetFilledTransparency(annotPtr);
        if (t > 1.0f) {
            return 1.0f;
        }
        return t;
    }

    /**
     * Same closed 0 to 1 check as setTransparency, applied to the fill opacity.
     */
    public boolean setFilledTransparency(float transparency) {
        if (!isValid() || transparency < 0 || transparency > 1f) {
            return false;
        }
        return markDocumentChangedIf(nativeSetFilledTransparency(annotPtr, transparency));
    }

    /**
     * Native returns one character: 'C' maps to cloudy, and every other value, including 'S', maps
     * to solid.
     */
    public CPDFBorderEffectType getBordEffectType() {
        if (!isValid()) {
            return CPDFBorderEffectType.CPDFBorderEffectTypeSolid;
        }
        char intty = nativeGetBordEffectType(annotPtr);
        if (intty == 'C') {
            return CPDFBorderEffectType.CPDFBorderEffectTypeCloudy;
        }
        return CPDFBorderEffectType.CPDFBorderEffectTypeSolid;

    }

    /**
     * Writes 'C' for cloudy and 'S' for anything else, null included. The native result is
     * ignored, so a valid handle always marks the document changed and returns true.
     */
    public boolean setBordEffectType(CPDFBorderEffectType t) {
        if (!isValid()) {
            return false;
        }
        if (t == CPDFBorderEffectType.CPDFBorderEffectTypeCloudy) {
            nativeSetBordEffectType(annotPtr, 'C');

        } else {
            nativeSetBordEffectType(annotPtr, 'S');
        }
        markDocumentChanged();
        return true;
    }

    /**
     * Native ids with no matching constant fall back to INTENSITY_ZERO through toEnum.
     */
    public BorderEffectIntensity getBordEffectIntensity() {
        if (!isValid()) {
            return BorderEffectIntensity.INTENSITY_ZERO;
        }
        int t = nativeGetBordEffectIntensity(annotPtr);
        return BorderEffectIntensity.toEnum(t);
    }

    /**
     * t must not be null, since t.id is read; as with setBordEffectType, the native result is
     * ignored and a valid handle always returns true.
     */
    public boolean setBordEffectIntensity(BorderEffectIntensity t) {
        if (!isValid()) {
            return false;
        }
        nativeSetBordEffectIntensity(annotPtr, t.id);
        markDocumentChanged();
        return true;
    }

    public PointF[] getVertices() {
        if (!isValid()) {
            return null;
        }
        return nativeGetVertices(annotPtr);
    }

    /**
     * A null array is rejected before the native call; an empty array is passed on.
     */
    public boolean setVertices(PointF[] points) {
        if (!isValid() || points == null) {
            return false;
        }
        return markDocumentChangedIf(nativeSetVertices(annotPtr, points));
    }


    /**
     * Returns "" for an invalid handle, whereas getTitle, getName and getOverLayText return null.
     */
    public String getContent() {
        if (!isValid()) {
            return "";
        }
        return nativeGetContent(annotPtr);
    }


    public boolean setContent(String content) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetContent(annotPtr, content));
    }


    /**
     * Validity is checked again inside the lock because close or markStaleFromPageCache on another
     * thread can zero the handle between the first check and acquiring the monitor.
     */
    public boolean hasAp() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return false;
            }
            return nativeHasAp(annotPtr);
        }
    }

    /**
     * Same check, lock, check-again pattern as hasAp, folded into one expression.
     */
    public boolean hasImageAppearance() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            return isValid() && nativeHasImageAppearance(annotPtr);
        }
    }

    /**
     * Native reports quarter turns; % 4 * 90 turns them into degrees, so 1 gives 90 and 5 gives 1
     * then 90. The result stays cached until an appearance change resets apRotation.
     */
    public int getApRotation() {
        if (!isValid()) {
            return 0;
        }
        synchronized (getNativeAccessLock()) {
            if (apRotation == null) {
                apRotation = nativeGetAPRotation(annotPtr) % 4 * 90;
            }
            return apRotation;
        }
    }

    /**
     * Same top and bottom normalization as getRect, applied to the native source rectangle.
     */
    public RectF getSourceRect() {
        if (!isValid()) {
            return null;
        }
        RectF sourceRect = nativeGetSourceRect(annotPtr);
        if (sourceRect == null) {
            return null;
        }
        if (sourceRect.top < sourceRect.bottom) {
            float temp = sourceRect.top;
            sourceRect.top = sourceRect.bottom;
            sourceRect.bottom = temp;
        }
        return sourceRect;
    }

    /**
     * The rectangle must not be null; its edges go to native without normalization.
     */
    public boolean setSourceRect(RectF sourcRect) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetSourceRect(annotPtr, sourcRect.left, sourcRect.top, sourcRect.right, sourcRect.bottom));
    }

    /**
     * The bitmap check sits inside the lock together with the validity check, so native never gets
     * a recycled bitmap or a handle zeroed by another thread.
     */
    public boolean getAppearance(Bitmap bitmap) {
        synchronized (getNativeAccessLock()) {
            if (!isValid() || bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            return nativeGetAppearance(this.annotPtr, bitmap);
        }
    }

    /**
     * Native returns width × height color ints sized to the bitmap, copied with row stride width
     * from (0, 0); for example a 40×20 bitmap takes 800 ints. A null type or Normal selects id 0.
     * A null pixel array leaves the bitmap untouched and returns false.
     */
    public boolean getAppearanceByPixel(Bitmap bitmap, AppearanceType appearanceType) {
        synchronized (getNativeAccessLock()) {
            if (!isValid() || bitmap == null || bitmap.isRecycled()) {
                return false;
            }
            int bitmapWidth;
            int bitmapHeight;
            int appearanceTypeId = 0;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            if (appearanceType == AppearanceType.Rollover) {
                appearanceTypeId = 1;
            } else if (appearanceType == AppearanceType.Down) {
                appearanceTypeId = 2;
            }
            int[] bitmapPixel = nativeGetAppearancePixel(this.annotPtr, bitmapWidth, bitmapHeight, appearanceTypeId);
            if (bitmapPixel != null) {
                bitmap.setPixels(bitmapPixel, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                return true;
            }
            return false;
        }
    }

    /**
     * On success the cached rotation is dropped so the next getApRotation asks native again.
     */
    public boolean removeAp() {
        if (!isValid()) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            boolean removed = nativeRemoveAp(annotPtr);
            if (removed) {
                apRotation = null;
                markDocumentChanged();
            }
            return removed;
        }
    }

    /**
     * With correction on, the rotation in quarter turns comes from the stored stamp rotation
     * first, then the existing appearance, then the page rotation divided by 90 (270 becomes 3).
     * With correction off, 0 is passed.
     */
    public boolean updateAp() {
        if (!isValid()) {
            return false;
        }
        boolean hasAp = nativeHasAp(annotPtr);
        Integer storedRotation = null;
        int apRotation = 0;
        // Only stamps look up a stored rotation; other types keep null and never persist one.
        if (type == Type.STAMP) {
            storedRotation = getStoredStampBaseApRotation();
        }
        if (allowCorrectAnnotationAp) {
            if (storedRotation != null) {
                apRotation = storedRotation;
            } else if (hasAp) {
                apRotation = nativeGetAPRotation(annotPtr);
            } else if (pdfPage != null && pdfPage.isValid()) {
                apRotation = pdfPage.getRotation() / 90;
            }
        }
        boolean updated = nativeUpdateAp(annotPtr, apRotation);
        if (updated) {
            this.apRotation = null;
            // A stamp with no stored rotation records the one just used, even when there was no
            // previous appearance or correction was off (then 0); later rebuilds reuse that value.
            if (type == Type.STAMP && storedRotation == null) {
                persistStampBaseApRotation(apRotation);
            }
            markDocumentChanged();
        }
        return updated;
    }

    /**
     * an must not be null, since its handle is read directly; equality is decided by native, not
     * by comparing handles in Java.
     */
    public boolean equal(CPDFAnnotation an) {
        if (!isValid()) {
            return false;
        }
        return nativeEqual(getAnnotPtr(), an.annotPtr);
    }

    public boolean equal(long an) {
        if (!isValid()) {
            return false;
        }
        return nativeEqual(getAnnotPtr(), an);

    }

    /**
     * Empty text is rejected, so overlay text cannot be cleared through this method.
     */
    public boolean setOverLayText(String overLayText) {
        if (!isValid() || TextUtils.isEmpty(overLayText)) {
            return false;
        }
        return markDocumentChangedIf(nativeSetOverLayText(annotPtr, overLayText));
    }

    public String getOverLayText() {
        if (!isValid()) {
            return null;
        }
        return nativeGetOverLayText(annotPtr);
    }

    public String getName() {
        if (!isValid()) {
            return null;
        }
        return nativeGetName(annotPtr);
    }


    public String getTitle() {
        if (!isValid()) {
            return null;
        }
        return nativeGetTitle(annotPtr);
    }

    /**
     * Empty titles are rejected before the native call.
     */
    public boolean setTitle(String title) {
        if (!isValid() || TextUtils.isEmpty(title)) {
            return false;
        }
        return markDocumentChangedIf(nativeSetTitle(annotPtr, title));
    }


    /**
     * Empty names are rejected, like titles.
     */
    public boolean setName(String name) {
        if (!isValid() || TextUtils.isEmpty(name)) {
            return false;
        }
        return markDocumentChangedIf(nativeSetName(annotPtr, name));
    }

    /**
     * A page must be attached through attachPage or setPdfPage, since its page pointer is read
     * here without a null check.
     */
    public boolean addToPage() {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeAddToPage(annotPtr, pdfPage.getPagePtr()));
    }

    public abstract CPDFAnnotationUndoAttr getAnnotationAttr();

    public abstract void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationAttr);

    /**
     * The handle and listener are cleared only when native close succeeds; after a failed close
     * the wrapper keeps its handle. Closing does not mark the document changed.
     */
    public void close() {
        synchronized (getNativeAccessLock()) {
            if (this.annotPtr != 0L && nativeClose(annotPtr)) {
                annotPtr = 0L;
                onAnnotationChanged = null;
            }
        }
    }

    /**
     * After a successful native removal the handle becomes 0, so this wrapper is invalid from then
     * on and its other methods return defaults.
     */
    public boolean removeFromPage() {
        if (!isValid()) {
            return false;
        }
        if (!nativeRemoveFromPage(annotPtr)) {
            return false;
        }
        annotPtr = 0;
        markDocumentChanged();
        return true;
    }

    /**
     * Same sequence as removeFromPage, but it also passes the page pointer, so pdfPage must be
     * attached.
     */
    private boolean removeFromPageIncludeReplyAnnot() {
        if (!isValid()) {
            return false;
        }
        if (!nativeRemoveFromPageIncludeReplyAnnot(annotPtr, pdfPage.getPagePtr())) {
            return false;
        }
        annotPtr = 0;
        markDocumentChanged();
        return true;
    }

    /**
     * getFlags returns 0 for an invalid handle, so reading it before the validity check does no
     * harm. Locking flags 0x0004 gives 0x0084; unlocking gives 0x0004 again.
     */
    public boolean setLocked(boolean isLocked) {
        int flags = getFlags();
        if (!isValid()) {
            return false;
        }

        if (isLocked) {
            return setFlags(flags | Flags.PDFAnnotationFlagLocked);
        } else {
            return setFlags(flags & ~Flags.PDFAnnotationFlagLocked);
        }

    }

    /**
     * Reads native once and then returns the cached word; only setFlags updates it afterwards.
     */
    public int getFlags() {
        if (!isValid()) {
            return 0;
        }
        if (flag == null) {
            flag = nativeGetFlag(annotPtr);
        }
        return flag;
    }

    /**
     * The cache is updated only when native accepts the value, so it always holds the last word
     * written successfully.
     */
    public boolean setFlags(int flag) {
        if (!isValid()) {
            return false;
        }
        boolean success = nativeSetFlag(annotPtr, flag);
        if (success) {
            this.flag = flag;
            markDocumentChanged();
        }
        return success;
    }

    /**
     * Tests bit 0x0002; for example flags 0x0006 report hidden and 0x0004 do not.
     */
    public boolean isHidden() {
        return (getFlags() & Flags.PDFAnnotationFlagHidden) != 0;
    }

    /**
     * Same read-modify-write pattern as setLocked, applied to the Hidden bit.
     */
    public boolean setHidden(boolean isHidden) {
        int flags = getFlags();
        if (!isValid()) {
            return false;
        }
        if (isHidden) {
            return setFlags(flags | Flags.PDFAnnotationFlagHidden);
        } else {
            return setFlags(flags & ~Flags.PDFAnnotationFlagHidden);
        }
    }

    public boolean isLocked() {
        int flags = getFlags();
        if ((flags & Flags.PDFAnnotationFlagLocked) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Widgets that are CPDFWidget instances defer to that subclass; every other case tests bit
     * 0x0040. An invalid handle reads flags as 0 and so reports false.
     */
    public boolean isReadOnly() {
        if (type == Type.WIDGET) {
            if (this instanceof CPDFWidget) {
                return ((CPDFWidget) this).isReadOnly();
            } else {
                int flags = getFlags();
                if ((flags & Flags.PDFAnnotationFlagReadOnly) != 0) {
                    return true;
                }
                return false;
            }
        } else {
            int flags = getFlags();
            if ((flags & Flags.PDFAnnotationFlagReadOnly) != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * A widget that is not a CPDFWidget returns false and stays unchanged; other types set or
     * clear bit 0x0040 through setFlags.
     */
    public boolean setReadOnly(boolean readonly) {
        int flags = getFlags();
        if (!isValid()) {
            return false;
        }

        if (type == Type.WIDGET) {
            if (this instanceof CPDFWidget) {
                return ((CPDFWidget) this).setReadOnly(readonly);
            } else {
                return false;
            }

        } else {
            if (readonly) {
                return setFlags(flags | Flags.PDFAnnotationFlagReadOnly);
            } else {
                return setFlags(flags & ~Flags.PDFAnnotationFlagReadOnly);
            }
        }
    }

    /**
     * Stops change reporting and discards any earlier snapshot; with isSave it captures
     * getAnnotationAttr() now, so the pre-change state can be reported later. Pair each call with
     * enableListenAttrChanged.
     */
    public void disableListenAttrChanged(boolean isSave) {
        this.needListener = false;
        this.tempAnnotationAttr = null;
        this.tempAnnotationAttrFlag = false;
        if (isSave) {
            this.tempAnnotationAttrFlag = true;
            this.tempAnnotationAttr = getAnnotationAttr();
        }
    }

    /**
     * The pending flag is cleared before the listener runs, so one snapshot is reported at most
     * once, with the current handle and page number; pdfPage must be attached when a snapshot and
     * listener exist.
     */
    public void enableListenAttrChanged() {
        this.needListener = true;
        if (tempAnnotationAttrFlag && tempAnnotationAttr != null) {
            this.tempAnnotationAttrFlag = false;
            if (onAnnotationChanged != null) {
                onAnnotationChanged.onAnnotationChanged(annotPtr, tempAnnotationAttr, this.pdfPage.getPageNum());
            }
        }
    }

    /**
     * The attached page decides which lock getNativeAccessLock returns and which document
     * markDocumentChanged marks.
     */
    public void attachPage(CPDFPage pdfPage) {
        this.pdfPage = pdfPage;
    }

    /**
     * Requires an attached page and a non-null state; an empty title string goes to native along
     * with the state id.
     */
    public boolean setReviewAnnotState(ReviewState reviewState) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetReviewAnnotState(pdfPage.getPagePtr(), annotPtr, reviewState.id, ""));
    }

    /**
     * Unknown native ids map to REVIEW_NONE through toEnum.
     */
    public ReviewState getReviewAnnotState() {
        if (!isValid()) {
            return ReviewState.REVIEW_NONE;
        }
        int state = nativeGetReviewAnnotState(pdfPage.getPagePtr(), annotPtr);
        return ReviewState.toEnum(state);
    }

    /**
     * Requires an attached page and a non-null state, and passes an empty title as
     * setReviewAnnotState does.
     */
    public boolean setMarkedAnnotState(MarkState markState) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetMarkedAnnotState(pdfPage.getPagePtr(), annotPtr, markState.id, ""));
    }

    /**
     * Unknown native ids map to UNMARKED through toEnum.
     */
    public MarkState getMarkedAnnotState() {
        if (!isValid()) {
            return MarkState.UNMARKED;
        }
        int state = nativeGetMarkedAnnotState(pdfPage.getPagePtr(), annotPtr);
        return MarkState.toEnum(state);
    }

    /**
     * The file must exist on disk at call time; otherwise false is returned without touching the
     * annotation.
     */
    public boolean setSoundPath(String path) {
        if (!isValid() || TextUtils.isEmpty(path)) {
            return false;
        }
        if (!(new File(path).exists())) {
            return false;
        }
        return markDocumentChangedIf(nativeSetSoundPath(this.annotPtr, path));
    }

    /**
     * Returns "" for an invalid handle or an empty id or path; it does not mark the document
     * changed.
     */
    public String loadSoundSource(String id, String path) {
        if (!isValid() || TextUtils.isEmpty(id) || TextUtils.isEmpty(path)) {
            return "";
        }
        return nativeLoadSoundSource(this.annotPtr, id, path);
    }

    public boolean hasSoundSource() {
        if (!isValid()) {
            return false;
        }
        return nativeHasSoundSource(annotPtr);
    }

    /**
     * Returns null when the handle is invalid, otherwise the native URL string.
     */
    public String getRichMediaUrl() {
        if (!isValid()) {
            return null;
        }
        return nativeGetRichMediaUrl(annotPtr);
    }

    /**
     * Same guards and "" result as loadSoundSource; the document is not marked changed.
     */
    public String loadRichMediaSource(String id, String path) {
        if (!isValid() || TextUtils.isEmpty(id) || TextUtils.isEmpty(path)) {
            return "";
        }
        return nativeLoadRichMediaSource(this.annotPtr, id, path);
    }

    /**
     * Converts the native id through MediaSourceType.valueOf(int), which maps unknown ids to
     * MEDIA_SRC_TYPE_UNKNOWN.
     */
    public MediaSourceType getMediaSrcType() {
        if (!isValid()) {
            return MediaSourceType.MEDIA_SRC_TYPE_UNKNOWN;
        }
        return MediaSourceType.valueOf(nativeGetMediaSrcType(annotPtr));
    }

    /**
     * Passes a native success flag through unchanged and marks the document only on true;
     * markDocumentChangedIf(false) leaves the document's changed state alone.
     */
    public boolean markDocumentChangedIf(boolean changed) {
        if (changed) {
            markDocumentChanged();
        }
        return changed;
    }

    /**
     * Does nothing when no page is attached or the page has no document.
     */
    public void markDocumentChanged() {
        if (pdfPage != null && pdfPage.getDocument() != null) {
            pdfPage.getDocument().markChanged();
        }
    }

    /**
     * Annotation and page native calls share the page's monitor; a detached annotation uses the
     * static CPDFPage.lockObj. Since the choice depends on pdfPage, attaching or detaching changes
     * which monitor later calls take.
     */
    public Object getNativeAccessLock() {
        return pdfPage == null ? CPDFPage.lockObj : pdfPage.getNativeAccessLock();
    }

    /**
     * Tests only the Java handle; it does not ask native whether the object still exists.
     */
    public boolean isValid() {
        return annotPtr != 0L;
    }

    /**
     * Detaches without a native close. The lock is chosen before pdfPage is set to null, so the
     * fields are cleared under the page's own monitor, and any locked call that starts afterwards
     * sees the wrapper as invalid.
     */
    public void markStaleFromPageCache() {
        synchronized (getNativeAccessLock()) {
            annotPtr = 0L;
            pdfPage = null;
            onAnnotationChanged = null;
        }
    }

    /**
     * Returns a native snapshot handle, or 0 on failure; the caller owns it and must pass it to
     * releaseAppearanceSnapshotForUndo.
     */
    public long cloneAppearanceSnapshotForUndo() {
        if (!isValid()) {
            return 0L;
        }
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return 0L;
            }
            return nativeCloneAppearanceSnapshot(annotPtr);
        }
    }

    /**
     * A zero snapshot is rejected. On success the cached rotation is dropped; the snapshot is not
     * released here.
     */
    public boolean restoreAppearanceSnapshotForUndo(long snapshotPtr) {
        if (!isValid() || snapshotPtr == 0L) {
            return false;
        }
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return false;
            }
            boolean restored = nativeRestoreAppearanceSnapshot(annotPtr, snapshotPtr);
            if (restored) {
                apRotation = null;
                markDocumentChanged();
            }
            return restored;
        }
    }

    /**
     * Static, so a snapshot can be released after its annotation is closed; passing the 0 from a
     * failed clone does nothing.
     */
    public static void releaseAppearanceSnapshotForUndo(long snapshotPtr) {
        if (snapshotPtr != 0L) {
            nativeReleaseAppearanceSnapshot(snapshotPtr);
        }
    }


    /**
     * If native returns some other CPDFAnnotation subclass, a CPDFReplyAnnotation is built around
     * the same handle. The reply gets the current time as creation and modification date and
     * inherits this page; a null native result gives null.
     */
    public CPDFReplyAnnotation createReplyAnnotation() {
        if (!isValid()) {
            return null;
        }
        CPDFAnnotation annotation = nativeCreateReplyAnnotation(pdfPage.getPagePtr(), annotPtr);
        CPDFReplyAnnotation replyAnnotation = null;
        if (annotation instanceof CPDFReplyAnnotation) {
            replyAnnotation = (CPDFReplyAnnotation) annotation;
        }
        if (replyAnnotation == null && annotation != null) {
            replyAnnotation = new CPDFReplyAnnotation(annotation.annotPtr);
        }
        if (replyAnnotation != null) {
            replyAnnotation.setCreationDate(TTimeUtil.getCurrentDate());
            replyAnnotation.setRecentlyModifyDate(TTimeUtil.getCurrentDate());
            replyAnnotation.setPdfPage(pdfPage);
            markDocumentChanged();
        }
        return replyAnnotation;
    }

    public boolean isReplyAnnotation() {
        if (!isValid()) {
            return false;
        }
        return nativeIsReplyAnnot(annotPtr);
    }

    /**
     * Needs an attached page. Null native entries stay null in the result; other entries become
     * reply wrappers on this page, built around their handle when they are not already replies.
     */
    public CPDFReplyAnnotation[] getAllReplyAnnotations() {
        CPDFAnnotation[] annotations = nativeGetAllReplyAnnotations(pdfPage.getPagePtr(), annotPtr);

        if (annotations == null) {
            return null;
        }
        CPDFReplyAnnotation[] replyAnnotations = new CPDFReplyAnnotation[annotations.length];
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i] != null) {
                if (annotations[i] instanceof CPDFReplyAnnotation) {
                    replyAnnotations[i] = (CPDFReplyAnnotation) annotations[i];
                } else {
                    replyAnnotations[i] = new CPDFReplyAnnotation(annotations[i].annotPtr);
                }
                replyAnnotations[i].setPdfPage(pdfPage);
            }
        }
        return replyAnnotations;
    }

    /**
     * Same as attachPage.
     */
    public void setPdfPage(CPDFPage page) {
        attachPage(page);
    }

    public boolean hasTransparency() {
        if (!isValid()) {
            return false;
        }
        return nativeHasTransparency(annotPtr);
    }

    /**
     * Both the image path and the appearance name argument must name files that exist on disk
     * before native is asked to rebuild the appearance.
     */
    public boolean updateApWithImage(String imagePath, String appeanceName) {
        if (!isValid() || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(appeanceName)) {
            return false;
        }
        File fileImg = new File(imagePath);
        File fileLicense = new File(appeanceName);
        if (!(fileImg.exists() && fileLicense.exists())) {
            return false;
        }
        boolean hasAp = nativeHasAp(annotPtr);
        Integer storedRotation = type == Type.STAMP ? getStoredStampBaseApRotation() : null;
        // Same priority as updateAp, written as nested conditionals: stored stamp rotation, then
        // the current appearance rotation, then page rotation divided by 90, then 0; with
        // correction off, always 0.
        int apRotation = allowCorrectAnnotationAp
                ? (storedRotation != null
                ? storedRotation
                : (hasAp
                ? nativeGetAPRotation(annotPtr)
                : (pdfPage != null && pdfPage.isValid() ? pdfPage.getRotation() / 90 : 0)))
                : 0;
        boolean updated = nativeUpdateApWithImage(annotPtr, imagePath, appeanceName, apRotation);
        if (updated) {
            this.apRotation = null;
            // Persisted when the annotation had no appearance before this call and no rotation was
            // stored yet, so a stored rotation is kept even when correction is disabled.
            if (type == Type.STAMP && !hasAp && storedRotation == null) {
                persistStampBaseApRotation(apRotation);
            }
            markDocumentChanged();
        }
        return updated;
    }

    /**
     * Overrides, for this instance only, the SDK-wide default copied in the constructor.
     */
    public void setAllowCorrectAnnotationAp(boolean allowCorrectAnnotationAp) {
        this.allowCorrectAnnotationAp = allowCorrectAnnotationAp;
    }

    public boolean isAllowCorrectAnnotationAp() {
        return allowCorrectAnnotationAp;
    }

    /**
     * Allows scaling and uses no scale type, so the native overload without a type id is used.
     */
    public boolean updateApWithBitmap(Bitmap bitmap) {
        return updateApWithBitmap(bitmap, true);
    }

    /**
     * isAllowScale only affects the rotation chosen by getBitmapApRotation; the image is always
     * drawn with the fitXY scale type.
     */
    public boolean updateApWithBitmapFitXY(Bitmap bitmap, boolean isAllowScale) {
        return updateApWithBitmap(bitmap, isAllowScale, CPDFImageScaleType.SCALETYPE_fitXY);
    }

    public boolean updateApWithBitmap(Bitmap bitmap, boolean isAllowScale) {
        return updateApWithBitmap(bitmap, isAllowScale, null);
    }

    /**
     * Rotation comes from getBitmapApRotation; a null type selects the native overload that takes
     * no scale type id.
     */
    public boolean updateApWithBitmap(Bitmap bitmap, boolean isAllowScale, CPDFImageScaleType type) {
        if (!isValid()) {
            return false;
        }
        int apRotation = getBitmapApRotation(isAllowScale);
        return updateApWithBitmap(bitmap, type, apRotation);
    }

    /**
     * The caller's rotation is used directly, bypassing getBitmapApRotation and
     * allowCorrectAnnotationAp.
     */
    public boolean updateApWithBitmapFitXY(Bitmap bitmap, int apRotation) {
        return updateApWithBitmap(bitmap, CPDFImageScaleType.SCALETYPE_fitXY, apRotation);
    }

    /**
     * The shared worker for every bitmap update. It copies the bitmap into width × height ints
     * with row stride width (a 200×100 bitmap gives 20000 ints), then records whether an
     * appearance and a stored rotation existed before the update.
     */
    private boolean updateApWithBitmap(Bitmap bitmap, CPDFImageScaleType type, int apRotation) {
        if (!isValid()) {
            return false;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean hasAp = nativeHasAp(annotPtr);
        // getStoredStampBaseApRotation returns null for non-stamps, so calling it for every type
        // is harmless.
        Integer storedRotation = getStoredStampBaseApRotation();
        if (this.type == Type.STAMP) {
            // stamp debug info is queried before the update, the result is not used
            getAppearanceDebugInfo();
        }
        boolean updated;
        if (type == null) {
            updated = nativeUpdateApWithBitmapPixel(annotPtr, pixels, width, height, apRotation);
        } else {
            updated = nativeUpdateApWithBitmapPixel(annotPtr, pixels, width, height, type.id, apRotation);
        }
        if (this.type == Type.STAMP) {
            // stamp debug info is queried after the update, the result is not used
            getAppearanceDebugInfo();
        }
        if (updated) {
            this.apRotation = null;
            // Recorded only for a stamp that had no appearance before this update and no stored
            // rotation, so a newly built stamp remembers the rotation it was first drawn with.
            if (this.type == Type.STAMP && !hasAp && storedRotation == null) {
                persistStampBaseApRotation(apRotation);
            }
            markDocumentChanged();
        }
        return updated;
    }

    /**
     * Returns quarter turns, or 0 when scaling is not allowed or correction is off. Stamps first
     * try their stored rotation; then all types use the existing appearance rotation, then page
     * rotation divided by 90 (90 gives 1), then 0.
     */
    private int getBitmapApRotation(boolean isAllowScale) {
        if (!isValid()) {
            return 0;
        }
        boolean hasAp = nativeHasAp(annotPtr);
        if (!isAllowScale || !allowCorrectAnnotationAp) {
            return 0;
        }
        if (type == Type.STAMP) {
            Integer storedRotation = getStoredStampBaseApRotation();
            if (storedRotation != null) {
                return storedRotation;
            }
            if (hasAp) {
                return nativeGetAPRotation(annotPtr);
            }
            if (pdfPage != null && pdfPage.isValid()) {
                return pdfPage.getRotation() / 90;
            }
            return 0;
        }
        if (hasAp) {
            return nativeGetAPRotation(annotPtr);
        }
        if (pdfPage != null && pdfPage.isValid()) {
            return pdfPage.getRotation() / 90;
        }
        return 0;
    }


    /**
     * Validity and page checks happen inside the lock, so the page and annotation pointers cannot
     * be cleared between the check and the native reorder.
     */
    public boolean setAnnotTop() {
        synchronized (getNativeAccessLock()) {
            if (!isValid() || pdfPage == null || !pdfPage.isValid()) {
                return false;
            }
            return markDocumentChangedIf(nativeSetAnnotTop(this.pdfPage.getPagePtr(), this.annotPtr));
        }
    }

    /**
     * Returns -1 when the handle is invalid or no valid page is attached; otherwise the native
     * index.
     */
    public int getAnnotIndexFromNative() {
        if (!isValid() || pdfPage == null || !pdfPage.isValid()) {
            return -1;
        }
        return nativeGetAnnotIndex(this.pdfPage.getPagePtr(), annotPtr);
    }

    /**
     * -1, the value getAnnotIndexFromNative reports on failure, is rejected here; any other index,
     * negative or out of range, is left to native to accept or refuse.
     */
    public boolean moveAnnotIndex(int newIndex) {
        synchronized (getNativeAccessLock()) {
            if (!isValid() || pdfPage == null || !pdfPage.isValid()) {
                return false;
            }
            if (newIndex == -1)
                return false;
            return markDocumentChangedIf(nativeMoveAnnotIndex(pdfPage.getPagePtr(), annotPtr, newIndex));
        }
    }

    private native boolean nativeSetCreationDate(long annotPtr, String creationDate);

    /**
     * Brings the rotation into 0 to 3 even for negative input (5 gives 1, -1 gives -1 then 3),
     * then merges it into the existing extension info so other entries survive.
     */
    private boolean persistStampBaseApRotation(int apRotation) {
        if (!isValid() || type != Type.STAMP) {
            return false;
        }
        int normalizedRotation = apRotation % 4;
        if (normalizedRotation < 0) {
            normalizedRotation += 4;
        }
        String currentInfo = nativeGetExtensionInfo(annotPtr);
        String newInfo = mergeExtensionInfoEntry(currentInfo, STAMP_BASE_AP_ROTATION_KEY, String.valueOf(normalizedRotation));
        return markDocumentChangedIf(nativeSetExtensionInfo(annotPtr, newInfo));
    }

    /**
     * Scans the entries, skipping empty ones and ones without a usable key and value; the first
     * matching key wins. Its value is reduced into 0 to 3, and a non-numeric value returns null
     * instead of looking further.
     */
    private Integer getStoredStampBaseApRotation() {
        if (!isValid() || type != Type.STAMP) {
            return null;
        }
        String extensionInfo = nativeGetExtensionInfo(annotPtr);
        if (TextUtils.isEmpty(extensionInfo)) {
            return null;
        }
        String[] entries = extensionInfo.split(EXTENSION_INFO_ENTRY_SEPARATOR);
        for (String entry : entries) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            int separatorIndex = entry.indexOf('=');
            // A separator index of 0 or less rules out a missing '=' (-1) and an empty key; length
            // - 1 or more rules out an empty value such as "key=".
            if (separatorIndex <= 0 || separatorIndex >= entry.length() - 1) {
                continue;
            }
            String key = entry.substring(0, separatorIndex);
            if (STAMP_BASE_AP_ROTATION_KEY.equals(key)) {
                try {
                    int rotation = Integer.parseInt(entry.substring(separatorIndex + 1));
                    rotation %= 4;
                    if (rotation < 0) {
                        rotation += 4;
                    }
                    return rotation;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Degrees, or -1 when nothing is stored, the handle is invalid or the annotation is not a
     * stamp; for example a stored 3 gives 270.
     */
    public int getStampBaseApRotationDegrees() {
        Integer rotation = getStoredStampBaseApRotation();
        return rotation == null ? -1 : rotation * 90;
    }

    /**
     * Degrees are brought into 0 to 359 and rounded down to quarter turns: -90 gives 270 and then
     * 3, and 135 gives 1, read back as 90.
     */
    public boolean setStampBaseApRotationDegrees(int degrees) {
        if (!isValid() || type != Type.STAMP) {
            return false;
        }
        degrees %= 360;
        if (degrees < 0) {
            degrees += 360;
        }
        return persistStampBaseApRotation(degrees / 90);
    }

    /**
     * The first entry with the image path key is Base64-decoded and read as UTF-8. Malformed
     * Base64 makes Base64.decode throw IllegalArgumentException, which yields null.
     */
    public String getStampImageSourcePath() {
        if (!isValid() || type != Type.STAMP) {
            return null;
        }
        String extensionInfo = nativeGetExtensionInfo(annotPtr);
        if (TextUtils.isEmpty(extensionInfo)) {
            return null;
        }
        String[] entries = extensionInfo.split(EXTENSION_INFO_ENTRY_SEPARATOR);
        for (String entry : entries) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            int separatorIndex = entry.indexOf('=');
            if (separatorIndex <= 0 || separatorIndex >= entry.length() - 1) {
                continue;
            }
            String key = entry.substring(0, separatorIndex);
            if (!STAMP_IMAGE_SOURCE_PATH_KEY.equals(key)) {
                continue;
            }
            try {
                byte[] pathBytes = Base64.decode(entry.substring(separatorIndex + 1), Base64.NO_WRAP);
                return new String(pathBytes, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Empty paths are rejected, so a stored path cannot be cleared here; the value is stored
     * encoded so it fits the key=value format.
     */
    public boolean setStampImageSourcePath(String imagePath) {
        if (!isValid() || type != Type.STAMP || TextUtils.isEmpty(imagePath)) {
            return false;
        }
        String encodedPath = Base64.encodeToString(imagePath.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String currentInfo = nativeGetExtensionInfo(annotPtr);
        String newInfo = mergeExtensionInfoEntry(currentInfo, STAMP_IMAGE_SOURCE_PATH_KEY, encodedPath);
        return markDocumentChangedIf(nativeSetExtensionInfo(annotPtr, newInfo));
    }

    /**
     * Rebuilds the info entry by entry, dropping empty entries and replacing each one whose key
     * matches, then appends key=value if none did. ("a=1;;k=2", "k", "5") gives "a=1;k=5"; (null,
     * "k", "5") gives "k=5"; entries without '=' are kept.
     */
    private String mergeExtensionInfoEntry(String extensionInfo, String key, String value) {
        StringBuilder builder = new StringBuilder();
        boolean replaced = false;
        if (!TextUtils.isEmpty(extensionInfo)) {
            String[] entries = extensionInfo.split(EXTENSION_INFO_ENTRY_SEPARATOR);
            for (String entry : entries) {
                if (TextUtils.isEmpty(entry)) {
                    continue;
                }
                int separatorIndex = entry.indexOf('=');
                // Unlike the readers, this matches an entry with an empty value such as "k=", so
                // such an entry is replaced rather than duplicated.
                boolean sameKey = separatorIndex > 0 && key.equals(entry.substring(0, separatorIndex));
                String outputEntry = sameKey ? key + '=' + value : entry;
                replaced = replaced || sameKey;
                if (builder.length() > 0) {
                    builder.append(EXTENSION_INFO_ENTRY_SEPARATOR);
                }
                builder.append(outputEntry);
            }
            if (replaced) {
                return builder.toString();
            }
        }
        if (builder.length() > 0) {
            builder.append(EXTENSION_INFO_ENTRY_SEPARATOR);
        }
        builder.append(key).append('=').append(value);
        return builder.toString();
    }

    private native String nativeGetCreationDate(long annotPtr);

    private native boolean nativeSetRecentlyModifyDate(long annotPtr, String recentlyModifyDate);

    /**
     * get {@link com.bririzo.core.annotation.CPDFAnnotation} rect
     */
    private native RectF nativeGetRect(long annotPtr);

    private native boolean nativeSetRect(long annotPtr, float left, float top, float right, float bottom);

    private native int nativeGetRotation(long annotPtr);

    /**
     * Public unlike the other bindings; calling it directly skips the validity check and the
     * document change marking that setRotation adds.
     */
    public native boolean nativeSetRotation(long annotPtr, int rotation);

    private native boolean nativeSetTransparency(long annotPtr, float t);

    private native float nativeGetTransparency(long annotPtr);

    private native boolean nativeHasTransparency(long annotPtr);

    private native PointF[] nativeGetRotateRectPoint(long annotPtr);

    private native float nativeGetBorderWidth(long annotPtr);

    private native boolean nativeSetBorderWidth(long mAnnotPtr, float unm);

    private native CPDFBorderStyle nativeGetBorderStyle(long annotPtr);

    private native boolean nativeSetBorderStyle(long annotPtr, CPDFBorderStyle style);

    private native float[] nativeGetRGBColor(long annotPtr);

    private native boolean nativeSetRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetBordorRGBColor(long annotPtr);

    private native boolean nativeSetBordorRGBColor(long annotPtr, float r, float g, float b);

    private native float[] nativeGetBgRGBColor(long annotPtr);

    private native boolean nativeSetBgRGBColor(long annotPtr, float r, float g, float b);

    private native boolean nativeClearFilledRGBColor(long annotPtr);

    private native float[] nativeGetFilledRGBColor(long annotPtr);

    private native boolean nativeSetFilledRGBColor(long annotPtr, float r, float g, float b);

    private native boolean nativeClearFilledTransparency(long annotPtr);

    private native float nativeGetFilledTransparency(long annotPtr);

    private native boolean nativeSetFilledTransparency(long annotPtr, float transparency);

    private native char nativeGetBordEffectType(long annotPtr);

    private native boolean nativeSetBordEffectType(long annotPtr, char t);

    private native int nativeGetBordEffectIntensity(long annotPtr);

    private native boolean nativeSetBordEffectIntensity(long annotPtr, int intensity);

    private native PointF[] nativeGetVertices(long annotPtr);

    private native boolean nativeSetVertices(long annotPtr, PointF[] vertices);

    private native boolean nativeHasAp(long annotPtr);

    /**
     * Returns a quarter-turn count, which getApRotation turns into degrees and the rebuild methods
     * pass back unchanged as a rotation.
     */
    private native int nativeGetAPRotation(long annotPtr);

    private native CPDFAnnotation[] nativeGetReplies(long pagePtr, long annotPtr);

    private native boolean nativeIsReplyAnnot(long annotPtr);

    private native CPDFAnnotation nativeCreateReplyStateAnnotation(long pagePtr, long annotPtr, int stateModel);

    private native CPDFAnnotation nativeCreateReplyAnnotation(long pagePtr, long annotPtr);

    private native boolean nativeIsReviewStateAnnot(long annotPtr);

    private native boolean nativeIsMarkedStateAnnot(long annotPtr);

    private native boolean nativeSetReviewAnnotState(long pagePtr, long annotPtr, int state, String title);

    private native int nativeGetReviewAnnotState(long pagePtr, long annotPtr);

    private native boolean nativeSetMarkedAnnotState(long pagePtr, long annotPtr, int state, String title);

    private native int nativeGetMarkedAnnotState(long pagePtr, long annotPtr);

    private native boolean nativeSetSoundPath(long annotPtr, String soundPath);


    private native boolean nativeSetName(long annot, String nm);

    private native boolean nativeSetTitle(long annot, String title);


    private native boolean nativeSetFlag(long annotPtr, int flag);

    private native int nativeGetFlag(long annotPtr);


    private native boolean nativeAddToPage(long annotPtr, long pagePtr);


    private native String nativeGetName(long annot);

    private native boolean nativeSetSourceRect(long annotPtr, float left, float top, float right, float bottom);

    private native RectF nativeGetSourceRect(long annotPtr);

    private native boolean nativeGetAppearance(long annotPtr, Bitmap bitmap);

    private native int[] nativeGetAppearancePixel(long annotPtr, int width, int height, int type);

    private native int nativeGetState(long annotPtr);

    private native boolean nativeSetState(long annotPtr, int state);

    private native boolean nativeRemoveAp(long annotPtr);

    private native boolean nativeUpdateApWithFont(long annotPtr, int annotFontFlag, String fontName, String text);

    private native String nativeGetRichMediaUrl(long annotPtr);

    private native String nativeLoadRichMediaSource(long annotPtr, String id, String path);

    private native int nativeGetMediaSrcType(long annotPtr);

    private native String nativeGetExtensionInfo(long annotPtr);

    private native boolean nativeSetExtensionInfo(long annotPtr, String info);

    private native boolean nativeUpdateApWithImage(long annotPtr, String imagePath, String appeanceName, int rotation);

    /**
     * Overload with a scale type id, used when updateApWithBitmap receives a non-null type.
     */
    private native boolean nativeUpdateApWithBitmapPixel(long annotPtr, int[] pixels, int width, int height, int type, int rotation);

    private native boolean nativeHasImageAppearance(long annotPtr);

    /**
     * Overload without a scale type id, used when the type is null.
     */
    private native boolean nativeUpdateApWithBitmapPixel(long annotPtr, int[] pixels, int width, int height, int rotation);

    private native String nativeGetContent(long annotPtr);

    private native boolean nativeSetContent(long annotPtr, String contents);

    private native String nativeGetRecentlyModifyDate(long annotPtr);

    private native boolean nativeSetOverLayText(long annotPtr, String overlaytext);

    private native String nativeGetOverLayText(long annotPtr);

    private native String nativeLoadSoundSource(long annotPtr, String id, String path);

    private native boolean nativeHasSoundSource(long annotPtr);

    private native String nativeGetTitle(long annot);

    private native boolean nativeSetAnnotTop(long pagePtr, long annotPtr);

    private native boolean nativeMoveAnnotIndex(long pagePtr, long annotPtr, int newIndex);

    private native int nativeGetAnnotIndex(long pagePtr, long annotPtr);

    private native boolean nativeRemoveFromPage(long annotPtr);

    private native boolean nativeRemoveFromPageIncludeReplyAnnot(long annotPtr, long pagePtr);

    private native boolean nativeEqual(long pr, long an);

    private native boolean nativeUpdateAp(long annotPtr, int apRotation);

    private native boolean nativeClose(long annotPtr);

    private native long nativeCloneAppearanceSnapshot(long annotPtr);

    private native boolean nativeRestoreAppearanceSnapshot(long annotPtr, long snapshotPtr);

    /**
     * Static because releasing needs only the snapshot handle, not an annotation.
     */
    private static native void nativeReleaseAppearanceSnapshot(long snapshotPtr);

    private native CPDFAnnotation[] nativeGetAllReplyAnnotations(long pagePtr, long annotPtr);

    private native String nativeGetMainAnnotNM(long pagePtr, long annotPtr);

    private native boolean nativeIsExitMainAnnot(long annotPtr, long mainAnnotPtr);

    private native String nativeGetAppearanceDebugInfo(long annotPtr);

    /**
     * Never returns null: "javaInvalid" for a zero handle, "nativeDebugInfo=null" when native
     * yields null, otherwise the native text.
     */
    public String getAppearanceDebugInfo() {
        if (!isValid()) {
            return "javaInvalid";
        }
        synchronized (getNativeAccessLock()) {
            if (!isValid()) {
                return "javaInvalid";
            }
            String info = nativeGetAppearanceDebugInfo(annotPtr);
            return info == null ? "nativeDebugInfo=null" : info;
        }
    }

    /**
     * Ids match the native annotation type codes; REPLY is 100 and is declared before INTERCHANGE
     * and ARC, so ordinal() does not equal id and must not replace it.
     */
    public enum Type {
        /**
         * Type of annotations
         */
        UNKNOWN(0),
        TEXT(1),
        LINK(2),
        FREETEXT(3),
        LINE(4),
        SQUARE(5),
        CIRCLE(6),
        POLYGON(7),
        POLYLINE(8),
        HIGHLIGHT(9),
        UNDERLINE(10),
        SQUIGGLY(11),
        STRIKEOUT(12),
        STAMP(13),
        CARET(14),
        INK(15),
        POPUP(16),
        FILEATTACHMENT(17),
        SOUND(18),
        MOVIE(19),
        WIDGET(20),
        SCREEN(21),
        PRINTERMARK(22),
        TRAPNET(23),
        WATERMARK(24),
        _3D(25),
        XFAWIDGET(26),
        RICHMEDIA(27),
        REDACT(28),

        REPLY(100),
        INTERCHANGE(29),
        ARC(30);

        public final int id;

        private Type(int id) {
            this.id = id;
        }
    }

    /**
     * Has no ids; setBordEffectType maps cloudy to 'C' and everything else to 'S'.
     */
    public enum CPDFBorderEffectType {
        CPDFBorderEffectTypeSolid,
        CPDFBorderEffectTypeCloudy,
    }

    public enum BorderEffectIntensity {
        INTENSITY_ZERO(0),
        INTENSITY_ONE(1),
        INTENSITY_TWO(2);

        public final int id;

        private BorderEffectIntensity(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; any id other than 0, 1 or 2 gives INTENSITY_ZERO.
         */
        public static BorderEffectIntensity toEnum(int id) {
            for (BorderEffectIntensity t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return INTENSITY_ZERO;
        }
    }

    /**
     * Ids start at 2; unknown ids become REVIEW_NONE (6), so REVIEW_ERROR appears only when native
     * returns 7.
     */
    public enum ReviewState {
        REVIEW_ACCEPTED(2), REVIEW_REJECTED(3), REVIEW_CANCELLED(4), REVIEW_COMPLETED(5), REVIEW_NONE(6), REVIEW_ERROR(7);

        public final int id;

        private ReviewState(int id) {
            this.id = id;
        }

        public static ReviewState toEnum(int id) {
            for (ReviewState t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return REVIEW_NONE;
        }
    }


    /**
     * MARKED is 0 and UNMARKED is 1, so an unrecognized id is read as unmarked.
     */
    public enum MarkState {
        MARKED(0), UNMARKED(1);

        public final int id;

        private MarkState(int id) {
            this.id = id;
        }

        public static MarkState toEnum(int id) {
            for (MarkState t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return UNMARKED;
        }
    }

    public enum MediaSourceType {
        MEDIA_SRC_TYPE_UNKNOWN(0),
        MEDIA_SRC_TYPE_URL(1),
        MEDIA_SRC_TYPE_STREAM(2);

        public final int id;

        private MediaSourceType(int id) {
            this.id = id;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with an int lookup; unknown ids give
         * MEDIA_SRC_TYPE_UNKNOWN instead of throwing.
         */
        public static MediaSourceType valueOf(int id) {
            for (MediaSourceType type : MediaSourceType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return MediaSourceType.MEDIA_SRC_TYPE_UNKNOWN;
        }
    }
}
