/*
 * Mirrors a native line annotation: two end points, head and tail ending styles, border and fill
 * colors with their alphas, a rectangle and a border style. The constructor reads these once
 * through the native handle when it is valid, and the getters return the Java copies. Setters
 * share one pattern: notify onAnnotationChanged if the value differs and needListener is true,
 * write to native, then update the cached field only on success. CPDFLineAnnotationAttr snapshots
 * this state for undo and replays it with notifications suppressed.
 */
package com.bririzo.core.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;
import com.bririzo.core.utils.RectUtils;

public class CPDFLineAnnotation extends CPDFAnnotation {

    /**
     * Line ending styles; id is the integer exchanged with the native layer.
     */
    public static enum LineType {

        /**
         * Stands for any native value that matches no other constant; setLineType refuses it.
         */
        LINETYPE_UNKNOWN(-1),

        LINETYPE_NONE(0),

        LINETYPE_ARROW(1),

        LINETYPE_CLOSEDARROW(2),

        LINETYPE_SQUARE(3),

        LINETYPE_CIRCLE(4),

        LINETYPE_DIAMOND(5),

        LINETYPE_BUTT(6),

        LINETYPE_ROPENARROW(7),

        LINETYPE_RCLOSEDARROW(8),

        LINETYPE_SLASH(9);

        public final int id;

        LineType(int id) {
            this.id = id;
        }

        /**
         * Searches the constants one by one for a matching id, so an unrecognised number such as
         * 42 maps to LINETYPE_UNKNOWN instead of throwing; this overloads the enum's built-in
         * valueOf(String).
         */
        public static LineType valueOf(int type) {
            for (LineType state : LineType.values()) {
                if (state.id == type) {
                    return state;
                }
            }
            return LineType.LINETYPE_UNKNOWN;
        }
    }

    private LineType    headLineType;

    private LineType    tailLineType;

    private RectF       area;

    /**
     * Exactly two preallocated points, start and end. Setters copy values into them and never
     * replace the array, so the array returned by getLinePoints always reflects the current cache.
     */
    private PointF[]    points = { new PointF(), new PointF() };

    private int         borderColor;
    private int         borderAlpha;
    private int         fillColor;
    private int         fillAlpha;

    private CPDFLineAnnotation(long annotPtr) {
        super(annotPtr, Type.LINE);
        // On an invalid handle nothing is read. The line types and area stay null, colors and
        // alphas stay 0, and both points stay at (0, 0).
        if (isValid()) {
            headLineType = LineType.valueOf(nativeGetLineHeadType(this.annotPtr));
            tailLineType = LineType.valueOf(nativeGetLineTailType(this.annotPtr));
            borderColor = ColorUtils.parseColor(getRGBColor());
            // Transparency fraction to 0–255 with rounding, e.g. 0.2 gives 51.0 + 0.5, truncated
            // to 51.
            borderAlpha = (int) (getTransparency() * 255 + 0.5f);
            fillColor = ColorUtils.parseColor(getFilledRGBColor());
            fillAlpha = (int) (getFilledTransparency() * 255 + 0.5f);
            area = super.getRect();
            PointF[] linePts = nativeGetLinePoints(this.annotPtr);
            // Points are taken only when native returns exactly two; otherwise the (0, 0) defaults
            // remain.
            if (linePts != null && linePts.length == 2) {
                points[0].set(linePts[0]);
                points[1].set(linePts[1]);
            }
        }
    }

    /**
     * Returns the cached RectF itself, so a caller that changes it changes the cache without
     * touching native state.
     */
    public RectF getRect() {
        return area;
    }

    public PointF[] getLinePoints() {
        return points;
    }

    @Override
    public CPDFAnnotationUndoAttr getAnnotationAttr() {
        return new CPDFLineAnnotationAttr(this);
    }

    public LineType getLineHeadType() {
        return headLineType;
    }

