package com.bririzo.ui.reader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Message;
import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.ui.proxy.CPDFAnnotationImplBuilder;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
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

        /**
         * Any value other than 0, 90, 180 or 270 maps to PAGE_ROTATE_0, so 45 gives 0.
         */
        public static PageRotateType toEnum(int id) {
            PageRotateType[] pageRotateTypes = PageRotateType.values();
            for (PageRotateType pageRotateType : pageRotateTypes) {
                if (pageRotateType.id == id) {
                    return pageRotateType;
                }
            }
            return PAGE_ROTATE_0;
        }

        public int toInt() {
            return this.id;
        }
    }

    public enum EditTextAreaFuncType {
        EDIT,
        DELETE,
        COPY,
        COPY_TEXT,
        COPY_WITHOUT_STYLE,
        CUT
    }
    /**
     * Static, so these values are shared by every page view. sJobCounter holds the time in
     * milliseconds of the last accepted tick.
     */
    private static volatile int sInstanceCounter = 0;
    private static volatile long sJobCounter = 0L;
    private final int pageIndex;
    private CPDFBaseAnnotImpl focusAnnotImpl;
    private final Paint boundsFillPaint;
    private final Paint boundsBorderPaint;
    private Rect accessibilityBounds;
    protected RectF screenShotInnerRect;
    protected RectF dragRect;
    protected RectF screenShotRect;
    protected PointF screenShotStart;
    protected PointF screenShotEnd;
    protected Paint outlinePaint;
    protected Paint highlightPaint;
    protected Paint outsidePaint;
    protected Paint cropPaint;
    int rotationState;

    private AtomicBoolean annotationsReady = new AtomicBoolean(false);
    private AtomicBoolean editMode = new AtomicBoolean(false);
    private RectF tempRect = new RectF();
    /**
     * Generation counter; jobs created under an older value are treated as stale by isStaleJob.
     */
    private volatile int dirtyCount = 0;
    private int annotationLimit = 200;
    private int editTextHeight = 40;
    private CPDFWorker.Job workerJob;
    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    private CPDFWorker.Job annotJob;
    private CPDFAnnotationImplBuilder annotImplBuilder;
    /**
     * Readers get a snapshot of the list, so iterating never conflicts with concurrent removal.
     * The reference itself is replaced through setAnnotImpls.
     */
    private volatile CopyOnWriteArrayList annotImpls;




    public void handleLongPress(float x, float y) {
        boolean handled = false;
        if (this.annotationsReady.get() && annotImpls != null) {
            int count = annotImpls.size();
            if (count > 0) {
                // View pixels to page units. Example: x 300 at scale 1.5 gives 200.
                float pageX = x / this.scale;
                float pageY = y / this.scale;

                // Walks from the end of the list, so later entries get the press before earlier
                // ones.
                for (int i = count - 1; i >= 0; --i) {
                    CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                    if (annotImpl == null) {
                        continue;
                    }
                    // While annotations are hidden, only form widgets still take presses.
                    if (!parentReader.isAnnotationsVisible() && annotImpl.getAnnotType() != CPDFAnnotation.Type.WIDGET) {
                        continue;
                    }
                    // Once one annotation has taken the press, every other visible one loses
                    // focus, so at most one stays focused.
                    if (handled) {
                        annotImpl.setFocused(false);
                        continue;
                    }
                    final CPDFAnnotation annotation = annotImpl.onGetAnnotation();
                    if (annotation == null || !annotation.isValid() || annotation.isReadOnly()) {
                        continue;
                    }
                    handled |= annotImpl.onLongPress(pageX, pageY);
                    if (handled) {
                        final CPDFAnnotation focusedAnnot = annotImpl.onGetAnnotation();
                        if (focusedAnnot != null && focusedAnnot.isValid()) {
                            setFocusAnnot(annotImpl, annotImpl.isFocused());
                            annotImpl.isFocused();
                        }
                    }
                }
            }
        }
        // Outside edit mode, text selection and the long-press menu apply only in browse mode.
        if (!editMode.get()) {
            if (!isBrowseMode()) {
                return;
            }
            if (!handled && selectionHelper != null) {
                handled = selectionHelper.onLongPress(x, y);
            }
            if (!handled) {
                showLongPressMenu(x, y);
            }
            return;
        }
        if (handled || editSelectionHelper == null) {
            return;
        }
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        CPDFEditArea editArea = findEditArea(helper.findAreaAt(x, y));
        if (editArea != null && editArea.isValid()) {
            ((CPDFEditPageSelections) editSelectionHelper).setCurrentFocusTextArea(editArea);
            handled = editSelectionHelper.onLongPress(x, y);
        }
        // Nothing took the press: the selected area and editing state are cleared. The menu is not
        // shown while an image is being cropped.
        if (!handled) {
            helper.selectArea(null);
            helper.resetEditing();
            if (!helper.isImageCropping()) {
                showEditLongPressMenu(x, y);
            }
        }
    }

    /**
     * Static entry points that reach private members of a given page view. The setters return the
     * value they store.
     */
    public static boolean isStaleJobOf(CPDFPageView pageView, int i, CPDFWorker.Job job) {
        return pageView.isStaleJob(i, job);
    }

    public static CPDFAnnotationImplBuilder setAnnotImplBuilder(CPDFPageView pageView, CPDFAnnotationImplBuilder cPDFAnnotationImplBuilder) {
        pageView.annotImplBuilder = cPDFAnnotationImplBuilder;
        return cPDFAnnotationImplBuilder;
    }

    public static void releaseAnnotListOf(CPDFPageView pageView, List list) {
        pageView.releaseAnnotList(list);
    }

    /**
     * Moves the whole screenshot rectangle while keeping its size. Near an edge it moves only as
     * far as the edge. Example: start.x 10 with dx -30 shifts both points by -10, so start.x
     * becomes 0. The start point is taken as the left/top corner and the end point as the
     * right/bottom.
     */
    public void scrollBy(float dx, float dy) {
        // Horizontal Scrolling
        if (dx < 0) {
            if (screenShotStart.x < -dx) {
                float clampX = -screenShotStart.x;
                screenShotStart.offset(clampX, 0);
                screenShotEnd.offset(clampX, 0);
            } else {
                screenShotStart.offset(dx, 0);
                screenShotEnd.offset(dx, 0);
            }
        } else {
            if (screenShotEnd.x + dx > getWidth()) {
                screenShotStart.offset(getWidth() - screenShotEnd.x, 0);
                screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
            } else {
                screenShotStart.offset(dx, 0);
                screenShotEnd.offset(dx, 0);
            }

        }
        // Vertical Scrolling
        if (dy < 0) {
            if (screenShotStart.y < -dy) {
                float clampY = -screenShotStart.y;
                screenShotStart.offset(0, clampY);
                screenShotEnd.offset(0, clampY);
            } else {
                screenShotStart.offset(0, dy);
                screenShotEnd.offset(0, dy);
            }
        } else {
            if (screenShotEnd.y + dy > getHeight()) {
                screenShotStart.offset(0, getHeight() - screenShotEnd.y);
                screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
            } else {
                screenShotStart.offset(0, dy);
                screenShotEnd.offset(0, dy);
            }

        }
    }

    public static CopyOnWriteArrayList setAnnotImpls(CPDFPageView pageView, CopyOnWriteArrayList copyOnWriteArrayList) {
        pageView.annotImpls = copyOnWriteArrayList;
        return copyOnWriteArrayList;
    }

    public static void setEditTextLayoutOf(CPDFPageView pageView, RectF rectF) {
        pageView.setEditTextLayout(rectF);
    }

    /**
     * Returns true when more than delayMs have passed since the time stored in sJobCounter. With
     * resetCounter it also stores the current time and zeroes sInstanceCounter. Both fields are
     * static, so the window is shared by every page view.
     */
    private boolean shouldThrottle(long delayMs, boolean resetCounter) {
        long now = System.currentTimeMillis();
        if (now - CPDFPageView.sJobCounter > delayMs) {
            if (resetCounter) {
                CPDFPageView.sJobCounter = System.currentTimeMillis();
                CPDFPageView.sInstanceCounter = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * delete annotation.
     *
     * @param cpdfAnnotation cpdfAnnotation.
     */
    public void deleteAnnotation(final CPDFAnnotation cpdfAnnotation) {
        if (cpdfAnnotation == null || !cpdfAnnotation.isValid()) {
            return;
        }

        if (this.currentPage == null) {
            this.currentPage = this.pdfDocument.pageAtIndex(this.pageNum);
        }

        if (this.currentPage == null) {
            return;
        }

        // The index is taken before deleting and looked up again afterwards only if it was not
        // found.
        int index = indexOfAnnotation(cpdfAnnotation);
        boolean deleted = this.currentPage.deleteAnnotation(cpdfAnnotation);

        if (deleted && this.annotImpls != null) {
            // Focus is cleared before the impl is removed so it does not point at a removed entry.
            setFocusAnnot(null,false);

            if (index < 0) {
                index = indexOfAnnotation(cpdfAnnotation);
            }
            try {
                // Bounds are checked because the list may have changed between the lookup and the
                // removal.
                if (index >= 0 && index < this.annotImpls.size()) {
                    this.annotImpls.remove(index);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            invalidate();
        }
        // Selections are cancelled whether or not the delete succeeded.
        if (selectionHelper != null) {
            selectionHelper.cancelSelections();
        }
    }

    private void drawAccessibilityBounds(Canvas canvas) {
        updateAccessibilityFocus();
        if (accessibilityBounds != null && !accessibilityBounds.isEmpty()) {
            final RectF r = new RectF(accessibilityBounds);
            // Negative insets grow the rectangle by 4 px left and right and 3 px top and bottom.
            // Example: 100x50 becomes 108x56.
            r.inset(-4.0f, -3.0f);
            canvas.drawRect(r, this.boundsFillPaint);
            canvas.drawRect(r, this.boundsBorderPaint);
        }
    }

    /**
     * Handles a throttled tick message carrying an integer in {@code msg.obj}.
     *
     * @param msg message holding the integer argument.
     * @return always {@code false}.
     */
    private boolean handleTickMessage(Message msg) {
        // Without an integer page number the message is ignored.
        if (msg.obj == null) {
            return false;
        }
        final int pageNum = (Integer) msg.obj;

        // At most one refresh per 10 ms window across all pages. A tick inside the window is
        // reposted only while sInstanceCounter is non-zero; otherwise it is dropped.
        if (shouldThrottle(10, true)) {
            refreshChildPage(pageNum);
        } else if (sInstanceCounter != 0) {
            postPageMessage(pageNum, true);
        }

        return false;
    }

    private void applyScreenshotConfig(CPDFEditConfig cPDFEditConfig) {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        outlinePaint.setColor(cPDFEditConfig.getScreenshotRectColor());
        outlinePaint.setStrokeWidth(5.0f);
        outlinePaint.setStyle(Paint.Style.FILL);
        // Keeps the alpha of the configured rectangle color on the fill.
        outlinePaint.setAlpha(Color.alpha(cPDFEditConfig.getScreenshotRectColor()));

        cropPaint.setColor(cPDFEditConfig.getScreenshotBorderColor());
        cropPaint.setAlpha(255);

        highlightPaint.setColor(cPDFEditConfig.getScreenshotBorderColor());
        highlightPaint.setStrokeWidth(cPDFEditConfig.getScreenshotBorderWidth());
        // The dash pattern comes from the config and starts at phase 0.
        highlightPaint.setPathEffect(new DashPathEffect(cPDFEditConfig.getScreenshotBorderDashArr(), 0));

        outsidePaint.setColor(cPDFEditConfig.getScreenshotOutsideColor());
        outsidePaint.setStyle(Paint.Style.FILL);
    }

    public void updateSelectDrawable(int start, int end) {
        if (editSelectionHelper != null) {
            editSelectionHelper.updateSelectDrawableRes(start, end);
        }
    }

    /**
     * At most one edit-mode job is pending: the previous one is cleared first. The flag stays
     * false until the background enable reports success, so other handlers treat the page as not
     * editing meanwhile. The callback runs only when enabling returned true.
     */
    private void enqueueEditJob(boolean registerUndo, Runnable onSuccess) {
        if (parentReader == null || !parentReader.isWorkerReady()) {
            return;
        }
        parentReader.worker.clear(annotJob);
        annotJob = null;
        editMode.set(false);

        final Runnable callback = onSuccess;
        annotJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (registerUndo) {
                    CPDFPageView.registerUndoCallbackOf(CPDFPageView.this);
                }
                return CPDFPageView.setEditMode(CPDFPageView.this, true);
            }

            @Override
            public void onPostExecute(Boolean enabled) {
                super.onPostExecute(enabled);
                CPDFPageView.editModeFlagOf(CPDFPageView.this).set(Boolean.TRUE.equals(enabled));
                if (Boolean.TRUE.equals(enabled) && callback != null) {
                    callback.run();
                }
            }
        };
        parentReader.worker.enqueue(annotJob);
    }

    /**
     * Same as enqueueEditJob without registering the undo callback. On success it also clears the
     * selected edit area before running the callback.
     */
    private void enqueueEditJobThen(Runnable onSuccess) {
        if (parentReader == null || !parentReader.isWorkerReady()) {
            return;
        }
        parentReader.worker.clear(annotJob);
        annotJob = null;
        editMode.set(false);

        final Runnable callback = onSuccess;
        annotJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return CPDFPageView.setEditMode(CPDFPageView.this, true);
            }

            @Override
            public void onPostExecute(Boolean enabled) {
                super.onPostExecute(enabled);
                CPDFPageView.editModeFlagOf(CPDFPageView.this).set(Boolean.TRUE.equals(enabled));
                if (Boolean.TRUE.equals(enabled) && getEditPageHelperOf(CPDFPageView.this) != null) {
                    getEditPageHelperOf(CPDFPageView.this).selectArea(null);
                }
                if (Boolean.TRUE.equals(enabled) && callback != null) {
                    callback.run();
                }
            }
        };
        parentReader.worker.enqueue(annotJob);
    }


    public void addEditTextArea(PointF screenStart, String text, float textSize, int bgColor, int fontFlags, boolean bold, boolean italic, CPDFEditTextArea.PDFEditAlignType align) {
        if (screenStart == null || parentReader == null || !ensurePage()) {
            return;
        }

        CPDFReaderView readerView = this.getReaderView();
        if (readerView == null || readerView.getLoadType() == 2) {
            return;
        }

        RectF screenSize = parentReader.getPageNoZoomSize(this.getPageNum());
        if (screenSize.isEmpty()) {
            return;
        }

        // For pages rotated 90 or 270 degrees, width and height swap, so the height becomes the
        // horizontal limit.
        int borderWidth = (int) screenSize.width();
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            borderWidth = (int) screenSize.height();
        }
        // A zero-size rectangle at the touch point, converted to page coordinates.
        RectF screenRect = new RectF(screenStart.x, screenStart.y, screenStart.x, screenStart.y);
        RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), screenSize.width(), screenSize.height(), screenRect);
        // Keeps the new area's annotationLimit width (200) inside the page. Example: border 595
        // and left 500 give left 395.
        if (pageRect.left + annotationLimit > borderWidth) {
            pageRect.left = borderWidth - annotationLimit;
        }
        // The area's bottom is top minus editTextHeight (40), so top is raised to at least 40 to
        // keep the bottom at or above 0.
        if (pageRect.top - editTextHeight < 0) {
            pageRect.top = editTextHeight;
        }

        RectF normalizedTop = new RectF(pageRect.left, pageRect.top, pageRect.left + annotationLimit, pageRect.top - editTextHeight);
        CPDFEditPage page = this.currentPage.getEditPage(false);
        if (page == null || !page.isValid()) {
            return;
        }
        CPDFEditTextArea textArea = page.createNewTextArea(normalizedTop, text, textSize, bgColor, fontFlags, bold, italic, align);
        // Areas are reloaded so the new one is in the list before it is selected and opened for
        // editing.
        loadEditAreas(false);
        EditToolState helper = getEditPageHelper();
        if (helper != null) {
            helper.onAreaSelected(this, textArea);
            operateEditTextArea(EditTextAreaFuncType.EDIT);
        }
    }

    public void pasteEditTextArea(PointF screenStart, int width, int height, boolean singleLine) {
        if (parentReader == null || screenStart == null || !ensurePage()) {
            return;
        }
        CPDFEditPage page = this.currentPage.getEditPage(false);
        if (page == null || !page.isValid()) {
            return;
        }

        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        long clipboardResult = helper.getClipboardResult();
        RectF screenSize = parentReader.getPageNoZoomSize(this.getPageNum());
        if (screenSize.isEmpty()) {
            return;
        }
        RectF screenRect = new RectF(screenStart.x, screenStart.y, screenStart.x, screenStart.y);
        RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), screenSize.width(), screenSize.height(), screenRect);
        // Shifts the paste point left so the pasted width fits. Example: page width 612, width
        // 200, left 500 gives left 412.
        if (pageRect.left + width > screenSize.width()) {
            pageRect.left = screenSize.width() - width;
        }
        // height may be negative, so its magnitude is used. Example: height -30 lifts top to at
        // least 30.
        if (pageRect.top - Math.abs(height) < 0) {
            pageRect.top = Math.abs(height);
        }

        String text = CPDFTextUtils.getClipData(getContext());
        text = CPDFTextUtils.filterEmoji(text);
        CPDFEditTextArea pastedArea = null;
        // Clipboard text without a valid styled area is pasted as plain text. A single-line paste
        // with area info type 1 pastes the styled area. Anything else falls back to plain text.
        if (!TextUtils.isEmpty(text) && !isEditTextAreaInClipboardValid()) {
            pastedArea = pastTextAreaNoStyle(screenStart, width, height, text);
        } else if (singleLine && getAreaInfoType() == 1) {
            // Flips the vertical coordinate before converting back. Example: height 842 and top
            // 700 give 142.
            RectF reversRect = new RectF(pageRect.left, screenSize.height() - pageRect.top, pageRect.left, screenSize.height() - pageRect.top);
            pageRect = currentPage.convertRectFromPage(parentReader.isCropMode(), screenSize.width(), screenSize.height(), reversRect);
            pastedArea = page.pasteTextArea(clipboardResult, pageRect);
        } else {
            pastedArea = pastTextAreaNoStyle(screenStart, width, height, text);
        }
        if (pastedArea != null) {
            helper.beginTextSelection(this, pastedArea);
        }
        loadEditAreas(false);
        invalidate();
        // The pending refresh is removed first, so only one stays queued.
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }


    // A page job is stale when the generation changed, the job was cancelled, the reader or document
    // is gone, or the reader is shutting down accessibility.

    private boolean isStaleJob(int i, CPDFWorker.Job job) {
        // The generation check only works if callers pass the dirtyCount value read when the job
        // was made; a job compared against a fresh read would never be stale on that count.
        return i != this.dirtyCount
                || (job != null && job.isCancelled())
                || this.parentReader == null
                || this.pdfDocument == null
                || !this.pdfDocument.isValid()
                || ((this.parentReader instanceof CPDFReaderView)
                && ((CPDFReaderView) this.parentReader).isAccessibilityShuttingDown());
    }

    /**
     * Drags one corner of the screenshot rectangle, chosen by {@code rotationState} (2 to 5),
     * keeping it inside the view and at least 100 pixels from the opposite corner.
     *
     * @param dx horizontal drag distance.
     * @param dy vertical drag distance.
     */
    public void clampPageMove(float dx, float dy) {
        // State 2 moves the start point in both axes, 3 moves start.x and end.y, 4 moves end.x and
        // start.y, and 5 moves the end point in both axes. Example: start.x 50, end.x 180, dx 60
        // leaves start.x at 80, 100 short of end.x.
        if (rotationState == 2) {
            if (dx < 0) {
                if (screenShotStart.x < -dx) {
                    screenShotStart.offset(-screenShotStart.x, 0);
                } else {
                    screenShotStart.offset(dx, 0);
                }

            } else {
                if (screenShotStart.x + dx >= screenShotEnd.x - 100) {
                    screenShotStart.x = screenShotEnd.x - 100;
                } else {
                    screenShotStart.offset(dx, 0);
                }

            }
            if (dy < 0) {
                if (screenShotStart.y < -dy) {
                    screenShotStart.offset(0, -screenShotStart.y);
                } else {
                    screenShotStart.offset(0, dy);
                }

            } else {
                if (screenShotStart.y + dy > screenShotEnd.y - 100) {
                    screenShotStart.y = screenShotEnd.y - 100;
                } else {
                    screenShotStart.offset(0, dy);
                }
            }
        } else if (rotationState == 3) {

            if (dx < 0) {
                if (screenShotStart.x < -dx) {
                    screenShotStart.offset(-screenShotStart.x, 0);
                } else {
                    screenShotStart.offset(dx, 0);
                }

            } else {
                if (screenShotStart.x + dx >= screenShotEnd.x - 100) {
                    screenShotStart.x = screenShotEnd.x - 100;
                } else {
                    screenShotStart.offset(dx, 0);
                }
            }
            if (dy < 0) {
                if (screenShotEnd.y < screenShotStart.y + 100) {
                    screenShotEnd.y = screenShotStart.y + 100;
                } else {
                    screenShotEnd.offset(0, dy);
                }

            } else {
                if (screenShotEnd.y + dy > getHeight()) {
                    screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
                } else {
                    screenShotEnd.offset(0, dy);
                }
            }
        } else if (rotationState == 4) {
            if (dx < 0) {
                if (screenShotEnd.x < screenShotStart.x + 100) {
                    screenShotEnd.x = screenShotStart.x + 100;
                } else {
                    screenShotEnd.offset(dx, 0);
                }

            } else {
                if (screenShotEnd.x + dx >= getWidth()) {
                    screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            }
            if (dy < 0) {
                if (screenShotStart.y < -dy) {
                    screenShotStart.offset(0, -screenShotStart.y);
                } else {
                    screenShotStart.offset(0, dy);
                }

            } else {
                if (screenShotStart.y + dy > screenShotEnd.y - 100) {
                    screenShotStart.y = screenShotEnd.y - 100;
                } else {
                    screenShotStart.offset(0, dy);
                }
            }
        } else if (rotationState == 5) {
            if (dx < 0) {
                if (screenShotEnd.x < screenShotStart.x + 100) {
                    screenShotEnd.x = screenShotStart.x + 100;
                } else {
                    screenShotEnd.offset(dx, 0);
                }

            } else {
                if (screenShotEnd.x + dx >= getWidth()) {
                    screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            }
            if (dy < 0) {
                if (screenShotEnd.y < screenShotStart.y + 100) {
                    screenShotEnd.y = screenShotStart.y + 100;
                } else {
                    screenShotEnd.offset(0, dy);
                }

            } else {
                if (screenShotEnd.y + dy > getHeight()) {
                    screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
                } else {
                    screenShotEnd.offset(0, dy);
                }
            }
        }

    }


    /**
     * The start and end points may be in either order. The rectangle is normalized and then
     * clamped to the view before drawing.
     */
    public void drawScreenshotRect(Canvas canvas) { // drawScreenshotRect 方法用于绘制屏幕截图矩形框。
        if (this.screenShotStart.x < this.screenShotEnd.x) { // 如果开始点的 x 坐标小于结束点的 x 坐标，则设置矩形框的左边界和右边界。
            this.screenShotRect.left = this.screenShotStart.x;
            this.screenShotRect.right = this.screenShotEnd.x;
        } else {
            this.screenShotRect.left = this.screenShotEnd.x;
            this.screenShotRect.right = this.screenShotStart.x;
        }
        if (this.screenShotStart.y < this.screenShotEnd.y) { // 如果开始点的 y 坐标小于结束点的 y 坐标，则设置矩形框的上边界和下边界。
            this.screenShotRect.top = this.screenShotStart.y;
            this.screenShotRect.bottom = this.screenShotEnd.y;
        } else {
            this.screenShotRect.top = this.screenShotEnd.y;
            this.screenShotRect.bottom = this.screenShotStart.y;
        }
        if (this.screenShotRect.left <= 0) { // 如果矩形框的左边界小于等于 0，则将其设置为 0。
            this.screenShotRect.left = 0;
        }
        if (this.screenShotRect.top <= 0) { // 如果矩形框的顶边界小于等于 0，则将其设置为 0。
            this.screenShotRect.top = 0;
        }
        if (this.screenShotRect.right >= getWidth()) { // 如果矩形框的右边界大于等于视图宽度，则将其设置为视图宽度。
            this.screenShotRect.right = getWidth();
        }
        if (this.screenShotRect.bottom >= getHeight()) { // 如果矩形框的底边界大于等于视图高度，则将其设置为视图高度。
            this.screenShotRect.bottom = getHeight();
        }
        // Half the outline stroke width, used to grow the dimmed cut-out and to shrink the inner
        // fill so both meet the outline.
        float offset = this.outlinePaint.getStrokeWidth() / 2.0f; // 计算偏移量
        // A color value of 0 is fully transparent, so drawing the outside would have no effect.
        if (this.outsidePaint.getColor() != 0) { // 如果矩形框外部的颜色不为透明，则绘制外部背景。
            int clipState = canvas.save();
            // The DIFFERENCE clip leaves out the rectangle grown by half the stroke width, so the
            // outside fill stops at the outline's outer edge.
            this.dragRect.set(this.screenShotRect.left - offset, this.screenShotRect.top - offset, this.screenShotRect.right + offset, this.screenShotRect.bottom + offset);
            canvas.clipRect(this.dragRect, Region.Op.DIFFERENCE);
            canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.outsidePaint);
            canvas.restoreToCount(clipState);
        }
        if (this.screenShotRect.width() > 1.0f) { // 如果矩形框的宽度大于 1，则绘制矩形框和四个角的圆形。
            this.screenShotInnerRect.set(this.screenShotRect.left + offset, this.screenShotRect.top + offset, this.screenShotRect.right - offset, this.screenShotRect.bottom - offset);
            canvas.drawRect(this.screenShotInnerRect, this.outlinePaint);
            canvas.drawLine(this.screenShotRect.left, this.screenShotRect.top, this.screenShotRect.right, this.screenShotRect.top, this.highlightPaint);
            canvas.drawLine(this.screenShotRect.left, this.screenShotRect.top, this.screenShotRect.left, this.screenShotRect.bottom, this.highlightPaint);
            canvas.drawLine(this.screenShotRect.right, this.screenShotRect.top, this.screenShotRect.right, this.screenShotRect.bottom, this.highlightPaint);
            canvas.drawLine(this.screenShotRect.left, this.screenShotRect.bottom, this.screenShotRect.right, this.screenShotRect.bottom, this.highlightPaint);
            // The corner handles have a radius of 15 px.
            canvas.drawCircle(this.screenShotRect.left, this.screenShotRect.top, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.left, this.screenShotRect.bottom, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.right, this.screenShotRect.top, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.right, this.screenShotRect.bottom, 15.0f, this.cropPaint);
        }
    }


    /**
     * Releases every non-null impl and then empties the list. A null list is ignored.
     */
    private void releaseAnnotList(List list) {
        if (list == null) {
            return;
        }

        for (CPDFBaseAnnotImpl annotImpl : (List<CPDFBaseAnnotImpl>) list) {
            if (annotImpl != null) {
                annotImpl.release();
            }
        }

        list.clear();
    }


}
