package com.bririzo.ui.reader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.attribute.CPDFEditorTextAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFAnnotationImplBuilder;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.CPDFAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.reader.accessibility.AccessibilitySemanticNode;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ReaderEditManager;

public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    /* ---- Annotation state (recreated on each page load) ---- */
    /** Annotation implementations of this page. */
    private volatile CopyOnWriteArrayList annotImpls;
    /** Attach helper for ink drawing / shape tools, created once per view and pointed at this page. */
    private IAnnotAttachHelper annotAttachHelper;
    /** Currently focused (selected) annotation on this page. */
    private CPDFBaseAnnotImpl focusAnnotImpl;
    /** True once loading of annotImpls has finished. */
    private AtomicBoolean annotationsReady = new AtomicBoolean(false);
    /** Builds CPDFBaseAnnotImpl from raw CPDFAnnotation, dispatching through the annot-impl registry. */
    private CPDFAnnotationImplBuilder annotImplBuilder;
    /** Annotation count at the last full load; while it is unchanged only highlights are reloaded. */
    private int lastAnnotCount;
    /** Forces a full reload of the annotations on the next load. */
    private boolean forceAnnotReload;

    /* ---- Text editing state (lazy-init, shared across annotations on this page) ---- */
    private CPDFEditText editText;          // lazy-init, reused for add/edit/cancel; hidden when idle
    private TextWatcher textWatcher;
    private InputMethodManager inputMethodManager; // for keyboard show/hide
    private TextPaint textPaint;
    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    private AtomicBoolean editMode = new AtomicBoolean(false);

    /** Paints */
    private Paint paint = new Paint();
    boolean needsRefresh = false;

    /** Bookmark relevant **/
    private RectF bookmarkRect = new RectF();
    private float bookmarkScale = 0.05F;
    private float bookmarkMargin = 10.0F;

    private CPDFReaderAttribute readerAttr = null;

    private RectF copyArea = new RectF();

    protected boolean hasFocusAnnot = false;

    /**
     * Used as the width, in page units, of a newly created text area.
     */
    private int annotationLimit = 200;
    /**
     * Used as the height, in page units, of a newly created text area.
     */
    private int editTextHeight = 40;
    private PointF pendingTapPoint = null;

    private final int scrollEdge;
    private boolean isTouchMoved;
    private long lastTouchTime;

    /* ---- Screenshot selection ---- */
    protected RectF screenShotRect;
    protected RectF screenShotPageRect;
    protected RectF screenShotDrawRect;
    protected PointF screenShotStart;
    protected PointF screenShotEnd;
    protected Paint screenShotFillPaint;
    protected Paint screenShotStrokePaint;
    protected Paint screenShotMaskPaint;
    protected Paint screenShotHandlePaint;

    final int touchTolerance;
    int touchState;
    float lastTouchX;
    float lastTouchY;
    float handleRadius;

    boolean pendingFocus;
    boolean pendingSelection;
    boolean pendingInvalidate;

    /**
     * Returns null unless the parent is a CPDFReaderView that has an edit manager.
     */
    private EditToolState getEditPageHelper() {
        if (parentReader != null && parentReader instanceof CPDFReaderView) {
            if (((CPDFReaderView) parentReader).getEditManager() != null) {
                return ((ReaderEditManager) ((CPDFReaderView) parentReader).getEditManager()).editTool;
            }
        }
        return null;
    }

    private CPDFReaderView getReaderView() {
        ReaderView readerView = getParentView();
        if (!(readerView instanceof CPDFReaderView)) {
            return null;
        }
        return (CPDFReaderView) readerView;
    }

    // ==================== Annotation Editing State ====================

    // --- View dimensions ---
    private int lastWidth2;
    private int lastHeight2;

    // --- Job management ---
    private CPDFWorker.Job bitmapJob;

    private final Paint strokePaint2;
    private final Paint fillPaint2;

    // Job management
    private CPDFWorker.Job annotJob;
    /**
     * Volatile because the token is compared against values captured by jobs on the worker.
     */
    private volatile int dirtyCount = 0; // Invalidation token

    // Paints
    private Paint borderPaint;
    private Paint fillPaint;

    // Edit area management
    private volatile CopyOnWriteArrayList editAreas;
    private CPDFWorker.Job workerJob;

    private Rect accessibilityBounds;
    private CharSequence accessibilityText;
    private String focusedNodeId;

    private PageAccessibilityManager accessibilityHelper;

    private static volatile int sInstanceCounter = 0;
    private final long idleDelayMs = 10L;
    private Runnable refreshTask;
    private Handler uiHandler;
    private MessageQueue.IdleHandler idleHandler;
    private static volatile long sJobCounter = 0;

    private final int pageIndex = 20;

    public CPDFPageView(Context context) {
        super(context);
        scrollEdge = 50;
        isTouchMoved = false;
        screenShotRect = new RectF();
        screenShotPageRect = new RectF();
        screenShotDrawRect = new RectF();
        screenShotStart = new PointF();
        screenShotEnd = new PointF();
        screenShotFillPaint = new Paint();
        screenShotStrokePaint = new Paint();
        screenShotMaskPaint = new Paint();
        screenShotHandlePaint = new Paint();
        touchTolerance = 100;
        touchState = 0;
        lastTouchX = -1000.0F;
        lastTouchY = -1000.0F;
        handleRadius = 50.0F;
        forceAnnotReload = false;
        lastAnnotCount = 0;
        borderPaint = new Paint();
        fillPaint = new Paint();
        fillPaint2 = new Paint();
        strokePaint2 = new Paint();
        lastWidth2 = -1;
        lastHeight2 = -1;
        // Messages are always handled on the main looper, whichever thread posts them.
        uiHandler = new Handler(Looper.getMainLooper(), message -> handleUiMessage(message));
        idleHandler = () -> refreshEditState2();
        refreshTask = () -> applyPendingTap();
        pendingFocus = false;
        pendingSelection = false;
        pendingInvalidate = false;
        initPaints();
    }

    /* ---- Static accessors used by callbacks and helpers ---- */

    public static int compareAnnotImpls(CPDFBaseAnnotImpl annot1, CPDFBaseAnnotImpl annot2) {
        return compareByAnnotIndex(annot1, annot2);
    }

    /**
     * These static forwarders give callbacks and helpers access to private members of a given
     * view.
     */
    public static boolean handleUiMessageOf(CPDFPageView view, Message message) {
        return view.handleUiMessage(message);
    }

    public static void invalidateViewOf(CPDFPageView view) {
        view.invalidateView();
    }

    public static void applyPendingTapOf(CPDFPageView view) {
        view.applyPendingTap();
    }

    public static void updateEditStateOf(CPDFPageView view) {
        view.updateEditState();
    }

    public static void requestEditFocusOf(CPDFPageView view) {
        view.requestEditFocus();
    }

    public static boolean onEditorActionOf(CPDFPageView view, TextView textView, int actionId, KeyEvent event) {
        return view.onEditorAction(textView, actionId, event);
    }

    public static void focusEditTextAtEndOf(CPDFPageView view) {
        view.focusEditTextAtEnd();
    }

    public static boolean refreshEditStateOf(CPDFPageView view) {
        return view.refreshEditState2();
    }

    /**
     * Refreshes the bounds and announcement text of the focused accessibility node. Nodes are
     * collected again when the view size differs from the last recorded size. If the node is gone,
     * focus is dropped and the size is reset to -1 so the next call counts as a size change.
     */
    private void updateAccessibilityFocus() {
        if (TextUtils.isEmpty(focusedNodeId) || accessibilityHelper == null) {
            return;
        }
        boolean sizeChanged = lastWidth2 != getWidth() || lastHeight2 != getHeight();
        List<AccessibilitySemanticNode> nodes = accessibilityHelper.collectSemanticNodes(sizeChanged);
        for (AccessibilitySemanticNode node : nodes) {
            if (node == null) {
                continue;
            }
            if (TextUtils.equals(focusedNodeId, node.getNodeId())) {
                Rect bounds = new Rect();
                // roundOut expands to the enclosing integer rect, so fractional bounds are never
                // clipped.
                node.getBoundsInPageView().roundOut(bounds);
                this.accessibilityBounds = bounds;
                this.accessibilityText = getAnnouncementText(node);
                saveViewSize();
                return;
            }
        }
        this.accessibilityBounds = null;
        this.accessibilityText = null;
        this.focusedNodeId = null;
        lastWidth2 = -1;
        lastHeight2 = -1;
    }

    private void saveViewSize() {
        lastWidth2 = getWidth();
        lastHeight2 = getHeight();
    }

    /**
     * The callback is registered only when the page and a valid edit page for the reader's load
     * type exist. Otherwise nothing is registered.
     */
    private void registerUndoCallback() {
        if (ensurePage()) {
            CPDFReaderView readerView = getReaderView();
            if (readerView != null) {
                CPDFEditPage editPage = currentPage.getEditPage(false, readerView.getLoadType());
                if (editPage != null && editPage.isValid()) {
                    editPage.setEditUndoRedoCallback(this);
                }
            }
        }
    }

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
         * An angle that is not exactly 0, 90, 180 or 270 maps to PAGE_ROTATE_0.
         */
        public static PageRotateType toEnum(int id) {
            for (PageRotateType type : PageRotateType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return PAGE_ROTATE_0;
        }
    }

    /**
     * Invalidation token. Bumping dirtyCount makes every earlier token out of date, so a load that
     * captured an older value stops at its next isJobStale check. The queued worker job is cleared
     * and forgotten, and the new token is returned for the caller to keep.
     */
    private int cancelRenderJob() {
        dirtyCount++;
        if (parentReader != null) {
            parentReader.worker.clear(workerJob);
        }
        workerJob = null;
        return dirtyCount;
    }

    /**
     * Reports whether touches should browse rather than edit. That is VIEW mode with autoFit,
     * ANNOT or ALL mode in BROWSE touch mode, or PDFEDIT mode with any touch mode other than EDIT.
     */
    private boolean isBrowseMode() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return false;
        }
        CPDFReaderView.ViewMode viewMode = readerView.getViewMode();
        if (viewMode == CPDFReaderView.ViewMode.VIEW &&
                readerView.autoFit) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.ANNOT &&
                readerView.getTouchMode() == CPDFReaderView.TouchMode.BROWSE) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.ALL &&
                readerView.getTouchMode() == CPDFReaderView.TouchMode.BROWSE) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.PDFEDIT &&
                readerView.getTouchMode() != CPDFReaderView.TouchMode.EDIT) {
            return true;
        }
        return false;
    }

    private void cancelJobs() {
        cancelRenderJob();
    }

    /**
     * Only counts in ADD_ANNOT touch mode. ANNOT mode needs a known non-widget type, FORM mode
     * needs a widget with a known widget type, and ALL mode accepts either.
     */
    private boolean hasFocusedAnnot() {
        CPDFReaderView viewer = (CPDFReaderView) parentReader;
        if (viewer == null) {
            return false;
        }
        if (viewer.getTouchMode() != CPDFReaderView.TouchMode.ADD_ANNOT) {
            return false;
        }
        CPDFReaderView.ViewMode viewMode = viewer.getViewMode();

        CPDFAnnotation.Type type = viewer.getCurrentFocusedType();
        CPDFWidget.WidgetType focusedWidgetType = viewer.getCurrentFocusedFormType();
        if (viewMode == CPDFReaderView.ViewMode.ANNOT) {
            return type != CPDFAnnotation.Type.UNKNOWN && type != CPDFAnnotation.Type.WIDGET;
        } else if (viewMode == CPDFReaderView.ViewMode.FORM) {
            if (type == CPDFAnnotation.Type.WIDGET && focusedWidgetType != CPDFWidget.WidgetType.Widget_Unknown) {
                return true;
            }
            return false;
        } else if (viewMode == CPDFReaderView.ViewMode.ALL) {
            if (type != CPDFAnnotation.Type.UNKNOWN &&
                    type != CPDFAnnotation.Type.WIDGET) {
                return true;
            } else if (type == CPDFAnnotation.Type.WIDGET && focusedWidgetType != CPDFWidget.WidgetType.Widget_Unknown) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the annotation implementations of the given page view.
     */
    public static CopyOnWriteArrayList getAnnotImpls(CPDFPageView view) {
        return view.annotImpls;
    }

    /**
     * Interrupt any ongoing accessibility announcements
     */
    private void interruptAccessibility() {
        // Only interrupts when an accessibility service is enabled.
        AccessibilityManager acc = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (acc != null && acc.isEnabled()) {
            acc.interrupt();
        }
    }

    /**
     * Clear screenShotRect from all other pages except current one
     */
    private void clearOtherScreenShots() {
        // Pages are matched by page number, so this page keeps its own screenshot selection.
        if (parentReader != null) {
            CPDFReaderView v = (CPDFReaderView) this.parentReader;
            for (int i = 0; i < v.getChildCount(); i++) {
                CPDFPageView other = (CPDFPageView) v.getChild(i);
                if (other != null && other.getPageNum() != this.getPageNum()) {
                    other.clearScreenShotRect();
                }
            }
        }
    }

    public static EditToolState getEditPageHelperOf(CPDFPageView view) {
        return view.getEditPageHelper();
    }

    /**
     * Ensures the attach helper is created, initialised and pointed at this page.
     *
     * @return false if the helper could not be set up or the page is not valid
     */
    private boolean setupAttachHelper() {
        if (annotAttachHelper == null && this.parentReader != null) {
            CPDFReaderView readerView = (CPDFReaderView) parentReader;
            annotAttachHelper = (IAnnotAttachHelper) readerView.getInkDrawCallbackForPage(this.pageNum);

            if (annotAttachHelper == null) {
                annotAttachHelper = new CPDFAnnotAttachHelper(this.parentReader);
            }
            if (annotAttachHelper == null || this.parentReader == null) {
                return false;
            }
            annotAttachHelper.onInit((CPDFReaderView) this.parentReader, this);
        }
        if (annotAttachHelper != null) {
            if (currentPage == null || !currentPage.isValid()) {
                currentPage = pdfDocument.pageAtIndex(pageNum);
                if (currentPage == null || !currentPage.isValid()) {
                    return false;
                }
            }
            if (currentPage != null) {
                annotAttachHelper.setPDFPage(currentPage);
            }
        }
        return true;
    }

    public static boolean setupAttachHelperOf(CPDFPageView view) {
        return view.setupAttachHelper();
    }

    /**
     * Ensures the shared {@link #editText} view is created and attached to this view.
     * The EditText is created once and stays hidden until it is used for editing.
     */
    private void ensureEditText() {
        if (editText == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            editText = new CPDFEditText(getContext());
            editText.setVisibility(View.GONE);
        }
        if (editText.isAttachedToWindow()) {
            // Already attached and in the view tree — no re-parenting needed.
            return;
        }
        if (editText.getParent() != null) {
            removeView(editText);
        }
        addView(editText);
    }

    /**
     * Replays a tap that was queued earlier as a single tap, then opens the hit text area for
     * editing. The point is cleared so it is replayed only once, but the view is invalidated on
     * every call.
     */
    private void applyPendingTap() {
        if (pendingTapPoint != null) {
            handleSingleTap(pendingTapPoint.x, pendingTapPoint.y);
            operateEditTextArea(CPDFPageView.EditTextAreaFuncType.EDIT);
            pendingTapPoint = null;    // consume
        }
        invalidate();
    }

    private void invalidateView() {
        invalidate();
    }

    private void focusEditTextAtEnd() {
        editText.requestFocus();
        // Puts the caret after the last character.
        editText.setSelection(editText.getText().toString().length());
    }

    private void requestEditFocus() {
        editText.requestFocus();
    }

    private void initPaints() {
        fillPaint2.setAntiAlias(true);
        fillPaint2.setStyle(Paint.Style.FILL);
        fillPaint2.setColor(859671551);

        strokePaint2.setAntiAlias(true);
        strokePaint2.setStyle(Paint.Style.STROKE);
        strokePaint2.setStrokeWidth(2f);
        strokePaint2.setColor(-870681624);
    }

    /**
     * Fetches the page again when it is missing, invalid, or belongs to another page number. On
     * failure currentPage is set to null, so callers never see a stale page.
     */
    private boolean ensurePage() {
        if (currentPage == null || !currentPage.isValid() || currentPage.getPageNum() != pageNum) {
            if (pdfDocument == null || !pdfDocument.isValid()) {
                currentPage = null;
                return false;
            }
            currentPage = pdfDocument.pageAtIndex(pageNum);
            if (currentPage == null || !currentPage.isValid()) {
                currentPage = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds this page's annotation implementations under CPDFPage.lockObj. annotationsReady
     * stays false for the whole load. An early return on a stale token also leaves it false, so
     * only a load that runs to the end marks the annotations as ready.
     */
    private void loadAnnotations() {
        int localToken = cancelRenderJob();
        annotationsReady.set(false);

        if (parentReader != null) {

            if (annotImplBuilder == null) {
                CPDFReaderView cpdfReaderView = (CPDFReaderView) parentReader;
                CPDFAnnotImplRegistry registry = cpdfReaderView.getAnnotImplRegistry();
                if (registry != null) {
                    annotImplBuilder = new CPDFAnnotationImplBuilder(registry);
                }
            }

            synchronized (CPDFPage.lockObj) {
                if (isJobStale(localToken, workerJob)) return;

                CPDFPage page = pdfDocument.pageAtIndex(getPageNum());

                if (page != null && page.isValid()) {
                    List<CPDFAnnotation> annotationList;
                    int currentIndex = page.getAnnotCount();
                    // Incremental path: when no reload is forced and the page's annotation count
                    // still equals the count from the last full load, only highlight annotations
                    // are fetched again. Any other change, or forceAnnotReload, rebuilds the full
                    // list.
                    if (!forceAnnotReload && currentIndex == lastAnnotCount) {
                        annotationList = page.updateHighlightAnnotations();
                    } else {
                        annotationList = page.getAnnotationsRecreate();
                    }

                    if (annotationList != null) {
                        // Same test as above. forceAnnotReload and lastAnnotCount are only updated
                        // inside the else branch, after both tests, so the two tests always agree.
                        if (!forceAnnotReload && currentIndex == lastAnnotCount) {
                            // Walks backwards so removing index i does not shift the entries that
                            // are still to be visited. Only HIGHLIGHT impls are dropped here,
                            // because the loop below adds them back from the refreshed list.
                            for (int i = annotImpls.size() - 1; i >= 0; i--) {
                                CPDFBaseAnnotImpl annotationImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                                if (annotationImpl != null && annotationImpl.getAnnotType() == CPDFAnnotation.Type.HIGHLIGHT) {
                                    annotImpls.remove(i);
                                }
                            }
                        } else {
                            // Records the count that the next load compares against and consumes
                            // the forced-reload request. The old impls are recycled before the
                            // list is replaced.
                            lastAnnotCount = currentIndex;
                            forceAnnotReload = false;

                            if (annotImpls != null) {
                                recycleAnnotImpls(this.annotImpls);
                            }

                            annotImpls = new CopyOnWriteArrayList<>();
                        }

                        for (CPDFAnnotation annotation : annotationList) {
                            // Checked on every annotation, so a newer load or a cancel stops this
                            // one part-way. The new list is then left partly filled and
                            // annotationsReady stays false.
                            if (isJobStale(localToken, workerJob)) return;
                            if (annotation != null && annotation.isValid() && page.isValid()) {
                                CPDFBaseAnnotImpl annotationImpl = annotImplBuilder.build(parentReader, this, page, annotation);
                                if (annotationImpl != null) {
                                    annotImpls.add(annotationImpl);
                                }
                            }
                        }
                    }
                }
            }
        }

        annotationsReady.set(true);
    }

    /**
     * Also serves as the MessageQueue.IdleHandler set in the constructor. Returning false tells
     * the queue to drop the handler after one run, so the edit state is refreshed once per
     * registration.
     */
    private boolean refreshEditState2() {
        initPageSelections();

        initEditSelection();

        ensureEditText();

        if (parentReader != null) {
            // Any earlier thumbnail job is cleared first, so at most one such job per page is
            // pending on the worker.
            parentReader.worker.clear(bitmapJob);
            bitmapJob = null;

            bitmapJob = new CPDFWorker.Job() {
                @Override
                public void run() {
                    CPDFReaderView readerView = getReaderView();
                    if (currentPage != null && currentPage.isValid() && readerView != null) {
                        CPDFEditPage page = currentPage.getEditPage(false, readerView.getLoadType());
                        if (page == null || !page.isValid()) {
                            return;
                        }
                        List<CPDFEditArea> list = page.getEditAreas();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                CPDFEditArea editArea = list.get(i);

                                // Only image areas get a bitmap, decoded from their compressed
                                // thumbnail buffer. Areas whose buffer is null keep whatever image
                                // they already had.
                                if (CPDFEditArea.Type.Type_ImageObj == editArea.getType()) {
                                    byte[] buffer = editArea.getThumbCompressedImageBuffer(true);
                                    if (buffer != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                        editArea.setImageArea(bitmap);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            parentReader.worker.enqueue(bitmapJob);
        }
        return false;
    }

    public static CPDFAnnotationImplBuilder getAnnotImplBuilder(CPDFPageView view) {
        return view.annotImplBuilder;
    }

    // True while the page is in content-edit mode.
    public static AtomicBoolean getEditingFlag(CPDFPageView view) {
        return view.editMode;
    }

    public static AtomicBoolean getAnnotsLoadedFlag(CPDFPageView view) {
        return view.annotationsReady;
    }

    public static void registerUndoCallbackOf(CPDFPageView view) {
        view.registerUndoCallback();
    }

    public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation cpdfAnnotation, boolean refreshPage) {
        return addAnnotation(cpdfAnnotation, refreshPage, true, false);
    }

    public boolean addEditImageArea(PointF point, Uri uri) {
        if (parentReader == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        RectF pdfSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pdfSize.isEmpty()) {
            return false;
        }
        if (point != null) {
            ContentResolver contentResolver = parentReader.getContext().getContentResolver();
            if (contentResolver == null) {
                return false;
            }
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                // Open or decode failures are swallowed here. They surface as a null bitmap, which
                // the next check turns into a false return.
                inputStream = contentResolver.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {

            }
            if (bitmap == null) {
                return false;
            }
            RectF virtualRect = new RectF(point.x, point.y, point.x, point.y);
            RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), pdfSize.width(), pdfSize.height(), virtualRect);

            int width;
            int height;
            // The shorter side of the inserted image is set to 200 page units and the longer side
            // follows the bitmap's aspect ratio. A 400x800 bitmap gives frac 0.5, so it is placed
            // at 200 wide and 400 tall. An 800x400 bitmap gives frac 2, so it is placed at 400
            // wide and 200 tall.
            int maxArea = 200;
            float frac = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            if (frac < 1) {
                width = maxArea;
                height = (int) (width / frac);
            } else {
                height = maxArea;
                width = (int) (height * frac);
            }

            int widthPdf = (int) pdfSize.width();
            int heightPdf = (int) pdfSize.height();
            // For pages rotated 90 or 270 degrees, the no-zoom size is swapped before clamping, so
            // the limits are in the page's own unrotated units.
            if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
                widthPdf = (int) pdfSize.height();
                heightPdf = (int) pdfSize.width();
            }
            // An image wider than the page is scaled down to the page width and starts at the left
            // edge. For example, on a page 612 wide, a 2000x500 bitmap (frac 4) is first sized
            // 800x200, then clamped to 612x153.
            if (width > widthPdf) {
                width = widthPdf;
                height = (int) (width / frac);
                pageRect.left = 0;
                if (pageRect.top - height < 0) {
                    pageRect.top = height;
                }
            } else if (height > heightPdf) {
                // An image taller than the page is scaled to the full page height and its top is
                // pinned to the top edge. It is then shifted left if its new width would run past
                // the right edge.
                height = heightPdf;
                width = (int) (height * frac);
                pageRect.top = heightPdf;
                if (pageRect.left + width > widthPdf) {
                    pageRect.left = widthPdf - width;
                }
            } else {
                // Otherwise the image is only moved, never resized. On a page 612 wide, a 400-wide
                // image tapped at left 300 is moved to left 212. A top of 100 with a height of 200
                // is raised to 200, so the bottom lands on 0.
                if (pageRect.left + width > widthPdf) {
                    pageRect.left = widthPdf - width;
                }
                if (pageRect.top - height < 0) {
                    pageRect.top = height;
                }
            }

            CPDFEditPage page = currentPage.getEditPage(false);

            if (page == null || !page.isValid()) {
                return false;
            }
            // Page coordinates have y growing upward, so top is the larger value and the bottom is
            // top minus height.
            RectF editPageRect = new RectF(pageRect.left, pageRect.top, pageRect.left + width, pageRect.top - height);
            CPDFEditArea editArea = page.createNewImageArea(editPageRect, bitmap);
            if (editArea == null || !editArea.isValid()) {
                return false;
            }

            // Reloads the edit areas so the new image area is part of this page's area list before
            // redraw.
            loadEditAreas(false);
            this.invalidate();
            //refresh bitmap
            post(refreshEditTask);
            return true;
        }
        return false;
    }

    /**
     * Creates a new text area at the tapped view point and opens it for editing. It does nothing
     * on a null point, without a reader, without a valid page, or when the reader's load type is
     * 2.
     */
    public void addEditTextArea(PointF point) {
        if (point == null) {
            return;
        }
        if (this.parentReader == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || readerView.getLoadType() == 2) {
            return;
        }
        RectF pdfSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pdfSize.isEmpty()) {
            return;
        }

        int widthPdf = (int) pdfSize.width();
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            widthPdf = (int) pdfSize.height();
        }

        RectF virtualRect = new RectF(point.x, point.y, point.x, point.y);
        RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), pdfSize.width(), pdfSize.height(), virtualRect);
        // The new box is annotationLimit wide and editTextHeight tall, and it is kept inside the
        // page. On a page 595 wide, a tap that maps to left 500 is moved to left 395. A top of 20
        // is raised to 40, so the box's bottom sits on 0.
        if (pageRect.left + annotationLimit > widthPdf) {
            pageRect.left = widthPdf - annotationLimit;
        }
        if (pageRect.top - editTextHeight < 0) {
            pageRect.top = editTextHeight;
        }
        RectF realRect = new RectF(pageRect.left, pageRect.top, pageRect.left + annotationLimit, pageRect.top - editTextHeight);

        CPDFEditPage editPage = currentPage.getEditPage(false);
        if (editPage != null && editPage.isValid()) {
            CPDFEditorTextAttr textAttr = readerView.getReaderAttribute().getAnnotAttribute().getEditorTextAttr();
            CPDFTextAttribute textAttribute = textAttr.getTextAttribute();
            // Bold and italic are not separate settings: they are derived from the configured font
            // name.
            boolean bold = CPDFTextAttribute.FontNameHelper.isBold(textAttribute.getFontName());
            boolean italic = CPDFTextAttribute.FontNameHelper.isItalic(textAttribute.getFontName());
            CPDFEditTextArea textArea = editPage.createNewTextArea(realRect,
                    textAttribute.getFontName(), textAttribute.getFontSize(),
                    textAttribute.getColor(), textAttr.getAlpha(), bold, italic, textAttr.getAlignment());
            loadEditAreas(false);
            // Without an edit tool the area is still created and loaded, but it is neither
            // selected nor opened for editing.
            EditToolState edittool = getEditPageHelper();
            if (edittool == null) {
                return;
            }
            edittool.onAreaSelected(this, textArea);
            operateEditTextArea(EditTextAreaFuncType.EDIT);
        }
    }

    public enum EditTextAreaFuncType {
        EDIT, DELETE, COPY,
        COPY_TEXT,
        COPY_WITHOUT_STYLE,
        CUT,
    }

    /**
     * Sets forceAnnotReload so the next loadAnnotations rebuilds the whole list instead of only
     * the highlights, then schedules refreshEditState2.
     */
    public void beginEdit(int pageNum) {
        // Forces a full annotation reload on the next load.
        forceAnnotReload = true;
        postDeferred(true, new Runnable() {
            @Override
            public void run() {
                refreshEditState2();
            }
        });
    }

    /**
     * Just cancel edit text view.
     */
    public void cancelInput() {
        // The watcher is removed before the EditText is hidden. The EditText also stops taking
        // focus, so a hidden box neither reports text changes nor grabs the keyboard.
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setVisibility(GONE);
        }
    }

    /**
     * Clear all selections.
     */
    public void cancelSelections() {
        // The helper that is cleared depends on editMode. Text selection is cleared outside
        // content editing, and the edit selection is cleared only while its helper is attached.
        if (!editMode.get()) {
            if (selectionHelper != null) {
                selectionHelper.cancelSelections();
            }
        } else {
            if (editSelectionHelper != null && editSelectionHelper.isAttached()) {
                editSelectionHelper.cancelSelections(false);
            }
        }
    }

    public void changeEditType() {
        postDeferred(new Runnable() {
            @Override
            public void run() {
                invalidateView();
            }
        });
    }

    /**
     * Clear screenShotRect
     */
    public void clearScreenShotRect() {
        // Only acts when a selection at least one unit wide exists. Resetting start and end to the
        // origin collapses the selection before redraw.
        if (screenShotRect.width() > 1) {
            screenShotStart.set(0, 0);
            screenShotEnd.set(0, 0);
            invalidate();
        }
    }

    public void createInputBox(CPDFBaseAnnotImpl cpdfAnnotation) {
        createInputBox(cpdfAnnotation, IContextMenuShowListener.ContextMenuType.Create);
    }

}
