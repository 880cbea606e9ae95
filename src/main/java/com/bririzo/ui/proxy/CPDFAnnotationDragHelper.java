/*
 * Moves and resizes annotation bounding rectangles while a handle or the body is dragged, and maps
 * a touch point to the handle it lands on. The touch* methods pick a DragMode from handle hit
 * boxes; translateAnnotation, scaleStampsAnnotation, translateStampsAnnotation and
 * translateLineAnnotation then apply an x/y drag delta according to that mode and the annotation
 * type. These methods edit the caller's RectF and PointF objects in place rather than building new
 * ones. Page bounds run from 0,0 to pageWidth/scale by pageHeight/scale, so rectangles are
 * compared against the page size divided by scale.
 */
package com.bririzo.ui.proxy;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFWidget;

/**
 * Holds only static helpers and no fields; all state lives in the RectF and PointF arguments
 * passed in.
 */
public class CPDFAnnotationDragHelper {

    /**
     * Adds each delta to the matching edge and writes the result back into rectF, or leaves rectF
     * untouched. A move passes the same dx to left and right, while a corner resize passes zero
     * for the edges that stay fixed. When both page sizes are positive, only the edges the drag
     * mode moves are clamped into the page; in TAP_RECT the opposite edge follows, so the original
     * size is kept.
     */
    private static void checkAndTranslateRectFWithRange(RectF rectF, float left, float top, float right,
                                                        float bottom, float scale,
                                                        int pageWidth, int pageHeight, DragMode dragMode) {
        // Works on a copy so that a rejected change leaves the caller's rectangle as it was.
        RectF cloneRectF = new RectF(rectF.left + left, rectF.top + top, rectF.right + right, rectF.bottom + bottom);
        float width = cloneRectF.width();
        float height = cloneRectF.height();
        // Rejects a change only when the result is 10/scale or thinner in either direction and the
        // deltas shrink it (right delta below left delta, or bottom delta below top delta);
        // growing from a tiny size is still allowed. Example with scale 2, limit 5: a LEFT_TOP
        // drag with left=+3 on a 6-wide rectangle gives width 3 and right-left=-3, so nothing
        // changes. TAP_RECT passes equal deltas, so it is never rejected here.
        if ((width <= 10 / scale || height <= 10 / scale) && (right - left < 0 || bottom - top < 0)) {
            //do noting
        } else {
            //限制范围
            if(pageWidth > 0 && pageHeight > 0){
                // Page extent in rectangle units; pageWidth 1000 at scale 2 gives a right bound of
                // 500. Callers that pass 0 for either size skip all clamping.
                float maxWidth = pageWidth / scale;
                float maxHeight = pageHeight / scale;
                //左右
                if (cloneRectF.left <= 0 && (dragMode == DragMode.TAP_RECT || dragMode == DragMode.LEFT_TOP || dragMode == DragMode.LEFT_BOTTOM)) {
                    cloneRectF.left = 0;
                    if (dragMode == DragMode.TAP_RECT) {
                        // For a whole-body move, the right edge is re-derived from the old width
                        // so that hitting the left bound stops the motion instead of squashing the
                        // rectangle; each other bound below does the same.
                        cloneRectF.right = rectF.width() + cloneRectF.left;
                    }
                }
                //上下
                if (cloneRectF.top <= 0 && (dragMode == DragMode.TAP_RECT || dragMode == DragMode.LEFT_TOP || dragMode == DragMode.RIGHT_TOP)) {
                    cloneRectF.top = 0;
                    if (dragMode == DragMode.TAP_RECT) {
                        cloneRectF.bottom = rectF.height() + cloneRectF.top;
                    }
                }
                //宽度
                if (cloneRectF.right >= maxWidth && (dragMode == DragMode.TAP_RECT || dragMode == DragMode.RIGHT_TOP || dragMode == DragMode.RIGHT_BOTTOM)) {
                    cloneRectF.right = maxWidth;
                    if (dragMode == DragMode.TAP_RECT) {
                        // Example: width 40 and candidate 470..510 with maxWidth 500 give right
                        // 500 and left 460.
                        cloneRectF.left = cloneRectF.right - rectF.width();
                    }
                }
                //高度
                if (cloneRectF.bottom >= maxHeight && (dragMode == DragMode.TAP_RECT || dragMode == DragMode.LEFT_BOTTOM || dragMode == DragMode.RIGHT_BOTTOM)) {
                    cloneRectF.bottom = maxHeight;
                    if (dragMode == DragMode.TAP_RECT) {
                        cloneRectF.top = cloneRectF.bottom - rectF.height();
                    }
                }
            }

            // The clamped and unclamped paths both commit here in a single write.
            rectF.set(cloneRectF);
        }
    }

