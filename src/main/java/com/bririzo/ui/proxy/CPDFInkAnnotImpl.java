/*
 * Implements an ink annotation on a PDF page view: it keeps the strokes as lists of points, draws
 * them as smoothed paths, records new strokes from touch, cuts strokes with a round eraser, and
 * moves or resizes the whole annotation in view mode. Stroke points are read from the annotation
 * through a display matrix, edited in mDrawing, and written back in page coordinates by onSave.
 * After each finished gesture a snapshot of mDrawing goes onto doStack; onUndo moves it to
 * undoStack and onRedo moves it back, with initDrawing as the baseline once doStack is empty.
 * onInit must run before drawing or touch handling because it builds the matrix, the paints and
 * the touch sizes.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFInkAttr;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Strokes in mDrawing use the page view's unzoomed space, meaning touch coordinates divided by the
 * page scale; onDraw multiplies them by the scale again, and onSave converts them to page space.
 */
public class CPDFInkAnnotImpl extends CPDFAnnotImpl<CPDFInkAnnotation> implements IInkDrawCallback {
    //所有的绘制数组
    private ArrayList<ArrayList<PointF>> mDrawing = new ArrayList<ArrayList<PointF>>();
    // 线宽、线的颜色
    protected CPDFInkAttr inkAttr;
    /**
     * VIEW selects focus, drag and resize handling. DRAW and ERASE route touches to the stroke and
     * eraser helpers, and setMode switches between them.
     */
    private IInkDrawCallback.Mode mode = IInkDrawCallback.Mode.VIEW;
    /**
     * Saved strokes mapped into unzoomed view space. onUndo shows them when no snapshot is left,
     * so undoing every step returns to the last saved state.
     */
    private ArrayList<ArrayList<PointF>> initDrawing = new ArrayList<>();
    /**
     * Snapshots taken off doStack by onUndo, which onRedo can restore; canRedo is true while this
     * stack has entries.
     */
    private Stack<ArrayList<ArrayList<PointF>>> undoStack = new Stack<ArrayList<ArrayList<PointF>>>();
    /**
     * Snapshots pushed after each completed draw or erase gesture; the top one is the current
     * state, and canUndo is true while this stack has entries.
     */
    private Stack<ArrayList<ArrayList<PointF>>> doStack = new Stack<ArrayList<ArrayList<PointF>>>();

    private Paint pathPaint = new Paint();
    private Paint dotPaint = new Paint();
    /**
     * Reused scratch point for scaling each stroke point in onDraw, so no new object is created
     * per point per frame.
     */
    private PointF drawTemPoint = new PointF();
    private Path path = new Path();
    /**
     * Annotation bounds in unzoomed view space, padded by half the border width; used for hit
     * tests, eraser gating, the focus frame and the context menu.
     */
    private RectF area = new RectF();
    private RectF drawRect = new RectF();
    private boolean isEdit = false;
    protected CPDFAnnotationDragHelper.DragMode dragMode;
    protected int frameColor = Color.parseColor("#48B7F7");
    protected int touchModeColor = Color.parseColor("#48B7F7");
    protected float frameLineWidth;
    protected float[] frameBorderDashArr = new float[]{10, 10};
    protected float TOUCHBOUNDS;
    protected float RADIUS;
    protected float oldRawX, oldRawY;

    protected Paint framePaint;
    protected Paint nodePaint;
    
    /**
     * Focus frame grown by TOUCHBOUNDS on every side, in zoomed coordinates; an ACTION_DOWN in
     * VIEW mode must land inside it to start a drag.
     */
    protected RectF focusedAnnotationDrawArea = new RectF();
    protected RectF focusedDrawRect = new RectF();
    /**
     * The four corner handles are TOUCHBOUNDS-sized squares just outside the frame corners;
     * CPDFAnnotationDragHelper.touchOnNode tests against them to pick the drag mode.
     */
    protected RectF left_top_node = new RectF();
    protected RectF right_top_node = new RectF();
    protected RectF left_bottom_node = new RectF();
    protected RectF right_bottom_node = new RectF();
    CPDFInkAnnotation inkAnnotation;
    /**
     * Spacing between eraser samples along a fast move; erase_move places one eraseDraw call every
     * gap units of travel.
     */
    private double gap = 10;
    /**
     * Previous point visited by eraseDraw. The value -1 means no point of the current stroke has
     * been seen yet, and the field is reset to -1 after each stroke.
     */
    private float lastDrawX = -1;
    private float lastDrawY = -1;
    /**
     * Eraser circle radius in unzoomed view units; a point counts as erased only when it lies
     * strictly inside it.
     */
    private float radius = 20;
    /**
     * Tolerance used for the on-segment tests and the tangent test in the eraser geometry.
     */
    private float precision = 0.2f;

    /**
     * True while a VIEW-mode drag is in progress; onDraw then renders movingPath instead of the
     * annotation's stored ink path.
     */
    private boolean isMoving = false;

    /**
     * Ink path in page coordinates, refitted to the dragged bounds on each move; it is only a
     * preview until ACTION_UP writes the rect to the annotation.
     */
    PointF[][] movingPath = null;

    /**
     * 临时记录当前标注的变换矩阵方便变换展示
     */
    Matrix displayMatrixInstance = new Matrix();

    private boolean isErasing = false;

    /**
     * Forces the first onDraw after onInit to rebuild mDrawing from the annotation, whatever the
     * mode or touch mode.
     */
    private boolean isInit = false;

