/*
 * Holds one editing text selection: a bounding rectangle, begin and end character places, and an
 * optional array of quadrilateral corner points. Every constructor and setQuadPoints copies the
 * incoming points into new PointF objects, and getQuadPoints returns a new copy each time, so
 * callers never share the stored array. A null or empty points array is stored as null. The
 * rectangle and the two places, by contrast, are handed out as the stored objects themselves.
 */
package com.bririzo.core.edit;

import android.graphics.PointF;
import android.graphics.RectF;

public class CPDFEditSelection {

    /**
     * Never null after construction. The RectF constructors copy the given rectangle, but getRectF
     * returns this instance, so edits made through it change the selection.
     */
    private RectF rectF;
    /**
     * Set only by the index-taking constructors or by the setters; the RectF-based and
     * five-argument constructors leave begin and end null.
     */
    private CPDFEditCharPlace begin;
    private CPDFEditCharPlace end;

    // 四边形顶点坐标
    private PointF[] quadPoints;


    public CPDFEditSelection(float left, float top, float right, float bottom,
                             int beginPageIndex, int beginBlockIndex, int beginLineIndex, int beginCharIndex,
                             int endPageIndex, int endBlockIndex, int endLineIndex, int endCharIndex) {
        // Delegates with no corner points, so quadPoints ends up null.
        this(left, top, right, bottom, beginPageIndex, beginBlockIndex, beginLineIndex, beginCharIndex,
                endPageIndex, endBlockIndex, endLineIndex, endCharIndex, null);
    }

    /**
     * 完整构造函数：支持四边形顶点数据
     */
    public CPDFEditSelection(float left, float top, float right, float bottom,
                             int beginPageIndex, int beginBlockIndex, int beginLineIndex, int beginCharIndex,
                             int endPageIndex, int endBlockIndex, int endLineIndex, int endCharIndex,
                             PointF[] quadPoints) {
        this.rectF = new RectF(left, top, right, bottom);
        this.begin = new CPDFEditCharPlace(beginPageIndex, beginBlockIndex, beginLineIndex, beginCharIndex);
        this.end = new CPDFEditCharPlace(endPageIndex, endBlockIndex, endLineIndex, endCharIndex);

        // 深拷贝顶点坐标
        if (quadPoints != null && quadPoints.length != 0) {
            this.quadPoints = new PointF[quadPoints.length];
            for (int i = 0; i < quadPoints.length; i++) {
                this.quadPoints[i] = quadPoints[i] == null ? null :
                        new PointF(quadPoints[i].x, quadPoints[i].y);
            }
        } else {
            this.quadPoints = null;
        }
    }

    public CPDFEditSelection(RectF rectF) {
        this(rectF, null);
    }

    /**
     * 支持四边形顶点数据
     */
    public CPDFEditSelection(RectF rectF, PointF[] quadPoints) {
        this.rectF = new RectF(rectF);
        // 深拷贝顶点数组
        if (quadPoints != null && quadPoints.length != 0) {
            this.quadPoints = new PointF[quadPoints.length];
            for (int i = 0; i < quadPoints.length; i++) {
                this.quadPoints[i] = quadPoints[i] == null ? null :
                        new PointF(quadPoints[i].x, quadPoints[i].y);
            }
        } else {
            this.quadPoints = null;
        }
    }


    /**
     * 支持四边形顶点数据
     */
    public CPDFEditSelection(float left, float top, float right, float bottom, PointF[] quadPoints) {
        this.rectF = new RectF(left, top, right, bottom);
        // 深拷贝顶点数组
        this.quadPoints = quadPoints == null ? null : copyPoints(quadPoints);
    }

    /**
     * Null or empty input gives null. Otherwise each non-null point becomes a new PointF with the
     * same x and y, so two points in give two fresh objects out.
     */
    private static PointF[] copyPoints(PointF[] points) {
        if (points == null || points.length == 0) return null;
        PointF[] copy = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = points[i] == null ? null : new PointF(points[i].x, points[i].y);
        }
        return copy;
    }

    public CPDFEditCharPlace getBeginPlace() {
        return begin;
    }

    public CPDFEditCharPlace getEndPlace() {
        return end;
    }

    /**
     * Returns a fresh copy on every call, so changing the returned points never alters this
     * selection; returns null when none are stored.
     */
    public PointF[] getQuadPoints() {
        return copyPoints(quadPoints);
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setBeginPlace(CPDFEditCharPlace place) {
        this.begin = place;
    }

    public void setEndPlace(CPDFEditCharPlace place) {
        this.end = place;
    }

    public void setQuadPoints(PointF[] quadPoints) {
        this.quadPoints = copyPoints(quadPoints); // 拷贝新数组
    }

}