    /**
     * Moves a stamp by the deltas while keeping it inside the page, shifts the four quad points by
     * the same final amount, and returns the applied motion. A rectangle that crosses a bound is
     * pushed back by the overshoot rather than resized. quadPoints needs at least four elements;
     * only indexes 0 to 3 are moved.
     */
    private static RectF translateStampRectF(RectF mRectF, float left, float top, float right, float bottom, float scale, int pageWidth,int pageHeight, PointF[] quadPoints) {
        RectF cloneRectF = new RectF(mRectF.left + left, mRectF.top + top, mRectF.right + right, mRectF.bottom + bottom);
        float offsetX = 0;
        float offsetY = 0;
        if(cloneRectF.left<0){
            offsetX = -cloneRectF.left;
        }

        // Checked after the left bound, so when the rectangle is wider than the page the
        // right-side correction wins.
        if(cloneRectF.right >pageWidth/scale){
            offsetX = pageWidth/scale - cloneRectF.right;
        }
        if(cloneRectF.top < 0){
            offsetY = -cloneRectF.top;
        }
        // Example: bound 400 (pageWidth 600, scale 1.5); rectangle 350..390 moved by 20 gives
        // 370..410, so offsetX is -10 and the result is 360..400.
        if(cloneRectF.bottom >= pageHeight/scale){
            offsetY = pageHeight/scale - cloneRectF.bottom;
        }
        cloneRectF.left = cloneRectF.left + offsetX;
        cloneRectF.right = cloneRectF.right + offsetX;
        cloneRectF.top = cloneRectF.top + offsetY;
        cloneRectF.bottom = cloneRectF.bottom + offsetY;

        mRectF.set(cloneRectF);

        PointF point = quadPoints[0];
        // Quad points move by the requested delta plus the correction, 20 + (-10) = 10 in the
        // example above, so they stay aligned with the rectangle. Only left and top are read here,
        // matching the pure moves translateStampsAnnotation passes, where right equals left and
        // bottom equals top.
        point.x = point.x + left + offsetX;
        point.y = point.y + top  + offsetY;

        point = quadPoints[1];
        point.x = point.x + left + offsetX;
        point.y = point.y + top  + offsetY;

        point = quadPoints[2];
        point.x = point.x + left + offsetX;
        point.y = point.y + top  + offsetY;

        point = quadPoints[3];
        point.x = point.x + left + offsetX;
        point.y = point.y + top  + offsetY;

       // Not a bounds box: each edge holds the delta actually applied to that edge, for example
       // left 10 in the example above.
       return new RectF(left + offsetX,top + offsetY,right + offsetX,bottom + offsetY);
    }

    /**
     * Returns null for a missing or invalid annotation. Otherwise it moves mRectF and the quad
     * points as a whole, passing offsetX to both horizontal edges and offsetY to both vertical
     * edges.
     */
    public static RectF translateStampsAnnotation(CPDFAnnotation annotation, RectF mRectF, DragMode dragMode, float offsetX, float offsetY, float scale, int pageWidth, int pageHeight, PointF[] quadPoints) {
        if(annotation == null || !annotation.isValid()){
            return null;
        }
        return translateStampRectF(mRectF,offsetX,offsetY,offsetX,offsetY,scale, pageWidth, pageHeight,quadPoints);
    }