    /**
     * Sets touch and handle sizes from dp, overrides the frame colour, width and dash pattern when
     * the reader has an edit config, prepares the paints, builds the page-to-view matrix, and
     * loads the undo baseline.
     */
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage page, CPDFInkAnnotation annotation) {
        super.onInit(readerView, pageView, page, annotation);

        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        this.inkAnnotation = annotation;
        // The dp-based frame width set just above stays only when no edit manager or config
        // builder exists.
        CPDFEditManager editManager = ((CPDFReaderView) readerView).getEditManager();
        if (editManager != null) {
            CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
            if (builder != null) {
                CPDFEditConfig config = builder.build();
                touchModeColor = config.getTouchNodeColor();
                frameColor = config.getFocusBorderColor();
                frameLineWidth = config.getFocusBorderWidth();
                frameBorderDashArr = config.getFocusBorderDashArr();
            }
        }
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        framePaint.setPathEffect(new DashPathEffect(frameBorderDashArr, 0.0f));

        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(touchModeColor);
        nodePaint.setStyle(Paint.Style.FILL);

        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);


        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        // The matrix is built for the unzoomed page size, so mapped ink points land in the same
        // space as touch coordinates divided by the page scale.
        RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
        page.getDisplayMatrix(displayMatrixInstance, readerView.isCropMode(), 0, 0, ratio.width(), ratio.height(), 0);
        // Needs displayMatrixInstance to be set up first, because the baseline points are mapped
        // through it.
        initUndoDrawList();
        isInit = true;
    }

    /**
     * Rebuilds initDrawing from the annotation's stored ink path, mapping each page point through
     * displayMatrixInstance. A null ink path leaves the baseline empty.
     */
    private void initUndoDrawList() {
        PointF[][] paths = inkAnnotation.getInkPath();
        initDrawing.clear();
        if(paths == null){
            return;
        }
        for (PointF[] path: paths){
            ArrayList<PointF> drawList2 = new ArrayList<PointF>();
            for (PointF point: path){
                float[] pageInfo = new float[2];
                pageInfo[0] = point.x;
                pageInfo[1] = point.y;
                displayMatrixInstance.mapPoints(pageInfo);
                drawList2.add(new PointF(pageInfo[0], pageInfo[1]));
            }
            initDrawing.add(drawList2);
        }
    }

    /**
     * Redo is possible while undone snapshots remain on undoStack.
     */
    @Override
    public boolean canRedo() {
        return !undoStack.empty();
    }

    /**
     * Undo is possible while completed-gesture snapshots remain on doStack.
     */
    @Override
    public boolean canUndo() {
        return !doStack.empty();
    }

    public IInkDrawCallback.Mode getMode() {
        return this.mode;
    }

    /**
     * Recomputes area from the annotation's page rect at the unzoomed page size; it is skipped
     * when that size is empty, to avoid converting against a zero-sized page.
     */
    @Override
    public void onAnnotAttrChange() {
        if (readerView != null && pageView != null) {
            PageView pageView = this.pageView;
            RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
            if(!ratio.isEmpty()){
                area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), ratio.width(), ratio.height(), inkAnnotation.getRect()));
            }
        }
    }

    /**
     * Drops all strokes and both histories without touching the stored annotation, so a later
     * onSave with no strokes deletes it.
     */
    @Override
    public void onClean() {
        mDrawing.clear();
        undoStack.clear();
        doStack.clear();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Rebuilds mDrawing from the annotation when allowed, strokes every multi-point line as one
     * smoothed path, draws single points as dots, then adds the dashed focus frame and corner
     * handles when focused in VIEW mode.
     */
    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        TMathUtils.scaleRectF(area, drawRect, zoom);
        float contentZoom = 1;
        if(pageView != null){
            contentZoom = pageView.getScaleValue();
        }
        pathPaint.setColor(inkAnnotation.getColor());
        pathPaint.setAlpha(inkAnnotation.getAlpha());
        // Stroke points are multiplied by contentZoom below, so the width is scaled by the same
        // factor to keep its look at any zoom.
        pathPaint.setStrokeWidth(inkAnnotation.getBorderWidth()*contentZoom);

        dotPaint.setColor(inkAnnotation.getColor());
        dotPaint.setAlpha(inkAnnotation.getAlpha());
        dotPaint.setStrokeWidth(inkAnnotation.getBorderWidth()/2f);

        // Skipping the rebuild in DRAW, ERASE and ink-erasing touch mode keeps in-progress edits
        // in mDrawing from being overwritten by the stored ink path on every frame.
        if(isInit
                || (mode == Mode.VIEW && ((CPDFReaderView) readerView).getTouchMode() != CPDFReaderView.TouchMode.ERASE_INK) ){
            isInit = false;
            //不在删除，移动模式下获取绘制点
            //移动模式下移动标注框进行获取
            PointF[][] paths = inkAnnotation.getInkPath();
            // During a drag, movingPath holds the refitted page points; if it is still null,
            // mDrawing is left empty for this frame.
            if(isMoving){
                paths = movingPath;
            }
            mDrawing.clear();
            if(paths != null){
                for (PointF[] path: paths){
                    ArrayList<PointF> drawList2 = new ArrayList<PointF>();
                    for (PointF point: path){
                        float[] pageInfo = new float[2];
                        pageInfo[0] = point.x;
                        pageInfo[1] = point.y;
                        displayMatrixInstance.mapPoints(pageInfo);
                        drawList2.add(new PointF(pageInfo[0], pageInfo[1]));
                    }
                    mDrawing.add(drawList2);
                }
            }
        }

        // Each stroke starts at its first point and adds a quadratic curve per later point, using
        // the previous point as control and the midpoint as end, then runs straight to the last
        // point.
        path.reset();
        for (ArrayList<PointF> drawing : mDrawing) {
            if (drawing.size() >= 2) {
                Iterator<PointF> iterator = drawing.iterator();
                PointF old = iterator.next();
                TMathUtils.scalePointF(old, drawTemPoint, contentZoom);
                float oldX = drawTemPoint.x;
                float oldY = drawTemPoint.y;
                path.moveTo(oldX, oldY);
                while (iterator.hasNext()) {
                    PointF pointF = iterator.next();
                    TMathUtils.scalePointF(pointF, drawTemPoint, contentZoom);
                    float x = drawTemPoint.x;
                    float y = drawTemPoint.y;
                    // For points (0,0),(10,0),(20,10) at zoom 1: moveTo(0,0), quadTo(0,0,5,0),
                    // quadTo(10,0,15,5), then lineTo(20,10).
                    path.quadTo(oldX, oldY, (x + oldX) / 2, (y + oldY) / 2);
                    oldX = x;
                    oldY = y;
                }
                path.lineTo(oldX, oldY);
            } else if(drawing.size() == 1){
                // A one-point stroke has no segment for the path, so it is drawn as a filled
                // circle whose diameter equals the scaled border width.
                TMathUtils.scalePointF(drawing.get(0), drawTemPoint, contentZoom);
                float x = drawTemPoint.x;
                float y = drawTemPoint.y;
                canvas.drawCircle(x, y,inkAnnotation.getBorderWidth()*contentZoom/2,dotPaint);
            }
        }
        canvas.drawPath(path, pathPaint);

        // The frame and handles use the zoom passed to onDraw, so their rectangles are in zoomed
        // coordinates, matching raw event positions in onTouchEvent.
        if (isFocused() && mode == Mode.VIEW) {
            TMathUtils.scaleRectF(area, focusedDrawRect, zoom);
            focusedAnnotationDrawArea.set(
                    focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS
            );
            // Each handle square sits outside one corner; with TOUCHBOUNDS 20 and area
            // (100,100,200,150), the top-left handle is (80,80,100,100).
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.left, focusedDrawRect.top);

            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);

            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom,
                    focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);

            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom,
                    focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);

            // The frame is redrawn through the handle centres, so it sits TOUCHBOUNDS/2 outside
            // the area; in the example above it becomes (90,90,210,160).
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(),
                    right_bottom_node.centerX(), right_bottom_node.centerY());

            canvas.drawRect(focusedDrawRect, framePaint);
            canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
        }

    }

    /**
     * Starts a new stroke holding only the touch-down point and records it as the last accepted
     * point for draw_move.
     */
    private void draw_start(float x, float y) {
        //第一笔需要通过path初始化
        ArrayList<PointF> drawList = new ArrayList<PointF>();
        drawList.add(new PointF(x, y));
        mDrawing.add(drawList);

        mX = x;
        mY = y;
    }

    private float mX;
    private float mY;
    private static final float TOUCH_TOLERANCE = 1;

    /**
     * Appends a point to the newest stroke only when the touch has moved at least TOUCH_TOLERANCE
     * on either axis, which limits jitter points. Nothing is added if no stroke exists yet.
     */
    private void draw_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // The first move after ACTION_DOWN falls through with the same coordinates, so dx and dy
        // are zero and the down point is not added twice.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            //添加点到绘制列表，之后进行绘制多点
            if (mDrawing != null && mDrawing.size() > 0) {
                mDrawing.get(mDrawing.size() - 1).add(new PointF(x, y));
            }
            mX = x;
            mY = y;
        }
    }


    /**
     * Pushes a copy of the outer stroke list; the stroke lists themselves are shared with
     * mDrawing. New strokes and erasing create fresh lists rather than changing earlier ones.
     */
    private void draw_up(float x, float y) {
        //得到当前路径
        ArrayList<ArrayList<PointF>> drawing = new ArrayList<ArrayList<PointF>>();
        drawing.addAll(mDrawing);
        doStack.push(drawing);
    }


    /**
     * Only records the starting point; nothing is erased until erase_move sees real movement.
     */
    private void erase_start(float x, float y) {
        mX = x;
        mY = y;
    }

    /**
     * Samples the eraser along the straight line from the last point to the new one, so a fast
     * swipe cannot skip strokes between two touch events.
     */
    private void erase_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            double section = Math.sqrt(dx * dx + dy * dy);//鼠标两点之间长度
            // Moving from (0,0) to (35,0) gives a length of 35 and 3 samples, at x=0, 11.67 and
            // 23.33. The end point becomes the start of the next call.
            int eraseNum = (int) (section / gap);//确定擦除个数
            if (eraseNum > 0) {
                double ex = (x - mX) / eraseNum;//每次移动的横坐标
                double ey = (y - mY) / eraseNum;//每次移动的纵坐标
                for (int i = 0; i < eraseNum; i++) {

                    float tempX = (float) (mX + i * ex);
                    float tempY = (float) (mY + i * ey);
                    eraseDraw(tempX, tempY);
                }
            } else { //点的情况
                // A move shorter than gap erases only at the new position.
                eraseDraw(x, y);
            }

            // Updated only when the tolerance test passes, so tiny moves add up until they reach
            // one unit on either axis.
            mX = x;
            mY = y;
        }

    }

    /**
     * Records the post-erase strokes as a new undo step; in DRAW and ERASE modes the annotation
     * itself is written only by onSave.
     */
    private void erase_up(float x, float y) {
        //橡皮擦赋值
        ArrayList<ArrayList<PointF>> drawing = new ArrayList<ArrayList<PointF>>();
        drawing.addAll(mDrawing);
        doStack.push(drawing);
    }

    /**
     * 判断点是否在线段上
     *
     * @param x1       点x坐标，点y坐标
     * @param xa、ya   坐标点a
     * @param xb、yb   坐标点b
     * @return 点在线段上返回true
     */
    private boolean pointIsInLine(double x1, double y1, double xa, double ya, double xb, double yb) {
        //a、b两点之间的距离 + p点到a、b的距离 - 两倍的ab直线垂线距离 < 一个无限小的数，可看做两距离想等
        return Math.abs(twoPointLength(x1, y1, xa, ya) + twoPointLength(x1, y1, xb, yb) - twoPointLength(xa, ya, xb, yb)) < precision;
    }

    /**
     * 判断两点之间的长度
     *
     * @param x1,y1 点p
     * @param x2,y2 点q
     */
    private double twoPointLength(double x1, double y1, double x2, double y2) {
        // Euclidean distance, used by the on-segment test and to order intersection points.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 判断当前点是否在橡皮擦圈内
     *
     * @param x1 (x1,y1):橡皮擦中心
     * @param y1
     * @param x  (x,y)：线段点
     * @param y
     * @return 在圆内返回true
     */
    private boolean isInEraserCenterCircle(float x1, float y1, float x, float y) {
        // Compares squared distances, so no square root is needed; points exactly on the circle
        // count as outside.
        if (((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y)) < (radius * radius)) {// 判断鼠标的位置是否在所画的图形上
            return true;
        }
        return false;

    }

    /**
     * 获取线与橡皮擦包围圆的一个交点
     * 后提的一定为圆内点
     *
     * @param x1、y1 橡皮擦圈的圆心
     * @param xa、ya 线的一个端点坐标
     * @param xb、yb 线的另一个端点坐标
     * @return 交点坐标
     */
    private PointF getOnePoint_Line_Circle(float x1, float y1, float xa, float ya, float xb, float yb) {

        // Expects one endpoint inside the eraser circle and the other outside, so exactly one
        // crossing lies on the segment. For a vertical segment, the lower crossing is kept when it
        // lies between ya and yb, otherwise the upper one.
        if (xa == xb) {
            //斜率不存在的情况
            double y_0, y_1, y_01, y_02;
            y_0 = y1 - Math.sqrt(radius * radius - (xa - x1) * (xa - x1));
            y_1 = y1 + Math.sqrt(radius * radius - (xa - x1) * (xa - x1));
            y_01 = Math.abs(y_0 - ya);
            y_02 = Math.abs(y_0 - yb);
            if ((y_01 + y_02 - Math.abs(ya - yb)) < precision) {
                return new PointF(xa, (float) y_0);
            } else {
                return new PointF(xa, (float) y_1);
            }
        } else {
            //斜率存在的情况，由于在外点所以不用后续分类讨论
            double k = (yb - ya) / (xb - xa);
            double b = (xb * ya - xa * yb) / (xb - xa);
            //韦达定理：x1+x2=-B/A;x1*x2=C/A
            double A = k * k + 1;
            double B = 2 * k * (b - y1) - 2 * x1;
            double C = x1 * x1 + (b - y1) * (b - y1) - radius * radius;
            double x_0, x_1, x_01, x_02;

            /**
             * 求解二元一次方程
             */
            x_0 = (-B + Math.sqrt((B * B - 4 * A * C))) / (2 * A);
            // Both roots of the quadratic; for eraser centre (30,50), radius 20 and a horizontal
            // line y=50, A=1, B=-60 and C=500, giving x=50 and x=10.
            x_1 = (-B - Math.sqrt((B * B - 4 * A * C))) / (2 * A);
            //x_0、x_1必定有一个为圆内点
            //圆内点的特征：与直线两端点距离和等于两直线两端点距离

            x_01 = k * x_0 + b;
            // The y for the second root, from the same line equation.
            x_02 = k * x_1 + b;
            // A root lies on the segment when its distances to both ends add up to the segment
            // length, within precision.
            double L_x_0 = twoPointLength(x_0, x_01, xa, ya) + twoPointLength(x_0, x_01, xb, yb);
            if (Math.abs(L_x_0 - twoPointLength(xa, ya, xb, yb)) < precision) {
                return new PointF((float) x_0, (float) x_01);
            } else {
                return new PointF((float) x_1, (float) x_02);
            }
        }
    }


    /**
     * 根据xya-xyb、圆的圆心求出橡皮擦圈的两个交点
     * 坐标点先提的离前一个坐标点近
     *
     * @param x1、y1 橡皮擦圈的圆心
     * @param xa、ya 线的一个端点坐标
     * @param xb、yb 线的另一个端点坐标
     * @return 交点坐标
     */
    private PointF[] getTwoPoint_Line_Circle(float x1, float y1, float xa, float ya, float xb, float yb) {

        //求点到直线距离，方便初步判断
        double numerator, denominator, distance;
        // Distance from the eraser centre to the infinite line through the endpoints, via the
        // standard point-to-line formula, so misses and tangents are rejected before solving.
        numerator = Math.abs((yb - ya) * x1 + (xa - xb) * y1 + (xb * ya - xa * yb));
        denominator = Math.sqrt((yb - ya) * (yb - ya) + (xa - xb) * (xa - xb));
        distance = numerator / denominator;
        // Returns nothing when the line misses the circle, and also when it only touches it within
        // precision; callers then treat the segment as uncut.
        if (distance > radius) return new PointF[]{};//无交点，交点数判断错误
        if (Math.abs(distance - radius) < precision) return new PointF[]{};//直线只与圆有一个交点

        //直线与圆有两个交点，分条件求解
        if (xa == xb) {
            // Vertical case: both crossings share x = xa and are the centre's y plus or minus the
            // half chord.
            double y_0, y_1;
            y_0 = y1 - Math.sqrt(radius * radius - (xa - x1) * (xa - x1));
            y_1 = y1 + Math.sqrt(radius * radius - (xa - x1) * (xa - x1));
            // Both crossings must lie on the segment. If only one does, an endpoint is inside the
            // circle, and that case goes through getOnePoint_Line_Circle instead.
            if (pointIsInLine(xa, y_0, xa, ya, xb, yb) && pointIsInLine(xa, y_1, xa, ya, xb, yb)) {
                //两点都在线上
                if (Math.abs(y_0 - yb) < Math.abs(y_1 - yb)) {
                    return new PointF[]{new PointF(xa, (float) y_0), new PointF(xa, (float) y_1)};
                } else {
                    return new PointF[]{new PointF(xa, (float) y_1), new PointF(xa, (float) y_0)};
                }
            } else {
                return new PointF[]{};//无交点
            }
        } else {
            // Same line and quadratic set-up as getOnePoint_Line_Circle, solved for both
            // crossings.
            double k = (yb - ya) / (xb - xa);
            double b = (xb * ya - xa * yb) / (xb - xa);
            //韦达定理：x1+x2=-B/A;x1*x2=C/A
            double A = k * k + 1;
            double B = 2 * k * (b - y1) - 2 * x1;
            double C = x1 * x1 + (b - y1) * (b - y1) - radius * radius;
            double x_0, x_1, x_01, x_02;

            /**
             * 求解二元一次方程
             */
            x_0 = (-B + Math.sqrt((B * B - 4 * A * C))) / (2 * A);
            x_1 = (-B - Math.sqrt((B * B - 4 * A * C))) / (2 * A);
            //根据圆内点的特征：与直线两端点距离和等于两直线两端点距离判断点是否在线段上

            x_01 = k * x_0 + b;
            x_02 = k * x_1 + b;
            // The crossing nearer (xb,yb) is returned first. eraseDraw passes the previous point
            // as b, so the result follows the stroke's direction of travel.
            if (pointIsInLine(x_0, x_01, xa, ya, xb, yb) && pointIsInLine(x_1, x_02, xa, ya, xb, yb)) {
                if (twoPointLength(x_0, x_01, xb, yb) < twoPointLength(x_1, x_02, xb, yb)) {
                    return new PointF[]{new PointF((float) x_0, (float) x_01), new PointF((float) x_1, (float) x_02)};
                } else {
                    return new PointF[]{new PointF((float) x_1, (float) x_02), new PointF((float) x_0, (float) x_01)};
                }
            } else {
                return new PointF[]{};//无交点
            }
        }

    }

    /**
     * Rebuilds every stroke against an eraser circle at (x,y): points inside are dropped, segments
     * entering or leaving the circle are cut at the crossing, and a segment passing through splits
     * the stroke in two. mDrawing is replaced only when something was erased.
     */
    public void eraseDraw(float x, float y) {
        if (mDrawing != null) {
            //擦除后的线条
            ArrayList<ArrayList<PointF>> drawEarser = new ArrayList<ArrayList<PointF>>();
            //已进行橡皮擦操作flag
            boolean isOks = false;
            // Each stroke may produce zero, one or several pieces in drawEarser, depending on how
            // many times it crosses the eraser.
            for (int i = 0; i < mDrawing.size(); i++) {
                //加入线条
                ArrayList<PointF> lineCords = new ArrayList<PointF>();
                for (int j = 0; j < mDrawing.get(i).size(); j++) {
                    // First point of a stroke: kept if outside the circle, dropped if inside;
                    // either way it becomes the previous point.
                    if (lineCords.size() == 0 && lastDrawX < 0 && lastDrawY < 0) {
                        //init,第一条线的第一个点还没有被判断过的情况
                        if (isInEraserCenterCircle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y)//点在圈内
                        ) {
                            isOks = true;
                        } else {
                            // For the stroke (0,50),(30,50),(60,50) with the eraser at (30,50),
                            // this keeps (0,50) as the start of the first piece.
                            lineCords.add(mDrawing.get(i).get(j));
                        }
                        //记录上个大循环
                        lastDrawX = mDrawing.get(i).get(j).x;
                        lastDrawY = mDrawing.get(i).get(j).y;

                    } else if (lineCords.size() == 0 && lastDrawX > 0 && lastDrawY > 0) {
                        // A piece is empty here, but the previous point lies outside the circle;
                        // the current point is skipped and the previous point stays the same.
                        if (!isInEraserCenterCircle(x, y, lastDrawX, lastDrawY)) {
                            //lastDraw在圈外，跳过该点
                            continue;
                        }
                        //如果lastDraw在圈内，首点一定在圈外，画一条线段一定有交点
                        isOks = true;
                        // Still inside the circle: the point is dropped and the walk moves on.
                        if (isInEraserCenterCircle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y)) {
                            //点在圈内
                            lastDrawX = mDrawing.get(i).get(j).x;
                            lastDrawY = mDrawing.get(i).get(j).y;
                        } else {
                            //点在圈外
                            PointF cor = getOnePoint_Line_Circle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y, lastDrawX, lastDrawY);
                            // Leaving the circle: the new piece starts at the exit crossing and
                            // then the current point; in the example this is (50,50) followed by
                            // (60,50).
                            lineCords.add(cor);
                            lineCords.add(mDrawing.get(i).get(j));
                            lastDrawX = mDrawing.get(i).get(j).x;
                            lastDrawY = mDrawing.get(i).get(j).y;
                        }
                    } else {
                        // Entering the circle: the current piece ends at the entry crossing and is
                        // closed; in the example (30,50) ends the first piece at (10,50).
                        if (isInEraserCenterCircle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y)) {
                            //点在圈内，提取单个点一定存在,此处后提的一定为圆内点
                            PointF cor = getOnePoint_Line_Circle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y, lastDrawX, lastDrawY);
                            // The closed piece is stored, and an empty one is started, which sends
                            // the next point to the leaving-the-circle branch.
                            lineCords.add(cor);
                            drawEarser.add(lineCords);
                            lineCords = new ArrayList<PointF>();
                            //记录lastDraw，上个大循环
                            lastDrawX = mDrawing.get(i).get(j).x;
                            lastDrawY = mDrawing.get(i).get(j).y;
                            isOks = true;
                        } else {
                            //点在圈外,线段与圆不存在交点或两个交点，都是两个点的情况
                            PointF[] cors = getTwoPoint_Line_Circle(x, y, mDrawing.get(i).get(j).x, mDrawing.get(i).get(j).y, lastDrawX, lastDrawY);
                            // Both ends are outside and the segment misses the circle, so the
                            // point is kept unchanged.
                            if (cors.length == 0) {
                                //无交点，添加点
                                lineCords.add(mDrawing.get(i).get(j));
                                //记录lastDraw
                                lastDrawX = mDrawing.get(i).get(j).x;
                                lastDrawY = mDrawing.get(i).get(j).y;
                            } else if (cors.length == 2) {
                                // The segment passes through the circle: the current piece ends at
                                // the first crossing, and a new piece starts at the second
                                // crossing followed by the current point.
                                isOks = true;
                                lineCords.add(cors[0]);
                                drawEarser.add(lineCords);
                                lineCords = new ArrayList<PointF>();
                                lineCords.add(cors[1]);
                                lineCords.add(mDrawing.get(i).get(j));
                                //记录lastDraw
                                lastDrawX = mDrawing.get(i).get(j).x;
                                lastDrawY = mDrawing.get(i).get(j).y;
                            }
                            //其他的用不到，交点只有0个和2个的情况
                        }

                    }

                }
                // The last open piece of the stroke is kept; a stroke wholly inside the circle
                // produces nothing and disappears.
                if (lineCords.size() > 0) {
                    drawEarser.add(lineCords);
                }
                //将上个循环的点坐标设置为负数，方便下次判断
                lastDrawX = -1;
                // The sentinel must be reset so the next stroke's first point takes the first
                // branch instead of linking to this stroke's end.
                lastDrawY = -1;
            }

            // For the example stroke, the result is two strokes, (0,50)-(10,50) and
            // (50,50)-(60,50).
            if (isOks) {
                //成功进行擦除保存数据
                mDrawing = drawEarser;
            }

        }

    }

    /**
     * Focuses the annotation and opens the menu for a tap inside area when it can be focused; any
     * other tap clears focus. Returns whether it ends up focused.
     */
    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x, y)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    /**
     * Time of the last ACTION_DOWN; ERASE-mode moves within 20 ms of it are ignored.
     */
    long lasttime = 0;

    /**
     * Routes touches by reader touch mode and by this object's mode. Stroke coordinates are
     * divided by the page scale into unzoomed space, and ACTION_DOWN falls through into
     * ACTION_MOVE for the erase and draw paths. The method always returns true except for a
     * VIEW-mode down outside the frame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = 1;
        if(pageView != null){
            scale = pageView.getScaleValue();
        }
        // Page size at zoom 1, needed to convert view rectangles to page space during a drag.
        RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
        CPDFReaderView.ViewMode viewMode = ((CPDFReaderView) readerView).getViewMode();
        CPDFReaderView.TouchMode touchMode = ((CPDFReaderView) readerView).getTouchMode();
        switch (event.getAction()) {
            // Starts every gesture with no drag preview, whatever the mode.
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                lasttime = System.currentTimeMillis();
                // Reader-level ink erasing only starts when the touch is inside this annotation's
                // bounds.
                if (viewMode == CPDFReaderView.ViewMode.ANNOT && touchMode == CPDFReaderView.TouchMode.ERASE_INK) {
                    if (area.contains(event.getX()/scale, event.getY()/scale)) {
                        isErasing = true;
                        erase_start(event.getX()/scale, event.getY()/scale);
                    }
                } else if (mode == Mode.DRAW) {
                    // A new stroke makes earlier undone steps unreachable, so the redo history is
                    // cleared.
                    undoStack.clear();
                    draw_start(event.getX()/scale, event.getY()/scale);
                } else if (mode == Mode.ERASE) {
                    erase_start(event.getX()/scale, event.getY()/scale);
                } else {
                    // VIEW mode uses raw zoomed coordinates here, because the frame and handles
                    // were laid out with zoom in onDraw. Touches outside return false so other
                    // handlers can take them.
                    if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                        this.dragMode = CPDFAnnotationDragHelper.touchOnNode(
                                event.getX(), event.getY(),
                                left_top_node, right_top_node, left_bottom_node, right_bottom_node
                        );
                        this.oldRawX = event.getRawX();
                        this.oldRawY = event.getRawY();
                        dismissContextMenu(readerView);
                        return true;
                    } else {
                        return false;
                    }
                }
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // Reached by real moves and by fall-through from a non-VIEW ACTION_DOWN; in the
                // fall-through case every helper sees zero movement and adds nothing.
                isMoving = true;
                // Once the page view reports the finger as lifted, further moves are ignored until
                // ACTION_UP resets the flag.
                if (((CPDFPageView) pageView).getFingerUp()) {
                    break;
                }
                // Raw screen deltas divided by the scale give the drag offset in unzoomed units.
                // oldRawX/Y are updated after each move, so each offset covers one event.
                float offsetX = (event.getRawX() - oldRawX) / scale;
                float offsetY = (event.getRawY() - oldRawY) / scale;
                // While ink erasing, leaving the area ends the gesture there and saves; coming
                // back in starts a new erase run.
                if (viewMode == CPDFReaderView.ViewMode.ANNOT && touchMode == CPDFReaderView.TouchMode.ERASE_INK) {
                    if (area.contains(event.getX()/scale, event.getY()/scale)) {
                        if (!isErasing) {
                            isErasing = true;
                            erase_start(event.getX()/scale, event.getY()/scale);
                        } else {
                            erase_move(event.getX()/scale, event.getY()/scale);
                        }
                    } else {
                        if (isErasing) {
                            isErasing = false;
                            erase_move(event.getX()/scale, event.getY()/scale);
                            erase_up(event.getX()/scale, event.getY()/scale);
                            onSave();
                        }
                    }
                } else if (mode == Mode.DRAW) {
                    draw_move(event.getX()/scale, event.getY()/scale);
                } else if (mode == Mode.ERASE) {
                    // Erasing waits 20 ms after touch-down and is skipped while the page view
                    // flags finger ink, so a brief touch does not erase.
                    if((System.currentTimeMillis() - lasttime) > 20){
                        if (!((CPDFPageView) pageView).getIsFinglesInk()) {
                            erase_move(event.getX()/scale, event.getY()/scale);
                        }
                    }
                } else {
                    // The helper updates area for a move or a corner resize; the stored ink is
                    // then refitted into the new bounds for the preview, and onDraw shows it.
                    if (inkAnnotation != null && inkAnnotation.isValid()) {
                        CPDFAnnotationDragHelper.translateAnnotation(
                                inkAnnotation, area, dragMode, offsetX, offsetY, scale, pageView.getWidth(),
                                pageView.getHeight());
                        //重新进行绘制
                        //平移后的区域

                        RectF newRatio = new RectF();
                        newRatio.set(pdfPage.convertRectToPage(readerView.isCropMode(), ratio.width(),ratio.height(), area));
                        PointF[][] paths = inkAnnotation.getInkPath();
                        RectF oldRatio = inkAnnotation.getRect();
                        movingPath = new PointF[paths.length][];
                        // Scale factors fall back to 1 when the old rect is under one unit wide or
                        // high, which avoids dividing by a near-zero size.
                        float xFromat = Math.abs(oldRatio.width()) >= 1 ? newRatio.width()/oldRatio.width() : 1;
                        float yFormat = Math.abs(oldRatio.height()) >= 1 ? newRatio.height()/oldRatio.height() : 1;
                        for(int i=0;i<paths.length;i++){
                            PointF[] ps = paths[i];
                            PointF[] ps1 = new PointF[ps.length];
                            for(int j=0;j<ps.length;j++){
                                PointF point = ps[j];
                                PointF newPoint = new PointF();
                                // Points are scaled about the rect's left and bottom edges; with
                                // old left 100 and width 50, new left 120 and width 100, x=110
                                // becomes 120 + 10*2 = 140.
                                newPoint.x = newRatio.left + (point.x - oldRatio.left)*xFromat;
                                newPoint.y = newRatio.bottom + (point.y - oldRatio.bottom)*yFormat;
                                ps1[j] = newPoint;
                            }
                            movingPath[i] = ps1;
                        }
                    }

                }
                // The base for the next offset is always the latest raw position, including after
                // a fall-through from ACTION_DOWN.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                break;
            // Ends the drag preview and clears the page view's finger-up flag so the next
            // gesture's moves are accepted.
            case MotionEvent.ACTION_UP:
                isMoving = false;
                ((CPDFPageView) pageView).setFingerUp(false);
                // Ink erasing that ends inside the area records and saves its result here; one
                // that ended by leaving the area was already saved during the move.
                if (viewMode == CPDFReaderView.ViewMode.ANNOT && touchMode == CPDFReaderView.TouchMode.ERASE_INK) {
                    if (isErasing) {
                        isErasing = false;
                        erase_up(event.getX()/scale, event.getY()/scale);
                        onSave();
                    }
                } else if (mode == Mode.DRAW) {
                    // With the finger-ink flag set, the stroke begun by this gesture is removed
                    // rather than recorded, and the flag is cleared.
                    if (((CPDFPageView) pageView).getIsFinglesInk()) {
                        ((CPDFPageView) pageView).setIsFingesInk(false);
                        if (mDrawing != null) {
                            if (mDrawing.size() > 0) {
                                ArrayList<PointF> drawing = mDrawing.get(mDrawing.size() - 1);
                                if (drawing != null) {
                                    mDrawing.remove(mDrawing.size() - 1);
                                }
                            }
                        }
                        pageView.invalidate();
                        updateArea();
                        showContextMenu(readerView, pageView, area);
                    } else {
                        // A normal stroke becomes an undo step, and the bounds are refitted to all
                        // strokes before the menu opens at them.
                        draw_up(event.getX()/scale, event.getY()/scale);
                        updateArea();
                        showContextMenu(readerView, pageView, area);
                    }
                } else if (mode == Mode.ERASE) {
                    // As in DRAW mode, the finger-ink flag discards the gesture; here no snapshot
                    // is taken and area is not refitted.
                    if (((CPDFPageView) pageView).getIsFinglesInk()) {
                        ((CPDFPageView) pageView).setIsFingesInk(false);
                        showContextMenu(readerView, pageView, area);
                    } else {
                        erase_up(event.getX()/scale, event.getY()/scale);
                        updateArea();
                        showContextMenu(readerView, pageView, area);
                    }
                } else {
                    // A finished drag writes the new bounds to the annotation; the ink points
                    // themselves are not rewritten here.
                    updateAnnotAttr();
                    showContextMenu(readerView, pageView, area);
                    dismissMagnifierWindow();
                }
                break;
        }
        return true;
    }

    /**
     * Sets area to the bounding box of all current stroke points, grown by half the ink border
     * width from the reader's ink settings. With no points, area is left as it was.
     */
    private void updateArea() {
        if (readerView != null && pageView != null && pdfPage != null) {
            inkAttr = ((CPDFReaderView) readerView).getReaderAttribute().getAnnotAttribute().getInkAttr();
            PageView pageView = this.pageView;
            RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
            if(!ratio.isEmpty()){
                int mPathCount = mDrawing.size();
                PointF[][] paths = new PointF[mPathCount][];
                RectF rectF = null;
                for (int i = 0; i < mPathCount; i++) {
                    ArrayList<PointF> pointFS = mDrawing.get(i);
                    int pointSize = pointFS.size();
                    int j = 0;
                    PointF[] points = new PointF[pointSize];
                    for (PointF point : pointFS) {
                        if (rectF == null) {
                            rectF = new RectF(point.x, point.y, point.x, point.y);
                        } else {
                            rectF.union(point.x, point.y);
                        }
                        PointF temp = pdfPage.convertPointToPage(readerView.isCropMode(), ratio.width(), ratio.height(), point);
                        points[j++] = temp;
                    }
                    paths[i] = points;
                }
                // A border width of 4 grows each side by 2, so the box covers the full stroke
                // thickness.
                float frameSpace = inkAttr.getBorderWidth() / 2.0f;
                if (rectF != null) {
                    rectF.inset(-frameSpace, -frameSpace);
                    area.set(rectF.left,rectF.top,rectF.right,rectF.bottom);
                }
            }
        }
    }

    /**
     * Writes area, converted to page space, as the annotation rect. It does nothing if any view,
     * page or annotation is missing or invalid, if area is empty, or if the page size is empty.
     */
    public void updateAnnotAttr(){
        if (readerView == null || pageView == null) {
            return;
        }
        if(pdfPage == null || !pdfPage.isValid()){
            return;
        }
        if(area == null || area.isEmpty()){
            return;
        }
        if(inkAnnotation == null || !inkAnnotation.isValid()){
            return;
        }
        RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
        if(!ratio.isEmpty()){
            // The annotation's ink points are unchanged, so after a drag the stored path and the
            // rect may differ until onSave runs.
            RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(), ratio.width(), ratio.height(), area);
            inkAnnotation.setRect(rect);
        }
    }

    /**
     * Commits mDrawing to the annotation: points are converted to page space, the padded bounding
     * box becomes both area and the annotation rect, and the undo baseline and both histories are
     * reset to this state. If every point has been erased, the annotation is handed to the page
     * view's deleteAnnotation instead.
     */
    @Override
    public void onSave() {
        if (readerView != null && pageView != null && pdfPage != null) {
            inkAttr = ((CPDFReaderView) readerView).getReaderAttribute().getAnnotAttribute().getInkAttr();
            RectF ratio = readerView.getPageNoZoomSize(pageView.getPageNum());
            if(!ratio.isEmpty()){
                int mPathCount = mDrawing.size();
                PointF[][] paths = new PointF[mPathCount][];
                RectF rectF = null;
                for (int i = 0; i < mPathCount; i++) {
                    ArrayList<PointF> pointFS = mDrawing.get(i);
                    int pointSize = pointFS.size();
                    int j = 0;
                    PointF[] points = new PointF[pointSize];
                    for (PointF point : pointFS) {
                        if (rectF == null) {
                            rectF = new RectF(point.x, point.y, point.x, point.y);
                        } else {
                            rectF.union(point.x, point.y);
                        }
                        PointF temp = pdfPage.convertPointToPage(readerView.isCropMode(), ratio.width(), ratio.height(), point);
                        points[j++] = temp;
                    }
                    paths[i] = points;
                }
                //如果rectF为null，则当前标注已经擦除完成，不需要保存
                if (rectF == null) {
                    ((CPDFPageView) pageView).deleteAnnotation(this);
                    // Nothing else is updated after the deletion request.
                    return;
                }
                // Same half-border padding as updateArea, so area matches the drawn stroke
                // thickness.
                float frameSpace = inkAttr.getBorderWidth() / 2.0f;
                rectF.inset(-frameSpace, -frameSpace);
                area.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
                // The padded box is converted from unzoomed view space to page space before being
                // stored.
                rectF.set(pdfPage.convertRectToPage(readerView.isCropMode(), ratio.width(), ratio.height(), rectF));
                inkAnnotation.setInkPath(paths);
                inkAnnotation.setRect2(rectF);
                // The baseline is reloaded from the annotation just written, so a later full undo
                // returns to this saved state and not to an older one.
                initUndoDrawList();
                // After a save, the earlier snapshots are dropped and the save cannot be undone
                // step by step.
                doStack.clear();
                undoStack.clear();
                pageView.invalidate();

            }
        }
    }

    /**
     * Moves the newest snapshot from doStack to undoStack and shows the one below it, or the saved
     * baseline once no snapshots remain. Nothing happens on an empty doStack.
     */
    @Override
    public void onUndo() {//撤消一步，则后悔的退到原来的图画样式，并存入到新栈
        if (doStack.empty()) {
            return;
        }

        // The popped snapshot is kept so onRedo can restore it exactly.
        ArrayList<ArrayList<PointF>> newdrawing = doStack.pop();
        //存到全新的栈里
        undoStack.push(newdrawing);

        //显示原先的
        mDrawing.clear();
        // The current state is a copy of the previous snapshot's list, so erasing afterwards
        // replaces mDrawing without changing the stored snapshot.
        if (!doStack.empty()) {
            ArrayList<ArrayList<PointF>> drawing = doStack.peek();
            mDrawing.addAll(drawing);
        } else {
            mDrawing.addAll(initDrawing);
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Restores the most recently undone snapshot as the current strokes and makes it the top of
     * doStack again, so it can be undone once more.
     */
    @Override
    public void onRedo() {
        if (undoStack.empty()) {
            return;
        }
        //1.先释放出来
        ArrayList<ArrayList<PointF>> newdrawing = undoStack.pop();
        //显示最前面的那一步
        mDrawing.clear();
        mDrawing.addAll(newdrawing);

        // The same list object now serves as the current state's source and as the doStack entry.
        doStack.push(newdrawing);
        if (pageView != null) {
            pageView.invalidate();
        }
    }


    /**
     * Setting the current mode again does nothing. Switching away from VIEW runs onSave first;
     * switching between the other modes only records the new mode.
     */
    @Override
    public void setMode(Mode mode) {
        if (this.mode == mode) {
            return;
        }
        if (this.mode == Mode.VIEW) {
            onSave();
        }
        this.mode = mode;
    }


    @Override
    public void setEffect(Effect effect) {

    }

    /**
     * Opens the context menu at the current bounds, using the view references kept from onInit.
     */
    public void showContextMenu() {
        showContextMenu(readerView, pageView, area);
    }

    /**
     * Returns the annotation given to onInit.
     */
    @Override
    public CPDFInkAnnotation onGetAnnotation() {
        return inkAnnotation;
    }

}
