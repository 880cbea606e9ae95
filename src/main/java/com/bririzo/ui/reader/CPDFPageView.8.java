package com.bririzo.ui.reader;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditPathArea;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    public enum PageRotateType {
        PAGE_ROTATE_0(0),
        PAGE_ROTATE_90(90),
        PAGE_ROTATE_180(180),
        PAGE_ROTATE_270(270);
        private int id;

        PageRotateType(int id) {
            this.id = id;
        }

        public int toInt() {
            return id;
        }

        /**
         * Any angle other than 0, 90, 180 or 270 maps to PAGE_ROTATE_0, for example -90 or 360.
         */
        public static PageRotateType toEnum(int id) {
            for (PageRotateType e: PageRotateType.values()) {
                if (e.toInt() == id) {
                    return e;
                }
            }
            return PAGE_ROTATE_0;
        }
    }
    private final int pageIndex = 20;
    private final int minAreaHeight = 50;
    private final long delayMillis = 10L;
    private volatile CopyOnWriteArrayList<CPDFEditArea> editAreas;
    private ISelectionHelper selectionHelper;

    private IEditSelectionHelper editSelectionHelper;
    private AtomicBoolean editMode = new AtomicBoolean(false);

    private volatile CopyOnWriteArrayList<CPDFBaseAnnotImpl> annotImpls;

    private IAnnotAttachHelper annotAttachHelper;

    private PageAccessibilityManager pageAccessibilityManager;


    private CPDFWorker.Job bitmapJob;

    private CPDFWorker.Job annotJob;
    private RectF bookmarkRect = new RectF();
    private RectF tempRect = new RectF();
    private volatile int dirtyCount = 0;




    public CPDFPageView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints();
    }

    /**
     * Rebuilds editAreas from the page's edit page using the reader's load type. Returns false and
     * leaves the list untouched when the page, reader or edit page is not valid.
     */
    private boolean loadEditAreas(boolean reload) {
        if (!ensurePage()) {
            return false;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return false;
        }
        if(null == currentPage || !currentPage.isValid()) {
            return false;
        }
        int typeFlags = readerView.getLoadType();
        CPDFEditPage editPage = currentPage.getEditPage(reload, typeFlags);
        if(null == editPage || !editPage.isValid()) {
            return false;
        }
        // The list is cleared in place, so the field keeps the same instance. Because it is
        // copy-on-write, a running iteration sees the old snapshot, but a reader between clear and
        // addAll may see an empty list.
        if(editAreas == null) {
            editAreas = new CopyOnWriteArrayList<>();
        }else{
            editAreas.clear();
        }
        // load type bits: 1 text, 2 image, 4 path
        if ((typeFlags & 1) != 0) {
            List<CPDFEditTextArea> textAreas = editPage.getEditTextAreas();
            if(textAreas != null && !textAreas.isEmpty()) {
                editAreas.addAll(textAreas);
            }
        }
        if ((typeFlags & 2) != 0) {
            List<CPDFEditImageArea> imgAreas = editPage.getEditImageAreas();
            if(imgAreas != null && !imgAreas.isEmpty()) {
                editAreas.addAll(imgAreas);
            }
        }

        if ((typeFlags & 4) != 0) {
            List<CPDFEditPathArea> pathAreas = editPage.getEditPathAreas();
            if(pathAreas != null && !pathAreas.isEmpty()) {
                editAreas.addAll(pathAreas);
            }
        }
        return true;
    }


    private boolean flagR = false;
    protected RectF screenShotRect = new RectF();
    protected RectF rectT = new RectF();
    protected RectF dragRect = new RectF();
    protected PointF screenShotStart = new PointF();
    protected PointF screenShotEnd = new PointF();
    protected Paint outlinePaint = new Paint();
    protected Paint cropPaint = new Paint();
    protected Paint highlightPaint = new Paint();
    protected Paint guidePaint = new Paint();


    /**
     * Inserts an image at a view point, scaled so its shorter side is 200 page units and kept
     * inside the page. Returns false with no change if the reader, page, page size, point or edit
     * page is missing.
     */
    public boolean addEditImageArea(PointF point, String imagePath) {
        if(parentReader == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        RectF pageSize = parentReader.getPageNoZoomSize(getPageNum());
        if(pageSize.isEmpty()) {
            return false;
        }
        if(point == null) {
            return false;
        }
        RectF rect = new RectF(point.x, point.y, point.x, point.y);
        // The point is converted as a zero-size rect, so only its position carries into page
        // space.
        rect = currentPage.convertRectToPage(
                parentReader.isCropMode(),
                pageSize.width(),
                pageSize.height(),
                rect);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Only the image header is read, because inJustDecodeBounds is set, so no pixels are
        // decoded. rate is width divided by height.
        float rate = options.outWidth*1f /options.outHeight;
        int height;
        int defaultWidth = 200;
        int width;
        // The shorter side gets 200 page units. A 400x800 image gives rate 0.5, so width 200 and
        // height 400. A 1600x900 image gives width 355 and height 200.
        if(rate < 1f) {
            height = (int) (defaultWidth / rate);
            width = defaultWidth;
        }else {
            width = (int) (defaultWidth * rate);
            height = defaultWidth;
        }


        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();

        // 当页面为90度或270度旋转时，交换宽度和高度
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() ||
                currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        // 如果图像宽度大于页面宽度，根据页面宽度重新计算图像尺寸
        if (width > pageWidth) {
            height = (int) (pageWidth / rate);
            width = pageWidth;
            // 将图像放置在页面的左边缘
            rect.left = 0;
            // In page space the image hangs down from rect.top, so top is raised to at least
            // height to keep the bottom edge at or above 0.
            if (rect.top - height < 0) {
                rect.top = height;
            }
        } else if (height > pageHeight) {
            // 如果图像高度大于页面高度，根据页面高度重新计算图像尺寸
            height = pageHeight;
            width = (int) (pageHeight * rate);
            // 将图像放置在页面的顶部
            rect.top = pageHeight;
            if (rect.left + width > pageWidth) {
                rect.left = pageWidth - width;
            }
        } else {
            // 如果图像尺寸小于页面尺寸，检查图像是否超出页面边界
            if (rect.left + width > pageWidth) {
                // 将图片放到左侧
                rect.left = pageWidth - width;
            }
            if (rect.top - height < 0) {
                rect.top = height;
            }
        }

        CPDFEditPage editPage = currentPage.getEditPage(false);
        if(null == editPage || !editPage.isValid()) {
            return false;
        }
        // Page rects keep top above bottom, so the bottom edge is top minus height.
        CPDFEditImageArea imageArea = editPage.createNewImageArea(new RectF(rect.left, rect.top, rect.left + width, rect.top-height), imagePath, null);
        if(imageArea == null || !imageArea.isValid()) {
            return false;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String rotation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag makes parseInt throw, and the catch absorbs it, leaving
            // the image unrotated. The area already exists by then, so nothing here undoes the
            // insert.
            switch (Integer.parseInt(rotation)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageArea.rotate(90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    imageArea.rotate(180);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    imageArea.rotate(270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The list is reloaded so the new area is in editAreas before the redraw and refresh.
        loadEditAreas(false);
        invalidate();
        post(refreshEditTask);
        return true;
    }


    /**
     * Matches by native pointer, not object identity, so an area taken before a reload finds its
     * current counterpart. Invalid areas are skipped, and the method returns null when none match.
     */
    public CPDFEditArea findEditArea(CPDFEditArea editArea) {
        if(editArea == null) {
            return null;
        }
        for (CPDFEditArea area: editAreas) {
            if(area != null && area.isValid() && editArea.getPtr() == area.getPtr()) {
                return area;
            }
        }
        return null;
    }


    /**
     * Moves each frame edge by its own delta, clamped to the page bounds or, in crop mode, to the
     * crop limits. The frame is never narrower than 20. Deltas are in page space.
     */
    private void adjustTextAreaFrame(CPDFEditTextArea textArea, float dLeft, float dTop, float dRight, float dBottom, boolean liveUpdate) {
        if(parentReader == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        RectF pageSize = parentReader.getPageNoZoomSize(pageNum);
        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();

        // 当页面为90度或270度旋转时，交换宽度和高度
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() ||
                currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        if (textArea == null || !textArea.isValid()) {
            return;
        }
        RectF frame = textArea.getFrame(false);
        if (frame == null) {
            return;
        }
        float adjustedLeftDistance = dLeft;
        float adjustedRightDistance = dRight;
        float adjustedTopDistance = dTop;
        float adjustedBottomDistance = dBottom;
        if (!getReaderView().isCropMode()) {
            RectF bounds = currentPage.getBounds();
            float startLeft = bounds.left;
            float  starTop = bounds.top;
            // Page space grows upward, so the lower limit sits pageHeight below the top. endLeft
            // holds that bottom limit and endRight the right limit.
            float  endLeft = starTop - pageHeight;
            float  endRight = startLeft + pageWidth;
            // When both horizontal edges would overflow, each edge is pinned to its own limit
            // instead of shifting the frame.
            if ((frame.left + dLeft) < startLeft && (frame.right + dRight) > endRight) {
                // 水平边界越界逻辑
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = endRight - frame.right;
            } else if ((frame.left + dLeft) < startLeft) {
                // 左边界越界
                adjustedLeftDistance = startLeft - frame.left;
                // The right edge moves by dRight plus the same correction given to the left, so a
                // pure move keeps the width. With frame.left 10, startLeft 0 and dLeft = dRight =
                // -15, both sides move by -10.
                adjustedRightDistance = adjustedLeftDistance - dLeft + dRight;
            } else if ((frame.right + dRight) > endRight) {
                // 右边界越界
                adjustedRightDistance = endRight - frame.right;
                // The left edge takes the right edge's correction, so a drag past endRight slides
                // the frame back instead of squeezing it.
                adjustedLeftDistance = adjustedRightDistance - dRight + dLeft;
            }

            // Top边界检测
            if ((frame.top + dTop) > starTop && (frame.bottom + dBottom) < endLeft) {
                // 垂直边界越界逻辑
                adjustedTopDistance = starTop - frame.top;
                adjustedBottomDistance = -frame.bottom;
            } else if ((frame.top + dTop) > starTop) {
                // 顶部边界越界
                adjustedTopDistance = starTop - frame.top;
                // The bottom edge moves by dBottom plus the same correction as the top, keeping
                // the height on a pure move.
                adjustedBottomDistance = adjustedTopDistance - dTop + dBottom;
            } else if ((frame.bottom + dBottom) < endLeft) {
                // 底部边界越界
                adjustedBottomDistance = endLeft - frame.bottom;
                adjustedTopDistance = adjustedBottomDistance - dBottom + dTop;
            }
            // 将最终计算的边界应用
            if (frame.right + adjustedRightDistance - (frame.left + adjustedLeftDistance) < 20) {
                // 确保文本框宽度不小于最小宽度
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.left + adjustedLeftDistance + 20, frame.bottom + adjustedBottomDistance);
            } else {
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.right + adjustedRightDistance, frame.bottom + adjustedBottomDistance);
            }
        } else {
            RectF cropBox = currentPage.getCropBounds();
            // Top and bottom of the crop bounds are swapped here, so cropbox.top holds
            // cropBox.bottom and the limits below start from that value.
            RectF cropbox = new RectF(cropBox.left, cropBox.bottom, cropBox.right, cropBox.top);
            float startLeft = cropbox.left;
            float  starTop = cropbox.top;
            float  endLeft = starTop - pageHeight;
            float  endRight = startLeft + pageWidth;
            if ((frame.left + dLeft) < startLeft && (frame.right + dRight) > endRight) {
                // 水平边界越界逻辑
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = endRight - frame.right;
            } else if ((frame.left + dLeft) < startLeft) {
                // 左边界越界
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = adjustedLeftDistance - dLeft + dRight;
            } else if ((frame.right + dRight) > endRight) {
                // 右边界越界
                adjustedRightDistance = endRight - frame.right;
                adjustedLeftDistance = adjustedRightDistance - dRight + dLeft;
            }

            // Top边界检测（裁剪框可能有特殊处理）
            if ((frame.top + dTop) > starTop && (frame.bottom + dBottom) < endLeft) {
                adjustedTopDistance = starTop - frame.top;
                adjustedBottomDistance = -frame.bottom;
            } else if ((frame.top + dTop) > currentPage.getBounds().top - cropBox.top) {
                adjustedTopDistance = currentPage.getBounds().top - cropBox.top - frame.top;
                adjustedBottomDistance = adjustedTopDistance - dTop + dBottom;
            } else if ((frame.bottom + dBottom) < currentPage.getBounds().top - cropBox.bottom) {
                adjustedBottomDistance = currentPage.getBounds().top - cropBox.bottom - frame.bottom;
                adjustedTopDistance = adjustedBottomDistance - dBottom + dTop;
            }

            // 将最终计算的边界应用
            if (frame.right + adjustedRightDistance - (frame.left + adjustedLeftDistance) < 20) {
                // 确保文本框宽度不小于最小宽度
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.left + adjustedLeftDistance + 20, frame.bottom + adjustedBottomDistance);
            } else {
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.right + adjustedRightDistance, frame.bottom + adjustedBottomDistance);
            }
        }
        // With liveUpdate the frame is read back and the whole edit area list is rebuilt, so area
        // objects held elsewhere may be replaced; findEditArea re-matches them by pointer. Without
        // it only a redraw happens.
        textArea.setFrame(frame, liveUpdate);
        if(liveUpdate) {
            textArea.getFrame(true);
            loadEditAreas(false);
            invalidate();
            post(refreshEditTask);
        }else {
            invalidate();
        }
    }

    /**
     * Same clamping rules as adjustTextAreaFrame, applied to a path area frame, including the
     * minimum width of 20.
     */
    private void adjustPathAreaFrame(CPDFEditPathArea pathArea, float dLeft, float dTop, float dRight, float dBottom, boolean liveUpdate) {
        if(parentReader == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        RectF pageSize = parentReader.getPageNoZoomSize(pageNum);
        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();

        // 当页面为90度或270度旋转时，交换宽度和高度
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() ||
                currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        if (pathArea == null || !pathArea.isValid()) {
            return;
        }
        RectF frame = pathArea.getFrame(false);
        if (frame == null) {
            return;
        }
        float adjustedLeftDistance = dLeft;
        float adjustedRightDistance = dRight;
        float adjustedTopDistance = dTop;
        float adjustedBottomDistance = dBottom;
        if (!getReaderView().isCropMode()) {
            RectF bounds = currentPage.getBounds();
            float startLeft = bounds.left;
            float  starTop = bounds.top;
            float  endLeft = starTop - pageHeight;
            float  endRight = startLeft + pageWidth;
            if ((frame.left + dLeft) < startLeft && (frame.right + dRight) > endRight) {
                // 水平边界越界逻辑
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = endRight - frame.right;
            } else if ((frame.left + dLeft) < startLeft) {
                // 左边界越界
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = adjustedLeftDistance - dLeft + dRight;
            } else if ((frame.right + dRight) > endRight) {
                // 右边界越界
                adjustedRightDistance = endRight - frame.right;
                adjustedLeftDistance = adjustedRightDistance - dRight + dLeft;
            }

            // Top边界检测
            if ((frame.top + dTop) > starTop && (frame.bottom + dBottom) < endLeft) {
                // 垂直边界越界逻辑
                adjustedTopDistance = starTop - frame.top;
                adjustedBottomDistance = -frame.bottom;
            } else if ((frame.top + dTop) > starTop) {
                // 顶部边界越界
                adjustedTopDistance = starTop - frame.top;
                adjustedBottomDistance = adjustedTopDistance - dTop + dBottom;
            } else if ((frame.bottom + dBottom) < endLeft) {
                // 底部边界越界
                adjustedBottomDistance = endLeft - frame.bottom;
                adjustedTopDistance = adjustedBottomDistance - dBottom + dTop;
            }
            // 将最终计算的边界应用
            if (frame.right + adjustedRightDistance - (frame.left + adjustedLeftDistance) < 20) {
                // 确保文本框宽度不小于最小宽度
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.left + adjustedLeftDistance + 20, frame.bottom + adjustedBottomDistance);
            } else {
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.right + adjustedRightDistance, frame.bottom + adjustedBottomDistance);
            }
        } else {
            RectF cropBox = currentPage.getCropBounds();
            RectF cropbox = new RectF(cropBox.left, cropBox.bottom, cropBox.right, cropBox.top);
            float startLeft = cropbox.left;
            float  starTop = cropbox.top;
            float  endLeft = starTop - pageHeight;
            float  endRight = startLeft + pageWidth;
            if ((frame.left + dLeft) < startLeft && (frame.right + dRight) > endRight) {
                // 水平边界越界逻辑
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = endRight - frame.right;
            } else if ((frame.left + dLeft) < startLeft) {
                // 左边界越界
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = adjustedLeftDistance - dLeft + dRight;
            } else if ((frame.right + dRight) > endRight) {
                // 右边界越界
                adjustedRightDistance = endRight - frame.right;
                adjustedLeftDistance = adjustedRightDistance - dRight + dLeft;
            }

            // Top边界检测（裁剪框可能有特殊处理）
            if ((frame.top + dTop) > starTop && (frame.bottom + dBottom) < endLeft) {
                adjustedTopDistance = starTop - frame.top;
                adjustedBottomDistance = -frame.bottom;
            } else if ((frame.top + dTop) > currentPage.getBounds().top - cropBox.top) {
                adjustedTopDistance = currentPage.getBounds().top - cropBox.top - frame.top;
                adjustedBottomDistance = adjustedTopDistance - dTop + dBottom;
            } else if ((frame.bottom + dBottom) < currentPage.getBounds().top - cropBox.bottom) {
                adjustedBottomDistance = currentPage.getBounds().top - cropBox.bottom - frame.bottom;
                adjustedTopDistance = adjustedBottomDistance - dBottom + dTop;
            }

            // 将最终计算的边界应用
            if (frame.right + adjustedRightDistance - (frame.left + adjustedLeftDistance) < 20) {
                // 确保文本框宽度不小于最小宽度
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.left + adjustedLeftDistance + 20, frame.bottom + adjustedBottomDistance);
            } else {
                frame.set(frame.left + adjustedLeftDistance, frame.top + adjustedTopDistance, frame.right + adjustedRightDistance, frame.bottom + adjustedBottomDistance);
            }
        }
        pathArea.setFrame(frame, liveUpdate);
        if(liveUpdate) {
            pathArea.getFrame(true);
            loadEditAreas(false);
            invalidate();
            post(refreshEditTask);
        }else {
            invalidate();
        }
    }


    final int defaultWidth = 100;
    int rotationState = 0;


    float lastTouchX = -1000;
    float lastTouchY = -1000;
    float handleRadius = 50;

    private boolean flagG = false;
    private int countH = 0;

    private Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
            case 0: {
                int count = (int) msg.obj;
                // Only the latest scheduled message acts: one carrying a count other than countH
                // is dropped.
                if(count != countH) {
                    return false;
                }
                // Colour 0 has alpha 0, so the outline is drawn invisible.
                outlinePaint.setColor(0x00);
                postInvalidate();
            } break;
            case 1:

                break;
        }
        return false;
    });
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private final Paint fillPaint2 = new Paint();
    private final Paint paintL = new Paint();

    private int lastWidth2 = -1;
    private int lastHeight2 = -1;


    /**
     * Reloads this view's annotations, then rebuilds edit areas and selections on the page view at
     * pageNum, if the reader has one.
     */
    private void refreshChildPage(int pageNum) {
        loadAnnotations();
        CPDFReaderView readerView = getReaderView();
        if(readerView == null) {
            return;
        }
        CPDFPageView pageView = (CPDFPageView) readerView.getChild(pageNum);
        if(pageView == null) {
            return;
        }
        pageView.loadEditAreas(false);

        if(pageView.editSelectionHelper !=  null) {
            pageView.editSelectionHelper.updateSelections();
        }
        pageView.invalidate();
        // Removing first keeps at most one pending refreshEditTask when this is called repeatedly.
        pageView.removeCallbacks(pageView.refreshEditTask);
        pageView.post(pageView.refreshEditTask);
    }


    boolean flagU = false;

    boolean fingerInk = false;
    boolean fingerUp = false;


    private Runnable refreshTask = () -> {
        // Does nothing unless flagU is set.
        if(flagU) {
            CPDFReaderView readerView = getReaderView();
            if(readerView != null) {
                invalidate();
                readerView.refreshCurrentPage();
            }
        }
    };

    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if(selectionHelper != null && selectionHelper.isAttached()) {
                selectionHelper.invalidateSelection();
            }
            // Runs the refresh 20 ms after the queue first goes idle.
            handler.postDelayed(refreshTask, 20);
            // Returning false removes this handler after one run, so it must be added again to run
            // again.
            return false;

        }
    };

    @Override
    public void releaseTiles() {
        super.releaseTiles();
        PageAccessibilityManager pageAccessibilityManager = this.pageAccessibilityManager;
        if(pageAccessibilityManager != null) {
            pageAccessibilityManager.pause();
        }
        annotAttachHelper = null;
        // Jobs are touched only when parentReader is set, because the worker belongs to it.
        if(parentReader != null) {
            cancelJobs();

            CPDFWorker worker = parentReader.worker;
            worker.clear(annotJob);
            annotJob = null;
            worker.clear(bitmapJob);
            bitmapJob = null;
        }
        // Removed so the idle callback cannot invalidate a selection or schedule refreshTask after
        // release.
        getContext().getMainLooper().getQueue().removeIdleHandler(idleHandler);

        //release selection view
        if(selectionHelper != null && selectionHelper.isAttached()) {
            selectionHelper.onDetach();
        }
        if (editSelectionHelper != null && editSelectionHelper.isAttached()) {
            editSelectionHelper.onDetach();
        }
        if(annotImpls != null) {
            for (CPDFBaseAnnotImpl annotImpl: annotImpls) {
                if(null != annotImpl) {
                    annotImpl.release();
                }
            }
        }
        if (editAreas != null) {
            // Cleared, not set to null, so a later loadEditAreas reuses the list and findEditArea
            // can still iterate it.
            editAreas.clear();
        }
        // Edit mode is always off after release, whatever it was before.
        editMode.set(false);
    }


}