    /**
     * Resizes a STAMP from one corner while keeping its height-to-width ratio. Other types,
     * invalid annotations, a null mode and non-corner modes leave mRectF alone. Only the
     * horizontal delta drives the resize; offsetY is not read.
     */
    public static void scaleStampsAnnotation(CPDFAnnotation annotation, RectF mRectF, DragMode dragMode, float offsetX, float offsetY, float scale, int pageWidth, int pageHeight) {
        if(annotation == null || !annotation.isValid() || annotation.getType() != CPDFAnnotation.Type.STAMP){
            return;
        }
        // Vertical change matching the horizontal one at the current aspect ratio: a 200x100 stamp
        // dragged by offsetX 10 gets dy 5. The sign of dy is flipped per corner below, so width
        // and height always grow or shrink together.
        float dy = mRectF.height() / mRectF.width() * offsetX;

        if(dragMode == null){
            return;
        }

        switch (dragMode){
            case LEFT_TOP:
                checkAndTranslateRectFWithRange(mRectF,offsetX,dy ,0,0,scale,pageWidth,pageHeight,dragMode);
                break;
            case RIGHT_TOP:
                checkAndTranslateRectFWithRange(mRectF,0,-dy ,offsetX,0,scale,pageWidth,pageHeight,dragMode);
                break;
            case RIGHT_BOTTOM:
                checkAndTranslateRectFWithRange(mRectF,0,0 ,offsetX,dy,scale,pageWidth,pageHeight,dragMode);
                break;
            case LEFT_BOTTOM:
                checkAndTranslateRectFWithRange(mRectF,offsetX,0 ,0,-dy,scale,pageWidth,pageHeight,dragMode);
                break;
            case TAP_RECT:
                break;
            case START_NODE:
                break;
            case END_NODE:
                break;
            case LEFT_CENTER_NODE:
                break;
            case RIGHT_CENTER_NODE:
                break;
            case TOP_CENTER_NODE:
                break;
            case BOTTOM_CENTER_NODE:
                break;
        }

    }

    public static void translateAnnotation(CPDFAnnotation annotation, final RectF mRectF, DragMode dragMode, float left, float top, float scale) {
        // Same as the full overload with both page sizes 0, which makes
        // checkAndTranslateRectFWithRange skip the page clamp.
        translateAnnotation(annotation,mRectF,dragMode,left,top,scale,0,0);
    }

    /**
     * Updates a LINE's end points for a drag, then rebuilds mRectF as their bounding box.
     * START_NODE and END_NODE move one point and clamp it into the page, and TAP_RECT moves both.
     * Other modes keep the points and only refresh mRectF. dragMode must be non-null, since a Java
     * switch on a null enum throws NullPointerException.
     */
    public static void translateLineAnnotation(CPDFAnnotation annotation, final RectF mRectF, final PointF startPoint, final PointF endPoint, DragMode dragMode, float scale, int pageWidth, int pageHeight,float left,float top){
        if(annotation == null || !annotation.isValid() || annotation.getType() != CPDFAnnotation.Type.LINE){
            return;
        }
        switch (dragMode){
            case START_NODE:
                startPoint.offset(left,top);
                if(startPoint.x <= 0){
                    startPoint.x = 0;
                }
                if(startPoint.x >= pageWidth / scale){
                    startPoint.x = pageWidth / scale;
                }
                if(startPoint.y <= 0){
                    startPoint.y = 0;
                }
                if(startPoint.y >= pageHeight / scale){
                    startPoint.y = pageHeight / scale;
                }
                break;
            case END_NODE:
                endPoint.offset(left,top);
                if(endPoint.x <= 0){
                    endPoint.x = 0;
                }
                if(endPoint.x >= pageWidth / scale){
                    endPoint.x = pageWidth / scale;
                }
                if(endPoint.y <= 0){
                    endPoint.y = 0;
                }
                if(endPoint.y >= pageHeight / scale){
                    endPoint.y = pageHeight / scale;
                }
                break;
            case TAP_RECT:
                startPoint.offset(left,top);
                endPoint.offset(left, top);

                // When a point would leave the page it is put on the bound, and the other point
                // gets the same correction so both move together. Example: page width 300, start x
                // -5 and end x 100 after the move give start 0 and end 105.
                if(startPoint.x <= 0){
                    endPoint.offset(- startPoint.x,0);
                    startPoint.x = 0;
                }
                if(startPoint.x >= pageWidth / scale){
                    endPoint.offset(- (startPoint.x - pageWidth / scale),0);
                    startPoint.x = pageWidth / scale;
                }

                if(startPoint.y <= 0){
                    endPoint.offset(0, - startPoint.y);
                    startPoint.y = 0;
                }
                if(startPoint.y >= pageHeight / scale){
                    endPoint.offset(0,- (startPoint.y - pageHeight / scale));
                    startPoint.y = pageHeight / scale;
                }

                // The same correction with the roles swapped; it runs after the start-point
                // checks.
                if(endPoint.x <= 0){
                    startPoint.offset(- endPoint.x,0);
                    endPoint.x = 0;
                }
                if(endPoint.x >= pageWidth / scale){
                    startPoint.offset(- (endPoint.x - pageWidth / scale),0);
                    endPoint.x = pageWidth / scale;
                }

                if(endPoint.y <= 0){
                    startPoint.offset(0, - endPoint.y);
                    endPoint.y = 0;
                }
                if(endPoint.y >= pageHeight / scale){
                    startPoint.offset(0,- (endPoint.y - pageHeight / scale));
                    endPoint.y = pageHeight / scale;
                }
                break;
        }

        // A zero-size rect at the start point, grown by union with the end point, gives the
        // smallest rectangle holding both. Its edges come out sorted even when the line runs right
        // to left or upward.
        mRectF.set(startPoint.x,startPoint.y,startPoint.x,startPoint.y);
        mRectF.union(endPoint.x,endPoint.y);
    }

