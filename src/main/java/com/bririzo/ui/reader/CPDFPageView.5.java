package com.bririzo.ui.reader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditPathArea;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFAnnotationImplBuilder;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.CPDFInkAnnotImpl;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.CPDFPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationUndoManager;

/**
 * A reader page that owns the annotation impls, edit areas, selection helpers and accessibility
 * focus for one PDF page.
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    private final int pageIndex;

    /**
     * Built on the worker and then swapped in whole. The copy-on-write list lets the UI thread
     * iterate while another thread replaces it.
     */
    private volatile CopyOnWriteArrayList annotImpls;
    private AtomicBoolean annotationsReady = new AtomicBoolean(false);
    private AtomicBoolean editMode = new AtomicBoolean(false);
    private CPDFWorker.Job workerJob;

    private CPDFBaseAnnotImpl focusAnnotImpl;

    private IAnnotAttachHelper annotAttachHelper;

    private Paint borderPaint2 = new Paint();
    private volatile int dirtyCount = 0;
    private CPDFReaderAttribute readerAttr = null;
    private int annotationLimit = 200;

    private int editTextHeight = 40;

    private CPDFEditText editText;

    private InputMethodManager inputMethodManager;

    private PointF pendingTapPoint = null;

    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    private volatile CopyOnWriteArrayList editAreas;

    private boolean hasRefreshedHQ;

    protected RectF displayRect;

    boolean fingerInk;
    boolean fingerUp;

    public void setIsFingesInk(boolean isFingesInk) {
        this.fingerInk = isFingesInk;
    }

    public void setFingerUp(boolean fingerUp) {
        this.fingerUp = fingerUp;
    }


    /**
     * Refresh annotations in the page.
     */
    public void refreshAnnotationsAfterPageRotation() {
        requestLayout();
        if (selectionHelper instanceof CPDFPageSelections) {
            ((CPDFPageSelections) selectionHelper).onPageRotationChanged();
        }

        if (editSelectionHelper instanceof CPDFEditPageSelections) {
            ((CPDFEditPageSelections) editSelectionHelper).onPageRotationChanged();
        }

        // Every exit redraws, so a rotation repaints even when annotations are not loaded or the
        // list is empty.
        if (!annotationsReady.get()) {
            invalidate();
            return;
        }
        if (annotImpls == null) {
            invalidate();
            return;
        }
        int size = annotImpls.size();
        if (size <= 0) {
            invalidate();
            return;
        }
        for (int i = 0; i < size; i++) {
            CPDFBaseAnnotImpl curAnnotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
            if (curAnnotImpl != null) {
                curAnnotImpl.onAnnotAttrChange();
            }
        }
        invalidate();
    }

    public void refreshEditAreas() {
        loadEditAreas(false);

        invalidate();
        // Removing before posting keeps at most one refresh task pending.
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }

    public void refreshRadioGroupWidgets(String groupName) {
        if (!annotationsReady.get() || annotImpls == null) {
            return;
        }
        // An empty or null group name touches no widgets.
        if (TextUtils.isEmpty(groupName)) return;
        boolean needRefresh = false;
        Iterator<Object> iterator = annotImpls.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next == null) continue;
            CPDFBaseAnnotImpl cpdfAnnotation = (CPDFBaseAnnotImpl) next;
            CPDFAnnotation annotation = cpdfAnnotation.onGetAnnotation();
            if (annotation instanceof CPDFRadiobuttonWidget) {
                CPDFRadiobuttonWidget radioButton = (CPDFRadiobuttonWidget) annotation;
                // Invalid radio buttons are skipped before their field name is read.
                if (!radioButton.isValid()) continue;
                if (groupName.equals(radioButton.getFieldName())) {
                    radioButton.updateAp();
                    needRefresh = true;
                    // Each matching impl is marked dirty, but the view is invalidated once, after
                    // the loop.
                    cpdfAnnotation.isDirty = true;
                }
            }
        }
        if (needRefresh) {
            invalidate();
        }
    }

    public boolean refreshSignatureWidget(CPDFSignatureWidget widget) {
        if (widget == null || !widget.isValid()) return false;
        if (!annotationsReady.get() || annotImpls == null) {
            return false;
        }
        int size = annotImpls.size();
        if (size <= 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            CPDFBaseAnnotImpl curAnnotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
            if (curAnnotImpl == null) continue;
            if (curAnnotImpl instanceof CPDFSignatureWidgetImpl) {
                CPDFSignatureWidgetImpl signatureWidgetImpl = (CPDFSignatureWidgetImpl) curAnnotImpl;
                // Matches by identity, not equals, and stops at the first match.
                if (signatureWidgetImpl.onGetAnnotation() == widget) {
                    signatureWidgetImpl.refresh();
                    return true;
                }
            }
        }
        return false;
    }

    private void showEditLongPressMenu(float pdfX, float pdfY) {
        // The page is fetched lazily when not yet loaded. If it still cannot be obtained, no menu
        // is shown.
        if (currentPage == null) {
            currentPage = pdfDocument.pageAtIndex(pageNum);
        }
        if (parentReader == null || currentPage == null) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parentReader).getContextMenuShowListener();
        RectF cpdfRectF = new RectF(pdfX, pdfY, pdfX, pdfY);
        // Turns a view-space point into an unscaled, zero-size rect. At scale 2, point (100,40)
        // becomes (50,20,50,20).
        TMathUtils.scaleRectF(cpdfRectF, cpdfRectF, 1 / scale);
        if (listener != null) {
            listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.EditLongPress, cpdfRectF);
        }

    }

    /**
     * Remove all focused view.
     */
    public void removeAllFocus() {
        if (annotationsReady.get() && annotImpls != null) {
            int size = annotImpls.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    CPDFBaseAnnotImpl curAnnotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                    if (curAnnotImpl != null) {
                        curAnnotImpl.setFocused(false);
                    }
                }
            }
        }

        setFocusAnnot(null, false);
        invalidate();
    }

    public void selectEditArea(CPDFEditArea editArea) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        helper.setEditArea(this, editArea);
        if (editArea instanceof CPDFEditImageArea) {
            helper.showContextMenu(IContextMenuShowListener.ContextMenuType.EditImageArea, editArea);
        } else if (editArea instanceof CPDFEditTextArea) {
            helper.showContextMenu(IContextMenuShowListener.ContextMenuType.EditTextArea, editArea);
        } else if (editArea instanceof CPDFEditPathArea) {
            helper.showContextMenu(IContextMenuShowListener.ContextMenuType.EditPathArea, editArea);
        }
    }

    public void setCropRectChangeCallback(CropRectChangedCallback rectChangedCallback) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        helper.setCropRectChangedCallback(rectChangedCallback);
    }

    public void setCropStatuesChangeCallback(CropStatusChangCallback statusChangCallback) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        helper.setCropStatusChangCallback(statusChangCallback);
    }

    public void setCurrentFocusArea(CPDFEditArea editArea) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        // The context-menu helper is bound to this page only when the first area gets selected.
        // The listener must be a CPDFContextMenuShowHelper, or this cast throws.
        if (helper.getSelectedArea() == null && editArea != null) {
            CPDFContextMenuShowHelper listener = (CPDFContextMenuShowHelper) ((CPDFReaderView) parentReader).getContextMenuShowListener();
            if (listener != null) {
                listener.setPageView(this);
            }
        }

        helper.selectArea(editArea);

    }

    public void setEditSelectMode() {
        EditToolState helper = getEditPageHelper();
        if (helper != null) {
            helper.exitTextEditing();
        }
    }

    public void setFocusAnnot(CPDFBaseAnnotImpl annotImpl) {
        setFocusAnnot(annotImpl, true);
    }

    public void setISelectionHelper(ISelectionHelper helper) {
        selectionHelper = helper;
    }


    public interface CropRectChangedCallback {
        void onCropRectChange(RectF rectF);
    }

    public interface CropStatusChangCallback {

        void onStartCrop();

        void onEndCrop();
    }

    /**
     * Set whether to have already refreshed the high-quality image of the page
     *
     */
    public void setHaveRefreshHQ() {
        // Set one way only; nothing in this class clears it.
        hasRefreshedHQ = true;
    }

    @Override
    public void setParentView(ReaderView reader) {
        super.setParentView(reader);
        if (reader != null) {
            // The paint is recreated if it was cleared, so the setters below always have a target.
            if (borderPaint2 == null) {
                borderPaint2 = new Paint();
            }
            borderPaint2.setAntiAlias(true);
            borderPaint2.setStyle(Paint.Style.FILL);
            // Default highlight is translucent blue. An edit config replaces it with its replace
            // color.
            borderPaint2.setColor(0x400000FF);

            if (reader instanceof CPDFReaderView) {
                CPDFReaderView readerView = (CPDFReaderView) reader;
                readerAttr = readerView.getReaderAttribute();

                CPDFEditManager editManager = readerView.getEditManager();
                if (editManager != null) {
                    CPDFEditConfig.Builder configBuilder = editManager.getEditConfigBuilder();
                    if (configBuilder != null) {
                        CPDFEditConfig config = configBuilder.build();
                        if (config != null) {
                            borderPaint2.setColor(config.getReplaceColor());
                            applyEditConfig(config);
                            updateDisplayRectPaint(config);
                        }

                    }
                }
            }
        }
    }


    @Override
    public void setScaleValue(float scale) {
        // The old scale is read before super changes it, so the selection helpers receive both
        // values.
        float oldScale = getScaleValue();
        super.setScaleValue(scale);
        if (selectionHelper instanceof CPDFPageSelections) {
            ((CPDFPageSelections) selectionHelper).onScaleChanged(oldScale, scale);
        }
        if (editSelectionHelper instanceof CPDFEditPageSelections) {
            ((CPDFEditPageSelections) editSelectionHelper).onScaleChanged(oldScale, scale);
        }
    }

    @Override
    public void setPDFDocument(CPDFDocument document) {
        super.setPDFDocument(document);
        // Reset runs before loading, so annotations are built for the new document only.
        resetState(true, null);
        loadAnnotations2();
    }

    public void setInkMode(IInkDrawCallback.Mode mode) {
        if (annotImpls != null) {
            Iterator<Object> it = annotImpls.iterator();
            while (it.hasNext()) {
                // Ink annotations take the new draw mode; other types are left as they are.
                CPDFBaseAnnotImpl next = (CPDFBaseAnnotImpl) it.next();
                if (next.getAnnotType() == CPDFAnnotation.Type.INK) {
                    CPDFInkAnnotImpl inkImpl = (CPDFInkAnnotImpl) next;
                    inkImpl.setMode(mode);
                }
            }
        }
    }

    private int lastWidth2;
    private int lastHeight2;
    private PageAccessibilityManager accessibilityHelper;

    public void setReadViewOffsetY(int baselayoutY) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || currentPage == null || focusAnnotImpl == null) {
            return;
        }
        //annot area.
        RectF screenSize = readerView.getPageNoZoomSize(getPageNum());
        RectF annotRect = focusAnnotImpl.getAnnotationRect();
        if (annotRect == null || screenSize == null) {
            return;
        }
        RectF convertRectFromPage = new RectF();
        convertRectFromPage.set(annotRect.left, annotRect.top, annotRect.right, annotRect.bottom);
        //get uiRect from cpdfRect
        convertRectFromPage.set(currentPage
                .convertRectFromPage(
                        readerView.isCropMode(),
                        screenSize.width(),
                        screenSize.height(),
                        convertRectFromPage));

        convertRectFromPage.set(convertRectFromPage.left * getScaleValue(),
                convertRectFromPage.top * getScaleValue(),
                convertRectFromPage.right * getScaleValue(),
                convertRectFromPage.bottom * getScaleValue());
        TMathUtils.scaleRectF(convertRectFromPage, convertRectFromPage, 1 / getScaleValue());
        float pdfScale = readerView.getPDFScale(0);
        //get UI location.
        int[] location = new int[2];
        getLocationInWindow(location);
        // This is the bottom of the focused annotation in window pixels: the view's window top
        // plus the page-space bottom times the reader scale.
        int offset = (int) (location[1] + convertRectFromPage.bottom * pdfScale);
        //max offset
        int maxOffset = CPDFScreenUtils.getScreenHeight(readerView.getContext()) - baselayoutY;
        // The page scrolls only when that bottom falls below the allowed line. For example, screen
        // 2000, baselayoutY 600 gives max 1400; an offset of 1600 scrolls by 200.
        if (offset > maxOffset) {
            int dy = offset - maxOffset;
            readerView.scrollPageBy(0, dy);
        }
    }


    public void loadAnnotations2() {
        if (parentReader == null) {
            return;
        }

        // cancelRenderJob returns the token for this load. The background job compares against it
        // at each step, so a newer load supersedes this one and the stale job stops.
        final int jobToken = cancelRenderJob();
        // Cleared for the whole load. Methods that walk annotImpls check this flag first and skip
        // the list until loading completes.
        annotationsReady.set(false);
        workerJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (isJobCancelled(CPDFPageView.this, jobToken, this)) return false;

                // The impl builder is created lazily on the worker from the reader's registry.
                // Without a registry the load ends with false.
                if (getAnnotImplBuilder(CPDFPageView.this) == null) {
                    if (CPDFPageView.this.parentReader == null) {
                        return false;
                    }
                    CPDFAnnotImplRegistry registry = ((CPDFReaderView) CPDFPageView.this.parentReader).getAnnotImplRegistry();
                    if (registry == null) {
                        return false;
                    }
                    setAnnotImplBuilder(CPDFPageView.this, new CPDFAnnotationImplBuilder(registry));
                }

                CopyOnWriteArrayList tmpAnnotImpls = new CopyOnWriteArrayList();
                // Annotations are read and wrapped under the page lock. Cancellation is checked
                // again once the lock is held, since waiting for it can outlast a newer load.
                synchronized (CPDFPage.lockObj) {
                    if (isJobCancelled(CPDFPageView.this, jobToken, this))  return false;
                    CPDFPage page = pdfDocument.pageAtIndex(getPageNum());
                    if (page == null||!page.isValid()) {
                        return false;
                    }
                    List<CPDFAnnotation> annotationList = page.getAnnotations();

                    if (annotationList==null) {
                        return false;
                    }
                    for(CPDFAnnotation annotation :annotationList){
                        if (isJobCancelled(CPDFPageView.this, jobToken, this)) {
                            // Impls built so far are recycled before leaving, so a cancelled job
                            // leaves nothing behind.
                            recycleAnnotImpls(CPDFPageView.this, tmpAnnotImpls);
                            return false;
                        }

                        // The page is rechecked per annotation, because it can become invalid
                        // while the loop runs.
                        if (annotation == null || !annotation.isValid() || !page.isValid()) {
                            continue;
                        }
                        CPDFBaseAnnotImpl impl = getAnnotImplBuilder(CPDFPageView.this).build(parentReader, CPDFPageView.this, page, annotation);
                        if (impl != null) {
                            tmpAnnotImpls.add(impl);
                        }
                    }

                    if (isJobCancelled(CPDFPageView.this, jobToken, this)) {
                        recycleAnnotImpls(CPDFPageView.this, tmpAnnotImpls);  //回收资源
                        return false;
                    }
                }

                // Old impls are recycled only after the new list is fully built, so a cancelled or
                // failed load leaves the current impls in place.
                if (getAnnotImpls(CPDFPageView.this) != null) {
                    //clear old annot.
                    recycleAnnotImpls(CPDFPageView.this, getAnnotImpls(CPDFPageView.this));
                }
                setAnnotImpls(CPDFPageView.this, tmpAnnotImpls);


                // The undo stack may still hold impls from the list just recycled. Each entry is
                // passed through judgeDirtyAnnotation, and any returned replacement is swapped in.
                if (((CPDFReaderView) parentReader).getUndoManager() != null
                        && ((CPDFReaderView) parentReader).getUndoManager().isEnable()) {
                    AnnotationUndoManager oldAnnotationUndoManager = (AnnotationUndoManager) ((CPDFReaderView) parentReader).getUndoManager();

                    Stack undoStack = oldAnnotationUndoManager.undoStack;
                    // Replacements are collected by stack index first and applied in a second
                    // pass, so the stack is never changed while the first loop walks it.
                    SparseArray<CPDFBaseAnnotImpl> dirtyAnnotImpls = new SparseArray<>();
                    for (int i = 0; i < undoStack.size(); i++) {
                        CPDFBaseAnnotImpl cpdfBaseAnnot = (CPDFBaseAnnotImpl) undoStack.get(i);
                        cpdfBaseAnnot = judgeDirtyAnnotation(cpdfBaseAnnot);
                        if (cpdfBaseAnnot != null) {
                            //add dirtyAnnot for restore
                            dirtyAnnotImpls.append(i, cpdfBaseAnnot);
                        }
                    }
                    for (int i = 0; i < dirtyAnnotImpls.size(); i++) {
                        int key = dirtyAnnotImpls.keyAt(i);
                        CPDFBaseAnnotImpl oldValue = (CPDFBaseAnnotImpl) undoStack.get(key);
                        CPDFBaseAnnotImpl newValue = dirtyAnnotImpls.get(key);
                        oldAnnotationUndoManager.replaceItem(oldValue, newValue);
                    }
                }

                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    invalidate();
                }

                // The flag is set even when the load failed or was cancelled. Redraw happens only
                // on success.
                getAnnotsLoadedFlag(CPDFPageView.this).set(true);
            }
        };
        parentReader.worker.enqueue(workerJob);
    }



    public void showOrHideSoftKeyboard(boolean isShow){
        if(inputMethodManager!=null){
            if(isShow){
                inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
            }else{
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }


    public void updateEditFrame(CPDFEditArea area) {
        if (parentReader == null || area == null || !area.isValid()) {
            return;
        }
        // Only text and image areas are handled; other area types are left unchanged.
        if (area instanceof CPDFEditTextArea) {
            CPDFEditTextArea textArea = (CPDFEditTextArea) area;
            textArea.getFrame(true);
        } else if (area instanceof CPDFEditImageArea) {
            CPDFEditImageArea imageArea = (CPDFEditImageArea) area;
            imageArea.getFrame(true);
        }
    }

    private void updateImageAreaFrame(CPDFEditImageArea area, RectF frame,
                                      RectF displayClip, float offsetX, float offsetY,
                                      float scaleX, float scaleY, boolean isSave) {
        if (area == null || !area.isValid() || frame == null || displayClip == null) {
            return;
        }
        area.setFrame(frame, isSave);
        area.setDisplayFrame(frame);

        // Left and top move by the offsets, while right and bottom are increased by scaleX and
        // scaleY, which are added, not multiplied. For example, clip (0,0,100,50) with offsets
        // 10,5 and scales 20,10 becomes (10,5,120,60). The caller's rect is changed in place.
        displayClip.set(displayClip.left + offsetX, displayClip.top + offsetY, displayClip.right + scaleX, displayClip.bottom + scaleY);
        area.setDisplayClipFrame(displayClip);

        // A saving update reloads edit areas and posts a refresh. A non-saving update only
        // redraws.
        if (isSave) {
            loadEditAreas(false);
            invalidate();
            post(refreshEditTask);
        } else {
            invalidate();
        }
    }

    public void refreshAccessibilityState() {
        cancelJobs();
        clearKeyboardFocus();
        if (accessibilityHelper != null) {
            accessibilityHelper.pause();
        }
    }

    public void refreshAccessibilityNodes() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || !readerView.isEnableAccessibility()) {
            return;
        }

        if (accessibilityHelper != null) {
            accessibilityHelper.focusPage();
        }
    }

    public void restoreAccessibilityFocus() {
        CPDFReaderView readerView = getReaderView();
        if (readerView != null && readerView.isAccessibilityEnabledNow() && accessibilityHelper != null) {
            accessibilityHelper.restoreFocus();
        }
    }

    public void setAccessibilityEnabled(boolean enabled) {
        if (enabled) {
            // Created on first enable, otherwise resynced. It resumes only while the view is
            // attached to a window.
            if (accessibilityHelper == null) {
                accessibilityHelper = new PageAccessibilityManager(this);
            } else {
                accessibilityHelper.syncAccessibilityState();
            }
            if (isAttachedToWindow()) {
                accessibilityHelper.resume();
            }
        } else if (accessibilityHelper != null) {
            // Disabling destroys the manager and drops it, so a later enable builds a fresh one.
            accessibilityHelper.destroy();
            accessibilityHelper = null;
        }
    }

    private void initPageSelections() {
        // finally attaches the selection helper even if setting the document throws.
        try {
            if (selectionHelper == null) {
                selectionHelper = new CPDFPageSelections(getContext(),this);
            }
            ((CPDFPageSelections) selectionHelper).setPDFDocument(pdfDocument);
        } finally {
            if (!selectionHelper.isAttached()) {
                selectionHelper.onAttach();
            }
        }
    }


    public void refreshEditState(){
        EditToolState editPageHelper = getEditPageHelper();
        if (editPageHelper != null) {
            editPageHelper.resetEditing();
            editPageHelper.dismissContextMenu();
            if (editPageHelper.getSelectedArea()!=null){
                // Applied only while an area stays selected after editing is reset.
                editPageHelper.setEditMode(11);
            }
        }
        loadEditAreas(false);
        if (editSelectionHelper != null) {
            editSelectionHelper.updateSelections();
        }
        invalidate();
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }

    public void cancelEditSelections(){
        // Outside edit mode, or with no attached helper, nothing is cancelled.
        if (!editMode.get()) {
            return;
        }
        if (editSelectionHelper!=null&&editSelectionHelper.isAttached()) {
            editSelectionHelper.cancelSelections(true);
        }
    }

    private Rect accessibilityBounds;
    private CharSequence accessibilityText;
    private String focusedNodeId;


    public void setTouchPosition(PointF point) {
        pendingTapPoint = point;
    }

    public void setKeyboardAccessibilityFocus(AccessibilitySemanticNode node) {
        if (node == null) {
            clearKeyboardFocus();
            return;
        }
        Rect bounds = new Rect();
        // roundOut makes the integer focus rect fully cover the float bounds.
        node.getBoundsInPageView().roundOut(bounds);
        accessibilityBounds = bounds;
        accessibilityText = getAnnouncementText(node);
        focusedNodeId = node.getNodeId();
        saveViewSize();
        invalidate();
        if (!TextUtils.isEmpty(accessibilityText)) {
            // Pending speech is interrupted so the new focus is announced at once, not queued
            // behind the previous one.
            interruptAccessibility();
            announceForAccessibility(accessibilityText);
        }
    }

    public void clearKeyboardFocus() {
        // Nothing is focused, so this skips a needless redraw.
        if (accessibilityBounds == null && TextUtils.isEmpty(accessibilityText)) {
            return;
        }
        accessibilityBounds = null;
        accessibilityText = null;
        focusedNodeId = null;
        // -1 marks the saved view size as unknown.
        lastWidth2 = -1;
        lastHeight2 = -1;
        invalidate();
    }

    public void setKeyboardTextFocus(PageTextAccessibilityHelper.VirtualNodeInfo info) {
        if (info == null || info.bounds == null) {
            clearKeyboardFocus();
            return;
        }
        // The bounds are copied, so later changes to info do not move the highlight.
        accessibilityBounds = new Rect(info.bounds);
        accessibilityText = info.text;
        focusedNodeId = info.nodeId;
        saveViewSize();
        invalidate();
        if (!TextUtils.isEmpty(accessibilityText)) {
            interruptAccessibility();
            announceForAccessibility(accessibilityText);
        }
    }

    @Override
    public void setPageNum(int page) {
        super.setPageNum(page);
        CPDFReaderView readerView = getReaderView();
        if (readerView != null && readerView.isAccessibilityEnabledNow() && accessibilityHelper != null) {
            accessibilityHelper.refresh();
        }
    }

    public void requestRedraw() {
        // While a render or load is pending, the redraw is queued instead of invalidating now.
        if (invalidated.get() || pendingLoads.get() != 0 || awaitingLoad.get()) {
            refreshQueue.offer(Integer.valueOf(2));
        } else {
            invalidate();
        }
    }

    public void removeEmptyEditAreas(){
        if (currentPage == null) {
            return;
        }
        List<CPDFEditArea> areaList = new ArrayList<>();
        CPDFEditPage editPage = currentPage.getEditPage(false);
        // Invalid areas are dropped from the list. Empty text areas are also removed from the edit
        // page, and all other valid areas are kept.
        for (CPDFEditArea area : (CopyOnWriteArrayList<CPDFEditArea>) editAreas) {
            if (area != null && area.isValid()) {
                if (area instanceof CPDFEditTextArea) {
                    CPDFEditTextArea textArea = (CPDFEditTextArea) area;
                    if (!textArea.isEmptyArea()) {
                        areaList.add(area);
                    } else {
                        if (editPage != null && editPage.isValid()) {
                            editPage.removeArea(textArea);
                        }
                    }
                }else{
                    areaList.add(area);
                }
            }
        }
        // The shared list is refilled in place, so holders of this list see the filtered result.
        editAreas.clear();
        editAreas.addAll(areaList);
    }
}
