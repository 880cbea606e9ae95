package com.bririzo.ui.reader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditPathArea;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.ui.edit.CPDFEditPageDragHelper;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.IAnnotationAttrChange;
import com.bririzo.ui.utils.CPDFWorker;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Page view that also moves and resizes edit areas, hit-tests the screenshot frame and draws the
 * reader's display rectangles. It receives undo/redo callbacks from the edit page.
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    public enum PageRotateType {
        PAGE_ROTATE_0(0), PAGE_ROTATE_90(90), PAGE_ROTATE_180(180), PAGE_ROTATE_270(270);
        private int id;

        PageRotateType(int id) {
            this.id = id;
        }

        public int toInt() {
            return id;
        }

        /**
         * Any value other than 0, 90, 180 or 270 falls back to PAGE_ROTATE_0. For example, 360 and
         * -90 are not normalized and both map to 0.
         */
        public static PageRotateType toEnum(int id) {
            for (PageRotateType pageRotateType : values()) {
                if (pageRotateType.id == id) {
                    return pageRotateType;
                }
            }
            return PAGE_ROTATE_0;
        }
    }

    private CPDFWorker.Job workerJob;

    /**
     * volatile so that a reference swapped on one thread is seen on others; the copy-on-write list
     * lets readers loop without locking.
     */
    private volatile CopyOnWriteArrayList<CPDFBaseAnnotImpl>  annotImpls;
    private volatile int dirtyCount = 0;

    protected RectF screenShotRect;
    protected PointF screenShotStart;
    protected PointF screenShotEnd;
    /**
     * Half the side of the square touch area around each screenshot corner.
     */
    float handleRadius;

    private Paint borderPaint;
    private Paint fillPaint;

    /**
     * Resizes a cropped image from one corner. clipFrame is the visible crop and frame is the
     * whole image, both in page space with y growing upward (top > bottom). The frame is scaled by
     * the same proportion as the clip, then shifted so the clip's fixed edges keep their relative
     * place inside the image.
     */
    private void dragImageCorner(CPDFEditImageArea imageArea, RectF frame, RectF clipFrame, float dLeft, float dTop, float dRight, float dBottom, boolean move, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (imageArea == null || !imageArea.isValid() || frame == null || clipFrame == null || getEditPageHelper() == null) {
            return;
        }
        RectF pdfPageSize = parentReader.getPageNoZoomSize(parentReader.getPageNum());

        int pageWidth = (int) pdfPageSize.width();
        int pageHeight = (int) pdfPageSize.height();

        // On 90 and 270 degree pages the bound checks below use swapped width and height.
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pdfPageSize.height();
            pageHeight = (int) pdfPageSize.width();
        }

        float ratio = getEditPageHelper().getImageAspectRatio();
        // At most one of these clamps applies per call: page edges are checked first, then the
        // 50-unit minimum clip size.
        if (editDragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
            if (clipFrame.left + dLeft < 0) {
                dLeft = -clipFrame.left;
                dTop = -dLeft / ratio;
            } else if (clipFrame.top + dTop > pdfPageSize.height()) {
                dTop = pdfPageSize.height() - clipFrame.top;
                dLeft = dTop * ratio;
            } else if (clipFrame.left + dLeft + 50 > clipFrame.right) {
                dLeft = clipFrame.right - clipFrame.left - 50;
                dTop = clipFrame.bottom - clipFrame.top + 50 / ratio;
            } else if (clipFrame.top + dTop - 50 < clipFrame.bottom) {
                dTop = clipFrame.bottom - clipFrame.top + 50;
                dLeft = clipFrame.right - clipFrame.left - 50 * ratio;
            }
            // Converts the clip delta into a frame delta by proportion. For example, with clip
            // width 100, frame width 200 and dLeft 10, leftBound is 20. leftFactor is the part of
            // the frame lying right of the clip's right edge. With the frame at 0..200 and the
            // clip right at 150, that is 0.25, so xOffset is -5 and the clip's right edge stays at
            // 75% of the frame.
            float leftBound = dLeft / (clipFrame.right - clipFrame.left) * (frame.right - frame.left);
            float leftFactor = 1 - (clipFrame.right - frame.left) / (frame.right - frame.left);
            float xOffset = -leftBound * leftFactor;
            // Heights are top minus bottom because y grows upward.
            float topBound = dTop / (clipFrame.top - clipFrame.bottom) * (frame.top - frame.bottom);
            float topFactor = (clipFrame.bottom - frame.bottom) / (frame.top - frame.bottom);
            float yOffset = -topBound * topFactor;
            // Re-clamped after scaling because the frame delta can exceed the clip delta and push
            // past the page.
            if (leftBound + clipFrame.left < 0) {
                leftBound = -clipFrame.left;
                xOffset = -leftBound * leftFactor;
            }
            if (topBound + clipFrame.top > pageHeight) {
                topBound = pageHeight - clipFrame.top;
                yOffset = -topBound * topFactor;
            }
            // Two passes, in this order: the first set resizes the edges, and the second
            // translates the already-resized frame by the anchoring offset.
            frame.set(frame.left + leftBound, frame.top + topBound, frame.right + dRight, frame.bottom + dBottom);
            frame.set(frame.left + xOffset, frame.top + yOffset, frame.right + xOffset, frame.bottom + yOffset);
            // Only the dragged corner's deltas are passed on; the opposite corner stays put.
            updateImageAreaFrame(imageArea, frame, clipFrame, dLeft, dTop, 0, 0, move);
        } else if (editDragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
            if (clipFrame.left + dLeft < 0) {
                dLeft = -clipFrame.left;
                dBottom = -dLeft / ratio;
            } else if (clipFrame.bottom + dBottom < 0) {
                dBottom = -clipFrame.bottom;
                dLeft = dBottom * ratio;
            } else if (clipFrame.left + dLeft + 50 > clipFrame.right) {
                dLeft = clipFrame.right - clipFrame.left - 50;
                dBottom = clipFrame.top - clipFrame.bottom - 50 / ratio;
            } else if (clipFrame.bottom + dBottom + 50 > clipFrame.top) {
                dBottom = clipFrame.top - clipFrame.bottom - 50;
                dLeft = clipFrame.right - clipFrame.left - 50 * ratio;
            }
            float leftBound = dLeft / (clipFrame.right - clipFrame.left) * (frame.right - frame.left);
            float leftFactor = 1 - (clipFrame.right - frame.left) / (frame.right - frame.left);
            float xOffset = -leftBound * leftFactor;
            float topBound = dBottom / (clipFrame.top - clipFrame.bottom) * (frame.top - frame.bottom);
            // For bottom corners the anchor is the clip's top edge, so the offset follows
            // topBound's sign instead of being negated.
            float topFactor = (clipFrame.top - frame.top) / (frame.top - frame.bottom);
            float yOffset = topBound * topFactor;
            if (clipFrame.left + leftBound < 0) {
                leftBound = -clipFrame.left;
                xOffset = -leftBound * leftFactor;
            }
            if (clipFrame.bottom + topBound < 0) {
                topBound = -clipFrame.bottom;
                yOffset = topBound * topFactor;
            }
            frame.set(frame.left + leftBound, frame.top, frame.right + dRight, frame.bottom + topBound);
            frame.set(frame.left + xOffset, frame.top + yOffset, frame.right + xOffset, frame.bottom + yOffset);
            updateImageAreaFrame(imageArea, frame, clipFrame, dLeft, 0, 0, dBottom, move);
        } else if (editDragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
            if (clipFrame.right + dRight > pdfPageSize.width()) {
                dRight = pdfPageSize.width() - clipFrame.right;
                dTop = -dRight / ratio;
            } else if (clipFrame.top + dTop > pdfPageSize.height()) {
                dTop = pdfPageSize.height() - clipFrame.top;
                dRight = dTop * ratio;
            } else if (clipFrame.right + dRight - 50 < clipFrame.left) {
                dRight = clipFrame.left - clipFrame.right + 50;
                dTop = clipFrame.bottom - clipFrame.top + 50 / ratio;
            } else if (clipFrame.top + dTop - 50 < clipFrame.bottom) {
                dTop = clipFrame.bottom - clipFrame.top + 50;
                dRight = clipFrame.left - clipFrame.right + 50 * ratio;
            }
            // calculating rightBound via "Cross-Multiplication"
            float rightBound = dRight / (clipFrame.right - clipFrame.left) * (frame.right - frame.left);
            // Fraction of the frame lying left of the clip's left edge. For example, with the
            // frame at 0..200 and the clip left at 50, this is 0.25. The right modes anchor the
            // clip's left edge.
            float xFactor = (clipFrame.left - frame.left) / (frame.right - frame.left);
            float xOffset = -rightBound * xFactor;
            // calculating topBound via "Cross-Multiplication"
            float topBound = dTop / (clipFrame.top - clipFrame.bottom) * (frame.top - frame.bottom);
            float topToZero = (clipFrame.bottom - frame.bottom) / (frame.top - frame.bottom);
            float yOffset = -topBound * topToZero;
            if (clipFrame.right + rightBound > pageWidth) {
                rightBound = pageWidth - clipFrame.right;
                xOffset = -rightBound * xFactor;
            }
            if (clipFrame.top + topBound > pageHeight) {
                topBound = pageHeight - clipFrame.top;
                yOffset = -topBound * topToZero;
            }
            frame.set(frame.left, frame.top + topBound, frame.right + rightBound, frame.bottom + dBottom);
            frame.set(frame.left + xOffset, frame.top + yOffset, frame.right + xOffset, frame.bottom + yOffset);
            updateImageAreaFrame(imageArea, frame, clipFrame, 0, dTop, dRight, 0, move);
        } else if (editDragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
            if (clipFrame.right + dRight > pdfPageSize.width()) {
                dRight = pdfPageSize.width() - clipFrame.right;
                dBottom = dRight / ratio;
            } else if (clipFrame.bottom + dBottom < 0) {
                dBottom = -clipFrame.bottom;
                dRight = dBottom * ratio;
            } else if (clipFrame.right + dRight - 50 < clipFrame.left) {
                dRight = clipFrame.left - clipFrame.right + 50;
                dBottom = clipFrame.top - clipFrame.bottom - 50 / ratio;
            } else if (clipFrame.bottom + dBottom + 50 > clipFrame.top) {
                dBottom = clipFrame.top - clipFrame.bottom - 50;
                dRight = clipFrame.left - clipFrame.right + 50 * ratio;
            }
            // calculating rightBound via "Cross-Multiplication"
            float rightBound = dRight / (clipFrame.right - clipFrame.left) * (frame.right - frame.left);
            float xFactor = (clipFrame.left - frame.left) / (frame.right - frame.left);
            float xOffset = -rightBound * xFactor;
            // calculating topBound via "Cross-Multiplication"
            float topBound = dBottom / (clipFrame.top - clipFrame.bottom) * (frame.top - frame.bottom);
            float topToZero = (clipFrame.top - frame.top) / (frame.top - frame.bottom);
            float yOffset = topBound * topToZero;
            if (clipFrame.right + rightBound > pageWidth) {
                rightBound = pageWidth - clipFrame.right;
                xOffset = -rightBound * xFactor;
            }
            if (clipFrame.bottom + topBound < 0) {
                topBound = -clipFrame.bottom;
                yOffset = topBound * topToZero;
            }
            frame.set(frame.left, frame.top, frame.right + rightBound, frame.bottom + topBound);
            frame.set(frame.left + xOffset, frame.top + yOffset, frame.right + xOffset, frame.bottom + yOffset);
            updateImageAreaFrame(imageArea, frame, clipFrame, 0, 0, dRight, dBottom, move);
        }
    }

    /**
     * Translates an image together with its crop. Deltas are clamped so the clip stays inside the
     * page, or inside the crop box in crop mode.
     */
    private void moveImageArea(CPDFEditImageArea imageArea, RectF frame, RectF clipFrame, float dLeft, float dTop, float dRight, float dBottom, boolean move) {
        if (imageArea == null || !imageArea.isValid() || frame == null || clipFrame == null) {
            return;
        }
        RectF pdfPageSize = parentReader.getPageNoZoomSize(pageNum);
        int pageWidth = (int) pdfPageSize.width();
        int pageHeight = (int) pdfPageSize.height();

        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pdfPageSize.height();
            pageHeight = (int) pdfPageSize.width();
        }

        if (!getReaderView().isCropMode()) {
            RectF bounds = currentPage.getBounds();
            float pdfPageLeft = bounds.left;
            float pdfPageTop = bounds.top;
            // y grows upward, so the bottom is the top minus the height.
            float pdfPageBottom = pdfPageTop - pageHeight;

            float newDLeft;
            float newDRight;
            float newDTop;
            float newDBottom;
            // Check left and right
            if (clipFrame.left + dLeft < pdfPageLeft && clipFrame.right + dRight > pdfPageLeft + pageWidth) {
                newDLeft = -clipFrame.left;
                newDRight = pageWidth - clipFrame.right;
            } else if (clipFrame.left + dLeft < pdfPageLeft) {
                newDLeft = pdfPageLeft - clipFrame.left;
                // When one edge is clamped, the other edge gets the same correction, so the width
                // is kept. For example, with clip left 5, page left 0 and both deltas -10,
                // newDLeft and newDRight are both -5.
                newDRight = newDLeft - dLeft + dRight;
            } else if (clipFrame.right + dRight > pdfPageLeft + pageWidth) {
                newDRight = pdfPageLeft + pageWidth - clipFrame.right;
                newDLeft = newDRight - dRight + dLeft;
            } else {
                newDLeft = dLeft;
                newDRight = dRight;
            }
            // Check top and bottom
            if (clipFrame.top + dTop > pageHeight + pdfPageBottom && clipFrame.bottom + dBottom < pdfPageBottom) {
                newDTop = pageHeight + pdfPageBottom - clipFrame.top;
                newDBottom = -clipFrame.bottom;
            } else if (clipFrame.top + dTop > pageHeight + pdfPageBottom) {
                newDTop = pageHeight + pdfPageBottom - clipFrame.top;
                newDBottom = newDTop - dTop + dBottom;
            } else if (clipFrame.bottom + dBottom < pdfPageBottom) {
                newDBottom = pdfPageBottom - clipFrame.bottom;
                newDTop = newDBottom - dBottom + dTop;
            } else {
                newDTop = dTop;
                newDBottom = dBottom;
            }
            // Frame and clip move by the same deltas, so the crop stays aligned with the image.
            frame.set(frame.left + newDLeft, frame.top + newDTop, frame.right + newDRight, frame.bottom + newDBottom);
            imageArea.setDisplayFrame(frame);

            clipFrame.set(clipFrame.left + newDLeft, clipFrame.top + newDTop, clipFrame.right + newDRight, clipFrame.bottom + newDBottom);
            imageArea.setDisplayClipFrame(clipFrame);

            imageArea.setFrame(frame, move);
            // move = true commits the frame, reloads edit areas and posts a refresh. Otherwise
            // only a redraw from the display frames happens.
            if (move) {
                loadEditAreas(false);
                invalidate();
                this.post(this.refreshEditTask);
            } else {
                invalidate();
            }
            return;
        }

        RectF cropBox = currentPage.getCropBounds();
        // cb takes cropBox.bottom as its top and cropBox.top as its bottom.
        RectF cb = new RectF(cropBox.left, cropBox.bottom, cropBox.right, cropBox.top);

        float pdfPageLeft = cb.left;
        float pdfPageTop = cb.top;
        float pdfPageBottom = pdfPageTop - pageHeight;

        float newDLeft;
        float newDRight;
        float newDTop;
        float newDBottom;
        // Check left and right
        if (clipFrame.left + dLeft < pdfPageLeft && clipFrame.right + dRight > pdfPageLeft + pageWidth) {
            newDLeft = -clipFrame.left;
            newDRight = pageWidth - clipFrame.right;
        } else if (clipFrame.left + dLeft < pdfPageLeft) {
            newDLeft = pdfPageLeft - clipFrame.left;
            newDRight = newDLeft - dLeft + dRight;
        } else if (clipFrame.right + dRight > pdfPageLeft + pageWidth) {
            newDRight = pdfPageLeft + pageWidth - clipFrame.right;
            newDLeft = newDRight - dRight + dLeft;
        } else {
            newDLeft = dLeft;
            newDRight = dRight;
        }
        // Check top and bottom
        if (clipFrame.top + dTop > pageHeight + pdfPageBottom && clipFrame.bottom + dBottom < pdfPageBottom) {
            newDTop = pageHeight + pdfPageBottom - clipFrame.top;
            newDBottom = -clipFrame.bottom;
        } else if (clipFrame.top + dTop > currentPage.getBounds().top - cropBox.top) {
            newDTop = (currentPage.getBounds().top - cropBox.top) - clipFrame.top;
            newDBottom = newDTop - dTop + dBottom;
        } else if (clipFrame.bottom + dBottom < currentPage.getBounds().top - cropBox.bottom) {
            newDBottom = (currentPage.getBounds().top - cropBox.bottom) - clipFrame.bottom;
            newDTop = newDBottom - dBottom + dTop;
        } else {
            newDTop = dTop;
            newDBottom = dBottom;
        }
        frame.set(frame.left + newDLeft, frame.top + newDTop, frame.right + newDRight, frame.bottom + newDBottom);
        imageArea.setDisplayFrame(frame);

        clipFrame.set(clipFrame.left + newDLeft, clipFrame.top + newDTop, clipFrame.right + newDRight, clipFrame.bottom + newDBottom);
        imageArea.setDisplayClipFrame(clipFrame);

        imageArea.setFrame(frame, move);
        if (move) {
            loadEditAreas(false);
            invalidate();
            this.post(this.refreshEditTask);
        } else {
            invalidate();
        }

    }

    /**
     * Prefers the display frames, which hold in-progress drag state. It falls back to the stored
     * frame and clip rect only when no display frame exists yet. A missing clip still aborts the
     * drag.
     */
    private void dragImageArea(CPDFEditImageArea imageArea, float dLeft, float dTop, float dRight, float dBottom, boolean move, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (imageArea == null || !imageArea.isValid()) {
            return;
        }

        RectF displayingFrame = imageArea.getDisplayFrame();
        RectF displayingClipFrame = imageArea.getDisplayClipFrame();
        if (displayingFrame == null) {
            displayingFrame = imageArea.getFrame(false);
            displayingClipFrame = imageArea.getClipRect();
        }
        if (displayingFrame == null || displayingClipFrame == null) {
            return;
        }
        // TAP_RECT moves the whole image; every other mode resizes from a corner.
        if (CPDFEditPageDragHelper.EditDragMode.TAP_RECT == editDragMode) {
            moveImageArea(imageArea, displayingFrame, displayingClipFrame, dLeft, dTop, dRight, dBottom, move);
        } else {
            dragImageCorner(imageArea, displayingFrame, displayingClipFrame, dLeft, dTop, dRight, dBottom, move, editDragMode);
        }
    }

    /**
     * Does nothing without a reader or a valid area; the area's type picks the handler.
     */
    public void dragEditArea(CPDFEditArea editArea, float dLeft, float dTop, float dRight, float dBottom, boolean move, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (parentReader == null || editArea == null || !editArea.isValid()) {
            return;
        }
        if (editArea instanceof CPDFEditTextArea) {
            adjustTextAreaFrame((CPDFEditTextArea) editArea, dLeft, dTop, dRight, dBottom, move);
        }
        if (editArea instanceof CPDFEditImageArea) {
            dragImageArea((CPDFEditImageArea) editArea, dLeft, dTop, dRight, dBottom, move, editDragMode);
        }
        if (editArea instanceof CPDFEditPathArea) {
            adjustPathAreaFrame((CPDFEditPathArea) editArea, dLeft, dTop, dRight, dBottom, move);
        }
    }

    /**
     * Clamps a rectangle in view coordinates where top < bottom, so dy and db are subtracted. For
     * example, top 100 with dy 10 gives 90. The rect is updated in place.
     */
    public void clampDragRect(RectF pageBounds, RectF rect, float dx, float dy, float dr, float db, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (pageBounds == null || rect == null) return;

        float newLeft = rect.left + dx;
        float newTop = rect.top - dy;
        float newRight = rect.right + dr;
        float newBottom = rect.bottom - db;

        // A move keeps the rect's size and slides it back inside the page.
        if (editDragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {

            if (newLeft < pageBounds.left) {
                float width = rect.right - rect.left;
                newLeft = pageBounds.left;
                newRight = newLeft + width;
            } else if (newLeft > pageBounds.right - (rect.right - rect.left)) {
                float width = rect.right - rect.left;
                newLeft = pageBounds.right - width;
                newRight = newLeft + width;
            }

            if (newTop < pageBounds.top) {
                float height = rect.bottom - rect.top;
                newTop = pageBounds.top;
                newBottom = newTop + height;
            } else if (newTop > pageBounds.bottom - (rect.bottom - rect.top)) {
                float height = rect.bottom - rect.top;
                newTop = pageBounds.bottom - height;
                newBottom = newTop + height;
            }

        } else {
            // A resize clamps each edge to the page and keeps it at least 80 from the opposite
            // page edge. Edges are not checked against each other.
            if (newLeft < pageBounds.left) {
                newLeft = pageBounds.left;
            } else if (newLeft > pageBounds.right - 80) {
                newLeft = pageBounds.right - 80;
            }

            if (newTop < pageBounds.top) {
                newTop = pageBounds.top;
            } else if (newTop > pageBounds.bottom - 80) {
                newTop = pageBounds.bottom - 80;
            }

            if (newRight > pageBounds.right) {
                newRight = pageBounds.right;
            } else if (newRight < pageBounds.left + 80) {
                newRight = pageBounds.left + 80;
            }

            if (newBottom > pageBounds.bottom) {
                newBottom = pageBounds.bottom;
            } else if (newBottom < pageBounds.top + 80) {
                newBottom = pageBounds.top + 80;
            }
        }


        rect.set(newLeft, newTop, newRight, newBottom);
        invalidate();
    }

    /**
     * editConfig must be non-null. setAlpha runs after setColor because setColor replaces the
     * alpha.
     */
    private void updateDisplayRectPaint(CPDFEditConfig editConfig) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(editConfig.getDisplayPageRectBorderColor());
            borderPaint.setStrokeWidth(editConfig.getDisplayPageRectBorderWidth());
            borderPaint.setAlpha(editConfig.getDisplayPageRectBorderAlpha());
            // With no dash array, any earlier path effect stays on the paint.
            if (editConfig.getDisplayPageRectDashArr() != null) {
                borderPaint.setPathEffect(new DashPathEffect(editConfig.getDisplayPageRectDashArr(), 0));
            }

            fillPaint.setColor(editConfig.getDisplayPageRectFillColor());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(editConfig.getDisplayPageRectFillAlpha());
    }

    private void drawDisplayPageRects(Canvas canvas) {
        if (getReaderView() == null || !getReaderView().getShowDisplayPageRect()) {
            return;
        }
        List<RectF> rects = getReaderView().getDisplayRects(pageNum);
        if (rects == null || rects.isEmpty()) {
            return;
        }
        // Display rects are stored unscaled and multiplied by the current reader scale.
        float scale = getReaderView().getScale();
        for (RectF displayRect : rects) {
            RectF scaledRect = new RectF(
                    displayRect.left * scale,
                    displayRect.top * scale,
                    displayRect.right * scale,
                    displayRect.bottom * scale
            );
            // Fill first so the border is drawn on top.
            canvas.drawRect(scaledRect, this.fillPaint);
            canvas.drawRect(scaledRect, this.borderPaint);
        }
    }

    /**
     * Checks which handle (or body) of the screenshot frame is touched.
     * 2 = start corner, 3 = start x / end y, 4 = end x / start y, 5 = end corner,
     * 1 = inside the frame, 0 = none.
     *
     * @param x Touch x coordinate.
     * @param y Touch y coordinate.
     * @return Handle code.
     */
    public int hitTestHandle(float x, float y) {
        // Handle rectangles centered on the corners spanned by screenShotStart and screenShotEnd
        RectF handle2 = new RectF(screenShotStart.x - handleRadius, screenShotStart.y - handleRadius, screenShotStart.x + handleRadius, screenShotStart.y + handleRadius);
        RectF handle3 = new RectF(screenShotStart.x - handleRadius, screenShotEnd.y - handleRadius, screenShotStart.x + handleRadius, screenShotEnd.y + handleRadius);
        RectF handle4 = new RectF(screenShotEnd.x - handleRadius, screenShotStart.y - handleRadius, screenShotEnd.x + handleRadius, screenShotStart.y + handleRadius);
        RectF handle5 = new RectF(screenShotEnd.x - handleRadius, screenShotEnd.y - handleRadius, screenShotEnd.x + handleRadius, screenShotEnd.y + handleRadius);
        // Handles are tested before the body, so a corner touch inside the frame returns the
        // handle. When handles overlap on a tiny frame, the lower code wins.
        if (handle2.contains(x, y))
            return 2;
        if (handle3.contains(x, y))
            return 3;
        if (handle4.contains(x, y))
            return 4;
        if (handle5.contains(x, y))
            return 5;
        if (screenShotRect.contains(x, y))
            return 1;
        return 0;
    }

    /**
     * Computes the Euclidean distance between two points.
     */
    public float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Determines if two vectors are pointing in opposite directions.
     * Here p1-p2 is the first vector and p3-p4 is the second vector.
     */
    public boolean isOppositeDirection(PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF v1 = new PointF(p2.x - p1.x, p2.y - p1.y);
        PointF v2 = new PointF(p4.x - p3.x, p4.y - p3.y);
        float dot = v1.x * v2.x + v1.y * v2.y;
        float mag1 = (float) Math.sqrt(v1.x * v1.x + v1.y * v1.y);
        float mag2 = (float) Math.sqrt(v2.x * v2.x + v2.y * v2.y);
        // If either vector has zero length, dot is 0 too, so 0/0 gives NaN and the method returns
        // false.
        float cosAngle = dot / (mag1 * mag2);
        return cosAngle < 0.0f;
    }

    /**
     * Returns the index of the first entry that is the same object, or is valid and equal to a
     * valid annot. Returns -1 for a null annot, a null list or no match; null entries are skipped.
     */
    private int indexOfAnnotation(CPDFAnnotation annot) {
        if (annotImpls != null && annot!=null) {
            int size = annotImpls.size();
            for (int i = 0; i < size; i++) {
                IAnnotationAttrChange annotImpl = annotImpls.get(i);
                if (annotImpl != null) {
                    CPDFAnnotation annotation = annotImpl.onGetAnnotation();
                    if (annotation == annot
                            || (null != annotation)
                            && annotation.isValid()
                            && annot.isValid()
                            && annotation.equal(annot)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