    /**
     * Applies a drag delta to mRectF in place according to the annotation type; left and top are
     * the x and y drag amounts, not edges. A null or invalid annotation, and any type not listed,
     * leave mRectF unchanged. Outside the INK/STAMP branch, dragMode must be non-null, since a
     * Java switch on null throws NullPointerException.
     */
    public static void translateAnnotation(CPDFAnnotation annotation, final RectF mRectF, DragMode dragMode, float left, float top, float scale, int pageWidth, int pageHeight) {
        if (annotation == null || !annotation.isValid()) {
            return;
        }

        CPDFAnnotation.Type type = annotation.getType();
        switch (type) {
            case INK:
            case STAMP:
                // INK and STAMP corner drags keep the aspect ratio the same way
                // scaleStampsAnnotation does, using only the x delta; top is used only for a
                // TAP_RECT move.
                float dy = mRectF.height() / mRectF.width() * left;

                if(dragMode == null){
                    return;
                }

                switch (dragMode){
                    case LEFT_TOP:
                        checkAndTranslateRectFWithRange(mRectF,left,dy ,0,0,scale,pageWidth,pageHeight,dragMode);
                        break;
                    case RIGHT_TOP:
                        checkAndTranslateRectFWithRange(mRectF,0,-dy ,left,0,scale,pageWidth,pageHeight,dragMode);
                        break;
                    case RIGHT_BOTTOM:
                        checkAndTranslateRectFWithRange(mRectF,0,0 ,left,dy,scale,pageWidth,pageHeight,dragMode);
                        break;
                    case LEFT_BOTTOM:
                        checkAndTranslateRectFWithRange(mRectF,left,0 ,0,-dy,scale,pageWidth,pageHeight,dragMode);
                        break;
                    case TAP_RECT:
                        checkAndTranslateRectFWithRange(mRectF,left,top,left,top,scale,pageWidth,pageHeight,dragMode);
                        break;
                    case START_NODE:
                        break;
                    case END_NODE:
                        break;
                    case LEFT_CENTER_NODE:
                        break;
                    case RIGHT_CENTER_NODE:
                        break;
                    case TOP_CENTER_NODE:
                        break;
                    case BOTTOM_CENTER_NODE:
                        break;
                }
                break;
            case LINK:
            case SOUND:
            case TEXT:
            case CIRCLE:
            case REDACT:
            case SQUARE:
                // These types resize freely: each corner mode moves its two edges by the x and y
                // deltas independently. For example, RIGHT_BOTTOM adds left to the right edge and
                // top to the bottom edge.
                switch (dragMode) {
                    case LEFT_TOP:
                        checkAndTranslateRectFWithRange(mRectF, left, top, 0, 0, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case RIGHT_TOP:
                        checkAndTranslateRectFWithRange(mRectF, 0, top, left, 0, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case RIGHT_BOTTOM:
                        checkAndTranslateRectFWithRange(mRectF, 0, 0, left, top, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case LEFT_BOTTOM:
                        checkAndTranslateRectFWithRange(mRectF, left, 0, 0, top, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case TAP_RECT:
                        checkAndTranslateRectFWithRange(mRectF, left, top, left, top, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case START_NODE:
                        break;
                    case END_NODE:
                        break;
                    case LEFT_CENTER_NODE:
                        break;
                    case RIGHT_CENTER_NODE:
                        break;
                    case TOP_CENTER_NODE:
                        break;
                    case BOTTOM_CENTER_NODE:
                        break;
                }
                break;
            case WIDGET:
                // Form fields of the listed widget types resize like the shapes above. Other
                // widget types, and WIDGET annotations that are not CPDFWidget instances, are left
                // unchanged.
                if(annotation instanceof CPDFWidget){
                    CPDFWidget widget = (CPDFWidget) annotation;
                    switch (widget.getWidgetType()) {
                        case Widget_SignatureFields:
                        case Widget_TextField:
                        case Widget_PushButton:
                        case Widget_ComboBox:
                        case Widget_RadioButton:
                        case Widget_CheckBox:
                        case Widget_ListBox:
                            switch (dragMode) {
                                case LEFT_TOP:
                                    checkAndTranslateRectFWithRange(mRectF, left, top, 0, 0, scale, pageWidth, pageHeight, dragMode);
                                    break;
                                case RIGHT_TOP:
                                    checkAndTranslateRectFWithRange(mRectF, 0, top, left, 0, scale, pageWidth, pageHeight, dragMode);
                                    break;
                                case RIGHT_BOTTOM:
                                    checkAndTranslateRectFWithRange(mRectF, 0, 0, left, top, scale, pageWidth, pageHeight, dragMode);
                                    break;
                                case LEFT_BOTTOM:
                                    checkAndTranslateRectFWithRange(mRectF, left, 0, 0, top, scale, pageWidth, pageHeight, dragMode);
                                    break;
                                case TAP_RECT:
                                    checkAndTranslateRectFWithRange(mRectF, left, top, left, top, scale, pageWidth, pageHeight, dragMode);
                                    break;
                                case START_NODE:
                                    break;
                                case END_NODE:
                                    break;
                                case LEFT_CENTER_NODE:
                                    break;
                                case RIGHT_CENTER_NODE:
                                    break;
                                case TOP_CENTER_NODE:
                                    break;
                                case BOTTOM_CENTER_NODE:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case FREETEXT:
                // Free text ignores corner handles. It moves with TAP_RECT or resizes one edge
                // from a mid-edge handle, and these edge resizes are not clamped to the page.
                switch (dragMode) {
                    case LEFT_TOP:
                    case LEFT_BOTTOM:
                    case RIGHT_TOP:
                    case RIGHT_BOTTOM:
                        break;

                    case TAP_RECT:
                        checkAndTranslateRectFWithRange(mRectF, left, top, left, top, scale, pageWidth, pageHeight, dragMode);
                        break;
                    case LEFT_CENTER_NODE:
                        float newLeft = mRectF.left + left;
                        // An edge may come no closer than 20 units to the opposite edge. Example:
                        // left 80, right 100 and delta +5 give newLeft 85, a width of 15, so left
                        // is set to 100 - 20 = 80 and stays put.
                        int widthThreshold = 20;

                        if (mRectF.right - newLeft > widthThreshold) {
                            mRectF.left = newLeft;
                        } else {
                            mRectF.left = mRectF.right - widthThreshold;
                        }
                        break;
                    case RIGHT_CENTER_NODE:
                        float newRight = mRectF.right + left;
                        // widthThreshold is declared in the LEFT_CENTER_NODE case; Java switch
                        // cases share one scope, so this case only reassigns it.
                        widthThreshold = 20;

                        if (newRight - mRectF.left > widthThreshold) {
                            mRectF.right = newRight;
                        } else {
                            mRectF.right = mRectF.left + widthThreshold;
                        }
                        break;
                    case TOP_CENTER_NODE:
                        float newTop = mRectF.top + top;
                        int heightThreshold = 20;

                        if (mRectF.bottom - newTop > heightThreshold) {
                            mRectF.top = newTop;
                        } else {
                            mRectF.top = mRectF.bottom - heightThreshold;
                        }
                        break;
                    case BOTTOM_CENTER_NODE:
                        float newBottom = mRectF.bottom + top;
                        // Reassigns heightThreshold from the TOP_CENTER_NODE case, which shares
                        // the switch scope.
                        heightThreshold = 20;

                        if (newBottom - mRectF.top > heightThreshold) {
                            mRectF.bottom = newBottom;
                        } else {
                            mRectF.bottom = mRectF.top + heightThreshold;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Hit-tests the four mid-edge handle boxes in the order left, right, top, bottom. The first
     * box containing the point wins, and TAP_RECT is returned when none does. RectF.contains
     * excludes the right and bottom edges and returns false for an empty box.
     */
    public static DragMode touchFreetextOnNode(float x, float y, RectF mLeftCenterRect, RectF mRightCenterRect, RectF mTopCenterRect, RectF mBottomCenterRect) {
        DragMode mDragMode = DragMode.TAP_RECT;
        if (mLeftCenterRect.contains(x, y)) {
            mDragMode = DragMode.LEFT_CENTER_NODE;
        } else if (mRightCenterRect.contains(x, y)) {
            mDragMode = DragMode.RIGHT_CENTER_NODE;
        } else if (mTopCenterRect.contains(x, y)) {
            mDragMode = DragMode.TOP_CENTER_NODE;
        } else if (mBottomCenterRect.contains(x, y)) {
            mDragMode = DragMode.BOTTOM_CENTER_NODE;
        }
        return mDragMode;
    }

    /**
     * Same scheme for the two line end handles; the start handle wins where both overlap.
     */
    public static DragMode touchLineOnNode(float x, float y, RectF startRectF, RectF endRectF) {
        DragMode mDragMode = DragMode.TAP_RECT;
        if (startRectF.contains(x, y)) {
            mDragMode = DragMode.START_NODE;
        } else if (endRectF.contains(x, y)) {
            mDragMode = DragMode.END_NODE;
        }
        return mDragMode;
    }

    /**
     * Checks corner handles in the order left-top, right-top, left-bottom, right-bottom. It falls
     * back to TAP_RECT whenever no corner box holds the point, even if the point lies outside the
     * annotation.
     */
    public static DragMode touchOnNode(float x, float y, RectF mLeftTopRectF, RectF mRightTopRectF, RectF mLeftBottomRectF, RectF mRightBottomRectF) {
        DragMode mDragMode = DragMode.TAP_RECT;
        if (mLeftTopRectF.contains(x, y)) {
            mDragMode = DragMode.LEFT_TOP;
        } else if (mRightTopRectF.contains(x, y)) {
            mDragMode = DragMode.RIGHT_TOP;
        } else if (mLeftBottomRectF.contains(x, y)) {
            mDragMode = DragMode.LEFT_BOTTOM;
        } else if (mRightBottomRectF.contains(x, y)) {
            mDragMode = DragMode.RIGHT_BOTTOM;
        }
        return mDragMode;
    }

    /**
     * Tests whether P lies in quadrilateral A-B-C-D, with vertices given in order around the
     * shape. P counts as inside when the cross products for opposite edges AB and CD share a sign,
     * and those for BC and DA do too. A zero counts, so points on an edge are inside. Example with
     * square A(0,0) B(2,0) C(2,2) D(0,2): P(1,1) gives products 2*2 and 2*2, inside; P(3,1) gives
     * -2*6 for BC/DA, outside.
     */
    public static boolean isPointInRect(PointF A, PointF B, PointF C, PointF D, PointF P) {
        if (
                (GetCross(A, B, P) * GetCross(C, D, P)) >= 0
                        &&
                        (GetCross(B, C, P) * GetCross(D, A, P)) >= 0
        ) {
            return true;
        }

        return false;
    }

    // cross product of (p2 - p1) and (p - p1)
    public static float GetCross(PointF p1, PointF p2, PointF p) {
        // The sign shows which side of the line through p1 and p2 the point p falls on; zero means
        // the three points are collinear.
        return (p2.x - p1.x) * (p.y - p1.y) - (p.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * Which part of an annotation a touch grabbed. The four corners drive rectangle resizes,
     * START_NODE and END_NODE are line end points, and the four mid-edge handles are used by free
     * text. TAP_RECT is the body, and the touch helpers also return it when no handle is hit.
     */
    public enum DragMode {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        START_NODE,
        END_NODE,
        LEFT_CENTER_NODE,
        RIGHT_CENTER_NODE,
        TOP_CENTER_NODE,
        BOTTOM_CENTER_NODE,
        TAP_RECT

    }


}
