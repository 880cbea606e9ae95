/*
 * Wraps a native stamp annotation handle (annotPtr) and exposes getters and setters for four stamp
 * kinds: standard, image, text and digital. Each getter or setter checks isValid before calling
 * native code, and each setter passes the native result through markDocumentChangedIf. The text,
 * standard and digital setters also pass a rotation in quarter turns, taken from the existing
 * appearance or from the page. The nested CPDFStampAnnotationAttr records geometry, rotation,
 * stamp content and, for image or unknown stamps, an appearance snapshot. When applied to an
 * annotation, it restores the geometry, then the content if needed, then the geometry again, and
 * reports whether the caller should regenerate the appearance.
 */
package com.bririzo.core.annotation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

import java.io.File;
import java.util.Locale;

/**
 * The public getters return a neutral value when isValid fails: UNKNOWN_STAMP, UNKNOWN, null or
 * false. The setters return false in that case and never touch annotPtr.
 */
public class CPDFStampAnnotation extends CPDFAnnotation {
    private static final String STAMP_DEBUG_TAG = "CPDFStampDebug";
    private static final boolean STAMP_DEBUG_LOG = true;

    /**
     * Every content setter sets this to true before its native call, whether or not the call
     * succeeds; setShouldUpdateAp lets callers reset it.
     */
    private boolean shouldUpdateAp = false;

    private static void logStampDebug(String message) {
    }

    /**
     * Renders left, top, right and bottom followed by width and height. For example,
     * RectF(10,20,110,70) gives "[10.0,20.0,110.0,70.0 w=100.0 h=50.0]". A null rect gives "null",
     * so building a message never throws.
     */
    private static String formatRect(android.graphics.RectF rectF) {
        if (rectF == null) {
            return "null";
        }
        return "[" + rectF.left + "," + rectF.top + "," + rectF.right + "," + rectF.bottom
                + " w=" + rectF.width() + " h=" + rectF.height() + "]";
    }

    /**
     * Emits index:x,y entries separated by spaces, with null entries written as "null". For
     * example, (1,2) and (3,4) give "[0:1.0,2.0 1:3.0,4.0]".
     */
    private static String formatPoints(android.graphics.PointF[] pointFS) {
        if (pointFS == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < pointFS.length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            android.graphics.PointF pointF = pointFS[i];
            if (pointF == null) {
                builder.append("null");
            } else {
                builder.append(i)
                        .append(":")
                        .append(pointF.x)
                        .append(",")
                        .append(pointF.y);
            }
        }
        return builder.append("]").toString();
    }

