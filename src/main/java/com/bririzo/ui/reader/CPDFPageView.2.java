package com.bririzo.ui.reader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationUndoManager;

public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    private PageAccessibilityManager accessibilityHelper;
    private final int pageIndex;
    /**
     * Set once annotations are loaded and cleared on detach. Drawing and delayed invalidation
     * check it before touching annotImpls.
     */
    private AtomicBoolean annotationsReady = new AtomicBoolean(false);
    private CPDFWorker.Job workerJob;
    private CPDFWorker.Job annotJob;
    private CPDFWorker.Job bitmapJob;
    /**
     * A copy-on-write list, so iteration on the UI thread works on a snapshot while other threads
     * replace entries.
     */
    private volatile CopyOnWriteArrayList<CPDFBaseAnnotImpl> annotImpls;
    private volatile CopyOnWriteArrayList<CPDFEditArea> editAreas;
    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    private IAnnotAttachHelper annotAttachHelper;
    private CPDFBaseAnnotImpl focusAnnotImpl;
    private CPDFEditText editText;
    private AtomicBoolean editMode = new AtomicBoolean(false);
    private Paint borderPaint2 = new Paint();
    private RectF bookmarkRect = new RectF();
    /**
     * The badge width as a fraction of the view width. The margin below is in pixels from the
     * right edge.
     */
    private float bookmarkScale = 0.05f;
    private float bookmarkMargin = 10.00f;
    private RectF tempRect = new RectF();
    private volatile int dirtyCount = 0;
    private CPDFReaderAttribute readerAttr = null;
    private int annotationLimit = 200;
    private PointF pendingTapPoint = null;  // 点击位置
    private boolean haveRefreshHQ;
    boolean fingerUp;
    boolean fingerInk;
    protected RectF screenShotRect;


    /**
     * The index and attributes are read before deleting, because the undo record needs them
     * afterwards. A record is built only when the reader has an undo manager and it is enabled. It
     * is handed over after the delete succeeds, so undo can restore the annotation at its old
     * index.
     */
    public void deleteAnnotation(CPDFBaseAnnotImpl annotImpl) {
        if (annotImpl != null) {
            CPDFAnnotation annotation = annotImpl.onGetAnnotation();
            if (annotation != null) {
                int annotIndex = annotation.getAnnotIndexFromNative();
                CPDFAnnotationChange undoRecord = null;
                if (parentReader != null && ((CPDFReaderView)parentReader).getUndoManager() != null && ((CPDFReaderView)parentReader).getUndoManager().isEnable()) {
                    undoRecord = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.REMOVE, getPageNum(), annotation.getAnnotationAttr());
                    undoRecord.setAnnotIndex(annotIndex);
                }
                deleteAnnotation(annotation);
                if (undoRecord != null) {
                    ((AnnotationUndoManager)((CPDFReaderView)parentReader).getUndoManager()).recordChange(annotImpl, undoRecord);
                }
            }
        }
    }

    /**
     * Undo path that must remove the annotation even when the passed object is stale. Three
     * lookups are tried in turn: the given object, then the stored index, then the undo
     * attributes. Success is judged only by annotImpls shrinking below its size on entry. When
     * annotImpls is null the size reads as -1, so no early return fires and every lookup that
     * finds a valid annotation is deleted.
     */
    public void deleteAnnotationForUndo(CPDFAnnotation annotation, int annotIndex, CPDFAnnotationUndoAttr undoAttr) {
        // 记录删除前列表长度，便于尝试替代手段时进行比较
        int beforeSize = annotImpls != null ? annotImpls.size() : -1;

        // 首先尝试使用传入的 annotation 对象删除
        if (annotation != null && annotation.isValid()) {
            deleteAnnotation(annotation);
        }

        // 检查是否已被删除
        int afterSize = annotImpls != null ? annotImpls.size() : -1;
        // A smaller list means the first attempt removed an entry. Returning here keeps the later
        // lookups from deleting a second annotation.
        if (beforeSize >= 0 && afterSize < beforeSize) {
            return; // 成功删除，直接返回
        }

        // 尝试通过索引查找标注并删除
        CPDFAnnotation annotation1 = findAnnotByIndex(annotIndex);
        if (annotation1 != null && annotation1.isValid()) {
            deleteAnnotation(annotation1);
            // 再次校验
            int afterSize2 = annotImpls != null ? annotImpls.size() : -1;
            if (beforeSize >= 0 && afterSize2 < beforeSize) {
                return;
            }
        }

        // 尝试通过 undoAttr 查找标注并删除
        CPDFAnnotation annotation2 = findAnnotByUndoAttr(undoAttr);
        if (annotation2 != null && annotation2.isValid()) {
            deleteAnnotation(annotation2);
            // 最后一次校验
            int afterSize3 = annotImpls != null ? annotImpls.size() : -1;
        }
    }

    /**
     * Clears the pending tap and the edit areas, then redraws so the area outlines disappear.
     */
    public void endEdit() {
        pendingTapPoint = null;
        editMode.set(false);
        if (editAreas != null) {
            editAreas.clear();
        }
        invalidate();
    }

    /**
     * Returns false when there is no edit helper or the page cannot be loaded. Otherwise cropping
     * starts at the current zoom.
     */
    public boolean enterImageAreaCrop() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        return editHelper.startImageCrop(this, currentPage, scale);
    }

    public boolean exitImageAreaCrop() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        // Focus is cleared before the crop ends.
        setCurrentFocusArea(null);
        return editHelper.endImageCrop();
    }

    /**
     * Returns the first impl whose valid annotation equals the given one, or null. Impls whose
     * annotation is invalid never match.
     */
    public CPDFBaseAnnotImpl getAnnotImpl(CPDFAnnotation annotation) {
        if (annotation == null || annotImpls == null) {
            return null;
        }

        for (CPDFBaseAnnotImpl annotImpl : annotImpls) {
            if (annotImpl != null
                    && annotImpl.onGetAnnotation() != null
                    && annotImpl.onGetAnnotation().isValid()
                    && annotation.equal(annotImpl.onGetAnnotation())) {
                return annotImpl;
            }
        }
        return null;
    }

    /**
     * Returns 0 when the page has no valid edit page or there is no edit helper.
     */
    public int getAreaInfoType() {
        CPDFEditPage editPage = currentPage.getEditPage(false);
        if (editPage != null && editPage.isValid()) {
            PageEditController editHelper = getEditPageHelper();
            if (editHelper == null) {
                return 0;
            }
            return editPage.getAreaInfoType(editHelper.getClipboardResult());
        }
        return 0;
    }

    /**
     * -1 means there is no edit helper, which keeps it apart from a real copied size.
     */
    public int getCopyTextAreaHeight() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return -1;
        }
        return editHelper.getCopiedHeight();
    }

    public int getCopyTextAreaWidth() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return -1;
        }
        return editHelper.getCopiedWidth();
    }

    public CPDFEditArea getCurrentEditArea() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return null;
        }
        return editHelper.getSelectedArea();
    }

    public CopyOnWriteArrayList<CPDFEditArea> getEditAreas() {
        return editAreas;
    }

    @Deprecated
    public long getEditTextAreaInfo() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return -1;
        }
        return editHelper.getClipboardResult();
    }

    public boolean getFingerUp() {
        return fingerUp;
    }

    public boolean getIsFinglesInk() {
        return fingerInk;
    }

    public List<AccessibilitySemanticNode> getKeyboardAccessibilityNodes() {
        // Read into a local so the null check and the call use the same instance.
        PageAccessibilityManager helper = accessibilityHelper;
        if (helper == null) {
            return Collections.emptyList();
        }
        return helper.getSemanticNodes();
    }

    public List<PageTextAccessibilityHelper.VirtualNodeInfo> getKeyboardTextFocusItems() {
        PageAccessibilityManager helper = accessibilityHelper;
        if (helper == null) {
            return Collections.emptyList();
        }
        return helper.getTextNodes();
    }

    public RectF getScreenShotRectF() {
        if (this.parentReader == null) {
            return null;
        }
        CPDFReaderView reader = (CPDFReaderView) parentReader;
        RectF des = new RectF();
        // screenShotRect is in zoomed view coordinates, so dividing by the scale gives unzoomed
        // coordinates. Example: at scale 2, a left edge of 200 becomes 100.
        float itemScaleValue = 1.0f / getScaleValue();
        // 还原为未缩放的坐标
        TMathUtils.scaleRectF(screenShotRect, des, itemScaleValue);

        RectF displayRect = reader.getPageNoZoomSize(getPageNum());
        // Returns null when there is no reader or the page has no display size yet.
        if (displayRect.isEmpty()) return null;
        // 判断是否裁剪
        boolean isCropped = reader.isCropMode();
        com.microsoft.clarity.U.a.t(displayRect, currentPage, isCropped, displayRect.width(), des);

        return des;
    }

    public Bitmap getScreenshotBitmap() {
        return getScreenshotBitmap(3);
    }

    public ISelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    public PointF getTouchPosition() {
        return pendingTapPoint;
    }

    public List<AccessibilitySemanticNode> getVisibleAccessibilityNodes() {
        PageAccessibilityManager helper = accessibilityHelper;
        if (helper == null) {
            return Collections.emptyList();
        }
        return helper.getVisibleNodes();
    }

    /**
     * Runs 1000 ms later. It only acts if annotations are loaded by then. It marks every impl
     * dirty and invalidates once after the loop, and does nothing for an empty list.
     */
    public void invalidateAnnotation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CPDFPageView.this.annotationsReady.get()) {
                    if (CPDFPageView.this.annotImpls != null) {
                        int size = CPDFPageView.this.annotImpls.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) CPDFPageView.this.annotImpls.get(i);
                                if (annotImpl != null) {
                                    annotImpl.isDirty = true;
                                }
                            }
                            CPDFPageView.this.invalidate();
                        }
                    }
                }
            }
        }, 1000L);
    }

    /**
     * A clipboard result of 0 counts as empty, and so does having no edit helper.
     */
    public boolean isEditTextAreaInClipboardValid() {
        PageEditController editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        return editHelper.getClipboardResult() != 0;
    }

    public boolean isHaveRefreshHQ() {
        return this.haveRefreshHQ;
    }

    /**
     * Looks for a second entry that wraps the same annotation (equal() is true) but whose hashCode
     * differs from the given impl. Returns that other entry, or null when the given impl or its
     * annotation is null, the list is null, or no such duplicate exists.
     */
    public CPDFBaseAnnotImpl judgeDirtyAnnotation(CPDFBaseAnnotImpl annotImpl) {
        if (annotImpl == null
                || annotImpl.onGetAnnotation() == null ||
                annotImpls == null) {
            return null;
        }
        for (CPDFBaseAnnotImpl impl : annotImpls) {
            if (impl != null
                    && impl.onGetAnnotation() != null
                    && impl.onGetAnnotation().isValid()
                    && annotImpl.onGetAnnotation().equal(impl.onGetAnnotation())
                    && annotImpl.hashCode() != impl.hashCode()) {
                return impl;
            }
        }
        return null;
    }

    @Override
    public void onAttachedToWindow()   {
        super.onAttachedToWindow();
        PageAccessibilityManager helper = accessibilityHelper;
        if (helper != null) {
            helper.resume();
        }
    }

    /**
     * Pending jobs are cancelled and dropped so no load result arrives for a detached view. The
     * edit page's undo/redo callback is cleared so it cannot call back into this view.
     */
    @Override
    public void onDetachedFromWindow()   {
        super.onDetachedFromWindow();
        if (parentReader != null) {
            cancelJobs();
            parentReader.worker.clear(annotJob);
            annotJob = null;
            parentReader.worker.clear(bitmapJob);
            bitmapJob = null;
        }
        // Clear the undo/redo callback of the cached edit page when the page is detached
        CPDFPage page = currentPage;
        if (page != null) {
            CPDFEditPage cachedEditPage = page.getCachedEditPage();
            if (cachedEditPage != null && cachedEditPage.isValid()) {
                cachedEditPage.setEditUndoRedoCallback(null);
            }
        }
        // Each impl is released before the list is cleared, because clear() alone would drop them
        // unreleased.
        if (annotImpls != null) {
            for (CPDFBaseAnnotImpl annotImpl : annotImpls) {
                if (annotImpl != null) {
                    annotImpl.release();
                }
            }
            annotImpls.clear();
        }
        // With this false, onDraw and invalidateAnnotation skip annotations until they are loaded
        // again.
        annotationsReady.set(false);
        editMode.set(false);
        if (editText != null && editText.isAttachedToWindow()) {
            removeView(editText);
        }
    }

    @Override
    public void onDraw(Canvas canvas)   {
        super.onDraw(canvas);
        CPDFReaderView readerView = getReaderView();
        CPDFReaderView.ViewMode viewMode;
        // Edit mode cannot draw without a reader and a loaded page, so it is switched off rather
        // than left on with nothing to show.
        if (editMode.get()) {
            if (readerView != null && ensurePage()) {
                CPDFPage cPDFPage = currentPage;
                RectF displayRect = readerView.getPageNoZoomSize(cPDFPage.getPageNum());
                Matrix matrix = new Matrix();
                // The matrix maps page space onto the unzoomed display size. The edit helper
                // applies scale itself.
                cPDFPage.getDisplayMatrix(matrix, readerView.isCropMode(), 0.0f, 0.0f, displayRect.width(), displayRect.height(), 0);
                PageEditController editHelper = getEditPageHelper();
                if (editHelper != null) {
                    editHelper.drawEditAreas(cPDFPage, canvas, editAreas, scale, matrix);
                    editHelper.drawCursor(canvas, this);
                }
            } else {
                editMode.set(false);
            }
        }
        if (annotationsReady.get() && readerView != null && annotImpls != null && annotImpls.size() > 0) {
            int size = annotImpls.size();
            for (int i = 0; i < size; i++) {
                CPDFBaseAnnotImpl annotImpl = annotImpls.get(i);
                if (annotImpl != null && annotImpl != focusAnnotImpl) {
                    CPDFAnnotation annotation = annotImpl.onGetAnnotation();
                    // Widgets are still drawn when the reader hides annotations. Hidden or
                    // invisible annotations are drawn only in FORM view mode.
                    if (annotation != null && annotation.isValid() && (readerView.isAnnotationsVisible() || annotation.getType() == CPDFAnnotation.Type.WIDGET)) {
                        if (annotImpl.isVisible() && !annotation.isHidden()) {
                            annotImpl.onDraw(getContext(), canvas, scale);
                        } else {
                            viewMode = readerView.getViewMode();
                            CPDFReaderView.ViewMode readerViewMode = CPDFReaderView.ViewMode.FORM;
                            if (viewMode == readerViewMode) {
                                annotImpl.onDraw(getContext(), canvas, scale);
                            }
                        }
                    }
                }
            }
            viewMode = readerView.getViewMode();
            // The focused annotation is skipped in the loop above and drawn here, after every
            // other annotation, so it paints on top of them.
            CPDFBaseAnnotImpl cPDFBaseAnnotImpl = this.focusAnnotImpl;
            if (cPDFBaseAnnotImpl != null) {
                CPDFAnnotation annotation2 = cPDFBaseAnnotImpl.onGetAnnotation();
                if (annotation2 != null && annotation2.isValid() && ((this.focusAnnotImpl.isVisible() && !annotation2.isHidden()) || (annotation2.isHidden() && viewMode == CPDFReaderView.ViewMode.FORM))) {
                    this.focusAnnotImpl.onDraw(getContext(), canvas, scale);
                }
            }
        }
        if (readerView != null && readerView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT && this.annotAttachHelper != null) {
            this.annotAttachHelper.onDraw(canvas);
        }
        if (!this.editMode.get()) {
            ISelectionHelper iSelectionHelper = this.selectionHelper;
            if (iSelectionHelper != null && iSelectionHelper.isAttached()) {
                this.selectionHelper.onDraw(canvas);
            }
        } else {
            IEditSelectionHelper iEditSelectionHelper = this.editSelectionHelper;
            if (iEditSelectionHelper != null && iEditSelectionHelper.isAttached()) {
                this.editSelectionHelper.onDraw(canvas);
            }
        }
        drawOverlays(canvas);
        if (this.pdfDocument != null && this.pdfDocument.isValid() && this.pdfDocument.hasBookmark(getPageNum()) && this.readerAttr != null && this.readerAttr.bookmarkImage != null && !this.readerAttr.bookmarkImage.isRecycled() && this.readerAttr.bookmarkImageRect != null) {
            // The bookmark badge is bookmarkScale of the view width wide, and its height follows
            // the image's aspect ratio. Example: a 1000 px wide view gives a 50 px wide badge.
            // With a 100x200 source rect the height is 1000*0.05*200/100 = 100. The badge runs
            // from x = 0.95*1000 - 10 = 940 to 990, at the top edge.
            float f = (getWidth() * this.bookmarkScale) * ((float) this.readerAttr.bookmarkImageRect.height());
            float width = this.readerAttr.bookmarkImageRect.width();
            this.bookmarkRect.set(((1.0f - this.bookmarkScale) * getWidth()) - this.bookmarkMargin, 0.0f, getWidth() - this.bookmarkMargin, f / width);
            canvas.drawBitmap(this.readerAttr.bookmarkImage, this.readerAttr.bookmarkImageRect, this.bookmarkRect, null);
        }
        if (readerView != null && readerView.getViewMode() == CPDFReaderView.ViewMode.PDFEDIT
                && !readerView.isSearchingKeyword() && readerView.getEditTextSearchReplace() != null
                && readerView.getEditTextSearchReplace().getCurrentSearchResult() != null) {
            ArrayList<CPDFEditFindSelection> findSelectionArrayList = readerView.getEditTextSearchReplace().getCurrentSearchResult().get(getPageNum());
            if (findSelectionArrayList != null) {
                CPDFPage page = readerView.getPDFDocument().pageAtIndex(getPageNum());
                if (page == null || !page.isValid()) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotOverlay(canvas);
                    }
                    // Returning here skips the screenshot overlay at the end of the method, so it
                    // is drawn before each early return while in SCREENSHOT mode.
                    return;
                }
                int currentPageIndex = readerView.getEditTextSearchReplace().getCurrentPageIndex();
                int currentSelectionIndex = readerView.getEditTextSearchReplace().getCurrentSelectionIndex();
                boolean selectCurrent = readerView.getEditTextSearchReplace().isSelectCurrent();
                RectF displaySize = readerView.getPageNoZoomSize(getPageNum());
                Iterator<CPDFEditFindSelection> it = findSelectionArrayList.iterator();
                // i2 counts find selections, not rectangles. Every rectangle of the current
                // selection therefore gets the focused paint.
                int i2 = 0;
                while (it.hasNext()) {
                    CPDFEditFindSelection next = it.next();
                    if (next != null) {
                        List<RectF> selections = next.getSelections();
                        if (selections != null) {
                            for (RectF pageRectItem : selections) {
                                RectF pageRect = page.convertRectFromPage(readerView.isCropMode(), displaySize.width(), displaySize.height(), pageRectItem);
                                TMathUtils.scaleRectF(pageRect, tempRect, scale);
                                if (currentPageIndex == getPageNum() && currentSelectionIndex == i2 && selectCurrent) {
                                    // 当前选中的选区：用当前颜色
                                    canvas.drawRect(tempRect, readerAttr.searchtextfocusedPaint);
                                    canvas.drawRect(tempRect, readerAttr.searchtextFocusedStrikePaint);
                                } else {
                                    // 其他选区：用普通颜色
                                    canvas.drawRect(tempRect, readerAttr.searchtextNormalPaint);
                                    canvas.drawRect(tempRect, readerAttr.searchTextNormalStrikePaint);
                                }
                            }
                        }
                    }
                    i2++;
                }
            }
            CPDFEditTextSearchReplace editTextSearchReplace = readerView.getEditTextSearchReplace();
            if (editTextSearchReplace != null) {
                SparseArray<ArrayList<CPDFEditFindSelection>> sparseArray = editTextSearchReplace.getAllReplaceSelections();
                if (sparseArray == null || sparseArray.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotOverlay(canvas);
                    }
                    return;
                }
                ArrayList<CPDFEditFindSelection> list = sparseArray.get(this.pageNum);
                if (list == null || list.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotOverlay(canvas);
                    }
                    return;
                }
                Iterator<CPDFEditFindSelection> it2 = list.iterator();
                while (it2.hasNext()) {
                    CPDFEditFindSelection next2 = it2.next();
                    if (next2 != null && next2.getTextArea() != null && next2.getCharReplaceRange() != null) {
                        List<CPDFEditSelection> arrayList = next2.getTextArea().getCurrentAreaSelections(next2.getCharReplaceRange().getBegin(), next2.getCharReplaceRange().getEnd());
                        RectF displaySize2 = readerView.getPageNoZoomSize(getPageNum());
                        if (arrayList == null) {
                            continue;
                        }
                        float itemScaleValue = getScaleValue();
                        ArrayList newRectFs = new ArrayList<>();
                        if (!ensurePage()) {
                            if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                                drawScreenshotOverlay(canvas);
                            }
                            return;
                        }
                        for (CPDFEditSelection selection : arrayList) {
                            if (selection != null) {
                                RectF rect = selection.getRectF();
                                RectF newRect = this.currentPage.convertRectFromPage(readerView.isCropMode(), displaySize2.width(), displaySize2.height(), rect);
                                // The rectangle is first converted from page space to the unzoomed
                                // display size, then scaled in place to the current zoom.
                                TMathUtils.scaleRectF(newRect, newRect, itemScaleValue);
                                newRectFs.add(newRect);
                            }
                        }

                        for (Iterator it4 = newRectFs.iterator(); it4.hasNext(); ) {
                            RectF newRect = (RectF) it4.next();
                            canvas.drawRect(newRect, this.borderPaint2);
                        }
                    }
                }
            }
        } else if (this.parentReader != null && this.parentReader instanceof CPDFReaderView && this.readerAttr != null && readerView.isSearchingKeyword()) {
            ITextSearcher iTextSearcher = readerView.getTextSearcher();
            if (iTextSearcher == null) {
                if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                    drawScreenshotOverlay(canvas);
                }
                return;
            }
            ArrayList<RectF> searchTextSelections = iTextSearcher.getSelections(this.pageNum);
            if (searchTextSelections == null) {
                if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                    drawScreenshotOverlay(canvas);
                }
                return;
            }
            ArrayList<RectF> selectedSelections = iTextSearcher.getSelectedSelections();
            for (RectF selection2 : searchTextSelections) {
                // Rectangles that are also in the selected list are left out here so they are not
                // painted twice. They get the focused paint below, but only on the searcher's
                // current page.
                if (selection2 != null && (selectedSelections == null || !selectedSelections.contains(selection2))) {
                    TMathUtils.scaleRectF(selection2, tempRect, scale);
                    canvas.drawRect(tempRect, this.readerAttr.searchtextNormalPaint);
                    canvas.drawRect(tempRect, this.readerAttr.searchTextNormalStrikePaint);
                }
            }
            if (iTextSearcher.getCurrentPageIndex() == this.pageNum) {
                ArrayList<RectF> focusSelections = iTextSearcher.getSelectedSelections();
                if (focusSelections == null) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotOverlay(canvas);
                    }
                    return;
                }
                Iterator<RectF> it5 = focusSelections.iterator();
                while (it5.hasNext()) {
                    RectF focusSelection = it5.next();
                    if (focusSelection != null) {
                        TMathUtils.scaleRectF(focusSelection, tempRect, scale);
                        canvas.drawRect(tempRect, readerAttr.searchtextfocusedPaint);
                        canvas.drawRect(tempRect, readerAttr.searchtextFocusedStrikePaint);
                    }
                }
            }
        }
        if (readerView != null && readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
            drawScreenshotOverlay(canvas);
        }
        drawDisplayPageRects(canvas);
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4)   {
        CPDFEditText text = this.editText;
        if (text != null && text.isAttachedToWindow()) {
            // The edit text is laid out with the same bounds this view received.
            this.editText.layout(i, i2, i3, i4);
        }
    }

    @Override
    public void onMeasure(int i, int i2)   {
        super.onMeasure(i, i2);
        CPDFEditText text = this.editText;
        if (text != null && text.isAttachedToWindow()) {
            int mode = android.view.View.MeasureSpec.getMode(i);
            int mode2 = android.view.View.MeasureSpec.getMode(i2);
            RectF area = this.editText.getArea();
            // The edit text is sized to its area times the zoom, keeping the parent's measure
            // modes. Example: a 100x20 area at scale 1.5 measures 150x30.
            this.editText.measure(android.view.View.MeasureSpec.makeMeasureSpec((int) (area.width() * scale), mode), android.view.View.MeasureSpec.makeMeasureSpec((int) (area.height() * scale), mode2));
        }
    }
}
