/*
 * Shows a stamp annotation on a PDF page view and lets the user select it, drag it, resize it from
 * a corner and turn it with a rotate handle, then writes the new geometry back into the
 * annotation. Geometry is held in three spaces: PDF page points with y growing upward, unzoomed
 * view points in verticesArr and area, and zoomed view points in focusVerticesArr and touch
 * coordinates. StampGeometry rebuilds the four turned corners from an unrotated source rectangle
 * and an angle. onTouchEvent runs each gesture from down to up or cancel. Corner drags write the
 * annotation on every move and queue a background commit on release, rotations are only previewed
 * until release, and body drags collect offsets in offSourceRect. onDraw requests rendered
 * appearance bitmaps from Glide, and generation counters drop replies that a newer request, commit
 * or teardown has replaced.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.Arrays;

import unnamed.AnnotationCacheKey;

public class CPDFStampAnnotImpl extends CPDFAnnotDefaultImpl {

    /**
     * Distance in view pixels from the midpoint of the anchoring edge to the rotate handle's
     * center, measured outward along the line from the stamp's center through that midpoint.
     */
    int distance = 100;
    /**
     * Half the side of the square rotate handle. The handle bounds span 2 × 40 = 80 pixels, and
     * the page-bounds check in isRotateHandleWithinPageBounds uses the same half size.
     */
    private int rotateIconW = 40;
    /**
     * Center of the rotate handle in zoomed view coordinates, refreshed on every focused draw from
     * computeRotateHandleLayout.
     */
    private float rCenterx = 0, rCentery = 0;
    /**
     * Rotation icon area
     */
    private RectF rotateBitmapRect = new RectF();
    /**
     * isRotateHandlePressed marks a down on the handle. isRotating turns true only after the
     * finger has then moved past ROTATE_GESTURE_SLOP, so a plain tap on the handle never rotates.
     */
    private boolean isRotating = false;
    private boolean isRotateHandlePressed = false;
    /**
     * The rotate handle is drawn, and accepted by handleRotateDown, only while this is true.
     * setEnableRotate turns it on, and every release that is not a rotation turns it off again.
     */
    private boolean enableRotate = false;

    /**
     * Angle in degrees of the rotation being previewed. Outside a rotation, onDraw resets it from
     * the annotation's stored rotation on each frame.
     */
    private float totalAddAngle = 0;

    /**
     * PDF-space corners of the stamp at the previewed angle, in the order produced by
     * StampGeometry.buildRotatedVerticesFromSourceRect. applyRotateTransform writes them to the
     * annotation on commit.
     */
    PointF[] ptArr = new PointF[4];

    /**
     * Square hit boxes reaching TOUCHBOUNDS on each side of the zoomed corners. They share their
     * index with focusVerticesArr, and findTouchedCornerIndex tests them.
     */
    RectF verticeNode0 = new RectF();
    RectF verticeNode1 = new RectF();
    RectF verticeNode2 = new RectF();
    RectF verticeNode3 = new RectF();

    /**
     * Rotation pivot in zoomed view coordinates, set on the handle down to the source rectangle's
     * center so that touch angles are measured around it.
     */
    PointF center = new PointF();

    /**
     * Running sum of the edge offsets returned by body drags. On release it is added to the source
     * rectangle, and hasPendingMoveOffset uses it to tell a drag from a tap.
     */
    RectF offSourceRect = new RectF(0,0,0,0);
    /**
     * Smallest width or height, in unzoomed view units, that a corner resize may produce. A move
     * that would go below it is ignored and leaves the stamp as it was.
     */
    float minWH = 20;
    /**
     * oldVerticesArr and oldPtArr receive copies before each rotation preview step, so that a step
     * pushing a corner off the page can be undone.
     */
    PointF[] oldVerticesArr = new PointF[4];

    PointF[] oldPtArr = new PointF[4];
    /**
     * Touch angle and normalized annotation angle recorded on the handle down. Each move measures
     * its delta against the first and adds that delta to the second.
     */
    float downRotateTouchAngle = 0;
    float downRotateAnnotationAngle = 0;
    /**
     * Corner-resize state captured on the down: the zoomed quad, the dragged and opposite screen
     * indexes, their exact screen positions, the diagonal between them, and the source rectangle
     * with its rotation.
     */
    PointF[] downScreenQuad = new PointF[4];
    int downDragScreenIdx = -1;
    int downAnchorScreenIdx = -1;
    int downDragPdfIdx = -1;
    PointF downAnchorScreen = new PointF();
    PointF downDragScreen = new PointF();
    /**
     * Length in zoomed view pixels of the anchor-to-drag diagonal at the down. A value at or below
     * 0.001 makes corner moves skip the resize, which avoids dividing by it.
     */
    float downDiagonalLen = 0;
    RectF downSourceRect = new RectF();
    /**
     * downNormalizedRotation is used to rebuild the turned corners during and after the resize.
     * downScaleAnnotationRotation keeps the raw stored angle so that text stamps persist it
     * unchanged.
     */
    int downNormalizedRotation = 0;
    int downScaleAnnotationRotation = 0;
    /**
     * The PDF corner opposite the dragged one, which stays fixed while resizing. It is kept both
     * as an index in buildRotatedVerticesFromSourceRect order and as the point itself.
     */
    int downAnchorPdfIdx = -1;
    PointF downAnchorPdf = new PointF();
    /**
     * Geometry from a corner release: view corners, view area and PDF source rectangle. It is held
     * only until updateAnnotScaleUpAttr copies it and clears these fields.
     */
    PointF[] pendingScaleUpVertices = null;
    RectF pendingScaleUpArea = null;
    RectF pendingScaleUpSourceRect = null;
    /**
     * True from a corner release until the background commit posts its result. Meanwhile onDraw
     * stretches the cached bitmap over the new area instead of requesting a fresh one.
     */
    boolean isScaleUpCommitting = false;
    /**
     * When this and isScale are both false and a cached destination exists, onDraw reuses the
     * previous destination and bitmap instead of recomputing them. This keeps the image still
     * during rotation moves and no-op taps.
     */
    boolean onDrawUpdateAp = true;
    /**
     * Set on release and cleared on down and move, so that the first frame after any finished
     * gesture recomputes its destination and may request a new appearance.
     */
    boolean isScale = true;

    /**
     * Destination rectangle, source rectangle and bitmap of the appearance drawn last. They are
     * reused while onDrawUpdateAp is off and are preferred by getStableAppearanceBitmap.
     */
    RectF lastApDestRect = null;
    Rect lastApperenceRect = null;
    Bitmap lastApperence = null;
    /**
     * Incremented by every normal appearance request and every invalidation. A Glide callback
     * whose captured value no longer matches is ignored.
     */
    int normalAppearanceGeneration = 0;
    CustomTarget<Bitmap> normalAppearanceTarget = null;
    /**
     * isRotateCommitting holds from a rotation release until its new appearance arrives or fails.
     * pendingRotateAppearanceReload makes the next preview draw issue that request exactly once.
     */
    boolean isRotateCommitting = false;
    boolean pendingRotateAppearanceReload = false;
    /**
     * A rotate-commit request captures this value without changing it. Any abort, cancel, teardown
     * or new commit bumps it, so that replies to older requests are dropped.
     */
    int rotateAppearanceGeneration = 0;
    CustomTarget<Bitmap> rotateCommitAppearanceTarget = null;
    /**
     * Rotation preview snapshot. It holds the area, view corners, PDF corners and bitmap at the
     * start, plus the current angle delta by which the bitmap is turned.
     */
    boolean isRotatePreviewing = false;
    float rotatePreviewDeltaAngle = 0;
    RectF rotatePreviewStartArea = new RectF();
    PointF[] rotatePreviewStartVertices = new PointF[4];
    PointF[] rotatePreviewStartPdfVertices = new PointF[4];
    Bitmap rotatePreviewBitmap = null;
    Rect rotatePreviewBitmapRect = null;
    RectF lastlastApDestRect = null;
    RectF lastlasttmpApDestRect = new RectF();
    Bitmap pendingScaleUpImageAppearance = null;
    String pendingScaleUpImageSourcePath = null;
    int scaleMoveDebugCounter = 0;
    boolean logCurrentScaleMove = false;

    Bitmap rotateBitmap = null;
    /**
     * Edge the rotate handle currently hangs from. On the handle down it is copied into the locked
     * fields, so the handle stays on one edge while the stamp turns.
     */
    private String rotateHandleAnchorEdge = "top";
    private String lockedRotateHandleAnchorEdge = null;
    private int lockedRotateHandleEdgeIndex = -1;
    private int currentRotateHandleEdgeIndex = -1;
    /**
     * Distance in raw screen pixels the finger must move after pressing the handle before a
     * rotation starts; tryActivateRotateGesture compares squared distances.
     */
    private static final float ROTATE_GESTURE_SLOP = 2f;
    /**
     * Largest absolute edge offset in offSourceRect that a release still treats as a tap rather
     * than a move.
     */
    private static final float TAP_MOVE_EPSILON = 0.5f;
    private static final String STAMP_DEBUG_TAG = "CPDFStampDebug";
    private static final boolean STAMP_DEBUG_LOG = false;

    /**
     * Prepares the zoomed corner buffers and takes the stored rotation. For stamps it also loads
     * the stored vertices and gives the annotation a source rectangle when it has four vertices
     * but its source rectangle is missing or narrower than 1 point.
     */
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        super.onInit(readerView, pageView, pdfPage, pdfAnnotation);
        // Draw code writes into these entries by field, so they must exist before the first frame.
        for (int i = 0; i < focusVerticesArr.length; i++) {
            focusVerticesArr[i] = new PointF();
        }

        totalAddAngle = pdfAnnotation.getRotation();

        if (pdfAnnotation instanceof CPDFStampAnnotation) {
            verticesArr = pdfAnnotation.getVertices();
            RectF resolvedSourceRect = pdfAnnotation.getSourceRect();
            // The source rectangle is rebuilt by turning the vertices back by the normalized
            // angle. At angle 0, vertices (100,500), (100,400), (300,400), (300,500) give left
            // 100, top 500, right 300, bottom 400.
            if (verticesArr != null && verticesArr.length == 4
                    && (resolvedSourceRect == null
                    || Math.abs(resolvedSourceRect.width()) < 1f
                    || Math.abs(resolvedSourceRect.height()) < 1f)) {
                int rotationForSourceRect = getNormalizedStampRotationForSourceRect();
                pdfAnnotation.setSourceRect(buildSourceRectFromPdfVertices(
                        verticesArr[0], verticesArr[1], verticesArr[2], verticesArr[3], rotationForSourceRect));
            }
            // Without four usable vertices, the annotation rectangle's corners are used in
            // left-top, left-bottom, right-bottom, right-top order, the same order
            // buildRotatedVerticesFromSourceRect gives at angle 0.
            if(verticesArr == null || verticesArr.length != 4){
                verticesArr = new PointF[4];
                RectF rect = pdfAnnotation.getRect();
                verticesArr[0] = new PointF(rect.left, rect.top);
                verticesArr[1] = new PointF(rect.left, rect.bottom);
                verticesArr[2] = new PointF(rect.right, rect.bottom);
                verticesArr[3] = new PointF(rect.right, rect.top);
            }
        }


    }


    /**
     * Draws one frame. It takes the rotation preview path when a rotation is shown or committing,
     * and the stretched cached bitmap while a resize commits. Otherwise it draws the appearance,
     * frame, corner nodes and rotate handle, and decides whether a fresh appearance bitmap must be
     * requested from Glide.
     */
    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {

        // Nothing is drawn for a missing or invalid page; the stored scale is left as it was.
        if (pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        this.scale = scale;
        // Preview and commit both draw the snapshot bitmap turned by the gesture angle, so the
        // normal path below must not run.
        if((isRotatePreviewing || isRotateCommitting)){
            drawRotateInteractionPreview(context, canvas, scale);
            return;
        }
        Bitmap cachedBitmap = getStableAppearanceBitmap();
        Rect cachedSrcRect = getStableAppearanceRect(cachedBitmap);
        // While the resize commit runs in the background, the old bitmap is stretched onto the new
        // area so the stamp does not vanish or jump until its rebuilt appearance arrives.
        if (isScaleUpCommitting && cachedBitmap != null && !cachedBitmap.isRecycled()
                && cachedSrcRect != null) {
            apDestRect.set(area.left * scale,
                    area.top * scale,
                    area.right * scale,
                    area.bottom * scale);
            // On a page turned 90 or 270 degrees the bitmap is drawn in a turned frame, so its
            // target swaps width and height. For example, a 200×100 destination becomes a 100×200
            // target before the canvas is rotated.
            if(rotation == 90 || rotation == 270){
                tmpApDestRect.set(0,0,apDestRect.height(), apDestRect.width());
            }else{
                tmpApDestRect.set(0,0,apDestRect.width(), apDestRect.height());
            }
            canvas.save();
            // The canvas moves to the corner that becomes the bitmap origin after rotation. At 90
            // that is the top-right corner, where the x axis then points down and y points left,
            // so the swapped target fills apDestRect exactly.
            switch (rotation){
                case 90:
                    canvas.translate(apDestRect.right, apDestRect.top);
                    break;
                case 180:
                    canvas.translate(apDestRect.right, apDestRect.bottom);
                    break;
                case 270:
                    canvas.translate(apDestRect.left, apDestRect.bottom);
                    break;
                case 0:
                default:
                    canvas.translate(apDestRect.left, apDestRect.top);
                    break;
            }
            canvas.rotate(rotation);
            canvas.drawBitmap(cachedBitmap, cachedSrcRect, tmpApDestRect, bitmapPaint);
            canvas.restore();
            return;
        }

        // The destination is recomputed from area at the current zoom unless drawing is frozen
        // with a cached rectangle; a frozen frame copies the last one instead.
        if(onDrawUpdateAp || lastApDestRect == null || isScale){
            lastlastApDestRect = lastApDestRect == null ? new RectF() : new RectF(lastApDestRect);

            apDestRect.set(area.left * scale,
                    area.top * scale,
                    area.right * scale,
                    area.bottom * scale);

            lastApDestRect = new RectF(apDestRect);
        } else {
            apDestRect = new RectF(lastApDestRect);
        }


        if(rotation == 90 || rotation == 270){
            tmpApDestRect.set(0,0,apDestRect.height(), apDestRect.width());
            lastlasttmpApDestRect.set(0,0,lastlastApDestRect.height(), lastlastApDestRect.width());
        }else{
            tmpApDestRect.set(0,0,apDestRect.width(), apDestRect.height());
            lastlasttmpApDestRect.set(0,0,lastlastApDestRect.width(), lastlastApDestRect.height());
        }

        // Marks that an appearance request was made this frame, which selects the first drawing
        // branch further down.
        boolean needsRequestNormalAppearance = false;
        //cache image appearance stream
        RectF lastApTmpDestRect = pageView.getCurrentHqRect();
        // A new bitmap is requested only when drawing is not frozen, and either the stamp is dirty
        // and attached, or it is on screen and the page's high-quality rectangle changed since the
        // last request.
        if ((onDrawUpdateAp || lastApperenceRect == null || isScale)
                && ((isDirty && !isDetached)
                || (pageView.containsInDisplay(apDestRect) && !lastApRect.equals(lastApTmpDestRect)))) {
            // The request is capped by pixel count times 4. For example, with a 2000×1000 target
            // and a 2,000,000 limit the ratio is 8,000,000 / 2,000,000 = 4, so both sides shrink
            // by √4 = 2 to 1000×500.
            if(tmpApDestRect.width()*tmpApDestRect.height()*4 > maxDrawPixel){
                float renderScale = (float) Math.sqrt((tmpApDestRect.width()*tmpApDestRect.height()*4)/maxDrawPixel);
                tmpGetApRect.set(tmpApDestRect.left,
                        tmpApDestRect.top,
                        tmpApDestRect.left + (tmpApDestRect.width() / renderScale),
                        tmpApDestRect.top + (tmpApDestRect.height() / renderScale));
            }else{
                tmpGetApRect.set(tmpApDestRect);
            }

            // The high-quality rectangle is recorded so the same view state does not trigger a
            // second request.
            lastApRect.set(lastApTmpDestRect);

            if (pageView.containsInDisplay(apDestRect)) {
                requestNormalAppearance(context, tmpGetApRect);
            } else {
                // Off-screen stamps are rendered at the current zoom only below a zoom of 10.
                // Above that the size is fixed at 3 times the unzoomed area, which bounds the
                // bitmap size.
                RectF tmpRect;
                if (scale < 10){
                    if(rotation == 90 || rotation == 270){
                        tmpRect = new RectF(0, 0, area.height() * scale, area.width() * scale);
                    }else{
                        tmpRect = new RectF(0, 0, area.width() * scale, area.height() * scale);
                    }
                } else {
                    if(rotation == 90 || rotation == 270){
                        tmpRect = new RectF(0, 0, area.height() * 3, area.width() * 3);
                    }else{
                        tmpRect = new RectF(0, 0, area.width() * 3, area.height() * 3);
                    }
                }
                requestNormalAppearance(context, tmpRect);
            }
            // With no usable bitmap yet the frame ends here, so neither the frame lines nor the
            // handle are drawn until the first appearance arrives.
            cachedBitmap = getStableAppearanceBitmap();
            if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                return;
            }
            needsRequestNormalAppearance = true;
        }
        //cache image rotation
        if (!isRotating) {
            // Keeps the preview angle in step with the annotation whenever no rotation is in
            // progress.
            totalAddAngle = pdfAnnotation.getRotation();
        }

        //Draw a frame
        if (isFocused()) {
            // Stamps with four vertices get a quad frame along their turned corners; the fallback
            // branch below draws an axis-aligned rectangle.
            if(verticesArr != null && verticesArr.length == 4){
                // verticesArr holds unzoomed view units, so each corner is multiplied by scale to
                // reach canvas coordinates.
                focusVerticesArr[0].x = verticesArr[0].x * scale;
                focusVerticesArr[0].y = verticesArr[0].y * scale;

                focusVerticesArr[1].x = verticesArr[1].x * scale;
                focusVerticesArr[1].y = verticesArr[1].y * scale;

                focusVerticesArr[2].x = verticesArr[2].x * scale;
                focusVerticesArr[2].y = verticesArr[2].y * scale;

                focusVerticesArr[3].x = verticesArr[3].x * scale;
                focusVerticesArr[3].y = verticesArr[3].y * scale;
                TMathUtils.scaleRectF(area, focusedDrawRect, scale);
                // The touch area is the scaled bounds grown by TOUCHBOUNDS. The corner nodes are
                // squares of that size just outside each bounds corner.
                focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS,
                        focusedDrawRect.top - TOUCHBOUNDS,
                        focusedDrawRect.right + TOUCHBOUNDS,
                        focusedDrawRect.bottom + TOUCHBOUNDS);
                left_top_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.top-TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
                right_top_node.set(focusedDrawRect.right, focusedDrawRect.top-TOUCHBOUNDS, focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.top);
                left_bottom_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom+TOUCHBOUNDS);
                right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.bottom+TOUCHBOUNDS);

                // The frame rectangle is then moved to the node centers. With left 100 and
                // TOUCHBOUNDS 20, the left-top node spans 80 to 100 and the frame's left edge
                // becomes 90.
                focusedDrawRect.set(left_top_node.centerX(),
                        left_top_node.centerY(),
                        right_bottom_node.centerX(),
                        right_bottom_node.centerY());

                //Used for zoom in / zoom out touch areas

                verticeNode0.set(focusVerticesArr[0].x - TOUCHBOUNDS,focusVerticesArr[0].y - TOUCHBOUNDS,
                        focusVerticesArr[0].x + TOUCHBOUNDS,focusVerticesArr[0].y + TOUCHBOUNDS);

                verticeNode1.set(focusVerticesArr[1].x - TOUCHBOUNDS,focusVerticesArr[1].y - TOUCHBOUNDS,
                        focusVerticesArr[1].x + TOUCHBOUNDS,focusVerticesArr[1].y + TOUCHBOUNDS);

                verticeNode2.set(focusVerticesArr[2].x - TOUCHBOUNDS,focusVerticesArr[2].y - TOUCHBOUNDS,
                        focusVerticesArr[2].x + TOUCHBOUNDS,focusVerticesArr[2].y + TOUCHBOUNDS);

                verticeNode3.set(focusVerticesArr[3].x - TOUCHBOUNDS,focusVerticesArr[3].y - TOUCHBOUNDS,
                        focusVerticesArr[3].x + TOUCHBOUNDS,focusVerticesArr[3].y + TOUCHBOUNDS);

               //draw a frame
                canvas.drawLine(focusVerticesArr[0].x, focusVerticesArr[0].y, focusVerticesArr[1].x, focusVerticesArr[1].y, framePaint);
                canvas.drawLine(focusVerticesArr[1].x, focusVerticesArr[1].y, focusVerticesArr[2].x, focusVerticesArr[2].y, framePaint);
                canvas.drawLine(focusVerticesArr[2].x, focusVerticesArr[2].y, focusVerticesArr[3].x, focusVerticesArr[3].y, framePaint);
                canvas.drawLine(focusVerticesArr[3].x, focusVerticesArr[3].y, focusVerticesArr[0].x, focusVerticesArr[0].y, framePaint);


                //draw four shrink scale nodes
                canvas.drawCircle(focusVerticesArr[0].x, focusVerticesArr[0].y, RADIUS, nodePaint);
                canvas.drawCircle(focusVerticesArr[1].x, focusVerticesArr[1].y, RADIUS, nodePaint);
                canvas.drawCircle(focusVerticesArr[2].x, focusVerticesArr[2].y, RADIUS, nodePaint);
                canvas.drawCircle(focusVerticesArr[3].x, focusVerticesArr[3].y, RADIUS, nodePaint);
                //draw one rotate node and rotate icon
                RotateHandleLayout rotateLayout = computeRotateHandleLayout(scale);
                PointF autoRotateNode = rotateLayout.anchorCenter;
                float autoRotateNodeX = autoRotateNode.x;
                float autoRotateNodeY = autoRotateNode.y;
                rotateHandleAnchorEdge = rotateLayout.anchorEdgeLabel;
                currentRotateHandleEdgeIndex = rotateLayout.anchorEdgeIndex;
                if(enableRotate) {
                    canvas.drawCircle(autoRotateNodeX, autoRotateNodeY, RADIUS, nodePaint);
                }
                PointF mCenter = rotateLayout.handleCenter;
                rCenterx = mCenter.x;
                rCentery = mCenter.y;

                // The handle rectangle is updated even while the handle is hidden;
                // handleRotateDown checks enableRotate before testing it.
                rotateBitmapRect.set(rotateLayout.handleBounds);

                if(enableRotate && rotateBitmap != null){
                    canvas.drawLine(autoRotateNodeX, autoRotateNodeY, rCenterx, rCentery, nodePaint);
                    canvas.drawBitmap(rotateBitmap, null, rotateBitmapRect, null);
                }

            }else{
                // Without vertices the frame is the scaled area alone, and its corner dots are
                // drawn only when needDrawNode is set.
                TMathUtils.scaleRectF(area, focusedDrawRect, scale);
                focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS,
                        focusedDrawRect.top - TOUCHBOUNDS,
                        focusedDrawRect.right + TOUCHBOUNDS,
                        focusedDrawRect.bottom + TOUCHBOUNDS);

                left_top_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.top-TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
                right_top_node.set(focusedDrawRect.right, focusedDrawRect.top-TOUCHBOUNDS, focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.top);
                left_bottom_node.set(focusedDrawRect.left-TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom+TOUCHBOUNDS);
                right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right+TOUCHBOUNDS, focusedDrawRect.bottom+TOUCHBOUNDS);
                focusedDrawRect.set(left_top_node.centerX(),
                        left_top_node.centerY(),
                        right_bottom_node.centerX(),
                        right_bottom_node.centerY());
                canvas.drawRect(focusedDrawRect, framePaint);
                if(needDrawNode) {
                    canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
                    canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
                    canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
                    canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
                }
            }
        }
        //draw apperence image
        cachedBitmap = getStableAppearanceBitmap();
        // The appearance is drawn after the frame and nodes, so it paints over them where they
        // overlap.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            canvas.save();
            switch (rotation) {
                case 90:
                    canvas.translate(apDestRect.right, apDestRect.top);
                    break;
                case 180:
                    canvas.translate(apDestRect.right, apDestRect.bottom);
                    break;
                case 270:
                    canvas.translate(apDestRect.left, apDestRect.bottom);
                    break;
                case 0:
                default:
                    canvas.translate(apDestRect.left, apDestRect.top);
                    break;
            }
            canvas.rotate(rotation);
            // Just after a request, the stable bitmap is drawn with its own source rectangle,
            // because the new reply may not have arrived yet.
            if (needsRequestNormalAppearance) {
                Rect currentSrcRect = getStableAppearanceRect(cachedBitmap);
                if (currentSrcRect != null) {
                    canvas.drawBitmap(cachedBitmap, currentSrcRect, tmpApDestRect, bitmapPaint);
                }
            } else if (!onDrawUpdateAp && lastApperenceRect != null && !isScale) {
                if (lastApperence != null && !lastApperence.isRecycled()) {
                    canvas.drawBitmap(lastApperence, lastApperenceRect, tmpApDestRect, bitmapPaint);
                }
            } else {
                // Otherwise the newest appearance is preferred over the stable copy, and it then
                // becomes the stable copy for later frozen frames.
                Bitmap safeBitmap = (apperence != null && !apperence.isRecycled()) ? apperence : cachedBitmap;
                if (safeBitmap != null && !safeBitmap.isRecycled()) {
                    apperenceRect.set(0, 0, safeBitmap.getWidth(), safeBitmap.getHeight());
                    canvas.drawBitmap(safeBitmap, apperenceRect, tmpApDestRect, bitmapPaint);

                    lastApperenceRect = new Rect(apperenceRect);
                    lastApperence = safeBitmap;
                }
            }
            canvas.restore();
        }
    }

    /**
     * Converts a PDF point to zoomed view coordinates. The page maps it into unzoomed page space
     * of the no-zoom size, then the result is multiplied by the view scale; for example, (150,200)
     * at scale 2 becomes (300,400).
     */
    public PointF convertPointFromPage(float pageX, float pageY) {
        PointF tmpPdfPoint = new PointF();
        RectF tmpPageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        tmpPdfPoint.set(pdfPage.convertPointFromPage(readerView.isCropMode(), tmpPageSizeRect.width(), tmpPageSizeRect.height(), new PointF(pageX, pageY)));
        float scale = pageView.getScaleValue();
        return new PointF(tmpPdfPoint.x * scale, tmpPdfPoint.y * scale);
    }

    /**
     * Focuses the stamp when the tap falls inside it and shows the context menu. A stamp that
     * refuses focus returns false without changing state. A tap outside clears focus, and the
     * return value reports whether the stamp ends focused.
     */
    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (containsStamp(x, y)) {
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
     * Runs a gesture through down, move, up and cancel: rotate handle first, then corner resize,
     * then body drag. The source rectangle is made valid before every event. It returns true for
     * every event except a down that hits neither a corner nor the focused stamp.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = pageView != null ? pageView.getScaleValue() : 1f;
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        ensureSourceRectInitialized();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                // A new gesture unfreezes drawing and stops treating the stamp as just released.
                onDrawUpdateAp = true;
                isScale = false;
                logCurrentScaleMove = false;
                // The rotate handle is tested before the corners, so a handle that overlaps a
                // corner node takes the touch.
                if (handleRotateDown(event)) {
                    return true;
                }

                int touchedCornerIndex = findTouchedCornerIndex(event.getX(), event.getY());
                if (touchedCornerIndex >= 0) {
                    scaleMoveDebugCounter = 0;
                    downDragScreenIdx = touchedCornerIndex;
                    // The fixed corner is the diagonal opposite: 0 pairs with 2 and 1 pairs with
                    // 3, matching the corner order.
                    downAnchorScreenIdx = (touchedCornerIndex + 2) % 4;
                    for (int i = 0; i < 4; i++) {
                        if (downScreenQuad[i] == null) {
                            downScreenQuad[i] = new PointF();
                        }
                        downScreenQuad[i].set(focusVerticesArr[i].x, focusVerticesArr[i].y);
                    }
                    downAnchorScreen.set(downScreenQuad[downAnchorScreenIdx]);
                    downDragScreen.set(downScreenQuad[downDragScreenIdx]);
                    // A missing or thinner-than-1-point source rectangle falls back to the
                    // annotation rectangle, as in ensureSourceRectInitialized.
                    RectF sourceRect = pdfAnnotation.getSourceRect();
                    if (sourceRect == null
                            || Math.abs(sourceRect.width()) < 1f
                            || Math.abs(sourceRect.height()) < 1f) {
                        sourceRect = pdfAnnotation.getRect();
                    }
                    downSourceRect.set(sourceRect);
                    downNormalizedRotation = getNormalizedStampRotationForSourceRect();
                    downScaleAnnotationRotation = pdfAnnotation.getRotation();
                    // The PDF corners are rebuilt from the source rectangle and angle, because
                    // screen and PDF indexes differ when the page or stamp is turned.
                    PointF[] pdfVerticesAtDown = StampGeometry.buildRotatedVerticesFromSourceRect(downSourceRect, downNormalizedRotation);
                    // The dragged PDF corner is the one whose screen projection lies nearest the
                    // touched node. Page rotation mapping is used only when no corner qualifies.
                    int nearestIdx = findNearestScreenVertexIndex(pdfVerticesAtDown, downDragScreen);
                    if (nearestIdx < 0) {
                        nearestIdx = screenIndexToPdfIndex(downDragScreenIdx, pdfPage.getRotation());
                    }
                    downDragPdfIdx = nearestIdx;
                    downAnchorPdfIdx = (downDragPdfIdx + 2) % 4;
                    if (downDragPdfIdx >= 0 && downDragPdfIdx < pdfVerticesAtDown.length) {
                        PointF dragPdf = pdfVerticesAtDown[downDragPdfIdx];
                        // Drag and anchor screen points are replaced by exact projections of the
                        // rebuilt PDF corners, so the resize vector matches the geometry it
                        // scales.
                        PointF dragScreen = convertPointFromPage(dragPdf.x, dragPdf.y);
                        downDragScreen.set(dragScreen);
                    }
                    if (downAnchorPdfIdx >= 0 && downAnchorPdfIdx < pdfVerticesAtDown.length) {
                        downAnchorPdf.set(pdfVerticesAtDown[downAnchorPdfIdx]);
                        PointF anchorScreenFromPdf = convertPointFromPage(downAnchorPdf.x, downAnchorPdf.y);
                        downAnchorScreen.set(anchorScreenFromPdf);
                    } else {
                        // If the anchor index is out of range, the anchor PDF point is taken from
                        // the screen quad instead.
                        PointF anchorPdf = pdfPage.convertPointToPage(readerView.isCropMode(),
                                pageSize.width(), pageSize.height(), downAnchorScreen);
                        downAnchorPdf.set(anchorPdf);
                    }
                    // The diagonal length becomes the unit for the scale factor computed on each
                    // move.
                    downDiagonalLen = getDistance(downAnchorScreen, downDragScreen);
                    captureImageScaleAppearance();
                    logDebug("touch.down.scale.begin touchedCorner=" + touchedCornerIndex
                            + " downSource=" + formatRect(downSourceRect)
                            + " downNormalizedRotation=" + downNormalizedRotation
                            + " downAnnotRotation=" + downScaleAnnotationRotation
                            + " downAnchorPdfIdx=" + downAnchorPdfIdx
                            + " downDragPdfIdx=" + downDragPdfIdx
                            + " downAnchorScreen=" + downAnchorScreen.x + "," + downAnchorScreen.y
                            + " downDragScreen=" + downDragScreen.x + "," + downDragScreen.y
                            + " downAnchorPdf=" + downAnchorPdf.x + "," + downAnchorPdf.y
                            + " downDiagonalLen=" + downDiagonalLen);
                    logStampState("touch.down.scale.begin.state");
                    // The drag mode follows the corner order: 0 is left-top, 1 left-bottom, 2
                    // right-bottom, 3 right-top.
                    switch (touchedCornerIndex) {
                        case 0 -> dragMode = CPDFAnnotationDragHelper.DragMode.LEFT_TOP;
                        case 1 -> dragMode = CPDFAnnotationDragHelper.DragMode.LEFT_BOTTOM;
                        case 2 -> dragMode = CPDFAnnotationDragHelper.DragMode.RIGHT_BOTTOM;
                        case 3 -> dragMode = CPDFAnnotationDragHelper.DragMode.RIGHT_TOP;
                        default -> dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
                    }
                } else {
                    dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
                }
                // A down that misses both corners and the focused stamp returns false, so the
                // event is left for other handlers.
                if(dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT
                        && !containsFocusedStamp(event.getX(), event.getY())){
                    return false;
                }
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                // Attribute change listening is switched off for corner drags, which write the
                // annotation on every move. It is switched back on by the resize commit job or on
                // cancel.
                if (dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_TOP
                        || dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_TOP) {
                    pdfAnnotation.disableListenAttrChanged(true);
                }
                dismissContextMenu(readerView);
                if (readerView != null) {
                    // A queued attribute commit from an earlier gesture is cancelled so it cannot
                    // overwrite the geometry this gesture is changing.
                    readerView.cancelJob(updateAnnotAttrTask);
                }
                // Since && binds tighter than ||, the magnifier appears for resizes when zoom
                // magnifying is on and for body drags when drag magnifying is on.
                if(dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                        || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(event.getX(), event.getY());
                    showMagnifierWindow();
                }
            }
            case MotionEvent.ACTION_MOVE -> {
                isScale = false;
                // A press on the handle keeps all moves for the rotation, including those still
                // under the slop distance.
                if (handleRotateMove(event, pageSize)) {
                    return true;
                }

                // Raw finger movement is divided by the zoom to give unzoomed view units for the
                // body drag helper.
                float offsetX = (event.getRawX() - oldRawX) / scale;
                float offsetY = (event.getRawY() - oldRawY) / scale;
                if (pdfAnnotation != null && pdfAnnotation.isValid() && canModify) {
                    // A corner drag without a valid down state only consumes the move and updates
                    // the raw position.
                    if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT
                            && (downDragScreenIdx < 0 || downAnchorScreenIdx < 0 || downDiagonalLen <= 0.001f)) {
                        oldRawX = event.getRawX();
                        oldRawY = event.getRawY();
                        return true;
                    }
                    RectF rectF;
                    if (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT) {
                        rectF = CPDFAnnotationDragHelper.translateStampsAnnotation(
                                pdfAnnotation,
                                area,
                                dragMode,
                                offsetX,
                                offsetY,
                                scale,
                                pageView.getWidth(),
                                pageView.getHeight(),
                                verticesArr
                        );
                        // Body-drag offsets are summed for the source rectangle, which is rebuilt
                        // from them on release.
                        if(rectF!=null){
                            offSourceRect.left += rectF.left;
                            offSourceRect.top += rectF.top;
                            offSourceRect.right += rectF.right;
                            offSourceRect.bottom += rectF.bottom;
                        }
                    } else {

                        float touchX = event.getX();
                        float touchY = event.getY();
                        PointF touchPoint = new PointF(touchX, touchY);

                        // The touch vector is projected onto the down diagonal. With a 100 px
                        // diagonal and a touch 150 px along it, the dot product 15000 ÷ 100 gives
                        // 150 px, and ÷ 100 again gives a factor of 1.5.
                        float vecAnchorToDragX = downDragScreen.x - downAnchorScreen.x;
                        float vecAnchorToDragY = downDragScreen.y - downAnchorScreen.y;
                        float vecAnchorToTouchX = touchPoint.x - downAnchorScreen.x;
                        float vecAnchorToTouchY = touchPoint.y - downAnchorScreen.y;
                        float projectionLen = vecAnchorToTouchX * vecAnchorToDragX + vecAnchorToTouchY * vecAnchorToDragY;
                        float scaleFactor = projectionLen / downDiagonalLen;
                        // Projected length is floored at 1 pixel, so a finger moved behind the
                        // anchor collapses the stamp toward that floor instead of flipping it; the
                        // size check below then usually rejects it.
                        if (scaleFactor < 1f) {
                            scaleFactor = 1f;
                        }
                        scaleFactor = scaleFactor / downDiagonalLen;
                        float newWidthAtScale = Math.abs(downSourceRect.width()) * scaleFactor;
                        float newHeightAtScale = Math.abs(downSourceRect.height()) * scaleFactor;
                        // shapeScale converts PDF widths into unzoomed view units, so that minWH
                        // is checked in the same units as the screen.
                        float shapeScale = 1f;
                        RectF currentPageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        if(Math.abs(currentPageNoZoomSize.width()) > 0 && pdfPage.getSize() != null && Math.abs(pdfPage.getSize().width()) > 0){
                            shapeScale = Math.abs(currentPageNoZoomSize.width())/Math.abs(pdfPage.getSize().width());
                        }
                        if (newWidthAtScale * shapeScale < minWH || newHeightAtScale * shapeScale < minWH) {
                            oldRawX = event.getRawX();
                            oldRawY = event.getRawY();
                            return true;
                        }
                        int anchorPdfIdx = downAnchorPdfIdx >= 0
                                ? downAnchorPdfIdx
                                : screenIndexToPdfIndex(downAnchorScreenIdx, pdfPage.getRotation());
                        float halfW;
                        float halfH;
                        // Half extents point from the anchor toward the center in the unrotated
                        // frame. Anchor 0 is left-top, so the center lies at +w/2 in x and, with y
                        // up, −h/2 in y; the offset is stored negated and subtracted below.
                        switch (anchorPdfIdx) {
                            case 0 -> {
                                halfW = -newWidthAtScale / 2f;
                                halfH = newHeightAtScale / 2f;
                            }
                            case 1 -> {
                                halfW = -newWidthAtScale / 2f;
                                halfH = -newHeightAtScale / 2f;
                            }
                            case 2 -> {
                                halfW = newWidthAtScale / 2f;
                                halfH = -newHeightAtScale / 2f;
                            }
                            case 3 -> {
                                halfW = newWidthAtScale / 2f;
                                halfH = newHeightAtScale / 2f;
                            }
                            default -> {
                                halfW = newWidthAtScale / 2f;
                                halfH = newHeightAtScale / 2f;
                            }
                        }
                        // The offset is turned by the down angle. For angle 0, anchor (100,500),
                        // width 200 and height 100, the center is (100+100, 500−50) = (200,450).
                        float radianTemp = (float) ((downNormalizedRotation / 180.0) * Math.PI);
                        float rotatedOffsetX = (float) (halfW * Math.cos(radianTemp) - halfH * Math.sin(radianTemp));
                        float rotatedOffsetY = (float) (halfW * Math.sin(radianTemp) + halfH * Math.cos(radianTemp));

                        float newCenterX = downAnchorPdf.x - rotatedOffsetX;
                        float newCenterY = downAnchorPdf.y - rotatedOffsetY;
                        // The new source rectangle keeps PDF orientation with top above bottom: in
                        // the example, left 100, top 500, right 300, bottom 400.
                        RectF newPdfSourceRect = new RectF(
                                newCenterX - newWidthAtScale / 2f,
                                newCenterY + newHeightAtScale / 2f,
                                newCenterX + newWidthAtScale / 2f,
                                newCenterY - newHeightAtScale / 2f
                        );
                        PointF[] newPdfVertices = StampGeometry.buildRotatedVerticesFromSourceRect(newPdfSourceRect, downNormalizedRotation);
                        PointF[] newScreenVertices = new PointF[4];
                        for (int i = 0; i < 4; i++) {
                            int corner = screenIndexToPdfIndex(i, pdfPage.getRotation());
                            // Each screen corner takes the PDF corner mapped by the page rotation,
                            // converted to unzoomed page space.
                            newScreenVertices[i] = pdfPage.convertPointFromPage(readerView.isCropMode(), currentPageNoZoomSize.width(), currentPageNoZoomSize.height(), newPdfVertices[corner]);
                        }
                        // If any corner would leave the unzoomed page, the whole move is ignored
                        // and the stamp keeps its last valid size.
                        for (int i = 0; i < 4; i++) {
                            if (newScreenVertices[i].x < 0f || newScreenVertices[i].y < 0f
                                    || newScreenVertices[i].x > Math.abs(currentPageNoZoomSize.width())
                                    || newScreenVertices[i].y > Math.abs(currentPageNoZoomSize.height())) {
                                oldRawX = event.getRawX();
                                oldRawY = event.getRawY();
                                return true;
                            }
                        }
                        for (int i = 0; i < 4; i++) {
                            verticesArr[i].x = newScreenVertices[i].x;
                            verticesArr[i].y = newScreenVertices[i].y;
                        }
                        // The area is the axis-aligned PDF bounding box of the turned corners,
                        // with top taken as the largest y because PDF y grows upward.
                        float scaleStampAreaLeft = Math.min(
                                Math.min(newPdfVertices[0].x, newPdfVertices[1].x),
                                Math.min(newPdfVertices[2].x, newPdfVertices[3].x)
                        );
                        float scaleStampAreaRight = Math.max(
                                Math.max(newPdfVertices[0].x, newPdfVertices[1].x),
                                Math.max(newPdfVertices[2].x, newPdfVertices[3].x)
                        );

                        float scaleStampAreaTop = Math.max(
                                Math.max(newPdfVertices[0].y, newPdfVertices[1].y),
                                Math.max(newPdfVertices[2].y, newPdfVertices[3].y)
                        );
                        float scaleStampAreaBottom = Math.min(
                                Math.min(newPdfVertices[0].y, newPdfVertices[1].y),
                                Math.min(newPdfVertices[2].y, newPdfVertices[3].y)
                        );

                        RectF scalePdfRectF = new RectF(
                                scaleStampAreaLeft,
                                scaleStampAreaTop,
                                scaleStampAreaRight,
                                scaleStampAreaBottom
                        );
                        area = pdfPage.convertRectFromPage(readerView.isCropMode(), currentPageNoZoomSize.width(), currentPageNoZoomSize.height(), scalePdfRectF);
                        // The new source rectangle is recorded and explicit vertices are cleared,
                        // so commits rebuild the corners from the rectangle.
                        setCurrentSourceRect(newPdfSourceRect);
                        setCurrentVerticesArr(null);
                        logCurrentScaleMove = nextScaleMoveDebugEnabled();
                        if (logCurrentScaleMove) {
                            logDebug("touch.move.scale preview count=" + scaleMoveDebugCounter
                                    + " scaleFactor=" + scaleFactor
                                    + " newSource=" + formatRect(newPdfSourceRect)
                                    + " newBoundsScreen=" + formatRect(area)
                                    + " newPdfVerts=" + formatPoints(newPdfVertices)
                                    + " newScreenVerts=" + formatPoints(newScreenVertices));
                        }

                        // The annotation is updated synchronously on every resize move so the page
                        // reflects the drag at once.
                        updateAnnotScaleMoveAttr();
                        logCurrentScaleMove = false;
                        oldRawX = event.getRawX();
                        oldRawY = event.getRawY();

                        // Body-drag offsets do not apply after a resize step, so they are cleared.
                        offSourceRect.set(0,0,0,0);
                        return true;
                    }
                }
                // Body drags and non-modifiable stamps end here: the raw position advances and the
                // view redraws.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                if(dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                        || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(event.getX(), event.getY());
                }
            }
            case MotionEvent.ACTION_UP -> {
                // A finished gesture recomputes drawing on the next frame.
                isScale = true;
                onDrawUpdateAp = true;
                if (handleRotateUp(pageSize)) {
                    return true;
                }
                // Any release that is not a rotation hides the rotate handle and forgets its
                // locked edge.
                setEnableRotate(false);
                clearRotateHandleLock();


                if(dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT) {
                    // A body touch that moved no more than TAP_MOVE_EPSILON is a tap: selection
                    // stays, the menu shows and nothing is written.
                    if (!hasPendingMoveOffset()) {
                        finishNoOpTapSelection();
                        showContextMenu(readerView, pageView, area);
                        dismissMagnifierWindow();
                        return true;
                    }
                    //Calculate current position and size
                    RectF sourceRect = pdfAnnotation.getSourceRect();
                    // The source rectangle is moved in unzoomed view space, where offSourceRect
                    // was summed, and converted back to PDF; for example, a 10 unit offset on each
                    // edge moves a 100×50 rectangle right by 10.
                    if (sourceRect != null) {
                        sourceRect = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), sourceRect);
                        sourceRect.left += offSourceRect.left;
                        sourceRect.top += offSourceRect.top;
                        sourceRect.right += offSourceRect.right;
                        sourceRect.bottom += offSourceRect.bottom;
                        setCurrentSourceRect(pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), sourceRect));
                        setCurrentVerticesArr(null);
                    }
                } else if(dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_TOP
                        || dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_TOP){
                    // The view corners from the last valid move are converted back to PDF to build
                    // the committed bounds and source rectangle.
                    PointF[] pdfVertices = new PointF[4];
                    pdfVertices[0] = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), verticesArr[0]);
                    pdfVertices[1] = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), verticesArr[1]);
                    pdfVertices[2] = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), verticesArr[2]);
                    pdfVertices[3] = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), verticesArr[3]);

                    updateAreaFromPdfVertices(pdfVertices, pageSize);
                    int sourceRotation = getNormalizedStampRotationForSourceRect();
                    RectF sourceAtUp = buildSourceRectFromPdfVertices(
                            pdfVertices[0], pdfVertices[1], pdfVertices[2], pdfVertices[3], sourceRotation);
                    setCurrentSourceRect(sourceAtUp);
                    setCurrentVerticesArr(null);

                    // Copies are stored because verticesArr and area keep changing with later
                    // gestures before the background job reads them.
                    pendingScaleUpVertices = new PointF[]{
                            new PointF(verticesArr[0].x, verticesArr[0].y),
                            new PointF(verticesArr[1].x, verticesArr[1].y),
                            new PointF(verticesArr[2].x, verticesArr[2].y),
                            new PointF(verticesArr[3].x, verticesArr[3].y)
                    };
                    pendingScaleUpArea = new RectF(area);
                    pendingScaleUpSourceRect = new RectF(sourceAtUp);
                    // From here onDraw shows the stretched old bitmap until the commit job posts.
                    isScaleUpCommitting = true;
                    logDebug("touch.up.scale.commitRequest area=" + formatRect(pendingScaleUpArea)
                            + " source=" + formatRect(pendingScaleUpSourceRect)
                            + " screenVertices=" + formatPoints(pendingScaleUpVertices)
                            + " pdfPt0=" + pdfVertices[0].x + "," + pdfVertices[0].y
                            + " pdfPt1=" + pdfVertices[1].x + "," + pdfVertices[1].y
                            + " pdfPt2=" + pdfVertices[2].x + "," + pdfVertices[2].y
                            + " pdfPt3=" + pdfVertices[3].x + "," + pdfVertices[3].y);
                    logStampState("touch.up.scale.commitRequest.state");
                    offSourceRect.set(0,0,0,0);
                    updateAnnotScaleUpAttr();
                    showContextMenu(readerView, pageView, area);
                    dismissMagnifierWindow();
                    return true;
                }
                // Body drags and taps with other drag modes continue into the asynchronous
                // attribute commit.
                offSourceRect.set(0,0,0,0);
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
            }
            case MotionEvent.ACTION_CANCEL -> {
                // Listening stays off after a cancelled corner drag unless it is re-enabled here.
                if (!isRotating && !isRotateHandlePressed
                        && (dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_TOP
                        || dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_BOTTOM
                        || dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_TOP)) {
                    pdfAnnotation.enableListenAttrChanged();
                }
                handleRotateCancel();
                if (hasPendingMoveOffset()) {
                    // A body drag moved area and verticesArr live; they go back to the annotation.
                    onAnnotAttrChange();
                    if (pageView != null) pageView.invalidate();
                }
                offSourceRect.set(0,0,0,0);
                // Any image captured for the resize commit is released, since no commit will use
                // it.
                releasePendingScaleUpImageAppearance();
                dismissMagnifierWindow();
            }
        }
        return true;
    }

    /**
     * Queues a background job that writes the current view area, source rectangle and either
     * explicit vertices or vertices rebuilt from the rectangle into the annotation. Only stamps
     * that are neither text nor image regenerate their appearance there. The UI thread then syncs
     * the view corners and the drawing caches.
     */
    @Override
    public void updateAnnotAttr() {

        if (readerView == null) {
            return;
        }
        logStampState("updateAttr.enqueue");
        // Only the latest commit may run; an earlier queued one is cancelled.
        readerView.cancelJob(updateAnnotAttrTask);
        CPDFWorker.Job<Boolean> updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
            // Results handed from the background step to onPostExecute; they stay null when the
            // job aborts.
            PointF[] committedVertices = null;
            RectF committedPageSize = null;

            @Override
            public Boolean doInBackground() {
                if (!hasValidAnnotationContext()) {
                    logDebug("updateAttr.bg.abort invalidContext");
                    return false;
                }
                RectF tmpPageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                if (tmpPageSizeRect.isEmpty()) {
                    logDebug("updateAttr.bg.abort emptyPageSize");
                    return false;
                }
                RectF tmpRect = null;
                // The view area is converted into a PDF rectangle using the unzoomed page size.
                tmpRect = pdfPage.convertRectToPage(readerView.isCropMode(), tmpPageSizeRect.width(), tmpPageSizeRect.height(), area);
                logDebug("updateAttr.bg.converted targetRect=" + formatRect(tmpRect)
                        + " area=" + formatRect(area)
                        + " currentSource=" + formatRect(currentSourceRect)
                        + " currentVertices=" + formatPoints(currentVerticesArr));
                logStampState("updateAttr.bg.beforeSetRect");
                if (pdfAnnotation instanceof CPDFStampAnnotation) {
                    ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
                }
                // A failed rectangle write ends the job with false, which leaves every UI field
                // unchanged in onPostExecute.
                if (!((CPDFStampAnnotation) pdfAnnotation).setRect(tmpRect, true)) {
                    logDebug("updateAttr.bg.setRect.failed targetRect=" + formatRect(tmpRect));
                    return false;
                }
                logStampState("updateAttr.bg.afterSetRect");
                if(currentSourceRect != null) {
                    pdfAnnotation.setSourceRect(currentSourceRect);
                    logStampState("updateAttr.bg.afterSetSourceRect");
                }
                // Explicit vertices, as set by a rotation commit, take priority and are consumed
                // here.
                if(currentVerticesArr != null){
                    pdfAnnotation.setRotation(currentRotation);
                    pdfAnnotation.setVertices(currentVerticesArr);
                    logDebug("updateAttr.bg.usedCurrentVertices currentRotation=" + currentRotation
                            + " vertices=" + formatPoints(currentVerticesArr));
                    currentVerticesArr = null;
                } else if(currentSourceRect != null) {
                    // Otherwise the corners are built from the source rectangle at the normalized
                    // angle, which is 0 when the stored angle matches the appearance base angle.
                    int sourceRotation = getNormalizedStampRotationForAp();
                    pdfAnnotation.setRotation(sourceRotation);
                    PointF[] rotatedVertices = StampGeometry.buildRotatedVerticesFromSourceRect(currentSourceRect, sourceRotation);
                    pdfAnnotation.setVertices(rotatedVertices);
                    logDebug("updateAttr.bg.builtVertices normalizedRotation=" + sourceRotation
                            + " vertices=" + formatPoints(rotatedVertices));
                }
                PointF[] resolvedVertices = pdfAnnotation.getVertices();
                // Screen vertices follow what the annotation holds after the writes, not the
                // values sent; they are applied on the UI thread in onPostExecute.
                committedVertices = resolvedVertices;
                committedPageSize = tmpPageSizeRect;
                logStampState("updateAttr.bg.afterGeometry");
                // Text and image stamps keep their current appearance; the job still reports
                // success.
                if (!shouldRegenerateAppearanceOnGeometryCommit()) {
                    logDebug("updateAttr.bg.skipApUpdate stampTypeNoRegenerate");
                    return true;
                }
                if (pdfAnnotation instanceof CPDFStampAnnotation) {
                    ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
                }
                logStampState("updateAttr.bg.beforeUpdateAp");
                boolean updateApResult = pdfAnnotation.updateAp();
                logDebug("updateAttr.bg.afterUpdateAp result=" + updateApResult);
                logStampState("updateAttr.bg.afterUpdateAp.state");
                return updateApResult;
            }

            @Override
            public void onPostExecute(Boolean result) {
                logDebug("updateAttr.post result=" + result);
                logStampState("updateAttr.post.beforeUiRefresh");
                // View corners are refreshed whenever the background step reached its geometry
                // writes, even if the appearance update failed.
                if (committedPageSize != null) {
                    updateStampScreenVerticesFromPdf(committedVertices, committedPageSize);
                }
                // Image stamps mark the current high-quality rectangle as already served, so no
                // new request is issued unless the stamp is dirty. Other stamps reset all caches
                // through onAnnotAttrChange.
                if (result && pageView != null) {
                    if (isImageStampAnnotation()) {
                        lastApRect.set(pageView.getCurrentHqRect());
                        logStampState("updateAttr.post.imageKeepCache");
                    } else {
                        onAnnotAttrChange();
                        logStampState("updateAttr.post.afterOnAttrChange");
                    }
                    pageView.invalidate();
                }
            }
        };
        // Storing the job lets later commits cancel it.
        this.updateAnnotAttrTask = updateAnnotAttrTask;
        readerView.equeueJob(updateAnnotAttrTask);
    }

    /**
     * Resynchronizes the view from the annotation. It first clears every drawing cache and pending
     * normal request, then rebuilds the area, view corners and page rotation when the page,
     * annotation and page size are all available. Each failed guard returns after the caches are
     * cleared.
     */
    @Override
    public void onAnnotAttrChange() {
        isDirty = true;
        onDrawUpdateAp = true;
        lastApDestRect = null;
        lastApRect.setEmpty();
        invalidateNormalAppearanceRequests();
        if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        if (pdfAnnotation == null || !pdfAnnotation.isValid()) {
            return;
        }
        RectF tmpPageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (tmpPageSizeRect == null || tmpPageSizeRect.isEmpty()) {
            return;
        }
        RectF areaF = pdfAnnotation.getRect();
        if (areaF == null) {
            return;
        }
        logStampState("onAnnotAttrChange.beforeSync");
        RectF pageArea = pdfPage.convertRectFromPage(readerView.isCropMode(), tmpPageSizeRect.width(), tmpPageSizeRect.height(), areaF);
        if (pageArea == null) {
            return;
        }
        // The area is copied in place, so holders of the area object see the new bounds.
        area.set(pageArea);
        if (pdfAnnotation instanceof CPDFStampAnnotation) {
            verticesArr = pdfAnnotation.getVertices();
            if (!hasValidRotateVertices(verticesArr)) {
                // Without four stored vertices, the annotation rectangle's corners are used in the
                // standard left-top, left-bottom, right-bottom, right-top order.
                verticesArr = new PointF[4];
                verticesArr[0] = new PointF(areaF.left, areaF.top);
                verticesArr[1] = new PointF(areaF.left, areaF.bottom);
                verticesArr[2] = new PointF(areaF.right, areaF.bottom);
                verticesArr[3] = new PointF(areaF.right, areaF.top);
            }
            if (hasValidRotateVertices(verticesArr)) {
                // Copies are converted so that the annotation's own vertex objects are never
                // changed by the conversion.
                PointF[] copiedVertices = new PointF[4];
                for (int i = 0; i < copiedVertices.length; i++) {
                    copiedVertices[i] = new PointF(verticesArr[i].x, verticesArr[i].y);
                }
                updateStampScreenVerticesFromPdf(copiedVertices, tmpPageSizeRect);
            }
        }
        logStampState("onAnnotAttrChange.afterSync");
        // rotation holds the page rotation that the draw transforms use.
        rotation = pdfPage.getRotation();
    }

    /**
     * Stops pending Glide requests and the rotate commit, drops the rotation preview and gesture
     * state, and releases any captured image, all before the base class tears down.
     */
    @Override
    public void onDestroy() {
        invalidateNormalAppearanceRequests();
        isRotateCommitting = false;
        pendingRotateAppearanceReload = false;
        rotateAppearanceGeneration++;
        clearRotateCommitAppearanceTarget();
        clearRotatePreviewState();
        resetRotateInteraction();
        releasePendingScaleUpImageAppearance();
        super.onDestroy();
    }

    /**
     * Draws the quad frame, corner nodes and rotate handle for a focused stamp, as onDraw's
     * focused branch does, and refreshes the same hit boxes. The rotation preview uses it. It
     * draws nothing when any view corner is missing.
     */
    private void drawFocusedStampControls(Canvas canvas, float scale) {
        if (!isFocused()) {
            return;
        }
        if (verticesArr == null || verticesArr.length != 4) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            if (verticesArr[i] == null) {
                return;
            }
            if (focusVerticesArr[i] == null) {
                focusVerticesArr[i] = new PointF();
            }
            focusVerticesArr[i].x = verticesArr[i].x * scale;
            focusVerticesArr[i].y = verticesArr[i].y * scale;
        }

        TMathUtils.scaleRectF(area, focusedDrawRect, scale);
        focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS,
                focusedDrawRect.top - TOUCHBOUNDS,
                focusedDrawRect.right + TOUCHBOUNDS,
                focusedDrawRect.bottom + TOUCHBOUNDS);

        left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
        right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);
        left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);
        right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);

        focusedDrawRect.set(left_top_node.centerX(),
                left_top_node.centerY(),
                right_bottom_node.centerX(),
                right_bottom_node.centerY());

        verticeNode0.set(focusVerticesArr[0].x - TOUCHBOUNDS, focusVerticesArr[0].y - TOUCHBOUNDS,
                focusVerticesArr[0].x + TOUCHBOUNDS, focusVerticesArr[0].y + TOUCHBOUNDS);
        verticeNode1.set(focusVerticesArr[1].x - TOUCHBOUNDS, focusVerticesArr[1].y - TOUCHBOUNDS,
                focusVerticesArr[1].x + TOUCHBOUNDS, focusVerticesArr[1].y + TOUCHBOUNDS);
        verticeNode2.set(focusVerticesArr[2].x - TOUCHBOUNDS, focusVerticesArr[2].y - TOUCHBOUNDS,
                focusVerticesArr[2].x + TOUCHBOUNDS, focusVerticesArr[2].y + TOUCHBOUNDS);
        verticeNode3.set(focusVerticesArr[3].x - TOUCHBOUNDS, focusVerticesArr[3].y - TOUCHBOUNDS,
                focusVerticesArr[3].x + TOUCHBOUNDS, focusVerticesArr[3].y + TOUCHBOUNDS);

        canvas.drawLine(focusVerticesArr[0].x, focusVerticesArr[0].y, focusVerticesArr[1].x, focusVerticesArr[1].y, framePaint);
        canvas.drawLine(focusVerticesArr[1].x, focusVerticesArr[1].y, focusVerticesArr[2].x, focusVerticesArr[2].y, framePaint);
        canvas.drawLine(focusVerticesArr[2].x, focusVerticesArr[2].y, focusVerticesArr[3].x, focusVerticesArr[3].y, framePaint);
        canvas.drawLine(focusVerticesArr[3].x, focusVerticesArr[3].y, focusVerticesArr[0].x, focusVerticesArr[0].y, framePaint);

        canvas.drawCircle(focusVerticesArr[0].x, focusVerticesArr[0].y, RADIUS, nodePaint);
        canvas.drawCircle(focusVerticesArr[1].x, focusVerticesArr[1].y, RADIUS, nodePaint);
        canvas.drawCircle(focusVerticesArr[2].x, focusVerticesArr[2].y, RADIUS, nodePaint);
        canvas.drawCircle(focusVerticesArr[3].x, focusVerticesArr[3].y, RADIUS, nodePaint);
        RotateHandleLayout rotateLayout = computeRotateHandleLayout(scale);
        PointF autoRotateNode = rotateLayout.anchorCenter;
        float autoRotateNodeX = autoRotateNode.x;
        float autoRotateNodeY = autoRotateNode.y;
        rotateHandleAnchorEdge = rotateLayout.anchorEdgeLabel;
        currentRotateHandleEdgeIndex = rotateLayout.anchorEdgeIndex;
        if (enableRotate) {
            canvas.drawCircle(autoRotateNodeX, autoRotateNodeY, RADIUS, nodePaint);
        }
        PointF mCenter = rotateLayout.handleCenter;
        rCenterx = mCenter.x;
        rCentery = mCenter.y;
        rotateBitmapRect.set(rotateLayout.handleBounds);
        if (enableRotate && rotateBitmap != null) {
            canvas.drawLine(autoRotateNodeX, autoRotateNodeY, rCenterx, rCentery, nodePaint);
            canvas.drawBitmap(rotateBitmap, null, rotateBitmapRect, null);
        }
    }

    /**
     * Euclidean distance between two points.
     */
    private float getDistance(PointF p1, PointF p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Tests a point in zoomed view coordinates against the scaled corners from the last draw.
     */
    private boolean containsFocusedStamp(float x, float y) {
        return StampGeometry.containsPointInPolygon(focusVerticesArr, x, y);
    }

    /**
     * Tests a point against the unzoomed view corners.
     */
    private boolean containsStamp(float x, float y) {
        if (StampGeometry.containsPointInPolygon(verticesArr, x, y)) {
            return true;
        }
        // Fall back to the bounding area only when no usable vertices exist.
        return area != null && area.contains(x, y)
                && (verticesArr == null || verticesArr.length != 4);
    }

    /**
     * Returns the corner whose hit box holds the point and whose zoomed corner lies nearest, or
     * -1. On a small stamp whose hit boxes overlap, the nearest corner wins.
     */
    private int findTouchedCornerIndex(float x, float y) {
        RectF[] nodeRects = new RectF[]{
                verticeNode0,
                verticeNode1,
                verticeNode2,
                verticeNode3
        };
        PointF touch = new PointF(x, y);
        int bestIdx = -1;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < nodeRects.length; i++) {
            RectF rect = nodeRects[i];
            if (rect != null && rect.contains(x, y) && focusVerticesArr != null
                    && focusVerticesArr[i] != null) {
                float dist = getDistance(touch, focusVerticesArr[i]);
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIdx = i;
                }
            }
        }
        return bestIdx;
    }

    /**
     * Maps a screen corner index to the PDF corner index for a page rotation. At 90 degrees screen
     * corner 0 is PDF corner 1, and at 270 screen corner 1 is PDF corner 0. Any other value is
     * treated as 0.
     */
    private int screenIndexToPdfIndex(int screenIdx, int pageRotation) {
        switch (pageRotation) {
            case 90:
                return (screenIdx + 1) % 4;
            case 180:
                return (screenIdx + 2) % 4;
            case 270:
                return (screenIdx + 3) % 4;
            case 0:
            default:
                return screenIdx;
        }
    }

    /**
     * Projects each PDF corner to zoomed view coordinates and returns the index nearest the given
     * point. Null corners are skipped, and -1 comes back when no corner exists or an argument is
     * null.
     */
    private int findNearestScreenVertexIndex(PointF[] pdfVertices, PointF screenPoint) {
        if (pdfVertices == null || screenPoint == null) {
            return -1;
        }
        int bestIdx = -1;
        float bestDistSq = Float.MAX_VALUE;
        for (int i = 0; i < pdfVertices.length; i++) {
            if (pdfVertices[i] == null) {
                continue;
            }
            PointF screenVertex = convertPointFromPage(pdfVertices[i].x, pdfVertices[i].y);
            float dx = screenVertex.x - screenPoint.x;
            float dy = screenVertex.y - screenPoint.y;
            float distSq = dx * dx + dy * dy;
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Sets area to the unzoomed view box of the PDF bounds of the given corners.
     */
    private void updateAreaFromPdfVertices(PointF[] pdfVertices, RectF pageSize) {
        RectF pdfBounds = StampGeometry.buildBoundsFromVertices(pdfVertices);
        area = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfBounds);
    }

    /**
     * Copies the saved corner values back into the existing view corner objects. saveVerticesArr
     * must have filled oldVerticesArr first.
     */
    private void restoreVerticesArr() {
        if (verticesArr == null || verticesArr.length != 4) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            verticesArr[i].x = oldVerticesArr[i].x;
            verticesArr[i].y = oldVerticesArr[i].y;
        }
    }

    /**
     * Restores the PDF preview corners from oldPtArr, creating missing entries. It requires
     * savePtArr to have filled oldPtArr.
     */
    private void restorePtArr() {
        if (ptArr == null || ptArr.length != 4) {
            ptArr = new PointF[4];
        }
        for (int i = 0; i < 4; i++) {
            if (ptArr[i] == null) {
                ptArr[i] = new PointF();
            }
            ptArr[i].x = oldPtArr[i].x;
            ptArr[i].y = oldPtArr[i].y;
        }
    }

    /**
     * Saves the view corners into fresh objects, so later in-place edits cannot change the saved
     * values.
     */
    private void saveVerticesArr() {
        if (verticesArr == null || verticesArr.length != 4) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            oldVerticesArr[i] = new PointF();
            oldVerticesArr[i].x = verticesArr[i].x;
            oldVerticesArr[i].y = verticesArr[i].y;
        }
    }

    /**
     * Saves the PDF preview corners into fresh objects; a null entry is saved as (0,0).
     */
    private void savePtArr() {
        if (ptArr == null || ptArr.length != 4) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            oldPtArr[i] = new PointF();
            if (ptArr[i] != null) {
                oldPtArr[i].x = ptArr[i].x;
                oldPtArr[i].y = ptArr[i].y;
            }
        }
    }

    /**
     * Wraps a delta into the range (−180, 180]. For example, 350 − 10 = 340 becomes −20, so a
     * crossing of 0/360 counts as a small turn.
     */
    private float normalizeRotationDelta(float delta) {
        while (delta <= -180f) {
            delta += 360f;
        }
        while (delta > 180f) {
            delta -= 360f;
        }
        return delta;
    }

    /**
     * Wraps an angle into [0, 360); for example, −30 becomes 330 and 370 becomes 10.
     */
    private float normalizeRotation(float angle) {
        float deg = angle;
        while (deg < 0f) {
            deg += 360f;
        }
        while (deg >= 360f) {
            deg -= 360f;
        }
        return deg;
    }

    /**
     * Returns the stored rotation wrapped into [0, 360), or 0 when it equals the non-negative base
     * rotation reported for the stamp's appearance. For example, −90 becomes ((−90 % 360) + 360) %
     * 360 = 270, and with a base of 270 the result is 0.
     */
    private int getNormalizedStampRotationForSourceRect() {
        int storedAnnotRotation = ((pdfAnnotation.getRotation() % 360) + 360) % 360;
        int apBaseRotation = pdfAnnotation.getStampBaseApRotationDegrees();
        int normalized = storedAnnotRotation;
        if (apBaseRotation >= 0) {
            int normalizedBaseRotation = ((apBaseRotation % 360) + 360) % 360;
            if (storedAnnotRotation == normalizedBaseRotation) {
                normalized = 0;
            }
        }
        return normalized;
    }

    private RectF buildSourceRectFromPdfVertices(PointF pt0, PointF pt1, PointF pt2, PointF pt3, int rotationDeg) {
        return StampGeometry.buildSourceRectFromPdfVertices(pt0, pt1, pt2, pt3, rotationDeg);
    }

    /**
     * Same as the source-rectangle variant, but an angle equal to the base becomes 0 only when no
     * explicit vertices are pending and a source rectangle is present.
     */
    private int getNormalizedStampRotationForAp() {
        int storedAnnotRotation = ((pdfAnnotation.getRotation() % 360) + 360) % 360;
        int apBaseRotation = pdfAnnotation.getStampBaseApRotationDegrees();
        int normalized = storedAnnotRotation;
        if (apBaseRotation >= 0) {
            int normalizedBaseRotation = ((apBaseRotation % 360) + 360) % 360;
            if (storedAnnotRotation == normalizedBaseRotation
                    && currentVerticesArr == null
                    && currentSourceRect != null) {
                normalized = 0;
            }
        }
        return normalized;
    }

    /**
     * Converts PDF corners into unzoomed view corners. Each entry is replaced by a new converted
     * point, with the order rotated to follow the page rotation. It does nothing unless four
     * corners are given.
     */
    private void updateStampScreenVerticesFromPdf(PointF[] pdfVertices, RectF pageSize) {
        if (pdfVertices == null || pdfVertices.length != 4) {
            return;
        }
        if (verticesArr == null || verticesArr.length != 4) {
            verticesArr = new PointF[4];
        }
        for (int i = 0; i < 4; i++) {
            if (verticesArr[i] == null) {
                verticesArr[i] = new PointF();
            }
        }
        // The mapping agrees with screenIndexToPdfIndex: at 90 degrees view corner 0 comes from
        // PDF corner 1, and at 270 it comes from PDF corner 3.
        if (pdfPage.getRotation() == 90) {
            verticesArr[0] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[1]);
            verticesArr[1] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[2]);
            verticesArr[2] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[3]);
            verticesArr[3] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[0]);
        } else if (pdfPage.getRotation() == 180) {
            verticesArr[0] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[2]);
            verticesArr[1] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[3]);
            verticesArr[2] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[0]);
            verticesArr[3] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[1]);
        } else if (pdfPage.getRotation() == 270) {
            verticesArr[0] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[3]);
            verticesArr[1] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[0]);
            verticesArr[2] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[1]);
            verticesArr[3] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[2]);
        } else {
            verticesArr[0] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[0]);
            verticesArr[1] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[1]);
            verticesArr[2] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[2]);
            verticesArr[3] = pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pdfVertices[3]);
        }
    }

    /**
     * Places the rotate handle in zoomed view space. By default it hangs from the midpoint of
     * corners 3 and 0, switches to corners 1 and 2 when the handle would leave the zoomed page,
     * and stays on the locked edge while a rotation runs.
     */
    private RotateHandleLayout computeRotateHandleLayout(float scale) {
        PointF mCenter = StampGeometry.center(focusVerticesArr);
        PointF midLeft = StampGeometry.midpoint(focusVerticesArr[0], focusVerticesArr[3]);
        PointF midRight = StampGeometry.midpoint(focusVerticesArr[1], focusVerticesArr[2]);
        PointF[] edgeMidPoints = new PointF[]{
                StampGeometry.midpoint(focusVerticesArr[0], focusVerticesArr[1]),   // logical ab
                StampGeometry.midpoint(focusVerticesArr[1], focusVerticesArr[2]),   // logical bc
                StampGeometry.midpoint(focusVerticesArr[2], focusVerticesArr[3]),   // logical cd
                StampGeometry.midpoint(focusVerticesArr[3], focusVerticesArr[0])    // logical da
        };
        // Page bounds for the handle check are the unzoomed page size times the zoom, matching the
        // zoomed corners.
        float pageWidth = Math.abs(readerView.getPageNoZoomSize(pageView.getPageNum()).width()) * scale;
        float pageHeight = Math.abs(readerView.getPageNoZoomSize(pageView.getPageNum()).height()) * scale;

        PointF anchorCenter = midLeft;
        String anchorEdgeLabel = "logical-ab-edge-3";
        int anchorEdgeIndex = 3;
        PointF candidateCenter = buildRotateHandleCenter(anchorCenter, mCenter);
        // The opposite edge is used without checking its own bounds.
        if (!isRotateHandleWithinPageBounds(candidateCenter, 0f, 0f, pageWidth, pageHeight)) {
            // Switch to the opposite edge when the handle would leave the page.
            anchorCenter = midRight;
            anchorEdgeLabel = "logical-cd-edge-1";
            anchorEdgeIndex = 1;
        }
        // A locked edge overrides both choices above, so the handle does not jump between edges
        // mid-rotation.
        if (isRotating && lockedRotateHandleAnchorEdge != null
                && lockedRotateHandleEdgeIndex >= 0 && lockedRotateHandleEdgeIndex < edgeMidPoints.length) {
            anchorCenter = edgeMidPoints[lockedRotateHandleEdgeIndex];
            anchorEdgeLabel = lockedRotateHandleAnchorEdge + "-locked";
            anchorEdgeIndex = lockedRotateHandleEdgeIndex;
        }
        candidateCenter = buildRotateHandleCenter(anchorCenter, mCenter);
        // The label gains a suffix when the handle sits straight above its anchor, which is the
        // result buildRotateHandleCenter gives when anchor and center coincide.
        if (Math.abs(candidateCenter.x - anchorCenter.x) < 0.001f
                && Math.abs(candidateCenter.y - (anchorCenter.y - distance)) < 0.001f) {
            anchorEdgeLabel += "-fallback";
        }

        // The hit and draw square spans rotateIconW on each side of the handle center.
        RectF bounds = new RectF(
                candidateCenter.x - rotateIconW,
                candidateCenter.y - rotateIconW,
                candidateCenter.x + rotateIconW,
                candidateCenter.y + rotateIconW
        );
        return new RotateHandleLayout(anchorCenter, candidateCenter, bounds, anchorEdgeIndex, anchorEdgeLabel);
    }

    /**
     * Moves the handle `distance` pixels from the anchor, away from the stamp center. For anchor
     * (100,50) and center (100,100), dx is 0 and dy is −50, giving (100, −50). When anchor and
     * center coincide it falls back to straight up.
     */
    private PointF buildRotateHandleCenter(PointF anchor, PointF stampCenter) {
        float dx = anchor.x - stampCenter.x;
        float dy = anchor.y - stampCenter.y;
        float length = (float) Math.hypot(dx, dy);
        if (length > 0.001f) {
            // Push the handle outward along the center-to-anchor direction.
            return new PointF(dx / length * distance + anchor.x, dy / length * distance + anchor.y);
        }
        return new PointF(anchor.x, anchor.y - distance);
    }

    /**
     * True when the whole handle square, with half side rotateIconW, lies inside the given
     * rectangle.
     */
    private boolean isRotateHandleWithinPageBounds(PointF handleCenter, float left, float top, float right, float bottom) {
        float halfSize = rotateIconW;
        return handleCenter.x - halfSize >= left && handleCenter.x + halfSize <= right
                && handleCenter.y - halfSize >= top && handleCenter.y + halfSize <= bottom;
    }

    private void clearRotateHandleLock() {
        lockedRotateHandleAnchorEdge = null;
        lockedRotateHandleEdgeIndex = -1;
    }

    /**
     * Returns the touch angle around the pivot in [0, 360), measured with the axes swapped in
     * atan2. A touch straight above the pivot gives 0; one straight to its right gives
     * atan2(negative, 0) = −90, which becomes 270.
     */
    private float computeRotationTouchAngle(float x, float y, PointF rotationCenter) {
        double radians = Math.atan2(rotationCenter.x - x, rotationCenter.y - y);
        float degrees = (float) Math.toDegrees(radians);
        if (degrees < 0f) {
            degrees += 360f;
        }
        return degrees;
    }

    /**
     * Starts a possible rotation when the handle is enabled and was hit. It locks the handle edge,
     * records the pivot, the touch angle and the normalized angle, and builds the starting PDF
     * corners. Nothing turns until tryActivateRotateGesture passes the slop.
     */
    private boolean handleRotateDown(MotionEvent event) {
        if (!enableRotate || rotateBitmapRect == null
                || !rotateBitmapRect.contains(event.getX(), event.getY())) {
            return false;
        }
        isRotateHandlePressed = true;
        isRotating = false;
        lockedRotateHandleAnchorEdge = rotateHandleAnchorEdge;
        lockedRotateHandleEdgeIndex = currentRotateHandleEdgeIndex;
        oldRawX = event.getRawX();
        oldRawY = event.getRawY();
        totalAddAngle = pdfAnnotation.getRotation();

        // The pivot is the source rectangle's center projected to zoomed view coordinates, so it
        // stays fixed as the stamp turns.
        RectF sourceRect = getResolvedSourceRect();
        center = convertPointFromPage(sourceRect.centerX(), sourceRect.centerY());
        downRotateAnnotationAngle = getNormalizedStampRotationForSourceRect();
        downRotateTouchAngle = computeRotationTouchAngle(event.getX(), event.getY(), center);
        ptArr = StampGeometry.buildRotatedVerticesFromSourceRect(sourceRect, (int) downRotateAnnotationAngle);
        logDebug("rotate.down source=" + formatRect(sourceRect)
                + " downRotation=" + downRotateAnnotationAngle
                + " annotRotation=" + pdfAnnotation.getRotation()
                + " touchAngle=" + downRotateTouchAngle
                + " center=" + center.x + "," + center.y
                + " vertices=" + formatPoints(ptArr));
        logStampState("rotate.down.state");
        return true;
    }

    /**
     * Consumes every move once the handle was pressed. Before the slop is passed it does nothing.
     * Afterwards it turns the source rectangle by the accumulated delta and tries it as a preview,
     * and a preview with a corner off the page is dropped.
     */
    private boolean handleRotateMove(MotionEvent event, RectF pageSize) {
        if (!isRotating && !isRotateHandlePressed) {
            return false;
        }
        if (!isRotating && !tryActivateRotateGesture(event)) {
            return true;
        }
        // Drawing is frozen so the normal path does not recompute the destination while the
        // preview draws the snapshot.
        onDrawUpdateAp = false;
        float touchAngle = computeRotationTouchAngle(event.getX(), event.getY(), center);
        // The delta is wrapped before adding, so a drag across the 0/360 boundary stays small. For
        // example, from 10 to 350 the delta is −20, and with a start of 90 the new angle is 70.
        float deltaDegrees = normalizeRotationDelta(touchAngle - downRotateTouchAngle);
        float newTotalAddAngle = normalizeRotation(downRotateAnnotationAngle + deltaDegrees);
        PointF[] newPtArr = StampGeometry.buildRotatedVerticesFromSourceRect(getResolvedSourceRect(), (int) newTotalAddAngle);
        if (!updateRotatePreview(newPtArr, newTotalAddAngle, pageSize)) {
            return true;
        }
        if (pageView != null) {
            pageView.invalidate();
        }
        return true;
    }

    /**
     * Ends a handle gesture. A press that never passed the slop only unlocks. A rotation without
     * four corners restores the snapshot. A valid one records the new angle, corners and area,
     * writes them with applyRotateTransform(true) and starts the commit appearance request.
     */
    private boolean handleRotateUp(RectF pageSize) {
        if (!isRotateHandlePressed && !isRotating) {
            return false;
        }
        if (isRotateHandlePressed && !isRotating) {
            isRotateHandlePressed = false;
            clearRotateHandleLock();
            if (pageView != null) {
                pageView.invalidate();
            }
            return true;
        }
        ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
        // Listening is restored and the preview snapshot is put back, so the stamp returns to
        // where it was before the gesture.
        if (!hasValidRotateVertices(ptArr)) {
            pdfAnnotation.enableListenAttrChanged();
            restoreRotatePreviewSnapshot();
            clearRotatePreviewState();
            resetRotateInteraction();
            if (pageView != null) {
                pageView.invalidate();
            }
            return true;
        }

        // The preview values become the committed angle and explicit vertices, and the source
        // rectangle is cleared because the corners now carry the geometry.
        setCurrentRotation((int) totalAddAngle);
        setCurrentVerticesArr(ptArr);
        updateAreaFromPdfVertices(ptArr, pageSize);
        resetRotateInteraction();
        setCurrentSourceRect(null);
        setEnableRotate(false);
        // Without a valid page, view or annotation, nothing is written, the commit state is
        // cleared and the snapshot restored.
        if (!hasValidAnnotationContext()) {
            isRotateCommitting = false;
            pendingRotateAppearanceReload = false;
            rotateAppearanceGeneration++;
            clearRotateCommitAppearanceTarget();
            restoreRotatePreviewSnapshot();
            clearRotatePreviewState();
            if (pageView != null) {
                pageView.invalidate();
            }
            showContextMenu(readerView, pageView, area);
            dismissMagnifierWindow();
            return true;
        }
        // Pending normal requests are dropped so a late reply cannot replace the committed
        // appearance.
        invalidateNormalAppearanceRequests();
        isRotateCommitting = true;
        pendingRotateAppearanceReload = true;
        rotateAppearanceGeneration++;
        clearRotateCommitAppearanceTarget();
        logDebug("rotate.up.commitRequest rotation=" + currentRotation
                + " area=" + formatRect(area)
                + " vertices=" + formatPoints(ptArr)
                + " isImage=" + isImageStampAnnotation()
                + " unknownImage=" + isUnknownStampWithImageAppearance());
        logStampState("rotate.up.beforeCommit");
        applyRotateTransform(true);

        // Without a page view no frame will issue the commit request, so the commit state is
        // cleared here.
        if (pageView != null) {
            pageView.invalidate();
        } else {
            isRotateCommitting = false;
            pendingRotateAppearanceReload = false;
            rotateAppearanceGeneration++;
            clearRotatePreviewState();
        }
        showContextMenu(readerView, pageView, area);
        dismissMagnifierWindow();
        return true;
    }

    /**
     * Abandons any rotation: restores listening if it had been switched off, cancels the commit
     * request by bumping its generation, and restores the snapshot before clearing the preview.
     */
    private void handleRotateCancel() {
        if (isRotating) {
            pdfAnnotation.enableListenAttrChanged();
        }
        isRotateCommitting = false;
        pendingRotateAppearanceReload = false;
        rotateAppearanceGeneration++;
        clearRotateCommitAppearanceTarget();
        restoreRotatePreviewSnapshot();
        clearRotatePreviewState();
        resetRotateInteraction();
    }

    /**
     * Converts the candidate PDF corners to view corners and checks them against the unzoomed
     * page. On failure it restores the saved corners and returns false. On success it records the
     * angle, the delta for the turned snapshot, the explicit vertices and the new area.
     */
    private boolean updateRotatePreview(PointF[] ptArr, float totalAddAngle, RectF pageSize) {
        saveVerticesArr();
        savePtArr();
        this.ptArr = ptArr;
        updateStampScreenVerticesFromPdf(ptArr, pageSize);
        if (!areScreenVerticesWithinPageBounds(verticesArr, pageSize)) {
            // Reject rotations that would push the stamp outside the page.
            restoreVerticesArr();
            restorePtArr();
            if (pageView != null) {
                pageView.invalidate();
            }
            return false;
        }
        this.totalAddAngle = totalAddAngle;
        int rotationDeg = (int) totalAddAngle;
        // The delta uses the whole-degree angle, so the drawn snapshot matches the stored
        // rotation.
        rotatePreviewDeltaAngle = normalizeRotationDelta(rotationDeg - downRotateAnnotationAngle);
        setCurrentRotation(rotationDeg);
        setCurrentVerticesArr(ptArr);
        updateAreaFromPdfVertices(ptArr, pageSize);
        setCurrentSourceRect(null);
        return true;
    }

    /**
     * True only when four corners exist and each lies inside the page.
     */
    private boolean areScreenVerticesWithinPageBounds(PointF[] vertices, RectF pageSize) {
        if (vertices == null || vertices.length != 4) {
            return false;
        }
        for (PointF vertex : vertices) {
            if (!isScreenVertexWithinPageBounds(vertex, pageSize)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks one unzoomed view corner against [0, width] × [0, height] of the page size; missing
     * inputs count as outside.
     */
    private boolean isScreenVertexWithinPageBounds(PointF vertex, RectF pageSize) {
        if (vertex == null || pageSize == null) {
            return false;
        }
        float pageWidth = Math.abs(pageSize.width());
        float pageHeight = Math.abs(pageSize.height());
        return vertex.x >= 0f && vertex.x <= pageWidth
                && vertex.y >= 0f && vertex.y <= pageHeight;
    }

    /**
     * Writes the area as the PDF rectangle, plus the current rotation and preview corners, into
     * the annotation, then refreshes the view corners from what it stored. With commit it also
     * restores listening, regenerates the appearance and resets the drawing caches. It needs a
     * valid context, a non-empty page size and four corners.
     */
    public void applyRotateTransform(boolean commit) {
        if (!hasValidAnnotationContext()) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        if (!hasValidRotateVertices(ptArr)) {
            if (commit && pageView != null) {
                pageView.invalidate();
            }
            return;
        }
        RectF targetRect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), area);
        logDebug("rotate.apply.begin commit=" + commit
                + " targetRect=" + formatRect(targetRect)
                + " area=" + formatRect(area)
                + " currentRotation=" + currentRotation
                + " vertices=" + formatPoints(ptArr)
                + " isImage=" + isImageStampAnnotation()
                + " unknownImage=" + isUnknownStampWithImageAppearance());
        logStampState("rotate.apply.beforeSetRect");
        if (pdfAnnotation instanceof CPDFStampAnnotation) {
            ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
        }
        if (commit) {
            pdfAnnotation.enableListenAttrChanged();
        }
        // A failed rectangle write stops before the rotation and vertices, leaving the
        // annotation's previous geometry.
        if (!((CPDFStampAnnotation) pdfAnnotation).setRect(targetRect, false)) {
            return;
        }
        logStampState("rotate.apply.afterSetRect");
        pdfAnnotation.setRotation(currentRotation);
        pdfAnnotation.setVertices(ptArr);
        logStampState("rotate.apply.afterGeometry");
        // Only a commit regenerates the appearance; other calls just mark the stamp dirty.
        if (commit) {
            logStampState("rotate.apply.beforeUpdateAp");
            logDebug("rotate.apply.afterUpdateAp result=" + pdfAnnotation.updateAp());
            logStampState("rotate.apply.afterUpdateAp.state");
            onDrawUpdateAp = true;
        }
        isDirty = true;
        if (commit) {
            lastApDestRect = null;
            lastApRect.setEmpty();
        }
        // View corners follow the annotation's stored vertices, not ptArr directly.
        updateStampScreenVerticesFromPdf(pdfAnnotation.getVertices(), pageSize);
        if (pdfAnnotation instanceof CPDFStampAnnotation) {
            ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
        }
        pageView.invalidate();
    }

    /**
     * Shows or hides the rotate handle. The icon is decoded on first enable, and again if it was
     * recycled, when a non-zero resource id is configured.
     */
    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
        if (enableRotate && rotateImageId != 0) {
            if (rotateBitmap == null || rotateBitmap.isRecycled()) {
                rotateBitmap = BitmapFactory.decodeResource(pageView.getContext().getResources(), rotateImageId);
            }
        }
    }

    private void updateScale(MotionEvent event) {
        RectF pageSizeRectF = readerView.getPageNoZoomSize(pageView.getPageNum());
        PointF pts0 = pdfPage.convertPointToPage(readerView.isCropMode(), pageSizeRectF.width(), pageSizeRectF.height(), verticesArr[0]);
        PointF pts1 = pdfPage.convertPointToPage(readerView.isCropMode(), pageSizeRectF.width(), pageSizeRectF.height(), verticesArr[1]);
        PointF pts2 = pdfPage.convertPointToPage(readerView.isCropMode(), pageSizeRectF.width(), pageSizeRectF.height(), verticesArr[2]);
        PointF pts3 = pdfPage.convertPointToPage(readerView.isCropMode(), pageSizeRectF.width(), pageSizeRectF.height(), verticesArr[3]);
        RectF pdfSizeRectF = new RectF();

        float minLeft = Math.min(Math.min(pts0.x, pts1.x), Math.min(pts2.x, pts3.x));
        float minTop = Math.max(Math.max(pts0.y, pts1.y), Math.max(pts2.y, pts3.y));

        float maxRight = Math.max(Math.max(pts0.x, pts1.x), Math.max(pts2.x, pts3.x));
        float maxBottom = Math.min(Math.min(pts0.y, pts1.y), Math.min(pts2.y, pts3.y));

        pdfSizeRectF.left = minLeft;
        pdfSizeRectF.right = maxRight;
        pdfSizeRectF.top = minTop;
        pdfSizeRectF.bottom = maxBottom;
        area = new RectF(pdfSizeRectF.left, pdfSizeRectF.top, pdfSizeRectF.right, pdfSizeRectF.bottom);
        area = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSizeRectF.width(), pageSizeRectF.height(), area);
        setCurrentSourceRect(buildSourceRectFromPdfVertices(pts0, pts1, pts2, pts3, getNormalizedStampRotationForSourceRect()));
        setCurrentVerticesArr(null);
        updateAnnotScaleMoveAttr();
        oldRawX = event.getRawX();
        oldRawY = event.getRawY();

        offSourceRect.set(0,0,0,0);
    }

    /**
     * Commits a finished corner resize in the background. It copies and clears the pending
     * geometry first, writes rectangle, source rectangle and vertices, then updates the appearance
     * by stamp kind. onPostExecute always ends the stretched-bitmap state and resyncs only on
     * success.
     */
    public void updateAnnotScaleUpAttr(){
        if (readerView == null) {
            return;
        }

        // Deep copies let later gestures reuse the pending fields while this job is queued.
        PointF[] verticesSnapshot = null;
        if (pendingScaleUpVertices != null) {
            verticesSnapshot = new PointF[]{
                    new PointF(pendingScaleUpVertices[0].x, pendingScaleUpVertices[0].y),
                    new PointF(pendingScaleUpVertices[1].x, pendingScaleUpVertices[1].y),
                    new PointF(pendingScaleUpVertices[2].x, pendingScaleUpVertices[2].y),
                    new PointF(pendingScaleUpVertices[3].x, pendingScaleUpVertices[3].y)
            };
        }
        RectF areaSnapshot = pendingScaleUpArea == null ? null : new RectF(pendingScaleUpArea);
        RectF sourceRectSnapshot = pendingScaleUpSourceRect == null ? null : new RectF(pendingScaleUpSourceRect);
        Bitmap scaleUpImageAppearanceSnapshot = pendingScaleUpImageAppearance;
        String scaleUpImageSourcePathSnapshot = pendingScaleUpImageSourcePath;
        logDebug("scaleUp.enqueue area=" + formatRect(areaSnapshot)
                + " source=" + formatRect(sourceRectSnapshot)
                + " screenVertices=" + formatPoints(verticesSnapshot)
                + " imageSnapshot=" + formatBitmap(scaleUpImageAppearanceSnapshot)
                + " imageSourcePath=" + scaleUpImageSourcePathSnapshot);
        logStampState("scaleUp.enqueue.state");
        pendingScaleUpVertices = null;
        pendingScaleUpArea = null;
        pendingScaleUpSourceRect = null;
        pendingScaleUpImageAppearance = null;
        pendingScaleUpImageSourcePath = null;

        readerView.cancelJob(updateAnnotAttrTask);
        final PointF[] scaleUpVerticesSnapshot = verticesSnapshot;
        // The job shadows the field of the same name; it is stored in the field at the end so that
        // the next commit can cancel it.
        CPDFWorker.Job<Boolean> updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
            PointF[] committedVertices = null;
            RectF committedPageSize = null;
            boolean keepImageCache = false;

            @Override
            public Boolean doInBackground() {
                try {
                    // A missing area copy aborts, as does an invalid page or annotation.
                    if (!hasValidAnnotationContext() || areaSnapshot == null) {
                        logDebug("scaleUp.bg.abort invalidContext area=" + formatRect(areaSnapshot));
                        return false;
                    }
                    RectF tmpPageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (tmpPageSizeRect.isEmpty()) {
                        logDebug("scaleUp.bg.abort emptyPageSize");
                        return false;
                    }
                    logStampState("scaleUp.bg.beforeConvert");
                    RectF tmpRect = pdfPage.convertRectToPage(readerView.isCropMode(), tmpPageSizeRect.width(), tmpPageSizeRect.height(), areaSnapshot);
                    logDebug("scaleUp.bg.converted targetRect=" + formatRect(tmpRect)
                            + " fromArea=" + formatRect(areaSnapshot)
                            + " sourceSnapshot=" + formatRect(sourceRectSnapshot));
                    if (pdfAnnotation instanceof CPDFStampAnnotation) {
                        ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
                    }
                    // Listening switched off on the corner down is restored before the writes.
                    pdfAnnotation.enableListenAttrChanged();
                    logStampState("scaleUp.bg.beforeSetRect");
                    // On failure onPostExecute clears isScaleUpCommitting so onDraw stops
                    // stretching the old bitmap.
                    if (!((CPDFStampAnnotation) pdfAnnotation).setRect(tmpRect, false)) {
                        logDebug("scaleUp.bg.setRect.failed targetRect=" + formatRect(tmpRect));
                        return false;
                    }
                    logStampState("scaleUp.bg.afterSetRect");
                    if(sourceRectSnapshot != null) {
                        pdfAnnotation.setSourceRect(sourceRectSnapshot);
                        logStampState("scaleUp.bg.afterSetSourceRect");
                    }
                    // Explicit vertices win, then corners rebuilt from the source rectangle, then
                    // converted screen corners.
                    if(currentVerticesArr != null){
                        pdfAnnotation.setRotation(currentRotation);
                        pdfAnnotation.setVertices(currentVerticesArr);
                        logDebug("scaleUp.bg.usedCurrentVertices currentRotation=" + currentRotation
                                + " vertices=" + formatPoints(currentVerticesArr));
                        currentVerticesArr = null;
                    } else if (sourceRectSnapshot != null) {
                        // Corners are rebuilt at the normalized angle from the down, but text
                        // stamps persist the raw stored angle from the down.
                        int snapshotRotation = downNormalizedRotation;
                        int annotationRotationToPersist = snapshotRotation;
                        if (isTextStampAnnotation()) {
                            annotationRotationToPersist = downScaleAnnotationRotation;
                        }
                        pdfAnnotation.setRotation(annotationRotationToPersist);
                        PointF[] snapshotVertices = StampGeometry.buildRotatedVerticesFromSourceRect(sourceRectSnapshot, snapshotRotation);
                        pdfAnnotation.setVertices(snapshotVertices);
                        logDebug("scaleUp.bg.builtVertices normalizedRotation=" + snapshotRotation
                                + " rotationToPersist=" + annotationRotationToPersist
                                + " vertices=" + formatPoints(snapshotVertices));
                    } else if (scaleUpVerticesSnapshot != null) {
                        PointF[] pdfVertices = new PointF[4];
                        for (int i = 0; i < 4; i++) {
                            pdfVertices[i] = pdfPage.convertPointToPage(readerView.isCropMode(),
                                    tmpPageSizeRect.width(), tmpPageSizeRect.height(), scaleUpVerticesSnapshot[i]);
                        }
                        pdfAnnotation.setVertices(pdfVertices);
                        logDebug("scaleUp.bg.convertedScreenVertices vertices=" + formatPoints(pdfVertices));
                    }
                    PointF[] resolvedVertices = pdfAnnotation.getVertices();
                    committedVertices = resolvedVertices;
                    committedPageSize = tmpPageSizeRect;
                    logStampState("scaleUp.bg.afterGeometry");
                    // Text and image stamps skip the generic appearance update. Image stamps with
                    // a source file rebuild theirs from it, fitted to the new rectangle.
                    if (!shouldRegenerateAppearanceOnGeometryCommit()) {
                        String scalePath = scaleUpImageSourcePathSnapshot;
                        if (shouldRegenerateImageAppearanceOnScale()
                                && scalePath != null && scalePath.length() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(scalePath);
                            logDebug("scaleUp.bg.beforeBitmapFitXY sourcePath=" + scalePath
                                    + " bitmap=" + formatBitmap(bitmap));
                            logStampState("scaleUp.bg.beforeBitmapFitXY.state");
                            boolean bitmapFitXYResult = bitmap != null
                                    && !bitmap.isRecycled()
                                    && ((CPDFStampAnnotation) pdfAnnotation).updateApWithBitmapFitXY(bitmap, true);
                            logDebug("scaleUp.bg.afterBitmapFitXY result=" + bitmapFitXYResult
                                    + " bitmap=" + formatBitmap(bitmap));
                            logStampState("scaleUp.bg.afterBitmapFitXY.state");
                            // The decoded file image is recycled once the appearance update has
                            // used it.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } else if (isImageStampAnnotation()) {
                            logDebug("scaleUp.bg.imageWithoutSnapshot.skipApUpdate inferredUnknownImage="
                                    + isUnknownStampWithImageAppearance()
                                    + " sourcePath=" + scalePath);
                            keepImageCache = true;
                        }
                        logStampState("scaleUp.bg.beforeReturn");
                        return true;
                    }
                    if (pdfAnnotation instanceof CPDFStampAnnotation) {
                        ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
                    }
                    logStampState("scaleUp.bg.beforeUpdateAp");
                    boolean updateApResult = pdfAnnotation.updateAp();
                    logDebug("scaleUp.bg.afterUpdateAp result=" + updateApResult);
                    logStampState("scaleUp.bg.afterUpdateAp.state");
                    logStampState("scaleUp.bg.beforeReturn");
                    return true;
                } finally {
                    if (scaleUpImageAppearanceSnapshot != null
                            && !scaleUpImageAppearanceSnapshot.isRecycled()) {
                        scaleUpImageAppearanceSnapshot.recycle();
                    }
                }
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Cleared on the UI side for every outcome, including the early aborts.
                isScaleUpCommitting = false;
                logDebug("scaleUp.post result=" + result);
                logStampState("scaleUp.post.beforeUiRefresh");
                // On success the area is reset to the committed copy, the view corners follow the
                // stored vertices, and onAnnotAttrChange clears the caches so a fresh appearance
                // is requested.
                if(result && pageView != null){
                    area.set(areaSnapshot);
                    isDirty = !keepImageCache;
                    updateStampScreenVerticesFromPdf(committedVertices, committedPageSize);
                    onAnnotAttrChange();
                    logStampState("scaleUp.post.afterOnAttrChange");
                    pageView.invalidate();
                }
            }
        };
        this.updateAnnotAttrTask = updateAnnotAttrTask;
        readerView.equeueJob(updateAnnotAttrTask);
    }

    /**
     * Writes the current area, and when present the source rectangle with corners rebuilt at the
     * down angle, into the annotation synchronously. It then refreshes the view corners and
     * redraws. A failed rectangle write skips the geometry but still redraws.
     */
    public void updateAnnotScaleMoveAttr(){
        if (!hasValidAnnotationContext()) {
            return;
        }
        RectF tmpPageSizeRect = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (tmpPageSizeRect.isEmpty()) {
            return;
        }
        RectF tmpRect = pdfPage.convertRectToPage(readerView.isCropMode(), tmpPageSizeRect.width(), tmpPageSizeRect.height(), area);
        boolean shouldLogScaleMove = logCurrentScaleMove;
        if (shouldLogScaleMove) {
            logDebug("scaleMove.begin count=" + scaleMoveDebugCounter
                    + " targetRect=" + formatRect(tmpRect)
                    + " area=" + formatRect(area)
                    + " currentSource=" + formatRect(currentSourceRect));
            logStampState("scaleMove.beforeSetRect");
        }
        if (pdfAnnotation instanceof CPDFStampAnnotation) {
            ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
        }
        if (((CPDFStampAnnotation) pdfAnnotation).setRect(tmpRect, false)){
            if (shouldLogScaleMove) {
                logStampState("scaleMove.afterSetRect");
            }
            if (currentSourceRect != null) {
                pdfAnnotation.setSourceRect(currentSourceRect);
                int normalizedRotationAtDown = downNormalizedRotation;
                PointF[] pdfVerticesAtScale = StampGeometry.buildRotatedVerticesFromSourceRect(currentSourceRect, normalizedRotationAtDown);
                pdfAnnotation.setVertices(pdfVerticesAtScale);
                // View corners follow the rebuilt PDF corners, so the frame matches what was
                // written.
                updateStampScreenVerticesFromPdf(pdfVerticesAtScale, tmpPageSizeRect);
                if (shouldLogScaleMove) {
                    logDebug("scaleMove.afterGeometry normalizedRotation=" + normalizedRotationAtDown
                            + " pdfVertices=" + formatPoints(pdfVerticesAtScale));
                    logStampState("scaleMove.afterGeometry.state");
                }
            }
            if (pdfAnnotation instanceof CPDFStampAnnotation) {
                ((CPDFStampAnnotation) pdfAnnotation).setShouldUpdateAp(true);
            }
        }

        pageView.invalidate();
    }

    /**
     * Routes an appearance bitmap: during a preview that is not committing it becomes the preview
     * bitmap, outside any rotation it becomes the normal appearance, and during a commit it is
     * ignored.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (isDetached) {
            return;
        }
        if (isRotatePreviewing && !isRotateCommitting) {
            handleRotatePreviewAppearanceReady(resource);
            return;
        }
        if (!isRotatePreviewing && !isRotateCommitting) {
            handleNormalAppearanceReady(resource);
        }
    }

    /**
     * Failures reach the base handling only outside rotations and while attached.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (!isDetached && !isRotatePreviewing && !isRotateCommitting) {
            super.onLoadFailed(errorDrawable);
        }
    }

    /**
     * Stores the new bitmap as the appearance, prepares it for drawing, marks the stamp clean and
     * redraws.
     */
    private void handleNormalAppearanceReady(@NonNull Bitmap resource) {
        apperence = resource;
        if (apperence != null && !apperence.isRecycled()) {
            apperence.prepareToDraw();
        }
        isDirty = false;
        if (isImageStampAnnotation()) {
            logDebug("handleNormalAppearanceReady bitmap=" + formatBitmap(resource));
            logStampState("handleNormalAppearanceReady.state");
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * At a corner down, drops any earlier captured image and records the image source path for the
     * resize commit. Stamps without a path keep none.
     */
    private void captureImageScaleAppearance() {
        releasePendingScaleUpImageAppearance();
        pendingScaleUpImageSourcePath = null;
        String sourcePath = getImageStampSourcePath();
        if (sourcePath == null || sourcePath.length() == 0) {
            logDebug("captureImageScaleAppearance.skipNoSourcePath explicitImage="
                    + isExplicitImageStampAnnotation()
                    + " unknownImage=" + isUnknownStampWithImageAppearance());
            return;
        }
        pendingScaleUpImageSourcePath = sourcePath;
        if (!shouldRegenerateImageAppearanceOnScale()) {
            if (isUnknownStampWithImageAppearance()) {
                logDebug("captureImageScaleAppearance.skipUnknownImageAppearance");
            }
            return;
        }
        logDebug("captureImageScaleAppearance.useSourcePath path=" + sourcePath);
        logStampState("captureImageScaleAppearance.state");
    }

    /**
     * Asks Glide for an appearance bitmap of the given size. The previous target is cleared and a
     * new generation is taken, so only the latest reply is applied. Memory and disk caching are
     * off, so each request renders again.
     */
    private void requestNormalAppearance(Context context, final RectF apDestRect) {
        if (context == null || apDestRect == null || apDestRect.width() <= 0 || apDestRect.height() <= 0) {
            return;
        }
        if (isImageStampAnnotation()) {
            logDebug("requestNormalAppearance requestRect=" + formatRect(apDestRect));
            logStampState("requestNormalAppearance.state");
        }
        final int requestGeneration = ++normalAppearanceGeneration;
        clearNormalAppearanceTarget();
        tmpGetApRect.set(apDestRect);
        // The cache key carries annotation, size and appearance type, and also serves as the load
        // model and signature.
        AnnotationCacheKey cacheKey = new AnnotationCacheKey(
                context,
                pdfAnnotation,
                apDestRect,
                appearanceType
        );
        // Target sizes are at least 1×1 pixel.
        normalAppearanceTarget = new CustomTarget<Bitmap>(
                Math.max(1, Math.abs((int) apDestRect.width())),
                Math.max(1, Math.abs((int) apDestRect.height()))) {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure clears the target reference only if no newer request replaced it.
                if (requestGeneration == normalAppearanceGeneration && !isDetached) {
                    normalAppearanceTarget = null;
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Replies from an outdated generation or after detach are dropped.
                if (requestGeneration != normalAppearanceGeneration || isDetached) {
                    return;
                }
                normalAppearanceTarget = null;
                if (isRotatePreviewing && !isRotateCommitting) {
                    handleRotatePreviewAppearanceReady(resource);
                    return;
                }
                if (!isRotatePreviewing && !isRotateCommitting) {
                    handleNormalAppearanceReady(resource);
                }
            }
        };
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(cacheKey)
                .priority(Priority.HIGH)
                .load(cacheKey);
        requestBuilder.into(normalAppearanceTarget);
    }

    /**
     * Cancels the pending normal target with Glide when a context is available, and always forgets
     * it.
     */
    private void clearNormalAppearanceTarget() {
        if (normalAppearanceTarget != null) {
            Context targetContext = pageView != null ? pageView.getContext() : (readerView != null ? readerView.getContext() : null);
            if (targetContext != null) {
                Glide.with(targetContext).clear(normalAppearanceTarget);
            }
        }
        normalAppearanceTarget = null;
    }

    /**
     * Bumping the generation first makes any reply already in flight stale, even if clearing
     * fails.
     */
    private void invalidateNormalAppearanceRequests() {
        normalAppearanceGeneration++;
        clearNormalAppearanceTarget();
    }

    /**
     * Issues the one appearance request for a committed rotation, sized like a normal request. It
     * is skipped unless a reload is pending and aborts the commit on bad inputs. The reply or
     * failure ends the commit through finishRotateCommitAppearance.
     */
    private void requestRotateCommitAppearance(Context context, float scale) {
        if (!pendingRotateAppearanceReload) {
            return;
        }
        if (context == null || pageView == null || pdfAnnotation == null || !pdfAnnotation.isValid()) {
            abortRotateCommitAppearance();
            return;
        }
        RectF requestRect;
        if (tmpApDestRect.width() <= 0 || tmpApDestRect.height() <= 0) {
            abortRotateCommitAppearance();
            return;
        }
        // Visible stamps use the same pixel cap as onDraw; hidden ones use the zoom below 10 and a
        // factor of 3 above it.
        if (pageView.containsInDisplay(apDestRect)) {
            if (tmpApDestRect.width() * tmpApDestRect.height() * 4 > maxDrawPixel) {
                float renderScale = (float) Math.sqrt((tmpApDestRect.width() * tmpApDestRect.height() * 4) / maxDrawPixel);
                requestRect = new RectF(
                        tmpApDestRect.left,
                        tmpApDestRect.top,
                        tmpApDestRect.left + (tmpApDestRect.width() / renderScale),
                        tmpApDestRect.top + (tmpApDestRect.height() / renderScale));
            } else {
                requestRect = new RectF(tmpApDestRect);
            }
        } else if (scale < 10) {
            if (rotation == 90 || rotation == 270) {
                requestRect = new RectF(0, 0, area.height() * scale, area.width() * scale);
            } else {
                requestRect = new RectF(0, 0, area.width() * scale, area.height() * scale);
            }
        } else {
            if (rotation == 90 || rotation == 270) {
                requestRect = new RectF(0, 0, area.height() * 3, area.width() * 3);
            } else {
                requestRect = new RectF(0, 0, area.width() * 3, area.height() * 3);
            }
        }
        if (requestRect.width() <= 0 || requestRect.height() <= 0) {
            abortRotateCommitAppearance();
            return;
        }
        tmpGetApRect.set(requestRect);
        lastApRect.setEmpty();
        // Clearing the flag before the request means later preview frames do not ask again.
        pendingRotateAppearanceReload = false;
        // The generation is captured, not bumped, because handleRotateUp already bumped it for
        // this commit.
        final int requestGeneration = rotateAppearanceGeneration;
        clearRotateCommitAppearanceTarget();
        AnnotationCacheKey cacheKey = new AnnotationCacheKey(context,
                pdfAnnotation,
                requestRect,
                appearanceType);
        rotateCommitAppearanceTarget = new CustomTarget<Bitmap>(
                (int) requestRect.width(),
                (int) requestRect.height()) {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Replies after a cancel, a newer commit or detach are ignored.
                if (requestGeneration != rotateAppearanceGeneration || !isRotateCommitting || isDetached) {
                    return;
                }
                finishRotateCommitAppearance(false);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (requestGeneration != rotateAppearanceGeneration || !isRotateCommitting || isDetached) {
                    return;
                }
                // The committed appearance replaces the preview and the stamp becomes clean.
                apperence = resource;
                if (apperence != null && !apperence.isRecycled()) {
                    apperence.prepareToDraw();
                }
                isDirty = false;
                finishRotateCommitAppearance(true);
            }
        };
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(cacheKey)
                .priority(Priority.HIGH)
                .load(cacheKey);
        requestBuilder.into(rotateCommitAppearanceTarget);
    }

    private void clearRotateCommitAppearanceTarget() {
        if (rotateCommitAppearanceTarget != null) {
            Context targetContext = pageView != null ? pageView.getContext() : (readerView != null ? readerView.getContext() : null);
            if (targetContext != null) {
                Glide.with(targetContext).clear(rotateCommitAppearanceTarget);
            }
        }
        rotateCommitAppearanceTarget = null;
    }

    /**
     * Ends a rotate commit without a new appearance, cancelling its request and preview, and
     * forces the next normal draw to request afresh.
     */
    private void abortRotateCommitAppearance() {
        isRotateCommitting = false;
        pendingRotateAppearanceReload = false;
        rotateAppearanceGeneration++;
        clearRotateCommitAppearanceTarget();
        clearRotatePreviewState();
        lastApRect.setEmpty();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Starts the preview once per rotation by copying the area, view corners, PDF corners and the
     * stable bitmap with its source rectangle, so the snapshot can be drawn turned and restored on
     * cancel.
     */
    private void beginRotatePreview() {
        if (isRotatePreviewing) {
            return;
        }
        isRotatePreviewing = true;
        rotatePreviewDeltaAngle = 0;
        rotatePreviewStartArea.set(area);
        copyPointArray(verticesArr, rotatePreviewStartVertices);
        copyPointArray(ptArr, rotatePreviewStartPdfVertices);
        rotatePreviewBitmap = getStableAppearanceBitmap();
        Rect stableRect = getStableAppearanceRect(rotatePreviewBitmap);
        rotatePreviewBitmapRect = stableRect == null ? null : new Rect(stableRect);
    }

    /**
     * Leaves preview mode and drops the snapshot bitmap references without recycling them.
     */
    private void clearRotatePreviewState() {
        isRotatePreviewing = false;
        rotatePreviewDeltaAngle = 0;
        rotatePreviewBitmap = null;
        rotatePreviewBitmapRect = null;
    }

    /**
     * Puts back the area and corners from the preview start, clears explicit vertices and the
     * source rectangle, and resets the angle to the annotation's stored rotation. It does nothing
     * outside a preview.
     */
    private void restoreRotatePreviewSnapshot() {
        if (!isRotatePreviewing) {
            return;
        }
        area.set(rotatePreviewStartArea);
        copyPointArray(rotatePreviewStartVertices, verticesArr);
        copyPointArray(rotatePreviewStartPdfVertices, ptArr);
        currentVerticesArr = null;
        int snapshotRotation = pdfAnnotation != null && pdfAnnotation.isValid()
                ? pdfAnnotation.getRotation()
                : currentRotation;
        currentRotation = snapshotRotation;
        totalAddAngle = snapshotRotation;
        setCurrentSourceRect(null);
    }

    /**
     * Copies point values into the destination's own objects up to the shorter length. A null
     * source entry nulls the destination entry.
     */
    private void copyPointArray(PointF[] src, PointF[] dst) {
        if (src == null || dst == null) {
            return;
        }
        int count = Math.min(src.length, dst.length);
        for (int i = 0; i < count; i++) {
            if (src[i] == null) {
                dst[i] = null;
                continue;
            }
            if (dst[i] == null) {
                dst[i] = new PointF();
            }
            dst[i].set(src[i]);
        }
    }

    /**
     * True only for exactly four non-null corners.
     */
    private boolean hasValidRotateVertices(PointF[] vertices) {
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
     * True when the reader, page view, a valid page, a non-empty area and a valid annotation are
     * all present.
     */
    private boolean hasValidAnnotationContext() {
        return readerView != null
                && pageView != null
                && pdfPage != null
                && pdfPage.isValid()
                && area != null
                && !area.isEmpty()
                && pdfAnnotation != null
                && pdfAnnotation.isValid();
    }

    /**
     * True when any edge offset exceeds TAP_MOVE_EPSILON in either direction.
     */
    private boolean hasPendingMoveOffset() {
        return Math.abs(offSourceRect.left) > TAP_MOVE_EPSILON
                || Math.abs(offSourceRect.top) > TAP_MOVE_EPSILON
                || Math.abs(offSourceRect.right) > TAP_MOVE_EPSILON
                || Math.abs(offSourceRect.bottom) > TAP_MOVE_EPSILON;
    }

    /**
     * Ends a tap without writing. It freezes drawing on the cached destination and bitmap, and
     * clears the offsets, source rectangle and explicit vertices.
     */
    private void finishNoOpTapSelection() {
        onDrawUpdateAp = false;
        isScale = false;
        offSourceRect.set(0, 0, 0, 0);
        setCurrentSourceRect(null);
        setCurrentVerticesArr(null);
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Uses a reply that arrives during a preview as the appearance. It becomes the preview bitmap
     * only when the snapshot has none, so the turned image does not switch mid-gesture.
     */
    private void handleRotatePreviewAppearanceReady(Bitmap resource) {
        apperence = resource;
        if (apperence != null && !apperence.isRecycled()) {
            apperence.prepareToDraw();
            if (rotatePreviewBitmap == null || rotatePreviewBitmap.isRecycled()) {
                rotatePreviewBitmap = apperence;
                rotatePreviewBitmapRect = new Rect(0, 0, apperence.getWidth(), apperence.getHeight());
            }
        }
        isDirty = false;
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Ends a rotate commit. Success marks the current high-quality rectangle as served, so the
     * fresh bitmap is kept; failure clears it so the next draw requests again.
     */
    private void finishRotateCommitAppearance(boolean success) {
        isRotateCommitting = false;
        pendingRotateAppearanceReload = false;
        rotateCommitAppearanceTarget = null;
        clearRotatePreviewState();
        if (pageView != null) {
            if (success) {
                lastApRect.set(pageView.getCurrentHqRect());
            } else {
                lastApRect.setEmpty();
            }
            pageView.invalidate();
        }
    }

    /**
     * Clears the handle press, the rotation flag and the locked edge.
     */
    private void resetRotateInteraction() {
        isRotating = false;
        isRotateHandlePressed = false;
        clearRotateHandleLock();
    }

    /**
     * Draws the rotation preview. It computes the current destination and issues the commit
     * request when committing, then draws the snapshot bitmap at its start area turned by the
     * current delta, and the controls at the current corners on top.
     */
    private void drawRotateInteractionPreview(Context context, Canvas canvas, float scale) {
        apDestRect.set(area.left * scale,
                area.top * scale,
                area.right * scale,
                area.bottom * scale);
        configureTmpApDestRect(apDestRect, tmpApDestRect);

        if (isRotateCommitting) {
            requestRotateCommitAppearance(context, scale);
        }

        Bitmap bitmap = rotatePreviewBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getStableAppearanceBitmap();
        }
        Rect srcRect = rotatePreviewBitmapRect;
        if (srcRect == null) {
            srcRect = getStableAppearanceRect(bitmap);
        }
        if (bitmap != null && srcRect != null && !rotatePreviewStartArea.isEmpty()) {
            RectF startDrawRect = new RectF(
                    rotatePreviewStartArea.left * scale,
                    rotatePreviewStartArea.top * scale,
                    rotatePreviewStartArea.right * scale,
                    rotatePreviewStartArea.bottom * scale);
            RectF startDrawTmpRect = new RectF();
            configureTmpApDestRect(startDrawRect, startDrawTmpRect);
            canvas.save();
            // On screen, dragging clockwise lowers the touch angle, so the delta is negative;
            // negating it turns the canvas clockwise with the finger. From straight above (0) to
            // straight right (270), the delta is −90 and the canvas turns 90.
            canvas.rotate(-rotatePreviewDeltaAngle,
                    rotatePreviewStartArea.centerX() * scale,
                    rotatePreviewStartArea.centerY() * scale);
            drawAppearanceWithPageRotation(canvas, bitmap, srcRect, startDrawRect, startDrawTmpRect);
            canvas.restore();
        }
        drawFocusedStampControls(canvas, scale);
    }

    /**
     * Sets the target to the source size, swapping width and height on pages turned 90 or 270.
     */
    private void configureTmpApDestRect(RectF sourceRect, RectF target) {
        if (rotation == 90 || rotation == 270) {
            target.set(0, 0, sourceRect.height(), sourceRect.width());
        } else {
            target.set(0, 0, sourceRect.width(), sourceRect.height());
        }
    }

    /**
     * Draws a bitmap into a page rectangle with the page rotation, using the same corner
     * translation as onDraw, into a target already swapped by configureTmpApDestRect.
     */
    private void drawAppearanceWithPageRotation(Canvas canvas,
                                                Bitmap bitmap,
                                                Rect srcRect,
                                                RectF pageRect,
                                                RectF tempRect) {
        if (bitmap == null || bitmap.isRecycled() || srcRect == null) {
            return;
        }
        canvas.save();
        switch (rotation) {
            case 90:
                canvas.translate(pageRect.right, pageRect.top);
                break;
            case 180:
                canvas.translate(pageRect.right, pageRect.bottom);
                break;
            case 270:
                canvas.translate(pageRect.left, pageRect.bottom);
                break;
            case 0:
            default:
                canvas.translate(pageRect.left, pageRect.top);
                break;
        }
        canvas.rotate(rotation);
        canvas.drawBitmap(bitmap, srcRect, tempRect, bitmapPaint);
        canvas.restore();
    }

    /**
     * Prefers the last drawn bitmap over the newest appearance, so frozen and preview frames keep
     * a consistent image; returns null when neither is usable.
     */
    private Bitmap getStableAppearanceBitmap() {
        if (lastApperence != null && !lastApperence.isRecycled()) {
            return lastApperence;
        }
        if (apperence != null && !apperence.isRecycled()) {
            return apperence;
        }
        return null;
    }

    /**
     * Returns the stored last source rectangle while the last drawn bitmap is usable, otherwise
     * the full size of the given bitmap.
     */
    private Rect getStableAppearanceRect(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (lastApperenceRect != null && lastApperence != null && !lastApperence.isRecycled()) {
            return lastApperenceRect;
        }
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Only stamps that are neither text nor image regenerate their appearance after a geometry
     * commit.
     */
    private boolean shouldRegenerateAppearanceOnGeometryCommit() {
        return !isTextStampAnnotation() && !isImageStampAnnotation();
    }

    private boolean isExplicitImageStampAnnotation() {
        return getStampType() == CPDFStampAnnotation.StampType.IMAGE_STAMP;
    }

    /**
     * Unknown stamps count as image stamps when the valid annotation reports an image appearance.
     */
    private boolean isUnknownStampWithImageAppearance() {
        return getStampType() == CPDFStampAnnotation.StampType.UNKNOWN_STAMP
                && pdfAnnotation != null
                && pdfAnnotation.isValid()
                && pdfAnnotation.hasImageAppearance();
    }

    private boolean isImageStampAnnotation() {
        return isExplicitImageStampAnnotation() || isUnknownStampWithImageAppearance();
    }

    private boolean isTextStampAnnotation() {
        return pdfAnnotation instanceof CPDFStampAnnotation
                && ((CPDFStampAnnotation) pdfAnnotation).getStampType() == CPDFStampAnnotation.StampType.TEXT_STAMP;
    }

    /**
     * True only for explicit image stamps with a non-empty source path; unknown stamps with image
     * appearances are excluded.
     */
    private boolean shouldRegenerateImageAppearanceOnScale() {
        String sourcePath = getImageStampSourcePath();
        return isExplicitImageStampAnnotation()
                && sourcePath != null
                && sourcePath.length() > 0;
    }

    /**
     * Null for a missing or invalid annotation.
     */
    private String getImageStampSourcePath() {
        if (pdfAnnotation == null || !pdfAnnotation.isValid()) {
            return null;
        }
        return pdfAnnotation.getStampImageSourcePath();
    }

    /**
     * Recycles the captured resize image if it is live, and forgets it and its path.
     */
    private void releasePendingScaleUpImageAppearance() {
        if (pendingScaleUpImageAppearance != null && !pendingScaleUpImageAppearance.isRecycled()) {
            pendingScaleUpImageAppearance.recycle();
        }
        pendingScaleUpImageAppearance = null;
        pendingScaleUpImageSourcePath = null;
    }

    /**
     * Non-stamp annotations count as unknown stamps.
     */
    private CPDFStampAnnotation.StampType getStampType() {
        if (!(pdfAnnotation instanceof CPDFStampAnnotation)) {
            return CPDFStampAnnotation.StampType.UNKNOWN_STAMP;
        }
        return ((CPDFStampAnnotation) pdfAnnotation).getStampType();
    }

    private boolean nextScaleMoveDebugEnabled() {
        return false;
    }

    // Debug logging hooks; intentionally empty.
    private void logDebug(String message) {
    }

    private void logStampState(String stage) {
    }

    /**
     * Formats a bitmap as its size, or as null or recycled.
     */
    private String formatBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "null";
        }
        if (bitmap.isRecycled()) {
            return "recycled";
        }
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Formats points as index:x,y pairs, with null for missing entries.
     */
    private String formatPoints(PointF[] points) {
        if (points == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            PointF point = points[i];
            if (point == null) {
                builder.append("null");
            } else {
                builder.append(i);
                builder.append(":");
                builder.append(point.x);
                builder.append(",");
                builder.append(point.y);
            }
        }
        return builder.append("]").toString();
    }

    private String formatRect(RectF rect) {
        if (rect == null) {
            return "null";
        }
        return "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom
                + " w=" + rect.width() + " h=" + rect.height() + "]";
    }

    /**
     * Replaces a missing source rectangle, or one narrower than 1 point in either direction, with
     * the annotation rectangle, so that every gesture starts from a usable one.
     */
    private void ensureSourceRectInitialized() {
        RectF sourceRect = pdfAnnotation.getSourceRect();
        if (sourceRect == null
                || Math.abs(sourceRect.width()) < 1f
                || Math.abs(sourceRect.height()) < 1f) {
            pdfAnnotation.setSourceRect(pdfAnnotation.getRect());
        }
    }

    /**
     * Returns the source rectangle, or the annotation rectangle when the source is missing or
     * narrower than 1 point, without changing the annotation.
     */
    private RectF getResolvedSourceRect() {
        RectF sourceRect = pdfAnnotation.getSourceRect();
        if (sourceRect == null || Math.abs(sourceRect.width()) < 1f || Math.abs(sourceRect.height()) < 1f) {
            return pdfAnnotation.getRect();
        }
        return sourceRect;
    }

    /**
     * Starts the rotation once the raw movement reaches the slop: 2 px means a squared distance of
     * at least 4. It switches off listening, refreshes image stamp appearances and takes the
     * preview snapshot.
     */
    private boolean tryActivateRotateGesture(MotionEvent event) {
        float moveDeltaX = event.getRawX() - oldRawX;
        float moveDeltaY = event.getRawY() - oldRawY;
        float moveDistanceSq = moveDeltaX * moveDeltaX + moveDeltaY * moveDeltaY;
        if (moveDistanceSq < ROTATE_GESTURE_SLOP * ROTATE_GESTURE_SLOP) {
            return false;
        }
        isRotating = true;
        pdfAnnotation.disableListenAttrChanged(true);
        prepareImageAppearanceBaseForRotate();
        beginRotatePreview();
        return true;
    }

    /**
     * Image stamps regenerate their appearance before the preview snapshot is taken; other stamps
     * are left as they are.
     */
    private void prepareImageAppearanceBaseForRotate() {
        if (!isImageStampAnnotation()) {
            return;
        }
        logStampState("rotate.prepareImageBase.beforeUpdateAp");
        boolean updateApResult = pdfAnnotation.updateAp();
        logDebug("rotate.prepareImageBase.afterUpdateAp result=" + updateApResult);
        logStampState("rotate.prepareImageBase.afterUpdateAp.state");
    }

    /**
     * Result of computeRotateHandleLayout: the anchor midpoint, the handle center and bounds, and
     * the edge index and label for locking.
     */
    public static final class RotateHandleLayout {
        final PointF anchorCenter;
        final PointF handleCenter;
        final RectF handleBounds;
        final int anchorEdgeIndex;
        final String anchorEdgeLabel;

        public RotateHandleLayout(PointF anchorCenter, PointF handleCenter, RectF handleBounds,
                           int anchorEdgeIndex, String anchorEdgeLabel) {
            this.anchorCenter = anchorCenter;
            this.handleCenter = handleCenter;
            this.handleBounds = handleBounds;
            this.anchorEdgeIndex = anchorEdgeIndex;
            this.anchorEdgeLabel = anchorEdgeLabel;
        }
    }

    /**
     * Static helpers for stamp corners. Rotations turn points counterclockwise for positive
     * degrees when y grows upward, as in PDF space, and corners are ordered left-top, left-bottom,
     * right-bottom, right-top.
     */
    public static final class StampGeometry {

        private StampGeometry() {
        }

        /**
         * Average of the points; an empty array gives NaN because of the float 0/0.
         */
        public static PointF center(PointF[] points) {
            float centerX = 0;
            float centerY = 0;
            for (PointF point : points) {
                centerX += point.x;
                centerY += point.y;
            }
            return new PointF(centerX / points.length, centerY / points.length);
        }

        public static PointF midpoint(PointF start, PointF end) {
            return new PointF((start.x + end.x) / 2f, (start.y + end.y) / 2f);
        }

        /**
         * Turns a point around a center by the given degrees. For example, (1,0) around the origin
         * by 90 gives (0,1).
         */
        public static PointF rotatePoint(float x, float y, PointF center, float degrees) {
            float translatedX = x - center.x;
            float translatedY = y - center.y;
            float radians = (float) (degrees / 180f * Math.PI);
            float rotatedX = (float) (translatedX * Math.cos(radians) - translatedY * Math.sin(radians) + center.x);
            float rotatedY = (float) (translatedX * Math.sin(radians) + translatedY * Math.cos(radians) + center.y);
            return new PointF(rotatedX, rotatedY);
        }

        /**
         * Builds the corners of a source rectangle turned around its center, in left-top,
         * left-bottom, right-bottom, right-top order; at 0 degrees they are the plain corners.
         */
        public static PointF[] buildRotatedVerticesFromSourceRect(RectF sourceRect, int rotationDeg) {
            PointF[] vertices = new PointF[4];
            PointF center = new PointF(sourceRect.centerX(), sourceRect.centerY());
            vertices[0] = rotatePoint(sourceRect.left, sourceRect.top, center, rotationDeg);
            vertices[1] = rotatePoint(sourceRect.left, sourceRect.bottom, center, rotationDeg);
            vertices[2] = rotatePoint(sourceRect.right, sourceRect.bottom, center, rotationDeg);
            vertices[3] = rotatePoint(sourceRect.right, sourceRect.top, center, rotationDeg);
            return vertices;
        }

        /**
         * Bounds of the points with top and bottom swapped when needed so top holds the larger y,
         * matching PDF rectangles.
         */
        public static RectF buildBoundsFromVertices(PointF[] vertices) {
            RectF bounds = new RectF(vertices[0].x, vertices[0].y, vertices[0].x, vertices[0].y);
            for (int i = 1; i < vertices.length; i++) {
                bounds.union(vertices[i].x, vertices[i].y);
            }
            if (bounds.top < bounds.bottom) {
                float temp = bounds.top;
                bounds.top = bounds.bottom;
                bounds.bottom = temp;
            }
            return bounds;
        }

        /**
         * Inverts buildRotatedVerticesFromSourceRect: each corner is turned back by the angle
         * around the corners' average, and the bounds are taken. Corners turned by 90 come back as
         * the original rectangle.
         */
        public static RectF buildSourceRectFromPdfVertices(PointF pdfPt0, PointF pdfPt1,
                                                    PointF pdfPt2, PointF pdfPt3, int rotationDeg) {
            PointF[] pdfRotatedVertices = new PointF[4];
            float centerX = (pdfPt0.x + pdfPt1.x + pdfPt2.x + pdfPt3.x) / 4f;
            float centerY = (pdfPt0.y + pdfPt1.y + pdfPt2.y + pdfPt3.y) / 4f;
            PointF pdfVerticesCenter = new PointF(centerX, centerY);
            pdfRotatedVertices[0] = rotatePoint(pdfPt0.x, pdfPt0.y, pdfVerticesCenter, -rotationDeg);
            pdfRotatedVertices[1] = rotatePoint(pdfPt1.x, pdfPt1.y, pdfVerticesCenter, -rotationDeg);
            pdfRotatedVertices[2] = rotatePoint(pdfPt2.x, pdfPt2.y, pdfVerticesCenter, -rotationDeg);
            pdfRotatedVertices[3] = rotatePoint(pdfPt3.x, pdfPt3.y, pdfVerticesCenter, -rotationDeg);
            return buildBoundsFromVertices(pdfRotatedVertices);
        }

        /**
         * Returns copies of four corners sorted by increasing angle around their average, so that
         * any input order forms a simple polygon. It returns null for missing corners.
         */
        public static PointF[] buildClockwiseVertices(PointF[] vertices) {
            if (vertices == null || vertices.length != 4) {
                return null;
            }
            PointF pointCenter = new PointF();
            float pointCenterX = 0;
            float pointCenterY = 0;
            for (PointF vertex : vertices) {
                if (vertex == null) {
                    return null;
                }
                pointCenterX += vertex.x;
                pointCenterY += vertex.y;
            }
            pointCenter.set(pointCenterX / 4f, pointCenterY / 4f);
            PointF[] clockwiseVertices = new PointF[4];
            for (int i = 0; i < 4; i++) {
                clockwiseVertices[i] = new PointF(vertices[i].x, vertices[i].y);
            }
            Arrays.sort(clockwiseVertices, (point1, point2) -> {
                double angle1 = Math.atan2(point1.y - pointCenter.y, point1.x - pointCenter.x);
                double angle2 = Math.atan2(point2.y - pointCenter.y, point2.x - pointCenter.x);
                return Double.compare(angle1, angle2);
            });
            return clockwiseVertices;
        }

        /**
         * Even-odd ray test against the sorted corners; the small epsilon keeps the denominator
         * non-zero.
         */
        public static boolean containsPointInPolygon(PointF[] polygon, float x, float y) {
            PointF[] clockwiseVertices = buildClockwiseVertices(polygon);
            if (clockwiseVertices == null) {
                return false;
            }
            boolean inside = false;
            // Each edge that straddles the point's y and lies to its right flips the result, so an
            // odd count means inside.
            for (int i = 0, j = clockwiseVertices.length - 1; i < clockwiseVertices.length; j = i++) {
                if (((clockwiseVertices[i].y > y) != (clockwiseVertices[j].y > y)) &&
                        (x < (clockwiseVertices[j].x - clockwiseVertices[i].x) * (y - clockwiseVertices[i].y) / (clockwiseVertices[j].y - clockwiseVertices[i].y + 0.000001f) + clockwiseVertices[i].x)) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

}