    public LineType getLineTailType() {
        return tailLineType;
    }

    public int getFillColor(){
        return fillColor;
    }

    public int getFillAlpha(){
        return fillAlpha;
    }

    public int getBorderColor(){
        return borderColor;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public CPDFBorderStyle getBorderStyle(){
        return super.getBorderStyle();
    }


    /**
     * Undo snapshot of a line annotation. Points and rectangle are copied into objects of its own,
     * and the border style is kept as the result of clone().
     */
    public static class CPDFLineAnnotationAttr extends CPDFAnnotationUndoAttr {
        private PointF[]    points = { new PointF(), new PointF() };

        private RectF       area   = new RectF();

        private LineType    headLineType;
        private LineType    tailLineType;

        private int         lineColor;
        private int         lineAlpha;
        private float       lineWidth;
        private boolean     hasFillColor;
        private int         fillColor;
        private int         fillAlpha;

        private CPDFBorderStyle borderStyle;

        public CPDFLineAnnotationAttr(CPDFLineAnnotation lineAnnot) {
            super(lineAnnot);
            headLineType = lineAnnot.getLineHeadType();
            tailLineType = lineAnnot.getLineTailType();
            lineColor = lineAnnot.getBorderColor();
            lineAlpha = lineAnnot.getBorderAlpha();
            // Whether a fill exists is taken from the native fill color, because the cached int
            // fillColor cannot express absence.
            hasFillColor = lineAnnot.getFilledRGBColor() != null;
            fillColor = lineAnnot.getFillColor();
            fillAlpha = lineAnnot.getFillAlpha();
            area.set(lineAnnot.getRect());
            if (lineAnnot.getLinePoints() != null) {
                points[0].set(lineAnnot.getLinePoints()[0]);
                points[1].set(lineAnnot.getLinePoints()[1]);
            }
            if (lineAnnot.getBorderStyle() != null) {
                borderStyle = lineAnnot.getBorderStyle().clone();
            }
        }

        @Override
        public void applyAnnotationAttr(CPDFAnnotation annot) {
            // Listeners are off during the replay so restoring produces no change notifications;
            // they are turned back on at the end.
            annot.needListener = false;
            super.applyAnnotationAttr(annot);
            if (annot instanceof CPDFLineAnnotation) {
                CPDFLineAnnotation lineAnnot = (CPDFLineAnnotation) annot;
                lineAnnot.setLineType(headLineType, tailLineType);
                lineAnnot.setBorderColor(lineColor);
                lineAnnot.setBorderAlpha(lineAlpha);
                // With no recorded fill, the native fill color and fill transparency are cleared
                // instead of set, which restores the unfilled state.
                if (hasFillColor) {
                    lineAnnot.setFillColor(fillColor);
                    lineAnnot.setFillAlpha(fillAlpha);
                }else {
                    lineAnnot.clearFilledRGBColor();
                    lineAnnot.clearFilledTransparency();
                }
                if (points != null && points.length == 2) {
                    lineAnnot.setLinePoints(points[0], points[1]);
                }
                lineAnnot.setRect(area);
                if (borderStyle != null){
                    lineAnnot.setBorderStyle(borderStyle);
                }
            }
            annot.needListener = true;
        }
    }

    @Override
    public void applyAnnotationAttr(CPDFAnnotationUndoAttr undoAttr) {
        undoAttr.applyAnnotationAttr(this);
    }

    /**
     * Both endings must be known; LINETYPE_UNKNOWN for either one fails before any native call.
     * Both ends are written in one native call and cached together on success.
     */
    public boolean setLineType(LineType headLineType, LineType tailLineType) {
        if (!isValid()) {
            return false;
        }
        if (headLineType == LineType.LINETYPE_UNKNOWN
                || tailLineType == LineType.LINETYPE_UNKNOWN) {
            return false;
        }

        // Notifies when either end differs from its cached value, before the native write.
        if (!(headLineType == this.headLineType && tailLineType == this.tailLineType)){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = nativeSetLineType(annotPtr, headLineType.id, tailLineType.id);
        if (result){
            this.headLineType = headLineType;
            this.tailLineType = tailLineType;
            markDocumentChanged();
        }
        return result;
    }

    public boolean setLinePoints(PointF firstPoint, PointF secondPoint) {
        if (!isValid() || firstPoint == null || secondPoint == null) {
            return false;
        }
        // Coordinates go to native as four floats; on success they are copied into the
        // preallocated points, so the caller keeps its own PointF objects.
        boolean result = nativeSetLinePoints(annotPtr, firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
        if (result){
            points[0].set(firstPoint);
            points[1].set(secondPoint);
            markDocumentChanged();
        }
        return result;
    }

    public boolean setRect(RectF rect) {
        if (rect == null){
            return false;
        }
        // Whether to notify depends on RectUtils.compareInteger, and the notification comes before
        // the write.
        if (!RectUtils.compareInteger(rect, area)) {
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = super.setRect(rect);
        if (result){
            area.set(rect);
        }
        return result;
    }

    public boolean setBorderColor(int borderColor){
        if (borderColor != this.borderColor){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        // The packed color is split by ColorUtils.toFloatArray, and its first three components are
        // written as the stroke RGB.
        float[] values = ColorUtils.toFloatArray(borderColor);
        boolean result = this.setRGBColor(values[0], values[1], values[2]);
        if (result){
            this.borderColor = borderColor;
        }
        return result;
    }

    /**
     * Writes the interior color through setFilledRGBColor; the fill alpha is a separate value
     * handled by setFillAlpha.
     */
    public boolean setFillColor(int fillColor){
        if (fillColor != this.fillColor){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        float[] values = ColorUtils.toFloatArray(fillColor);
        boolean result = this.setFilledRGBColor(values[0], values[1], values[2]);
        if (result){
            this.fillColor = fillColor;
        }
        return result;
    }

    /**
     * Border alpha 0–255 is written as the annotation's transparency alpha / 255, e.g. 51 becomes
     * 0.2.
     */
    public boolean setBorderAlpha(int alpha) {
        if (alpha != this.borderAlpha){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = this.setTransparency(alpha / 255f);
        if (result){
            this.borderAlpha = alpha;
        }
        return result;
    }

    /**
     * Fill alpha 0–255 is written as the filled transparency alpha / 255, separate from the border
     * transparency.
     */
    public boolean setFillAlpha(int alpha){
        if (alpha != this.fillAlpha){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        boolean result = this.setFilledTransparency(alpha / 255f);
        if (result){
            this.fillAlpha = alpha;
        }
        return result;
    }

    /**
     * Rejects null, and a dashed style with no dash array, before notifying or writing. The
     * listener runs when the style is not equal to the current one. The base class does the write,
     * and this class keeps no copy of the style.
     */
    @Override
    public boolean setBorderStyle(CPDFBorderStyle borderStyle) {
        if (borderStyle == null){
            return false;
        }
        float[] dashArr = borderStyle.getDashArr();
        if (borderStyle.getStyle() == CPDFBorderStyle.Style.Border_Dashed && dashArr == null){
            return false;
        }

        if (!borderStyle.equals(getBorderStyle())){
            if (null != onAnnotationChanged && needListener) {
                onAnnotationChanged.onAnnotationChanged(this, pdfPage.getPageNum());
            }
        }
        return super.setBorderStyle(borderStyle);
    }

    private native PointF[] nativeGetLinePoints(long annotPtr);

    private native int nativeGetLineHeadType(long annotPtr);

    private native int nativeGetLineTailType(long annotPtr);

    private native boolean nativeSetLineType(long pdfAnnot, int headLineType, int tailLineType);

    private native boolean nativeSetLinePoints(long pdfAnnot, float x1, float y1, float x2, float y2);
}