    /**
     * The recycled check comes before the size is read, so the result is "null", "recycled" or a
     * size such as "200x100".
     */
    private static String formatBitmap(android.graphics.Bitmap bitmap) {
        if (bitmap == null) {
            return "null";
        }
        if (bitmap.isRecycled()) {
            return "recycled";
        }
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * The private constructor fixes the annotation type to STAMP for every instance.
     */
    private CPDFStampAnnotation(long annotPtr) {
        super(annotPtr, Type.STAMP);
    }

    /**
     * The native integer code is mapped through StampType.valueOf, so an unrecognised code also
     * yields UNKNOWN_STAMP, the same value returned for an invalid annotation.
     */
    public CPDFStampAnnotation.StampType getStampType() {
        if (!isValid()) {
            return StampType.UNKNOWN_STAMP;
        }
        return StampType.valueOf(nativeGetStampType(annotPtr));
    }

    /**
     * The native name is matched exactly against each constant's content through TextUtils.equals;
     * a name with no match yields UNKNOWN.
     */
    public CPDFStampAnnotation.StandardStamp getStandardStamp() {
        if (!isValid()) {
            return StandardStamp.UNKNOWN;
        }
        return StandardStamp.str2Enum(nativeGetStandardStamp(annotPtr));
    }

    /**
     * Returns null when the annotation is invalid, so callers such as copyTextStamp must handle a
     * null result.
     */
    public CPDFStampAnnotation.TextStamp getTextStamp() {
        if (!isValid()) {
            return null;
        }
        return nativeGetTextStamp(annotPtr);
    }

    public CPDFStampAnnotation.DigitalStamp getDigitalStamp() {
        if (!isValid()) {
            return null;
        }
        return nativeGetDigitalStamp(annotPtr);
    }

    /**
     * A null or empty path is rejected before shouldUpdateAp is set. Only on success is the path
     * recorded with setStampImageSourcePath, which lets an undo snapshot reload the same file
     * later; on failure the previous source path is kept.
     */
    public boolean setImageStamp(String icon) {
        if (!isValid() || TextUtils.isEmpty(icon)) {
            return false;
        }
        shouldUpdateAp = true;
        boolean result = markDocumentChangedIf(nativeSetImageStamp(annotPtr, icon));
        if (result) {
            setStampImageSourcePath(icon);
        }
        return result;
    }

    public boolean setTextStamp(TextStamp textStamp) {
        if(!isValid() || textStamp == null || textStamp.content == null || textStamp.date == null){
            return false;
        }
        // Rotation is counted in quarter turns: the appearance rotation is used when an appearance
        // exists, otherwise the page rotation, and it stays 0 when correction is not allowed. For
        // example, a page at 270 degrees with no appearance gives 3. Integer division drops any
        // remainder, so 45 degrees gives 0.
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation()/90;
            } else if(pdfPage != null && pdfPage.isValid()) {
                rotation = pdfPage.getRotation()/90;
            }
        }
        shouldUpdateAp = true;
        return markDocumentChangedIf(nativeSetTextStamp(annotPtr, textStamp.content, textStamp.date,
                textStamp.textStampShape.id, textStamp.textStampColor.id, rotation));
    }

    public boolean setStandardStamp(StandardStamp standardStamp) {
        // Requiring non-empty content rejects UNKNOWN, whose content is the empty string.
        if(!isValid() || standardStamp == null || TextUtils.isEmpty(standardStamp.content)){
            return false;
        }
        int rotation = 0;
        if (isAllowCorrectAnnotationAp()) {
            if (hasAp()) {
                rotation = getApRotation()/90;
            } else if(pdfPage != null && pdfPage.isValid()) {
                rotation = pdfPage.getRotation()/90;
            }
        }
        shouldUpdateAp = true;
        return markDocumentChangedIf(nativeSetStandardStamp(annotPtr, standardStamp.content, rotation));
    }

    public boolean setDigitalStamp(DigitalStamp digitalStamp) {
        // Only the three strings are checked; color and alpha are primitive ints and always have a
        // value.
        if(!isValid() || digitalStamp == null || digitalStamp.unit == null || digitalStamp.date == null || digitalStamp.fullName == null){
            return false;
        }
        int rotation = 0;
        if(isAllowCorrectAnnotationAp()){
            if(hasAp()){
                rotation = getApRotation()/90;
            } else if(pdfPage != null && pdfPage.isValid()){
                rotation = pdfPage.getRotation()/90;
            }
        }
        shouldUpdateAp = true;
        // Only the first three components from ColorUtils.toFloatArray are passed as red, green
        // and blue. Alpha is scaled from 0–255 to 0–1; for example, 128 becomes about 0.502.
        float[] color = ColorUtils.toFloatArray(digitalStamp.color);
        float alpha = digitalStamp.alpha /255f;
        return markDocumentChangedIf(nativeSetDigitalStamp(annotPtr, digitalStamp.unit, digitalStamp.date, digitalStamp.fullName, color[0],color[1],color[2],alpha,rotation));
    }

    public void setShouldUpdateAp(boolean shouldUpdateAp) {
        this.shouldUpdateAp = shouldUpdateAp;
    }

    public boolean setStampSignature(boolean enable) {
        if (!isValid()) {
            return false;
        }
        return markDocumentChangedIf(nativeSetStampSignature(annotPtr, enable));
    }

    /**
     * The old rect is copied so the comparison is not affected by super.setRect. The listener
     * fires only when the rects differ at integer precision, as judged by
     * RectUtils.compareInteger, and it fires before super.setRect, even if that call then fails.
     * pdfPage must be non-null whenever a listener is registered and needListener is true.
     */
    @Override
    public boolean setRect(RectF rectF) {
        RectF oldRect = new RectF(getRect());
        if (!RectUtils.compareInteger(oldRect, rectF)) {
            if (onAnnotationChanged != null && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return super.setRect(rectF);
    }

    /**
     * Behaves like setRect(RectF), except the extra flag must also be true for onAnnotationChanged
     * to fire; the rect is written either way.
     */
    public boolean setRect(RectF rectF, boolean b) {
        RectF oldRect = new RectF(getRect());
        if (!RectUtils.compareInteger(oldRect, rectF)) {
            if (onAnnotationChanged != null && needListener && b) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }

        return super.setRect(rectF);
    }

    public boolean isStampSignature() {
        if (!isValid()) {
            return false;
        }
        return nativeIsStampSignature(annotPtr);
    }

    /**
     * Delegates unchanged to the base appearance update.
     */
    @Override
    public boolean updateAp() {
        return super.updateAp();
    }

    /**
     * Hands control to the attr object, which performs the type-specific restore on this
     * annotation.
     */
    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr annotationUndoAttr) {
        annotationUndoAttr.applyAnnotationAttr(this);
    }

    /**
     * Captures the annotation's current state, including any appearance snapshot, for later undo
     * or redo.
     */
    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFStampAnnotationAttr(this);
    }

    /**
     * Holds one saved state of a stamp annotation. Apart from updateApAfterApply and the release
     * of the native snapshot handle, its fields are set only in the constructor.
     */
    public static class CPDFStampAnnotationAttr extends CPDFAnnotationUndoAttr {
        /**
         * Caps the longest edge, in pixels, of the fallback pixel snapshot; see
         * buildAppearanceSnapshotSize.
         */
        private static final int MAX_IMAGE_AP_SNAPSHOT_EDGE = 1024;
        private RectF area = new RectF();
        private RectF sourceRect = new RectF();
        private PointF[] verticesArr = new PointF[4];
        private int rotation = 0;
        private StampType stampType = StampType.UNKNOWN_STAMP;
        private StandardStamp standardStamp = StandardStamp.UNKNOWN;
        private TextStamp textStamp = null;
        private DigitalStamp digitalStamp = null;
        private String imagePath = null;
        /**
         * The native appearance snapshot handle, where 0 means none. This object owns it and
         * releases it in finalize.
         */
        private long imageAppearanceSnapshotPtr = 0L;
        /**
         * Pixel fallback for the appearance, filled only when the native clone returns 0;
         * hasImageAppearanceSnapshot checks that it agrees with the stored dimensions.
         */
        private int[] imageAppearancePixels = null;
        private int imageAppearanceWidth = 0;
        private int imageAppearanceHeight = 0;
        private boolean stampSignature = false;
        /**
         * The value -1 marks a rotation that was not known at capture; getBaseRotationDegrees and
         * getRestoredRotation check for it.
         */
        private int stampBaseApRotationDegrees = -1;
        private int pageRotationDegrees = -1;
        /**
         * Reset to true at the start of each apply and cleared when the restore has already
         * produced the appearance itself.
         */
        private boolean updateApAfterApply = true;

        /**
         * The rect is captured first, then the source rect, which falls back to the rect when
         * absent, then copied vertices and the rotation. If any of the four vertices is missing,
         * they are rebuilt from the source rect or the area.
         */
        public CPDFStampAnnotationAttr(CPDFStampAnnotation annotation) {
            super(annotation);
            RectF sourceRect = annotation.getRect();
            if (sourceRect != null) {
                area.set(sourceRect);
            }
            RectF savedSourceRect = annotation.getSourceRect();
            if (savedSourceRect != null) {
                this.sourceRect.set(savedSourceRect);
            } else {
                this.sourceRect.set(area);
            }
            this.verticesArr = copyVertices(annotation.getVertices());
            this.rotation = annotation.getRotation();
            if (!hasValidVertices(this.verticesArr)) {
                // For example, null vertices copy to four nulls, which fails hasValidVertices, so
                // a rectangle is built from sourceRect when its width and height exceed 0.001.
                RectF geometryRect = hasUsableRect(this.sourceRect) ? this.sourceRect : area;
                this.verticesArr = buildRectVertices(geometryRect);
            }
            this.stampType = annotation.getStampType();
            this.stampSignature = annotation.isStampSignature();
            // Both the base appearance rotation and the page rotation are kept so
            // getRestoredRotation can tell when the saved rotation merely matches them.
            this.stampBaseApRotationDegrees = annotation.getStampBaseApRotationDegrees();
            if (annotation.pdfPage != null && annotation.pdfPage.isValid()) {
                this.pageRotationDegrees = annotation.pdfPage.getRotation();
            }
            switch (this.stampType) {
                case STANDARD_STAMP:
                    this.standardStamp = annotation.getStandardStamp();
                    break;
                case DIGITAL_STAMP:
                    this.digitalStamp = copyDigitalStamp(annotation.getDigitalStamp());
                    break;
                case TEXT_STAMP:
                    this.textStamp = copyTextStamp(annotation.getTextStamp());
                    // When native returns no text stamp but the annotation has a name, a fallback
                    // stamp is built from that name with an empty date, no shape and white color.
                    if (this.textStamp == null && !TextUtils.isEmpty(annotation.getName())) {
                        this.textStamp = new TextStamp(annotation.getName(), "",
                                TextStampShape.TEXTSTAMP_NONE.id, TextStampColor.TEXTSTAMP_WHITE.id);
                    }
                    break;
                case IMAGE_STAMP:
                    // An image stamp keeps both its source path and an appearance snapshot, so a
                    // restore can reload the file or fall back to the snapshot.
                    this.imagePath = annotation.getStampImageSourcePath();
                    captureImageAppearanceSnapshot(annotation);
                    break;
                case UNKNOWN_STAMP:
                default:
                    // For unknown stamp types only the appearance snapshot can be restored later.
                    captureImageAppearanceSnapshot(annotation);
                    break;
            }
            logStampDebug("undoAttr.capture stampType=" + this.stampType
                    + " rect=" + formatRect(area)
                    + " source=" + formatRect(this.sourceRect)
                    + " vertices=" + formatPoints(this.verticesArr)
                    + " rotation=" + this.rotation
                    + " baseRotation=" + this.stampBaseApRotationDegrees
                    + " pageRotation=" + this.pageRotationDegrees
                    + " imagePath=" + this.imagePath
                    + " nativeSnapshot=" + this.imageAppearanceSnapshotPtr
                    + " pixelSnapshot=" + this.imageAppearanceWidth + "x" + this.imageAppearanceHeight
                    + " native={" + annotation.getAppearanceDebugInfo() + "}");
        }

        /**
         * Releases the native snapshot once; zeroing the handle keeps a repeated call from
         * releasing it again, and super.finalize runs even if the release throws.
         */
        @Override
        public void finalize() throws Throwable {
            try {
                if (imageAppearanceSnapshotPtr != 0L) {
                    releaseAppearanceSnapshotForUndo(imageAppearanceSnapshotPtr);
                    imageAppearanceSnapshotPtr = 0L;
                }
            } finally {
                super.finalize();
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annotation) {
            // Turning needListener off stops the setRect calls during the restore from firing
            // onAnnotationChanged. The finally block sets it back to true even if the apply
            // throws.
            annotation.needListener = false;
            updateApAfterApply = true;
            try {
                // hadAp and the effective rotation are read before the base restore and the
                // geometry changes, so they describe the state being replaced.
                boolean hadAp = annotation.hasAp();
                int currentEffectiveRotation = annotation instanceof CPDFStampAnnotation
                        ? getEffectiveRotation((CPDFStampAnnotation) annotation)
                        : 0;
                logStampDebug("undoAttr.apply.begin stampType=" + stampType
                        + " hadAp=" + hadAp
                        + " currentEffectiveRotation=" + currentEffectiveRotation
                        + " savedRotation=" + rotation
                        + " restoredRotation=" + getRestoredRotation()
                        + " savedRect=" + formatRect(area)
                        + " savedSource=" + formatRect(sourceRect)
                        + " savedVertices=" + formatPoints(verticesArr)
                        + " nativeSnapshot=" + imageAppearanceSnapshotPtr
                        + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
                super.applyAnnotationAttr(annotation);
                if(annotation instanceof CPDFStampAnnotation){
                    CPDFStampAnnotation stampAnnotation = (CPDFStampAnnotation) annotation;
                    // Geometry goes in before the content setters run, so those setters work
                    // against the saved rect and rotation.
                    restoreSavedGeometry(stampAnnotation);
                    CPDFStampAnnotation.StampType currentStampType = stampAnnotation.getStampType();
                    // The content is rewritten only when shouldApplyStampContent finds it
                    // necessary, for example when the stamp type differs or a snapshot exists.
                    boolean didApplyContent = shouldApplyStampContent(currentStampType, hadAp);
                    if (didApplyContent) {
                        applyStampContent(stampAnnotation);
                    }
                    // Reapply the saved geometry once the content has been restored.
                    restoreSavedGeometry(stampAnnotation);
                    stampAnnotation.setStampSignature(stampSignature);
                    // Compares the effective rotation from before the apply with the one being
                    // restored; a difference forces an appearance update.
                    boolean didChangeRotation = annotation instanceof CPDFStampAnnotation
                            && currentEffectiveRotation != getRestoredRotation();
                    // Regeneration is skipped only when the annotation already had an appearance,
                    // no content was rewritten and the rotation is unchanged, as when undoing a
                    // plain move of a text stamp.
                    if (hadAp && !didApplyContent && !didChangeRotation) {
                        updateApAfterApply = false;
                    }
                    logStampDebug("undoAttr.apply.afterStamp didApplyContent=" + didApplyContent
                            + " didChangeRotation=" + didChangeRotation
                            + " updateApAfterApply=" + updateApAfterApply
                            + " targetNative={" + stampAnnotation.getAppearanceDebugInfo() + "}");
                }
            } finally {
                annotation.needListener = true;
                logStampDebug("undoAttr.apply.end updateApAfterApply=" + updateApAfterApply
                        + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
            }
        }

        @Override
        public boolean shouldUpdateApAfterApply(CPDFAnnotation annotation) {
            // Reports the outcome of the most recent applyAnnotationAttr call on this object.
            return updateApAfterApply;
        }

        @Override
        public boolean shouldRecreateAnnotationOnApply(CPDFAnnotation annotation) {
            // The saved state is always written onto the existing annotation; the annotation is
            // never recreated.
            return false;
        }

        /**
         * Writes the rect, source rect, rotation, vertices and base rotation, in that order. When
         * the restored rotation is 0 and the source rect is usable, both the rect and the vertices
         * come from the source rect; otherwise they come from the saved area and vertices.
         */
        private void restoreSavedGeometry(CPDFStampAnnotation annotation) {
            int restoredRotation = getRestoredRotation();
            RectF restoredRect = getRestoredRect(restoredRotation);
            logStampDebug("undoAttr.restoreGeometry.begin restoredRect=" + formatRect(restoredRect)
                    + " restoredRotation=" + restoredRotation
                    + " source=" + formatRect(sourceRect)
                    + " savedArea=" + formatRect(area)
                    + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
            annotation.setRect(restoredRect);
            if (hasUsableRect(sourceRect)) {
                annotation.setSourceRect(sourceRect);
            }
            annotation.setRotation(restoredRotation);
            PointF[] restoredVertices = getRestoredVertices(restoredRotation);
            if (!hasValidVertices(restoredVertices)) {
                restoredVertices = buildRectVertices(hasUsableRect(sourceRect) ? sourceRect : area);
            }
            if (hasValidVertices(restoredVertices)) {
                annotation.setVertices(restoredVertices);
            }
            int baseRotationDegrees = getBaseRotationDegrees();
            // The base rotation is written only when known; with -1 the annotation keeps its
            // current base rotation.
            if (baseRotationDegrees >= 0) {
                annotation.setStampBaseApRotationDegrees(baseRotationDegrees);
            }
            logStampDebug("undoAttr.restoreGeometry.end restoredVertices=" + formatPoints(restoredVertices)
                    + " baseRotation=" + baseRotationDegrees
                    + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
        }

        /**
         * A rotation equal to the base appearance rotation, or to the page rotation when the base
         * is unknown, counts as 0 if a usable source rect exists. For example, with a page at 90
         * degrees, an annotation at 90 and a source rect set, the result is 0, while 180 stays
         * 180.
         */
        private int getEffectiveRotation(CPDFStampAnnotation annotation) {
            int currentRotation = normalizeDegrees(annotation.getRotation());
            int baseRotation = annotation.getStampBaseApRotationDegrees();
            if (baseRotation < 0 && annotation.pdfPage != null && annotation.pdfPage.isValid()) {
                baseRotation = annotation.pdfPage.getRotation();
            }
            RectF sourceRect = annotation.getSourceRect();
            if (baseRotation >= 0
                    && currentRotation == normalizeDegrees(baseRotation)
                    && hasUsableRect(sourceRect)) {
                return 0;
            }
            return currentRotation;
        }

        /**
         * The page rotation is checked before the base rotation, and both rules need a usable
         * source rect. For example, a saved rotation of -90 normalizes to 270, which becomes 0
         * when the page rotation is 270; without a source rect, 270 is returned.
         */
        private int getRestoredRotation() {
            int savedRotation = normalizeDegrees(rotation);
            if (hasUsableRect(sourceRect) && pageRotationDegrees >= 0) {
                int normalizedPageRotation = normalizeDegrees(pageRotationDegrees);
                if (savedRotation == normalizedPageRotation) {
                    return 0;
                }
            }
            int baseRotation = getBaseRotationDegrees();
            int normalizedBaseRotation = baseRotation >= 0 ? normalizeDegrees(baseRotation) : -1;
            if (normalizedBaseRotation >= 0
                    && savedRotation == normalizedBaseRotation
                    && hasUsableRect(sourceRect)) {
                return 0;
            }
            return savedRotation;
        }

        /**
         * Prefers the stamp's own base rotation and falls back to the page rotation, which may
         * itself be -1 when neither was known.
         */
        private int getBaseRotationDegrees() {
            if (stampBaseApRotationDegrees >= 0) {
                return stampBaseApRotationDegrees;
            }
            return pageRotationDegrees;
        }

        /**
         * Returns a new RectF, so the annotation cannot alter the saved source rect or area
         * through it.
         */
        private RectF getRestoredRect(int restoredRotation) {
            if (restoredRotation == 0 && hasUsableRect(sourceRect)) {
                return new RectF(sourceRect);
            }
            return new RectF(area);
        }

        /**
         * The pairing matches getRestoredRect: the rotation 0 case rebuilds the corners from the
         * source rect, and any other case returns a copy of the saved vertices, which may contain
         * nulls.
         */
        private PointF[] getRestoredVertices(int restoredRotation) {
            if (restoredRotation == 0 && hasUsableRect(sourceRect)) {
                return buildRectVertices(sourceRect);
            }
            return copyVertices(verticesArr);
        }

        /**
         * Builds a separate instance, so the saved state is not shared with the object returned by
         * native code or with the one passed to setDigitalStamp.
         */
        private static DigitalStamp copyDigitalStamp(DigitalStamp digitalStamp) {
            if (digitalStamp == null) {
                return null;
            }
            return new DigitalStamp(
                    digitalStamp.getUnit(),
                    digitalStamp.getDate(),
                    digitalStamp.getFullName(),
                    digitalStamp.getColor(),
                    digitalStamp.getAlpha());
        }

        /**
         * Null content or date becomes an empty string, which passes setTextStamp's null checks;
         * the shape and color round-trip through their ids.
         */
        private static TextStamp copyTextStamp(TextStamp textStamp) {
            if (textStamp == null) {
                return null;
            }
            return new TextStamp(
                    nullToEmpty(textStamp.getContent()),
                    nullToEmpty(textStamp.getDate()),
                    textStamp.getTextStampShape().id,
                    textStamp.getTextStampColor().id);
        }

        /**
         * Any appearance snapshot forces the content to be applied. Otherwise the content is
         * skipped only when the current type is known and equals the saved type, and, for image
         * stamps, only if an appearance already existed. For example, TEXT over TEXT gives false,
         * while IMAGE over IMAGE with no appearance gives true.
         */
        private boolean shouldApplyStampContent(CPDFStampAnnotation.StampType currentStampType, boolean hadAp) {
            if (hasAppearanceSnapshot()) {
                return true;
            }
            if (currentStampType != StampType.UNKNOWN_STAMP
                    && currentStampType == stampType
                    && (stampType != StampType.IMAGE_STAMP || hadAp)) {
                return false;
            }
            return true;
        }

        /**
         * The IMAGE_STAMP case returns early only when reloading from the file succeeds; otherwise
         * it falls through to the snapshot restore. An UNKNOWN standard stamp, or a null text or
         * digital stamp, leaves the content unchanged.
         */
        private void applyStampContent(CPDFStampAnnotation annotation) {
            logStampDebug("undoAttr.applyContent stampType=" + stampType
                    + " nativeSnapshot=" + imageAppearanceSnapshotPtr
                    + " hasPixelSnapshot=" + hasImageAppearanceSnapshot()
                    + " imagePath=" + imagePath);
            switch (stampType) {
                case STANDARD_STAMP:
                    if (standardStamp != null && standardStamp != StandardStamp.UNKNOWN) {
                        annotation.setStandardStamp(standardStamp);
                    }
                    break;
                case IMAGE_STAMP:
                    // The file is tried only when the path exists on disk.
                    if (hasReadableImagePath(imagePath) && restoreImageStampAppearance(annotation)) {
                        return;
                    }
                    restoreImageStampAppearanceFromSnapshot(annotation);
                    break;
                case TEXT_STAMP:
                    if (textStamp != null) {
                        annotation.setTextStamp(copyTextStamp(textStamp));
                    }
                    break;
                case DIGITAL_STAMP:
                    if (digitalStamp != null) {
                        annotation.setDigitalStamp(copyDigitalStamp(digitalStamp));
                    }
                    break;
                default:
                    restoreImageStampAppearanceFromSnapshot(annotation);
                    break;
            }
        }

        /**
         * A PNG is decoded and pushed into the appearance directly, and the bitmap is recycled
         * whether or not the update succeeds. Non-PNG files, failed decodes and failed updates
         * fall back to setImageStamp followed by updateAp. Either success clears
         * updateApAfterApply.
         */
        private boolean restoreImageStampAppearance(CPDFStampAnnotation annotation) {
            logStampDebug("undoAttr.restoreImageFromPath.begin imagePath=" + imagePath
                    + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
            if (isPngImage(imagePath)) {
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    logStampDebug("undoAttr.restoreImageFromPath.beforeBitmapUpdate bitmap="
                            + formatBitmap(bitmap));
                    boolean updated = annotation.updateApWithBitmap(bitmap);
                    logStampDebug("undoAttr.restoreImageFromPath.afterBitmapUpdate result=" + updated
                            + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
                    bitmap.recycle();
                    if (updated) {
                        annotation.setStampImageSourcePath(imagePath);
                        updateApAfterApply = false;
                        return true;
                    }
                }
            }
            // On success, setImageStamp also records the path as the stamp's image source.
            if (annotation.setImageStamp(imagePath)) {
                annotation.updateAp();
                logStampDebug("undoAttr.restoreImageFromPath.afterSetImageStamp targetNative={"
                        + annotation.getAppearanceDebugInfo() + "}");
                updateApAfterApply = false;
                return true;
            }
            logStampDebug("undoAttr.restoreImageFromPath.failed");
            return false;
        }

        /**
         * True when either the native handle or a consistent pixel array is present.
         */
        private boolean hasAppearanceSnapshot() {
            return imageAppearanceSnapshotPtr != 0L || hasImageAppearanceSnapshot();
        }

        /**
         * Capture is skipped when the annotation is invalid or has no appearance. The native clone
         * is preferred. Only when it returns 0 is the appearance drawn into a bitmap sized by
         * buildAppearanceSnapshotSize and its pixels copied. Runtime exceptions and out-of-memory
         * errors leave no pixel snapshot, and the temporary bitmap is recycled in every case.
         */
        private void captureImageAppearanceSnapshot(CPDFStampAnnotation annotation) {
            if (annotation == null || !annotation.isValid() || !annotation.hasAp()) {
                logStampDebug("undoAttr.captureImageSnapshot.skip invalidOrNoAp");
                return;
            }
            logStampDebug("undoAttr.captureImageSnapshot.begin native={"
                    + annotation.getAppearanceDebugInfo() + "}");
            imageAppearanceSnapshotPtr = annotation.cloneAppearanceSnapshotForUndo();
            if (imageAppearanceSnapshotPtr != 0L) {
                logStampDebug("undoAttr.captureImageSnapshot.native ptr=" + imageAppearanceSnapshotPtr);
                return;
            }
            int[] snapshotSize = buildAppearanceSnapshotSize(area);
            android.graphics.Bitmap bitmap = null;
            try {
                bitmap = android.graphics.Bitmap.createBitmap(snapshotSize[0], snapshotSize[1], android.graphics.Bitmap.Config.ARGB_8888);
                if (annotation.getAppearanceByPixel(bitmap, CPDFAnnotation.AppearanceType.Normal)) {
                    imageAppearanceWidth = bitmap.getWidth();
                    imageAppearanceHeight = bitmap.getHeight();
                    // Because of the edge cap in buildAppearanceSnapshotSize, the array holds at
                    // most 1024×1024 ints, so the product cannot overflow.
                    imageAppearancePixels = new int[imageAppearanceWidth * imageAppearanceHeight];
                    bitmap.getPixels(imageAppearancePixels, 0, imageAppearanceWidth, 0, 0, imageAppearanceWidth, imageAppearanceHeight);
                    logStampDebug("undoAttr.captureImageSnapshot.pixel size=" + imageAppearanceWidth + "x" + imageAppearanceHeight);
                }
            } catch (RuntimeException e) {
                logStampDebug("undoAttr.captureImageSnapshot.pixel RuntimeException=" + e.getMessage());
            } catch (OutOfMemoryError e) {
                logStampDebug("undoAttr.captureImageSnapshot.pixel OutOfMemoryError=" + e.getMessage());
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * The native snapshot is tried first; only when that fails is the bitmap rebuilt from the
         * stored pixels and fitted to the annotation with a second argument of 0. Exceptions give
         * false, and the bitmap is always recycled.
         */
        private boolean restoreImageStampAppearanceFromSnapshot(CPDFStampAnnotation annotation) {
            if (annotation == null) {
                return false;
            }
            if (restoreImageStampAppearanceFromNativeSnapshot(annotation)) {
                return true;
            }
            if (!hasImageAppearanceSnapshot()) {
                return false;
            }
            android.graphics.Bitmap bitmap = null;
            try {
                bitmap = android.graphics.Bitmap.createBitmap(imageAppearancePixels, imageAppearanceWidth, imageAppearanceHeight, android.graphics.Bitmap.Config.ARGB_8888);
                logStampDebug("undoAttr.restoreImageSnapshot.beforeBitmapFitXY bitmap="
                        + formatBitmap(bitmap) + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
                boolean updated = annotation.updateApWithBitmapFitXY(bitmap, 0);
                logStampDebug("undoAttr.restoreImageSnapshot.afterBitmapFitXY result=" + updated
                        + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
                if (updated) {
                    updateApAfterApply = false;
                }
                return updated;
            } catch (RuntimeException e) {
                logStampDebug("undoAttr.restoreImageSnapshot RuntimeException=" + e.getMessage());
                return false;
            } catch (OutOfMemoryError e) {
                logStampDebug("undoAttr.restoreImageSnapshot OutOfMemoryError=" + e.getMessage());
                return false;
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * Returns false without touching the annotation when no handle exists. A successful native
         * restore means no further appearance update is needed.
         */
        private boolean restoreImageStampAppearanceFromNativeSnapshot(CPDFStampAnnotation annotation) {
            if (imageAppearanceSnapshotPtr == 0L) {
                logStampDebug("undoAttr.restoreNativeSnapshot.skip noPtr");
                return false;
            }
            logStampDebug("undoAttr.restoreNativeSnapshot.before ptr=" + imageAppearanceSnapshotPtr
                    + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
            boolean restored = annotation.restoreAppearanceSnapshotForUndo(imageAppearanceSnapshotPtr);
            logStampDebug("undoAttr.restoreNativeSnapshot.after result=" + restored
                    + " targetNative={" + annotation.getAppearanceDebugInfo() + "}");
            if (restored) {
                updateApAfterApply = false;
            }
            return restored;
        }

        /**
         * The length check rejects an array whose size does not match the stored width and height,
         * so createBitmap is never given mismatched dimensions.
         */
        private boolean hasImageAppearanceSnapshot() {
            return imageAppearancePixels != null
                    && imageAppearanceWidth > 0
                    && imageAppearanceHeight > 0
                    && imageAppearancePixels.length == imageAppearanceWidth * imageAppearanceHeight;
        }

        /**
         * An unusable rect is treated as 1×1 units.
         */
        private static int[] buildAppearanceSnapshotSize(RectF rectF) {
            float width = hasUsableRect(rectF) ? Math.abs(rectF.width()) : 1f;
            float height = hasUsableRect(rectF) ? Math.abs(rectF.height()) : 1f;
            float longestEdge = Math.max(width, height);
            float scale = 1f;
            if (longestEdge > 0f) {
                // The scale is min(2, 1024 / longest edge). For example, 200×100 scales by 2 to
                // 400×200, 3000×1500 scales by about 0.341 to 1024×512, and an unusable rect
                // becomes 2×2.
                scale = Math.min(2f, (float) MAX_IMAGE_AP_SNAPSHOT_EDGE / longestEdge);
            }
            int snapshotWidth = Math.max(1, Math.round(width * scale));
            int snapshotHeight = Math.max(1, Math.round(height * scale));
            return new int[]{snapshotWidth, snapshotHeight};
        }

        /**
         * Checks only that the path is non-empty and the file exists; a file that fails to decode
         * or load is handled by the callers' fallbacks.
         */
        private static boolean hasReadableImagePath(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }

        /**
         * The extension check ignores case and uses Locale.US, so "STAMP.PNG" matches in any
         * default locale.
         */
        private static boolean isPngImage(String path) {
            return !TextUtils.isEmpty(path) && path.toLowerCase(Locale.US).endsWith(".png");
        }

        private static String nullToEmpty(String value) {
            return value == null ? "" : value;
        }

        /**
         * Always returns a new length-4 array: extra source points are dropped, missing or null
         * ones stay null, and each kept point is copied.
         */
        private static PointF[] copyVertices(PointF[] source) {
            PointF[] copied = new PointF[4];
            if (source == null) {
                return copied;
            }
            int count = Math.min(source.length, copied.length);
            for (int i = 0; i < count; i++) {
                if (source[i] != null) {
                    copied[i] = new PointF(source[i].x, source[i].y);
                }
            }
            return copied;
        }

        /**
         * Requires exactly four non-null points; copyVertices can yield null slots, which this
         * rejects.
         */
        private static boolean hasValidVertices(PointF[] vertices) {
            if (vertices == null || vertices.length != 4) {
                return false;
            }
            for (PointF vertex : vertices) {
                if (vertex == null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The corners are ordered left-top, left-bottom, right-bottom, right-top, using the rect's
         * own coordinate values.
         */
        private static PointF[] buildRectVertices(RectF rectF) {
            return new PointF[]{
                    new PointF(rectF.left, rectF.top),
                    new PointF(rectF.left, rectF.bottom),
                    new PointF(rectF.right, rectF.bottom),
                    new PointF(rectF.right, rectF.top)
            };
        }

        /**
         * Both dimensions must exceed 0.001 in absolute value, so an inverted rect with a negative
         * width still counts as usable.
         */
        private static boolean hasUsableRect(RectF rectF) {
            return rectF != null
                    && Math.abs(rectF.width()) > 0.001f
                    && Math.abs(rectF.height()) > 0.001f;
        }

        /**
         * Maps any int into 0–359; for example, -90 becomes 270 and 450 becomes 90.
         */
        private static int normalizeDegrees(int degrees) {
            int normalized = degrees % 360;
            if (normalized < 0) {
                normalized += 360;
            }
            return normalized;
        }
    }

    /**
     * Plain holder for a digital stamp. setDigitalStamp reads its fields directly, converts color
     * through ColorUtils and divides alpha by 255, so alpha is expected to be in 0–255.
     */
    public static class DigitalStamp {
        private String unit;
        private String date;
        private String fullName;
        private int color;
        private int alpha;

        public DigitalStamp(String unit, String date, String fullName, int color, int alpha) {
            this.unit = unit;
            this.date = date;
            this.fullName = fullName;
            this.color = color;
            this.alpha = alpha;
        }

        public int getAlpha() {
            return alpha;
        }

        public int getColor() {
            return color;
        }

        public String getDate() {
            return date;
        }

        public String getFullName() {
            return fullName;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * The shape and color ids are resolved by the enums' valueOf, so an unknown shape id becomes
     * TEXTSTAMP_NONE and an unknown color id becomes TEXTSTAMP_WHITE.
     */
    public static class TextStamp {
        private String content;
        private String date;
        private CPDFStampAnnotation.TextStampShape textStampShape;
        private CPDFStampAnnotation.TextStampColor textStampColor;

        public TextStamp(String content, String date, int shape, int color) {
            this.content = content;
            this.date = date;
            this.textStampShape = CPDFStampAnnotation.TextStampShape.valueOf(shape);
            this.textStampColor = CPDFStampAnnotation.TextStampColor.valueOf(color);
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public CPDFStampAnnotation.TextStampColor getTextStampColor() {
            return textStampColor;
        }

        public CPDFStampAnnotation.TextStampShape getTextStampShape() {
            return textStampShape;
        }
    }

    public enum TextStampShape {
        /**
         * Text in rect stamp
         */
        TEXTSTAMP_RECT(0),
        /**
         * Text in left triangle stamp
         */
        TEXTSTAMP_LEFT_TRIANGLE(1),
        /**
         * Text in right triangle stamp
         */
        TEXTSTAMP_RIGHT_TRIANGLE(2),
        /**
         * Only text, no shape stamp
         */
        TEXTSTAMP_NONE(3);

        public final int id;

        TextStampShape(int id) {
            this.id = id;
        }

        /**
         * Linear search by id, falling back to TEXTSTAMP_NONE instead of throwing for an unknown
         * id.
         */
        public static TextStampShape valueOf(int id) {
            for (TextStampShape textStampShape : values()) {
                if (textStampShape.id == id) {
                    return textStampShape;
                }
            }
            return TEXTSTAMP_NONE;
        }
    };

    public enum TextStampColor {
        TEXTSTAMP_WHITE(0),
        TEXTSTAMP_RED(1),
        TEXTSTAMP_GREEN(2),
        TEXTSTAMP_BLUE(3);

        public final int id;

        TextStampColor(int id) {
            this.id = id;
        }

        /**
         * Linear search by id, falling back to TEXTSTAMP_WHITE for an unknown id.
         */
        public static TextStampColor valueOf(int id) {
            for (TextStampColor textStampColor : values()) {
                if (textStampColor.id == id) {
                    return textStampColor;
                }
            }
            return TEXTSTAMP_WHITE;
        }
    };

    public enum StampType {
        UNKNOWN_STAMP(0),
        STANDARD_STAMP(1),
        IMAGE_STAMP(2),
        TEXT_STAMP(3),
        DIGITAL_STAMP(4);
        public final int id;

        StampType(int id) {
            this.id = id;
        }

        /**
         * An int overload beside the generated valueOf(String); an unknown code gives
         * UNKNOWN_STAMP.
         */
        public static StampType valueOf(int id) {
            for (StampType stampType : values()) {
                if (stampType.id == id) {
                    return stampType;
                }
            }
            return UNKNOWN_STAMP;
        }
    };

    /**
     * Each content string is the name sent to nativeSetStandardStamp and matched by str2Enum when
     * reading.
     */
    public enum StandardStamp {
        NOTAPPROVED("NotApproved"), APPROVED("Approved"),
        COMPLETED("Completed"), FINAL("Final"),
        DRAFT("Draft"),CONFIDENTIAL("Confidential"),
        NOTFORPUBLICRELEASE("NotForPublicRelease"),FORPUBLICRELEASE("ForPublicRelease"),
        FORCOMMENT("ForComment"),VOID("Void"),
        PRELIMINARYRESULTS("PreliminaryResults"), INFORMATIONONLY("InformationOnly"),
        ACCEPTED("Accepted"), REJECTED("Rejected"),
        WITNESS("Witness"), INITIALHERE("InitialHere"),
        SIGNHERE("SignHere"),REVISED("revised"),
        PRIVATEACCEPTED("PrivateMark#1"),PRIVATEREJECTED("PrivateMark#2"),PRIVATERADIOMARK("PrivateMark#3"),UNKNOWN("");

        public final String content;

        StandardStamp(String content) {
            this.content = content;
        }

        /**
         * The match is exact and case-sensitive, and any name not listed gives UNKNOWN.
         */
        public static StandardStamp str2Enum(String str) {
            for (StandardStamp standardStamp : values()) {
                if (TextUtils.equals(standardStamp.content, str)) {
                    return standardStamp;
                }
            }
            return UNKNOWN;
        }
    }

    private native String nativeGetIconName(long annotPtr);

    private native boolean nativeSetIconName(long annotPtr, String iconName);


    /**
     * Native counterparts of the accessors above, each taking the annotation handle; the setters
     * take rotation in quarter turns.
     */
    private native int nativeGetStampType(long annotPtr);

    private native String nativeGetStandardStamp(long annotPtr);

    private native TextStamp nativeGetTextStamp(long annotPtr);

    private native DigitalStamp nativeGetDigitalStamp(long annotPtr);

    private native boolean nativeSetImageStamp(long annotPtr, String url);

    private native boolean nativeSetTextStamp(long annotPtr, String content, String date, int textStampShape, int textStampColor, int rotation);

    private native boolean nativeSetStandardStamp(long annotPtr, String standardStampType, int rotation);

    private native boolean nativeSetDigitalStamp(long annotPtr, String unit, String date, String fullName, float red, float greed, float blue, float alpha, int rotation);

    private native boolean nativeSetStampSignature(long annotPtr, boolean isStampSignature);

    private native boolean nativeIsStampSignature(long annotPtr);
}
