/*
 * Collects freehand ink strokes and eraser gestures on one PDF page view, shows them live, and
 * turns them into an ink annotation on save. onTouchEvent divides touch positions by the page
 * view's zoom and passes them to the draw_* or erase_* helpers, chosen by mode. Strokes live in
 * mDrawing as lists of points. Erasing cuts those strokes against a circle, using the line and
 * circle helpers to split them where they cross its edge. Each finished gesture pushes a snapshot
 * onto doStack, and onUndo and onRedo move snapshots between the two stacks. onInit and setPDFPage
 * must supply the reader view, page view and page before touches are handled or onSave writes
 * anything.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFInkAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Serves both as the attach helper for touch, drawing, undo and save and as the ink-draw callback,
 * and holds one page view and one page at a time.
 */
public class CPDFInkAnnotAttachHelper implements IAnnotAttachHelper, IInkDrawCallback {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    /**
     * Supplies colour, alpha, border width and erase width; it is taken from the reader attributes
     * in onInit and read on every draw, save and switch to erase mode.
     */
    protected CPDFInkAttr inkAttr;
    /**
     * Chooses draw_* or erase_* handling for each gesture; setting erase mode through setMode also
     * resizes the eraser.
     */
    private Mode mode = Mode.DRAW; // 笔画模式
    /**
     * Current strokes, each an ordered list of points in page-view coordinates divided by zoom;
     * onDraw multiplies them back by the current scale, and eraseDraw may replace the whole list.
     */
    private ArrayList<ArrayList<PointF>> mDrawing = new ArrayList<>();
    /**
     * Holds snapshots popped by onUndo so onRedo can restore them; it is cleared when a new
     * gesture starts and on save or clean.
     */
    private Stack<ArrayList<ArrayList<PointF>>> undoStack = new Stack<>();//回退栈
    /**
     * One snapshot per finished gesture, newest on top; canUndo is true while it is not empty.
     */
    private Stack<ArrayList<ArrayList<PointF>>> doStack = new Stack<>();//前进栈
    private Paint pathPaint = new Paint(); //画平滑曲线时的画笔
    private Paint dotPaint = new Paint(); //画点时的画笔
    /**
     * Reused scratch point for scaled coordinates, so onDraw allocates no point per vertex.
     */
    private PointF drawTemPoint = new PointF();
    /**
     * One path reused for every multi-point stroke; it is reset at each onDraw and drawn with a
     * single drawPath call.
     */
    private Path path = new Path();
    /**
     * Set once the first accepted move begins a stroke or erase, and cleared on down and up; it
     * separates start from move handling and gates the tap-to-dot check.
     */
    private boolean drawStart = false; //绘制开始

    //按下时的时间
    private long lasttime = 0;

    /**
     * Minimum change, in unscaled units, along x or y before a move is recorded; smaller jitter is
     * ignored and mX/mY stay put, so small moves add up until they pass it.
     */
    private static final float TOUCH_TOLERANCE = 1;

    /**
     * Last accepted touch position in unscaled coordinates, shared by the draw and erase paths.
     */
    private float mX, mY;

    /**
     * Spacing between eraser samples along one move; setMode sets it to half the erase width.
     */
    private double gap = 10;
    /**
     * Previous visited point of the stroke being cut in eraseDraw; -1 means none yet, and it is
     * restored after each stroke.
     */
    private float lastDrawX = -1;
    private float lastDrawY = -1;
    /**
     * Eraser circle radius; setMode sets it to the erase width, so the defaults of 20 and gap 10
     * match an erase width of 20.
     */
    private float radius = 20;
    /**
     * Tolerance for the tangent check and for the on-segment tests in the intersection helpers.
     */
    private float precision = (float) 0.2;

    /**
     * Begins a new stroke holding only its first point and seeds mX/mY for the tolerance check in
     * draw_move.
     */
    private void draw_start(float x, float y) {
        ArrayList<PointF> pFs = new ArrayList<>();
        PointF p1 = new PointF(x, y);
        pFs.add(p1);
        mDrawing.add(pFs);
        mX = x;
        mY = y;
    }

    /**
     * Appends to the newest stroke only when the point moved at least TOUCH_TOLERANCE on either
     * axis; if no stroke exists, the size check adds nothing but the position still advances.
     */
    private void draw_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            if (mDrawing != null && mDrawing.size() > 0){
                PointF p = new PointF(x, y);
                mDrawing.get(mDrawing.size() - 1).add(p);
            }
            mX = x;
            mY = y;
        }
    }

    /**
     * Pushes a new outer list onto doStack that holds the same point lists as mDrawing, recording
     * the state after this stroke.
     */
    private void draw_up(float x, float y) {
        ArrayList<ArrayList<PointF>> drawCache = new ArrayList<>();
        drawCache.addAll(mDrawing);
        doStack.push(drawCache);
    }

    /**
     * Only records the start; no erasing happens until the first move beyond TOUCH_TOLERANCE.
     */
    private void erase_start(float x, float y) {
        mX = x;
        mY = y;
    }

    private void erase_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Samples the eraser along the straight move so fast swipes leave no gaps. Example
            // with gap 10: from (0,0) to (30,40) the distance is 50, needgap is 5 and the step is
            // (6,8), so erasing runs at (0,0), (6,8), (12,16), (18,24) and (24,32); (30,40)
            // becomes the next start and is erased by the following move.
            int needgap = (int) (Math.sqrt(dy * dy + dx * dx) / gap);
            if (needgap > 0) {
                double derx = (x - this.mX) / needgap;
                double dery = (y - this.mY) / needgap;
                for (int g = 0; g < needgap; g++) {
                    double nowdotx = this.mX + derx * g;
                    double nowdoty = this.mY + dery * g;
                    eraseDraw((float) nowdotx, (float) nowdoty);
                }
            }else {
                eraseDraw(x, y);
            }
            mX = x;
            mY = y;
        }
    }

    /**
     * Same snapshot as draw_up, so a whole erase gesture is undone as one step.
     */
    private void erase_up(float x, float y) {
        ArrayList<ArrayList<PointF>> drawCache = new ArrayList<>();
        drawCache.addAll(mDrawing);
        doStack.push(drawCache);
    }

    /**
     * Rebuilds every stroke against the eraser circle at (x, y), keeping only the pieces that lie
     * outside it. Each point is compared with lastDrawX/lastDrawY, the previous point of the same
     * stroke, and places where the stroke crosses the circle become new end points. mDrawing is
     * replaced only when something was cut, so a call that cuts nothing keeps the original lists.
     */
    public void eraseDraw(float x, float y) {
        if (mDrawing != null) {
            ArrayList<ArrayList<PointF>> drawResult = new ArrayList<>();
            boolean hasErase = false;
            // One pass per stroke; the pieces it yields go to drawResult in order, so one stroke
            // can become several.
            for (int level1 = 0; level1 < mDrawing.size(); level1++) {
                ArrayList<PointF> drawCache = new ArrayList<>();
                for (int level2 = 0; level2 < mDrawing.get(level1).size(); level2++) {
                    // 如果新的一段线段缓存为空，且上个点无交点，直接查看该点是否处于橡皮擦中
                    if (drawCache.size() == 0 && lastDrawX < 0 && lastDrawY < 0) {
                        //点在圆中
                        if (isInEraserCenterCircle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y)) {
                            //不添加
                            hasErase = true;
                        } else {
                            // The first point of a stroke is kept as it is when outside the
                            // circle; inside, it is dropped and hasErase is set.
                            drawCache.add(mDrawing.get(level1).get(level2));
                        }
                        // Tracked even when dropped, so the next point can find where the stroke
                        // leaves the circle.
                        lastDrawX = mDrawing.get(level1).get(level2).x;
                        lastDrawY = mDrawing.get(level1).get(level2).y;
                    } else if (drawCache.size() == 0 && lastDrawX > 0 && lastDrawY > 0) {
                        //如果上一个点不在圆中，直接进入下一个循环
                        if (!isInEraserCenterCircle(x, y, lastDrawX, lastDrawY)) {
                            // Skips the point without moving lastDrawX/lastDrawY.
                            continue;
                        } else {
                            // 如果上个点在擦除觉得中，新的线段缓存为空，就需要看该点位是否在擦除觉得中，如果在，直接跳过该点，判断下一个点
                            if (isInEraserCenterCircle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y)) {
                                // Still inside: nothing is kept, and only the previous-point
                                // marker advances.
                                lastDrawX = mDrawing.get(level1).get(level2).x;
                                lastDrawY = mDrawing.get(level1).get(level2).y;
                            } else {
                                //点不在圆中，且上个点在圆中，需要添加交点，与该点
                                PointF newAddPoint = getOnePoint_Line_Circle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y, lastDrawX, lastDrawY);
                                // Leaving the circle: the new piece starts exactly on its edge, at
                                // the crossing between the inside previous point and this outside
                                // point.
                                drawCache.add(newAddPoint);
                                drawCache.add(mDrawing.get(level1).get(level2));
                                lastDrawX = mDrawing.get(level1).get(level2).x;
                                lastDrawY = mDrawing.get(level1).get(level2).y;
                            }
                            hasErase = true;
                        }
                    } else if (!isInEraserCenterCircle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y)) {
                        // Segment from the previous kept point to this outside point may still
                        // pass through the circle. With two crossings, the piece so far ends at
                        // the crossing nearer the previous point, and a new piece starts at the
                        // far crossing.
                        PointF[] twoNewPoint = getTwoPoint_Line_Circle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y, lastDrawX, lastDrawY);       //点不在圆中，但这根线可能与圆有交点
                        // getTwoPoint_Line_Circle returns either zero or two points, so these two
                        // branches cover every result.
                        if (twoNewPoint.length == 0) {
                            //点不在圆中，线与圆无交点
                            drawCache.add(mDrawing.get(level1).get(level2));
                            lastDrawX = mDrawing.get(level1).get(level2).x;
                            lastDrawY = mDrawing.get(level1).get(level2).y;
                        } else if (twoNewPoint.length == 2) {
                            //已有缓存加入交点1
                            drawCache.add(twoNewPoint[0]);
                            //存入缓存
                            drawResult.add(drawCache);
                            //新的一条线段，将交点2，当前点加入
                            drawCache = new ArrayList<>();
                            drawCache.add(twoNewPoint[1]);
                            drawCache.add(mDrawing.get(level1).get(level2));
                            lastDrawX = mDrawing.get(level1).get(level2).x;
                            lastDrawY = mDrawing.get(level1).get(level2).y;
                            hasErase = true;
                        }
                    } else {
                        //点在圆中，已有缓存加入交点
                        PointF newAddPoint = getOnePoint_Line_Circle(x, y, mDrawing.get(level1).get(level2).x, mDrawing.get(level1).get(level2).y, lastDrawX, lastDrawY);
                        // Entering the circle: the current piece ends on the circle edge and is
                        // closed. The inside point itself is dropped, and the new empty piece
                        // sends later points to the exit handling of the second branch.
                        drawCache.add(newAddPoint);
                        //存入缓存
                        drawResult.add(drawCache);
                        //开始新的一条线段
                        drawCache = new ArrayList<>();
                        lastDrawX = mDrawing.get(level1).get(level2).x;
                        lastDrawY = mDrawing.get(level1).get(level2).y;
                        hasErase = true;
                    }
                }

                // Keeps the trailing piece; an empty cache means the stroke ended inside the
                // circle.
                if (drawCache.size() > 0) {
                    drawResult.add(drawCache);
                }
                // Reset so the next stroke's first point goes through the first branch.
                lastDrawX = -1;
                lastDrawY = -1;
            }
            if (hasErase){
                mDrawing = drawResult;
            }
        }
    }

    // 获取点与线在圆中的交点
    private PointF[] getTwoPoint_Line_Circle(float centerX, float centerY, float pointX, float pointY, float pointOldX, float pointOldY) {
        double A = pointOldY - pointY;
        double B = pointX - pointOldX;
        double C = pointY * (pointOldX - pointX) + pointX * (pointY - pointOldY);
        // A, B, C describe the infinite line through both points, and d is the center's distance
        // to it. A distance within precision of radius (tangent) counts as no crossing.
        double d = Math.abs(A * centerX + B * centerY + C) / Math.sqrt(A * A + B * B);
        // Example with radius 20: a centre 15 away from the line gives d = 15 and goes on to the
        // roots, while d = 25 returns no crossing.
        if (d > radius) {
            //点不在圆中，线与圆无交点
            return new PointF[0];
        } else if (Math.abs(d - radius) < precision) {
            //点不在圆中，线与圆有一个交点
            return new PointF[0];
        } else {
            // Vertical segment: the slope form below would divide by zero, so the crossings are
            // solved directly for y at the shared x.
            if (pointX == pointOldX) {
                double y01 = centerY - Math.sqrt(radius * radius - (pointX - centerX) * (pointX - centerX));
                double y02 = centerY + Math.sqrt(radius * radius - (pointX - centerX) * (pointX - centerX));
                //如果x0x1都在线段里
                if (pointIsInLine(pointX, y01, pointX, pointY, pointOldX, pointOldY) && pointIsInLine(pointX, y02, pointX, pointY, pointOldX, pointOldY)) {
                    // 距离pointOld近的点为先处理的点
                    if (Math.abs(y01 - pointOldY) < Math.abs(y02 - pointOldY)) {
                        // When both crossings lie on the segment, index 0 is the one nearer the
                        // previous point, which is the entry crossing that ends the current piece
                        // in eraseDraw.
                        PointF a = new PointF(pointX, (float) y01);
                        PointF b = new PointF(pointX, (float) y02);
                        return new PointF[]{a, b};
                    } else {
                        PointF b = new PointF(pointX, (float) y01);
                        PointF a = new PointF(pointX, (float) y02);
                        return new PointF[]{a, b};
                    }
                } else {
                    return new PointF[0];
                }
            }
            // The line is written as y = k*x + b, and substituting it into the circle equation
            // gives a quadratic in x whose plus and minus roots are x01 and x02; d being below
            // radius keeps the discriminant from going negative.
            double k = (pointOldY - pointY) / (pointOldX - pointX);
            double b = (pointOldX * pointY - pointX * pointOldY) / (pointOldX - pointX);
            double x01 = (-(2 * k * (b - centerY) - 2 * centerX) + Math.sqrt((2 * k * (b - centerY) - 2 * centerX)
                    * (2 * k * (b - centerY) - 2 * centerX) - 4 * (1 + k * k) * ((b - centerY) * (b - centerY)
                    + centerX * centerX - radius * radius))) / (2 * (1 + k * k));
            double x02 = (-(2 * k * (b - centerY) - 2 * centerX) - Math.sqrt((2 * k * (b - centerY) - 2 * centerX)
                    * (2 * k * (b - centerY) - 2 * centerX) - 4 * (1 + k * k) * ((b - centerY) * (b - centerY)
                    + centerX * centerX - radius * radius))) / (2 * (1 + k * k));
            double y01 = k * x01 + b;
            double y02 = k * x02 + b;

            //如果x0x1都在线段里；
            if (pointIsInLine(x01, y01, pointX, pointY, pointOldX, pointOldY) && pointIsInLine(x02, y02, pointX, pointY, pointOldX, pointOldY)) {
                // 距离pointOld近的点为先处理的点
                if (twoPointLength(x01, y01, pointOldX, pointOldY) < twoPointLength(x02, y02, pointOldX, pointOldY)) {
                    // Same ordering as the vertical case: the crossing nearer the previous point
                    // comes first.
                    PointF a = new PointF((float) x01, (float) y01);
                    PointF b2 = new PointF((float) x02, (float) y02);
                    return new PointF[]{a, b2};
                } else {
                    PointF b2 = new PointF((float) x01, (float) y01);
                    PointF a = new PointF((float) x02, (float) y02);
                    return new PointF[]{a, b2};
                }
            } else {
                // eraseDraw passes two outside end points here, so the segment holds both
                // crossings or neither; one missing root means no cut.
                return new PointF[0];
            }
        }
    }

    // 返回线段与圆的一个交点
    private PointF getOnePoint_Line_Circle(float centerX, float centerY, float pointX, float pointY, float pointOldX, float pointOldY) {
        // eraseDraw passes exactly one end point inside the circle, so one crossing lies on the
        // segment and this picks it.
        if (pointX == pointOldX) {
            //点不在圆中，线与圆有两个交点
            double y01 = centerY - Math.sqrt(radius * radius - (pointX - centerX) * (pointX - centerX));
            double y02 = centerY + Math.sqrt(radius * radius - (pointX - centerX) * (pointX - centerX));
            // On-segment test by distances along y: with ends at y 0 and 30 and y01 at 10, 10 + 20
            // - 30 = 0 is under precision, so y01 is returned.
            if (Math.abs(y01 - pointOldY) + Math.abs(y01 - pointY) - Math.abs(pointY - pointOldY) < precision) {
                return new PointF(pointX, (float) y01);
            }
            return new PointF(pointX, (float) y02);
        }
        double k = (pointOldY - pointY) / (pointOldX - pointX);
        double b = (pointOldX * pointY - pointX * pointOldY) / (pointOldX - pointX);
        double x01 = (-(2 * k * (b - centerY) - 2 * centerX) + Math.sqrt((2 * k * (b - centerY) - 2 * centerX)
                * (2 * k * (b - centerY) - 2 * centerX) - 4 * (1 + k * k) * ((b - centerY) * (b - centerY)
                + centerX * centerX - radius * radius))) / (2 * (1 + k * k));
        double x02 = (-(2 * k * (b - centerY) - 2 * centerX) - Math.sqrt((2 * k * (b - centerY) - 2 * centerX)
                * (2 * k * (b - centerY) - 2 * centerX) - 4 * (1 + k * k) * ((b - centerY) * (b - centerY)
                + centerX * centerX - radius * radius))) / (2 * (1 + k * k));
        double y01 = k * x01 + b;
        double y02 = k * x02 + b;
        // 第一个交点在线段内则返回它，否则返回第二个交点
        if (pointIsInLine(x01, y01, pointX, pointY, pointOldX, pointOldY)) {
            return new PointF((float) x01, (float) y01);
        }
        return new PointF((float) x02, (float) y02);
    }

    // 交点是否在线段内
    private boolean pointIsInLine(double x, double y, double pointX, double pointY, double pointOldX, double pointOldY) {
        // d=x1x2长度 + x1x3长度 - x2x3长度 小于精度则在线段内
        return Math.abs(twoPointLength(x, y, pointX, pointY) + twoPointLength(x, y, pointOldX, pointOldY) - twoPointLength(pointX, pointY, pointOldX, pointOldY)) < precision;
    }

    // 两点间的距离
    private double twoPointLength(double x, double y, double pointX, double pointY) {
        // Plain Euclidean distance. pointIsInLine sums two of these: for segment (0,0)-(10,0), the
        // point (5,1) gives 5.099 + 5.099 - 10 = 0.198, under precision 0.2, so it counts as on
        // the segment, while (5,2) gives 0.77 and does not.
        return Math.sqrt((x - pointX) * (x - pointX) + (y - pointY) * (y - pointY));
    }

    // 判断该点位是否在以原点击中心的圆内
    private boolean isInEraserCenterCircle(float centerX, float centerY, float pointX, float pointY) {
        // Strict comparison of squared distances, with no square root needed: with radius 20, a
        // point exactly 20 away counts as outside and is kept.
        return (centerX - pointX) * (centerX - pointX) + (centerY - pointY) * (centerY - pointY) < radius * radius;
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        // Stores the views; when readerView is null, inkAttr stays null, and then onDraw, onSave
        // and the width update in setMode skip their work.
        this.readerView = readerView;
        this.pageView = pageView;
        if (readerView != null){
            inkAttr = readerView.getReaderAttribute().getAnnotAttribute().getInkAttr();
        }

        // Strokes use round caps; single-point strokes are drawn with the filled dotPaint instead.
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false and leaves the event alone until reader view, page view and page are all
        // set; once they are, every action is consumed.
        if (readerView != null && pageView!=null && tpdfPage != null){
            // Touch coordinates are divided by the zoom so stored points stay valid when the scale
            // changes.
            float scaleValue = pageView.getScaleValue();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down only records the time; the stroke begins on the first qualifying move,
                    // so a gesture rejected below adds no point.
                    lasttime = System.currentTimeMillis();
                    drawStart = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!drawStart) {
                        long currentTime = System.currentTimeMillis();
                        // Moves are ignored, and drawStart stays false, until the reader view
                        // reports a press and more than 50 ms have passed since its stored touch
                        // timestamp.
                        if (!readerView.touchIsPress || currentTime - readerView.touchLastTimestams <= 50) {
                            break;
                        }
                        // A new gesture discards redo history, and the reader view is handed this
                        // page number and helper.
                        undoStack.clear();
                        readerView.updateInkOperation(pageView.getPageNum(), this);
                        if (mode == Mode.DRAW) {
                            draw_start(event.getX() / scaleValue, event.getY() / scaleValue);
                        } else {
                            erase_start(event.getX() / scaleValue, event.getY() / scaleValue);
                        }

                        drawStart = true;
                    } else {
                        if (mode == Mode.DRAW) {
                            // While the page view reports the finger as up, further moves are
                            // consumed but not recorded.
                            if (pageView.getFingerUp()) {
                                return true;
                            }
                            draw_move(event.getX() / scaleValue, event.getY() / scaleValue);
                        } else {
                            erase_move(event.getX() / scaleValue, event.getY() / scaleValue);
                        }
                        pageView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pageView.setFingerUp(false);
                    if (mode == Mode.DRAW){
                        if (pageView.getIsFinglesInk()){//丢弃本次笔画
                            pageView.setIsFingesInk(false);
                            if (drawStart) {
                                // Only the stroke started in this gesture is removed, and no
                                // snapshot is pushed, so undo history is unchanged.
                                int len = mDrawing.size();
                                if (len > 0 && mDrawing.get(len - 1) != null) {
                                    mDrawing.remove(len - 1);
                                }
                                pageView.invalidate();
                            }
                        }else {
                            // Tap case: an up within 80 ms of down with no accepted move starts a
                            // one-point stroke, which onDraw renders as a dot.
                            if (System.currentTimeMillis() - lasttime <= 80 && !drawStart) {
                                draw_start(event.getX() / scaleValue, event.getY() / scaleValue);
                            }
                            draw_up(event.getX() / scaleValue, event.getY() / scaleValue);
                            pageView.invalidate();
                        }
                    }else {
                        // Erase gestures push a snapshot on every up.
                        erase_up(event.getX() / scaleValue, event.getY() / scaleValue);
                    }
                    drawStart = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //移除未完成的笔画
                    int len = mDrawing.size();
                    // Only an unfinished draw stroke is removed; whatever remains is then saved as
                    // an annotation.
                    if (drawStart && mode == Mode.DRAW && len > 0 && mDrawing.get(len - 1) != null) {
                        mDrawing.remove(len - 1);
                    }
                    //执行新增Ink的操作
                    this.onSave();
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Points are stored unscaled, so each one is multiplied by the current zoom here, and
        // widths are scaled the same way.
        float scaleValue = pageView != null ? pageView.getScaleValue() : 1.0f;

        if (mDrawing != null && inkAttr != null) {
            pathPaint.setColor(inkAttr.getColor());
            pathPaint.setAlpha(inkAttr.getAlpha());
            pathPaint.setStrokeWidth(inkAttr.getBorderWidth() * scaleValue);

            dotPaint.setColor(inkAttr.getColor());
            dotPaint.setAlpha(inkAttr.getAlpha());
            dotPaint.setStrokeWidth(inkAttr.getBorderWidth() * scaleValue / 2f);
            path.reset();
            for (ArrayList<PointF> points : mDrawing) {
                if (points.size() >= 2) {
                    Iterator<PointF> it = points.iterator();
                    PointF p = it.next();

                    TMathUtils.scalePointF(p,drawTemPoint,scaleValue);
                    float x2 = drawTemPoint.x;
                    float y2 = drawTemPoint.y;

                    path.moveTo(x2, y2);

                    float x1 = x2;
                    float y1 = y2;
                    float cx, cy;
                    while (it.hasNext()) {
                        p = it.next();

                        TMathUtils.scalePointF(p,drawTemPoint,scaleValue);
                        x2 = drawTemPoint.x;
                        y2 = drawTemPoint.y;

                        // Smoothing: each stored point acts as a control point, and each curve
                        // ends midway to the next point. For points A, B and C this runs moveTo A,
                        // quadTo(A, mid AB), quadTo(B, mid BC), and the lineTo after the loop
                        // reaches C.
                        cx = (x1 + x2) / 2;
                        cy = (y1 + y2) / 2;
                        path.quadTo(x1, y1, cx, cy);
                        x1 = x2;
                        y1 = y2;
                    }
                    path.lineTo(x1, y1);
                } else if (points.size() == 1) {
                    // A one-point stroke gets a filled circle whose diameter is the scaled border
                    // width; empty strokes draw nothing.
                    PointF pointCenter = points.get(0);
                    TMathUtils.scalePointF(pointCenter,drawTemPoint,scaleValue);
                    canvas.drawCircle(drawTemPoint.x, drawTemPoint.y, (inkAttr.getBorderWidth() * scaleValue / 2.0f), dotPaint);
                }
            }
            // All multi-point strokes go out in one drawPath, so they share one colour and alpha
            // from inkAttr.
            canvas.drawPath(path, pathPaint);
        }
    }

    @Override
    public boolean canUndo() {
        // Undo is possible while any gesture snapshot remains on doStack.
        return !doStack.empty();
    }

    @Override
    public boolean canRedo() {
        return !undoStack.empty();
    }

    @Override
    public void setEffect(Effect effect) {

    }

    @Override
    public void onRedo() {
        // Pops the last undone snapshot, shows it, and puts it back on doStack so it can be undone
        // again.
        if (!undoStack.empty()) {
            ArrayList<ArrayList<PointF>> undoCache = undoStack.pop();
            mDrawing.clear();
            mDrawing.addAll(undoCache);
            doStack.push(undoCache);
            if (pageView != null) {
                pageView.invalidate();
            }
        }
    }

    @Override
    public void onSave() {
        // Nothing is written unless every collaborator is set and at least one stroke exists; the
        // annotation the page returns must be valid before attributes are applied.
        if (readerView != null && pageView != null && tpdfPage != null && inkAttr != null && !mDrawing.isEmpty()){
            CPDFInkAnnotation cpdfInkAnnotation = (CPDFInkAnnotation)tpdfPage.addAnnot(CPDFAnnotation.Type.INK);
            if (cpdfInkAnnotation != null && cpdfInkAnnotation.isValid()) {
                cpdfInkAnnotation.setColor(inkAttr.getColor());
                cpdfInkAnnotation.setAlpha(inkAttr.getAlpha());
                cpdfInkAnnotation.setBorderWidth(inkAttr.getBorderWidth());

                // Page size at zoom 1, matching the unscaled stored points; it is used to convert
                // both the points and the box into page space.
                RectF showPageSize = readerView.getPageNoZoomSize(pageView.getPageNum());

                if (!showPageSize.isEmpty()){
                    RectF boundingBox = null;
                    PointF[][] cpdfPointFS2D = new PointF[mDrawing.size()][];
                    // One vertex array per stroke, converted point by point while the bounding box
                    // grows over the unconverted points.
                    ArrayList<PointF>[] finalTmpInkTraceList = mDrawing.toArray(new ArrayList[0]);
                    for (int k = 0; k < cpdfPointFS2D.length; k++) {
                        ArrayList<PointF> tmpPointFS = finalTmpInkTraceList[k];
                        PointF[] tmpPointFS_Vertexs = new PointF[tmpPointFS.size()];
                        for (int p = 0; p < tmpPointFS_Vertexs.length; p++) {
                            PointF finalPoint = tmpPointFS.get(p);

                            if (boundingBox == null) {
                                boundingBox = new RectF(finalPoint.x, finalPoint.y, finalPoint.x, finalPoint.y);
                            } else {
                                boundingBox.union(finalPoint.x, finalPoint.y);
                            }

                            tmpPointFS_Vertexs [p] = tpdfPage.convertPointToPage(readerView.isCropMode(), showPageSize.width(), showPageSize.height(), finalPoint);
                        }
                        cpdfPointFS2D[k] = tmpPointFS_Vertexs;
                    }
                    float borderWidth = inkAttr.getBorderWidth();
                    // Grows the box by half the border width on each side so the stroke's
                    // thickness fits inside; points spanning (10,10)-(50,30) with width 4 give
                    // (8,8)-(52,32).
                    boundingBox.inset(-(borderWidth/2.f),-(borderWidth/2.f));
                    tpdfPage.convertRectToPage(readerView.isCropMode(), showPageSize.width(), showPageSize.height(), boundingBox);

                    //保存坐标信息
                    cpdfInkAnnotation.setInkPath(cpdfPointFS2D);
                    cpdfInkAnnotation.setRect(boundingBox);

                    //更新该annot
                    cpdfInkAnnotation.updateAp();

                    // After saving, the live strokes and both history stacks are dropped, so undo
                    // cannot reach strokes that are now in the annotation.
                    mDrawing.clear();
                    undoStack.clear();
                    doStack.clear();
                    // The annotation is added to the view only if this page view still shows the
                    // page it was written to.
                    if (pageView.getPageNum() == tpdfPage.getPageNum()) {
                        pageView.addAnnotation(cpdfInkAnnotation, false);
                    }
                }
            }
        }
    }

    @Override
    public void onUndo() {
        // Pops the newest snapshot onto undoStack and shows the one beneath it, or nothing when it
        // was the only one. Example: after strokes S1 and S2, doStack holds [S1] and [S1,S2]; undo
        // shows [S1], and redo brings back [S1,S2].
        if (doStack.empty()) {
            return;
        }
        ArrayList<ArrayList<PointF>> undoCache = doStack.pop();

        undoStack.push(undoCache);
        mDrawing.clear();
        if (!doStack.empty()) {
            undoCache = doStack.peek();
            mDrawing.addAll(undoCache);
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void onClean() {
        mDrawing.clear();
        undoStack.clear();
        doStack.clear();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // Entering erase mode sizes the eraser from inkAttr: an erase width of 30 gives radius 30
        // and samples every 15 units; without inkAttr the previous values remain.
        if(this.mode == Mode.ERASE) {
            if (inkAttr != null){
                gap = (float)inkAttr.getEraseWidth() / 2.f;
                radius = (float) inkAttr.getEraseWidth();
            }
        }
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        // Must be set before touches are handled or anything is saved.
        this.tpdfPage = tpdfPage;
    }
}
