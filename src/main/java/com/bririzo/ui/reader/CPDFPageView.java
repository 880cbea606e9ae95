/*
 * Displays one page of a PDF reader and layers everything interactive over the page drawn by the
 * superclass: annotation proxies, content-edit areas and cursor, text selections, search hits, a
 * screenshot frame, a bookmark badge and keyboard accessibility focus. It also routes touches to
 * whichever of these is active. Annotation proxies are built by jobs on the reader's worker under
 * CPDFPage.lockObj and placed in annotImpls, and the dirtyCount token lets a newer load make older
 * ones stop early. Content editing goes through the reader's edit tool state: loadEditAreas fills
 * editAreas from the native edit page, and most edit operations reload those areas, invalidate and
 * queue refreshEditTask. Update notifications are throttled through static timestamps and a
 * main-looper handler so bursts collapse into fewer refreshes.
 */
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
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.SparseArray;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.textsearch.ITextSearcher;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import unnamed.AnnotationUndoManager;
import android.view.MotionEvent;
import com.bririzo.ui.proxy.CPDFInkAnnotImpl;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.widget.selection.CPDFPageSelections;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.attribute.CPDFAnnotAttribute;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.TextSelectionQuadPoints;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPathArea;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import java.util.Stack;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import androidx.annotation.IntRange;
import com.bumptech.glide.Glide;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.utils.TTimeUtil;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.utils.CPDFEditTextUtils;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.media.ExifInterface;
import android.util.AttributeSet;
import com.bririzo.ui.edit.CPDFEditPageDragHelper;
import com.bririzo.ui.reader.accessibility.AccessibilityNodeSupport;

/**
 * registerUndoCallback hands this view to the native edit page as its undo/redo callback, and
 * detaching unhooks it again. The callbacks forward undo state to the reader's edit manager and
 * route markup updates to the view showing the affected page.
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    /**
     * Proxies for the page's annotations in list order. onDraw paints them by ascending index, so
     * later entries cover earlier ones, while handleSingleTap and handleLongPress hit-test from
     * the last entry down. The list is copy-on-write and volatile because worker jobs replace or
     * modify it while the UI thread iterates it. It stays null until the first load finishes, and
     * addAnnotation refuses to add anything until then.
     */
    private volatile CopyOnWriteArrayList<CPDFBaseAnnotImpl> annotImpls;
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
    /**
     * The watcher that createInputBox installed most recently. cancelInput removes exactly this
     * instance, so each new input session overwrites the field rather than keeping the watcher in
     * a local.
     */
    private TextWatcher textWatcher;
    /**
     * Fetched together with the first editText in ensureEditText; until then
     * showOrHideSoftKeyboard does nothing.
     */
    private InputMethodManager inputMethodManager; // for keyboard show/hide
    private TextPaint textPaint;
    /**
     * Created lazily by initPageSelections and initEditSelection. editMode decides which of the
     * two helpers receives touches and draws.
     */
    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    /**
     * Set only in onPostExecute of the edit jobs, after loadEditAreas succeeded. It is cleared by
     * endEdit, releaseTiles, detach, a failed page lookup in onDraw, and at the start of every new
     * edit job, so a half-loaded page is never drawn as editable.
     */
    private AtomicBoolean editMode = new AtomicBoolean(false);

    /** Paints */
    private Paint paint = new Paint();
    /**
     * Raised when onTouchEvent accepts a DOWN and lowered on UP or CANCEL, so it is true only
     * during an active gesture on this page.
     */
    boolean needsRefresh = false;

    /** Bookmark relevant **/
    private RectF bookmarkRect = new RectF();
    /**
     * The bookmark badge is bookmarkScale of the view width wide and sits bookmarkMargin pixels
     * from the right edge; with a 1000 px view it spans x 940 to 990.
     */
    private float bookmarkScale = 0.05F;
    private float bookmarkMargin = 10.0F;

    /**
     * Reader-wide paints and bookmark image, captured in setParentView. While it is null, bookmark
     * and search drawing are skipped.
     */
    private CPDFReaderAttribute readerAttr = null;

    private RectF copyArea = new RectF();

    protected boolean hasFocusAnnot = false;

    /**
     * Width in page units of a new text edit area. Together with editTextHeight it forms the 200
     * by 40 box that addEditTextArea creates and clamps inside the page.
     */
    private int annotationLimit = 200;
    private int editTextHeight = 40;
    /**
     * Touch point saved by setTouchPosition. applyPendingTap replays it as a tap and then opens
     * text editing, and endEdit drops it.
     */
    private PointF pendingTapPoint = null;

    private final int scrollEdge;
    private boolean isTouchMoved;
    private long lastTouchTime;

    /* ---- Screenshot selection ---- */
    protected RectF screenShotRect;
    protected RectF screenShotPageRect;
    protected RectF screenShotDrawRect;
    /**
     * Both corners are in view pixels of this page. After ACTION_UP they are reordered so
     * screenShotStart is the top-left corner, which clampPageMove and hitTestHandle rely on.
     * screenShotRect is rebuilt from these two points in every drawScreenshotRect call.
     */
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
    /**
     * Half the side of the square hit boxes around each screenshot corner; 50 gives 100 by 100
     * pixel handles in hitTestHandle.
     */
    float handleRadius;

    boolean pendingFocus;
    boolean pendingSelection;
    boolean pendingInvalidate;

    /**
     * Returns the edit tool state held by the reader's edit manager, cast to ReaderEditManager. It
     * is null when the parent is not a CPDFReaderView or has no edit manager, and every edit
     * operation below returns early in that case.
     */
    private EditToolState getEditPageHelper() {
        if (parentReader != null && parentReader instanceof CPDFReaderView) {
            if (((CPDFReaderView) parentReader).getEditManager() != null) {
                return ((ReaderEditManager) ((CPDFReaderView) parentReader).getEditManager()).editTool;
            }
        }
        return null;
    }

    /**
     * Narrows the parent to CPDFReaderView, returning null for any other reader type or when no
     * parent is set.
     */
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
    /**
     * View size captured whenever accessibility focus is resolved. -1 means no size is recorded,
     * which makes the next updateAccessibilityFocus treat the size as changed and ask for freshly
     * collected nodes.
     */
    private int lastHeight2;

    // --- Job management ---
    private CPDFWorker.Job bitmapJob;


    // Job management
    private CPDFWorker.Job annotJob;
    /**
     * Only cancelRenderJob changes it, and isStaleJob compares a job's captured token against it.
     */
    private volatile int dirtyCount = 0; // Invalidation token

    // Paints
    private Paint borderPaint;
    /**
     * borderPaint and fillPaint draw the reader's display page rectangles; their style comes from
     * updateDisplayRectPaint.
     */
    private Paint fillPaint;
    /**
     * Edit areas of the page, filtered by the reader's load type. loadEditAreas fills it, and it
     * is shared with the edit selection helper and the edit tool's drawing. It is null until the
     * first load, so code that iterates it without a check relies on a prior load.
     */
    private volatile CopyOnWriteArrayList<CPDFEditArea> editAreas;
    /**
     * The annotation load queued by loadAnnotations2. It is also passed to isStaleJob, so a
     * cancelled job counts as stale.
     */
    private CPDFWorker.Job workerJob;

    /**
     * Bounds in view pixels, spoken text and node id of the keyboard accessibility focus.
     * drawAccessibilityBounds outlines the bounds, and updateAccessibilityFocus finds the node
     * again by id on each draw so the outline follows layout changes.
     */
    private Rect accessibilityBounds;
    private CharSequence accessibilityText;
    private String focusedNodeId;

    /**
     * Exists only while accessibility is enabled through setAccessibilityEnabled; every accessor
     * returns empty results while it is null.
     */
    private PageAccessibilityManager accessibilityHelper;

    /**
     * Static, so shared by all page views. It counts onUpdateUI calls since the last inline
     * refresh, and handleTickMessage reposts a delayed message only while it is non-zero.
     */
    private static volatile int sInstanceCounter = 0;
    private final long idleDelayMs = 10L;
    /**
     * refreshTask replays a saved tap. handler delivers throttled update messages to
     * handleTickMessage on the main thread. idleHandler is added to the main queue in onReset and
     * removed in releaseTiles; because refreshEditState2 returns false, the queue drops the idle
     * handler after one run.
     */
    private Runnable refreshTask;
    private Handler handler;
    private MessageQueue.IdleHandler idleHandler;
    /**
     * Static time in milliseconds of the last inline refresh across all page views; shouldThrottle
     * measures its window from it.
     */
    private static volatile long sJobCounter = 0;

    private final int pageIndex = 20;

    public CPDFPageView(Context context) {
        this(context, null);
    }

    /**
     * Allocates every paint, rect and point used while drawing, and wires handler, idleHandler and
     * refreshTask to this instance. initPaints runs last because it styles boundsFillPaint and
     * boundsBorderPaint, final fields assigned only a few lines earlier.
     */
    public CPDFPageView(Context context, AttributeSet attr) {
        super(context, attr);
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
        // Off-screen sentinel values until the first screenshot drag records a real position.
        lastTouchX = -1000.0F;
        lastTouchY = -1000.0F;
        handleRadius = 50.0F;
        forceAnnotReload = false;
        lastAnnotCount = 0;
        borderPaint = new Paint();
        fillPaint = new Paint();
        boundsFillPaint = new Paint();
        boundsBorderPaint = new Paint();
        lastWidth2 = -1;
        lastHeight2 = -1;
        handler = new Handler(Looper.getMainLooper(), message -> handleTickMessage(message));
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
     * This and the following static forwarders let callbacks and helpers that hold only a page
     * view reach its private members.
     */
    public static boolean handleUiMessageOf(CPDFPageView view, Message message) {
        return view.handleTickMessage(message);
    }

    public static void invalidateViewOf(CPDFPageView view) {
        view.invalidateView();
    }

    public static void applyPendingTapOf(CPDFPageView view) {
        view.applyPendingTap();
    }

    public static void updateEditStateOf(CPDFPageView view) {
        view.refreshEditState();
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

    /**
     * Always returns false, because refreshEditState2 does.
     */
    public static boolean refreshEditStateOf(CPDFPageView view) {
        return view.refreshEditState2();
    }

    /**
     * Called on every draw through drawAccessibilityBounds. When a node id is focused, it looks
     * that node up again and refreshes the outline and announcement text from it. It asks for
     * rebuilt nodes if the view size changed since the last lookup. If the node is gone, the focus
     * and the recorded size are cleared.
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
                // roundOut picks the smallest integer rect that still encloses the float bounds;
                // for example, 10.2, 5.7, 20.1, 9.0 becomes 10, 5, 21, 9.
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
     * Hands this view to the native edit page as its undo/redo listener, looking the edit page up
     * with the reader's load type. Nothing happens when the page or edit page is unavailable. This
     * runs inside the worker job of enqueueEditJob when undo registration is requested.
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

    /**
     * Page rotation in degrees. Callers compare against the 90 and 270 values to swap page width
     * and height, because those rotations turn the page's axes relative to the display size.
     */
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
         * Unknown values fall back to PAGE_ROTATE_0; for example, 45 gives PAGE_ROTATE_0.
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
     * captured an older value stops at its next isStaleJob check. The queued worker job is cleared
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
     * True when touches should browse rather than create or edit. That is VIEW mode with autoFit,
     * ANNOT or ALL mode in BROWSE touch mode, or PDFEDIT mode in any touch mode except EDIT.
     * handleLongPress offers text selection and the long-press menu only in this state.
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

    /**
     * Only invalidates the annotation load; callers that also need annotJob and bitmapJob gone
     * clear them separately.
     */
    private void cancelJobs() {
        cancelRenderJob();
    }

    /**
     * True only in ADD_ANNOT touch mode when the chosen tool suits the view mode. ANNOT accepts
     * any known non-widget annotation type, FORM accepts a widget with a known form type, and ALL
     * accepts either. onTouchEvent uses this to decide whether unclaimed touches go to the attach
     * helper.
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
        // Returns the live list, not a copy, and returns null before the first load.
        return view.annotImpls;
    }

    /**
     * Interrupt any ongoing accessibility announcements
     */
    private void interruptAccessibility() {
        // Stops any speech in progress so the new focus is announced at once.
        AccessibilityManager acc = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (acc != null && acc.isEnabled()) {
            acc.interrupt();
        }
    }

    /**
     * Clear screenShotRect from all other pages except current one
     */
    private void clearOtherScreenShots() {
        // Called on a screenshot DOWN so at most one page shows a frame. Every child of the reader
        // is cast to CPDFPageView, so the reader must hold only page views.
        if (parentReader != null) {
            CPDFReaderView v = (CPDFReaderView) this.parentReader;
            for (int i = 0; i < v.getChildCount(); i++) {
                CPDFPageView other = (CPDFPageView) v.getChildAt(i);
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
        // Prefers the per-page attach helper the reader already keeps for ink drawing, building a
        // new CPDFAnnotAttachHelper only when there is none; onInit runs once, when the helper is
        // first obtained. On every call the helper is pointed at a valid currentPage, which is
        // reloaded from the document when stale.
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
        // addView rejects a child that still has a parent, so a detached editText with a leftover
        // parent is removed first.
        if (editText.getParent() != null) {
            removeView(editText);
        }
        addView(editText);
    }

    /**
     * Replays the tap saved by setTouchPosition, then asks the edit tool to start text editing on
     * whatever the tap selected. The point is cleared so the next run only redraws.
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

    /**
     * Requires editText from ensureEditText. Puts the caret after the last character; for example,
     * index 3 for abc.
     */
    private void focusEditTextAtEnd() {
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
    }

    private void requestEditFocus() {
        editText.requestFocus();
    }

    /**
     * Styles the accessibility focus outline. outsidePaint starts transparent, which
     * drawScreenshotRect reads as no outside mask until applyScreenshotConfig gives it a color.
     */
    private void initPaints() {
        boundsFillPaint.setAntiAlias(true);
        boundsFillPaint.setStyle(Paint.Style.FILL);
        boundsFillPaint.setColor(859671551);

        boundsBorderPaint.setAntiAlias(true);
        boundsBorderPaint.setStyle(Paint.Style.STROKE);
        boundsBorderPaint.setStrokeWidth(2f);
        boundsBorderPaint.setColor(-870681624);

        outsidePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Makes currentPage a valid page for pageNum, reloading it when it is missing, invalid, or
     * left over from another page number after the view was reused. On failure currentPage becomes
     * null and false is returned. Most methods below call this before touching currentPage.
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
     * Reloads proxies on the calling thread; refreshChildPage uses it. The token from
     * cancelRenderJob also cancels any queued asynchronous load. If the annotation count still
     * equals lastAnnotCount and no reload is forced, only highlight proxies are replaced, and the
     * fresh ones are appended at the end of the list. Otherwise every old proxy is released and
     * the list is rebuilt. Example: lastAnnotCount 5 with 5 on the page refreshes highlights only,
     * while 6 triggers a full rebuild and stores 6.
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
                // A newer request bumped dirtyCount, so stop. This early return leaves
                // annotationsReady false for the superseding load to set.
                if (isStaleJob(localToken, workerJob)) return;

                CPDFPage page = pdfDocument.pageAtIndex(getPageNum());

                if (page != null && page.isValid()) {
                    List<CPDFAnnotation> annotationList;
                    int currentIndex = page.getAnnotCount();
                    if (!forceAnnotReload && currentIndex == lastAnnotCount) {
                        annotationList = page.updateHighlightAnnotations();
                    } else {
                        annotationList = page.getAnnotationsRecreate();
                    }

                    if (annotationList != null) {
                        if (!forceAnnotReload && currentIndex == lastAnnotCount) {
                            // Walks backwards so removing by index never shifts an entry that has
                            // not been visited yet.
                            for (int i = annotImpls.size() - 1; i >= 0; i--) {
                                CPDFBaseAnnotImpl annotationImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                                if (annotationImpl != null && annotationImpl.getAnnotType() == CPDFAnnotation.Type.HIGHLIGHT) {
                                    annotImpls.remove(i);
                                }
                            }
                        } else {
                            lastAnnotCount = currentIndex;
                            forceAnnotReload = false;

                            if (annotImpls != null) {
                                releaseAnnotList(this.annotImpls);
                            }

                            annotImpls = new CopyOnWriteArrayList<>();
                        }

                        for (CPDFAnnotation annotation : annotationList) {
                            // Checked per annotation so a superseded load stops partway through;
                            // entries already appended stay in the list.
                            if (isStaleJob(localToken, workerJob)) return;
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
     * Prepares everything edit mode needs on the UI side: both selection helpers and the shared
     * editText. It then replaces any queued thumbnail job with a new one that decodes a thumbnail
     * for each image area of the edit page and attaches it to the area. Returns false because it
     * also serves as a MessageQueue.IdleHandler, and false removes the handler after this run.
     */
    private boolean refreshEditState2() {
        initPageSelections();

        initEditSelection();

        ensureEditText();

        if (parentReader != null) {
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

                                if (CPDFEditArea.Type.Type_ImageObj == editArea.getType()) {
                                    byte[] buffer = editArea.getThumbCompressedImageBuffer(true);
                                    if (buffer != null) {
                                        // decodeByteArray returns null for bytes it cannot decode,
                                        // and that null is passed on to setImageArea.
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

    /**
     * Set when a load finishes. Drawing, taps and refresh code skip proxies while it is false.
     */
    public static AtomicBoolean getAnnotsLoadedFlag(CPDFPageView view) {
        return view.annotationsReady;
    }

    public static void registerUndoCallbackOf(CPDFPageView view) {
        view.registerUndoCallback();
    }

    /**
     * The second argument is passed on as requestFocus, so true focuses the new proxy and shows
     * the Create context menu. Undo is always recorded, and the list is not re-sorted.
     */
    public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation cpdfAnnotation, boolean refreshPage) {
        return addAnnotation(cpdfAnnotation, refreshPage, true, false);
    }

    /**
     * Creates an image edit area from a content Uri at a view point. The bitmap is decoded fully,
     * its shorter side is set to 200 page units with the aspect kept, and the box is clamped
     * inside the page. Returns false for a missing reader, page or point, an image that cannot be
     * decoded, or an area the native page cannot create. On success areas are reloaded and
     * refreshEditTask is queued.
     */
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
                inputStream = contentResolver.openInputStream(uri);
                // Decoding errors are swallowed here and surface as a null bitmap below.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {

            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (bitmap == null) {
                return false;
            }
            // The tap becomes a zero-size rect converted to page space, where y grows upward: the
            // finished box runs from top down to top minus height.
            RectF virtualRect = new RectF(point.x, point.y, point.x, point.y);
            RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), pdfSize.width(), pdfSize.height(), virtualRect);

            int width;
            int height;
            int maxArea = 200;
            // The shorter side becomes 200: a 400 by 800 bitmap gives frac 0.5 and a 200 by 400
            // box, and an 800 by 400 bitmap gives frac 2 and a 400 by 200 box.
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
            // At 90 or 270 degrees the page's own width runs along the display height, so the
            // limits swap.
            if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
                widthPdf = (int) pdfSize.height();
                heightPdf = (int) pdfSize.width();
            }
            // Too wide: fit to page width at the left edge; for example, frac 4 on a 600-wide page
            // gives 600 by 150. Too tall: fit to page height at the top edge. Otherwise only shift
            // left so the box fits, and raise top to the height when the box would extend below
            // zero.
            if (width > widthPdf) {
                width = widthPdf;
                height = (int) (width / frac);
                pageRect.left = 0;
                if (pageRect.top - height < 0) {
                    pageRect.top = height;
                }
            } else if (height > heightPdf) {
                height = heightPdf;
                width = (int) (height * frac);
                pageRect.top = heightPdf;
                if (pageRect.left + width > widthPdf) {
                    pageRect.left = widthPdf - width;
                }
            } else {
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
            RectF editPageRect = new RectF(pageRect.left, pageRect.top, pageRect.left + width, pageRect.top - height);
            CPDFEditArea editArea = page.createNewImageArea(editPageRect, bitmap);
            if (editArea == null || !editArea.isValid()) {
                return false;
            }

            // The new area is visible only after editAreas is reloaded; refreshEditTask then
            // refreshes the page bitmap.
            loadEditAreas(false);
            this.invalidate();
            //refresh bitmap
            post(refreshEditTask);
            return true;
        }
        return false;
    }

    /**
     * Creates an empty text edit area at a view point using the reader's editor font, size, color,
     * alpha and alignment, then selects it and opens text editing. Load type 2 loads only image
     * areas (bit 2), so nothing is created then.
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
        // Keeps the 200 by 40 box inside the page. For example, on a 595-wide page a tap at x 500
        // moves left to 395, and a top of 20 is raised to 40 so the bottom lands on 0.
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
            // Bold and italic are derived from the font name rather than from stored flags.
            boolean bold = CPDFTextAttribute.FontNameHelper.isBold(textAttribute.getFontName());
            boolean italic = CPDFTextAttribute.FontNameHelper.isItalic(textAttribute.getFontName());
            CPDFEditTextArea textArea = editPage.createNewTextArea(realRect,
                    textAttribute.getFontName(), textAttribute.getFontSize(),
                    textAttribute.getColor(), textAttr.getAlpha(), bold, italic, textAttr.getAlignment());
            loadEditAreas(false);
            EditToolState edittool = getEditPageHelper();
            if (edittool == null) {
                return;
            }
            edittool.selectAreaAt(this, textArea);
            operateEditTextArea(EditTextAreaFuncType.EDIT);
        }
    }

    /**
     * Operations on a whole text area, dispatched by operateEditTextArea.
     */
    public enum EditTextAreaFuncType {
        EDIT, DELETE, COPY,
        COPY_TEXT,
        COPY_WITHOUT_STYLE,
        CUT,
    }

    /**
     * Enters content editing. A worker job registers this view for undo callbacks and loads the
     * edit areas; only if that load succeeds does refreshEditState2 prepare the selection helpers,
     * editText and image thumbnails.
     */
    public void beginEdit(int pageNum) {
        // Forces a full annotation reload on the next load.
        forceAnnotReload = true;
        enqueueEditJob(true, new Runnable() {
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
        // Hides the shared editText and makes it unfocusable. The watcher is detached before
        // clearFocus because losing focus can run the commit set up in createInputBox, whose
        // setText would otherwise re-enter setEditTextLayout through afterTextChanged.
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
        // Here the edit helper is called with false, while cancelEditSelections passes true.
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

    /**
     * Reloads edit areas on the worker, clears the selected area when the load succeeds, then
     * redraws.
     */
    public void changeEditType() {
        enqueueEditJobThen(new Runnable() {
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
        // Acts only when a frame wider than 1 pixel exists. Both corners collapse to the origin,
        // so the next drawScreenshotRect yields an empty frame.
        if (screenShotRect.width() > 1) {
            screenShotStart.set(0, 0);
            screenShotEnd.set(0, 0);
            invalidate();
        }
    }

    /**
     * Uses the Create menu type, so the FreeTextEdit context menu is not shown.
     */
    public void createInputBox(CPDFBaseAnnotImpl cpdfAnnotation) {
        createInputBox(cpdfAnnotation, IContextMenuShowListener.ContextMenuType.Create);
    }
    /**
     * Fill paint for spans already replaced during content-edit search and replace; its color
     * comes from the edit config in setParentView.
     */
    private Paint borderPaint2 = new Paint();
    private RectF tempRect = new RectF();  // 点击位置
    /**
     * fingerUp and fingerInk record ink pen lifts and two-finger touches from onTouchEvent;
     * outside code reads and resets them through the getters and setters.
     */
    boolean fingerUp = false;

    boolean fingerInk = false;


    /**
     * Deletes with undo support. The undo record copies the annotation's attributes and native
     * index before the native delete, and it is stored with the proxy only when the reader's undo
     * manager is enabled.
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
     * Removes an annotation for an undo step. It tries the given object first, then a match by
     * native index, then the closest rect of the same type. Each attempt counts as done only if
     * annotImpls shrank. When the list was null, beforeSize is -1, nothing ever counts as done,
     * and all attempts may run.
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
     * Leaves edit mode for this page: drops the pending tap and the loaded areas, then redraws
     * without the edit overlay.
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
     * Starts cropping the selected image area at the current zoom; returns false when there is no
     * edit tool or page.
     */
    public boolean enterImageAreaCrop() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        return editHelper.startImageCrop(this, currentPage, scale);
    }

    /**
     * Clears the selected area before ending the crop.
     */
    public boolean exitImageAreaCrop() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        setCurrentFocusArea(null);
        return editHelper.endImageCrop();
    }

    /**
     * Matches by native equality through equal rather than by identity, returning the first match
     * or null.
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
     * Asks the native edit page what kind of area the edit tool's clipboard holds. The paste
     * methods treat 1 as a text area and 2 as an image area. Returns 0 when there is no edit page
     * or tool, and needs a non-null currentPage.
     */
    public int getAreaInfoType() {
        CPDFEditPage editPage = currentPage.getEditPage(false);
        if (editPage != null && editPage.isValid()) {
            EditToolState editHelper = getEditPageHelper();
            if (editHelper == null) {
                return 0;
            }
            return editPage.getAreaInfoType(editHelper.getClipboardResult());
        }
        return 0;
    }

    /**
     * Size of the copied area as recorded by the edit tool; both getters return -1 when there is
     * no edit tool.
     */
    public int getCopyTextAreaHeight() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return -1;
        }
        return editHelper.getCopiedHeight();
    }

    public int getCopyTextAreaWidth() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return -1;
        }
        return editHelper.getCopiedWidth();
    }

    public CPDFEditArea getCurrentEditArea() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return null;
        }
        return editHelper.getSelectedArea();
    }

    public CopyOnWriteArrayList<CPDFEditArea> getEditAreas() {
        return editAreas;
    }

    /**
     * Raw clipboard handle from the edit tool: 0 means empty, and -1 means there is no edit tool.
     */
    @Deprecated
    public long getEditTextAreaInfo() {
        EditToolState editHelper = getEditPageHelper();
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

    /**
     * These accessibility getters return empty lists while accessibility is off.
     */
    public List<AccessibilitySemanticNode> getKeyboardAccessibilityNodes() {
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

    /**
     * Converts the screenshot frame from zoomed view pixels into page coordinates. It first
     * divides by the zoom, so zoom 2 turns 100, 100, 300, 200 into 50, 50, 150, 100, then maps
     * through the page using the crop setting. Returns null without a reader or with an empty page
     * size. The frame used is the one drawScreenshotRect computed last.
     */
    public RectF getScreenShotRectF() {
        if (this.parentReader == null) {
            return null;
        }
        CPDFReaderView reader = (CPDFReaderView) parentReader;
        RectF des = new RectF();
        float itemScaleValue = 1.0f / getScaleValue();
        // 还原为未缩放的坐标
        TMathUtils.scaleRectF(screenShotRect, des, itemScaleValue);

        RectF displayRect = reader.getPageNoZoomSize(getPageNum());
        if (displayRect.isEmpty()) return null;
        // 判断是否裁剪
        boolean isCropped = reader.isCropMode();
        des.set(currentPage.convertRectToPage(isCropped, displayRect.width(), displayRect.height(), des));

        return des;
    }

    public Bitmap getScreenshotBitmap() {
        // Renders at three times the unzoomed page size.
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
     * After one second, marks every proxy dirty and redraws so appearances are regenerated. Does
     * nothing if annotations are not loaded or the list is empty at that moment.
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

    public boolean isEditTextAreaInClipboardValid() {
        EditToolState editHelper = getEditPageHelper();
        if (editHelper == null) {
            return false;
        }
        return editHelper.getClipboardResult() != 0;
    }

    public boolean isHaveRefreshHQ() {
        return this.hasRefreshedHQ;
    }

    /**
     * Finds the proxy in the current list that wraps the same native annotation as the given one
     * but differs from it by hashCode, meaning a replacement built by a later load.
     * loadAnnotations2 uses this to swap outdated proxies in the undo stack. Returns null if there
     * is none.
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
     * Cancels the annotation load and clears the edit and thumbnail jobs. It unhooks the undo
     * callback from an already cached edit page without creating one, releases and clears all
     * proxies, and leaves edit mode. Afterwards annotationsReady is false, so draws and taps
     * ignore proxies until a new load.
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
        if (annotImpls != null) {
            for (CPDFBaseAnnotImpl annotImpl : annotImpls) {
                if (annotImpl != null) {
                    annotImpl.release();
                }
            }
            annotImpls.clear();
        }
        annotationsReady.set(false);
        editMode.set(false);
        if (editText != null && editText.isAttachedToWindow()) {
            removeView(editText);
        }
    }

    /**
     * Draws layers bottom to top over the superclass page: edit areas and cursor, non-focused
     * annotations, the focused annotation, the attach helper's in-progress shape, selections,
     * accessibility focus, the bookmark badge, search or replace hits, the screenshot frame and
     * the display page rects. Early returns in the search section still draw the screenshot frame
     * first but skip the display page rects.
     */
    @Override
    public void onDraw(Canvas canvas)   {
        super.onDraw(canvas);
        CPDFReaderView readerView = getReaderView();
        CPDFReaderView.ViewMode viewMode;
        if (editMode.get()) {
            if (readerView != null && ensurePage()) {
                CPDFPage cPDFPage = currentPage;
                RectF displayRect = readerView.getPageNoZoomSize(cPDFPage.getPageNum());
                Matrix matrix = new Matrix();
                // Matrix from page space to the unzoomed display size; the edit tool applies the
                // zoom itself through scale.
                cPDFPage.getDisplayMatrix(matrix, readerView.isCropMode(), 0, 0, displayRect.width(), displayRect.height(), 0);
                EditToolState editHelper = getEditPageHelper();
                if (editHelper != null) {
                    editHelper.drawEditAreas(cPDFPage, canvas, editAreas, scale, matrix);
                    editHelper.drawCursor(canvas, this);
                }
            } else {
                // The page is gone, so edit mode is dropped and later frames skip the edit
                // overlay.
                editMode.set(false);
            }
        }
        if (annotationsReady.get() && readerView != null && annotImpls != null && annotImpls.size() > 0) {
            int size = annotImpls.size();
            for (int i = 0; i < size; i++) {
                CPDFBaseAnnotImpl annotImpl = annotImpls.get(i);
                // The focused proxy is skipped here and drawn after the loop so it stays on top.
                if (annotImpl != null && annotImpl != focusAnnotImpl) {
                    CPDFAnnotation annotation = annotImpl.onGetAnnotation();
                    // Widgets are drawn even when the reader hides annotations.
                    if (annotation != null && annotation.isValid() && (readerView.isAnnotationsVisible() || annotation.getType() == CPDFAnnotation.Type.WIDGET)) {
                        if (annotImpl.isVisible() && !annotation.isHidden()) {
                            annotImpl.onDraw(getContext(), canvas, scale);
                        } else {
                            // Invisible or hidden proxies still draw in FORM view mode.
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
            CPDFBaseAnnotImpl cPDFBaseAnnotImpl = this.focusAnnotImpl;
            if (cPDFBaseAnnotImpl != null) {
                CPDFAnnotation annotation2 = cPDFBaseAnnotImpl.onGetAnnotation();
                if (annotation2 != null && annotation2.isValid() && ((this.focusAnnotImpl.isVisible() && !annotation2.isHidden()) || (annotation2.isHidden() && viewMode == CPDFReaderView.ViewMode.FORM))) {
                    this.focusAnnotImpl.onDraw(getContext(), canvas, scale);
                }
            }
        }
        // Shows the shape currently being drawn with an annotation tool.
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
        drawAccessibilityBounds(canvas);
        if (this.pdfDocument != null && this.pdfDocument.isValid() && this.pdfDocument.hasBookmark(getPageNum()) && this.readerAttr != null && this.readerAttr.bookmarkImage != null && !this.readerAttr.bookmarkImage.isRecycled() && this.readerAttr.bookmarkImageRect != null) {
            // Badge height follows the image aspect: view width times bookmarkScale times image
            // height over image width. For example, a 1000 px view and a 40 by 60 image give a 50
            // by 75 badge.
            float f = (getWidth() * this.bookmarkScale) * ((float) this.readerAttr.bookmarkImageRect.height());
            float width = this.readerAttr.bookmarkImageRect.width();
            this.bookmarkRect.set(((1.0f - this.bookmarkScale) * getWidth()) - this.bookmarkMargin, 0.0f, getWidth() - this.bookmarkMargin, f / width);
            canvas.drawBitmap(this.readerAttr.bookmarkImage, this.readerAttr.bookmarkImageRect, this.bookmarkRect, null);
        }
        // Content-edit search: hits for this page are converted from page space to the zoomed
        // view. The current hit uses the focused paints when the search replace reports
        // selectCurrent.
        if (readerView != null && readerView.getViewMode() == CPDFReaderView.ViewMode.PDFEDIT
                && !readerView.isSearchingKeyword() && readerView.getEditTextSearchReplace() != null
                && readerView.getEditTextSearchReplace().getCurrentSearchResult() != null) {
            ArrayList<CPDFEditFindSelection> findSelectionArrayList = readerView.getEditTextSearchReplace().getCurrentSearchResult().get(getPageNum());
            if (findSelectionArrayList != null) {
                CPDFPage page = readerView.getPDFDocument().pageAtIndex(getPageNum());
                if (page == null || !page.isValid()) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotRect(canvas);
                    }
                    return;
                }
                int currentPageIndex = readerView.getEditTextSearchReplace().getCurrentPageIndex();
                int currentSelectionIndex = readerView.getEditTextSearchReplace().getCurrentSelectionIndex();
                boolean selectCurrent = readerView.getEditTextSearchReplace().isSelectCurrent();
                RectF displaySize = readerView.getPageNoZoomSize(getPageNum());
                Iterator<CPDFEditFindSelection> it = findSelectionArrayList.iterator();
                // Counts every entry, null ones included, so the index equals the entry's position
                // in the list, which is what is compared with currentSelectionIndex.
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
            // Spans already replaced are drawn with borderPaint2, using the character ranges
            // recorded for each replacement.
            CPDFEditTextSearchReplace editTextSearchReplace = readerView.getEditTextSearchReplace();
            if (editTextSearchReplace != null) {
                SparseArray<ArrayList<CPDFEditFindSelection>> sparseArray = editTextSearchReplace.getAllReplaceSelections();
                if (sparseArray == null || sparseArray.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotRect(canvas);
                    }
                    return;
                }
                ArrayList<CPDFEditFindSelection> list = sparseArray.get(this.pageNum);
                if (list == null || list.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenshotRect(canvas);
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
                                drawScreenshotRect(canvas);
                            }
                            return;
                        }
                        for (CPDFEditSelection selection : arrayList) {
                            if (selection != null) {
                                RectF rect = selection.getRectF();
                                RectF newRect = this.currentPage.convertRectFromPage(readerView.isCropMode(), displaySize2.width(), displaySize2.height(), rect);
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
                    drawScreenshotRect(canvas);
                }
                return;
            }
            ArrayList<RectF> searchTextSelections = iTextSearcher.getSelections(this.pageNum);
            if (searchTextSelections == null) {
                if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                    drawScreenshotRect(canvas);
                }
                return;
            }
            ArrayList<RectF> selectedSelections = iTextSearcher.getSelectedSelections();
            for (RectF selection2 : searchTextSelections) {
                // contains compares RectF by value, so a hit equal to a selected one is left for
                // the focused pass.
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
                        drawScreenshotRect(canvas);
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
            drawScreenshotRect(canvas);
        }
        drawDisplayPageRects(canvas);
    }

    /**
     * Lays out only the shared editText, giving it the same left, top, right and bottom values
     * this view received; other children are not positioned here.
     */
    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4)   {
        CPDFEditText text = this.editText;
        if (text != null && text.isAttachedToWindow()) {
            this.editText.layout(i, i2, i3, i4);
        }
    }

    /**
     * Measures editText to its area scaled by the zoom, keeping the parent's spec modes; for
     * example, a 100 by 20 area at scale 1.5 becomes 150 by 30.
     */
    @Override
    public void onMeasure(int i, int i2)   {
        super.onMeasure(i, i2);
        CPDFEditText text = this.editText;
        if (text != null && text.isAttachedToWindow()) {
            int mode = android.view.View.MeasureSpec.getMode(i);
            int mode2 = android.view.View.MeasureSpec.getMode(i2);
            RectF area = this.editText.getArea();
            this.editText.measure(android.view.View.MeasureSpec.makeMeasureSpec((int) (area.width() * scale), mode), android.view.View.MeasureSpec.makeMeasureSpec((int) (area.height() * scale), mode2));
        }
    }
    /**
     * Time of the last DOWN passed to the attach helper; handleSingleTap treats a tap within 100
     * ms of it as quick.
     */
    private long downTime;
    /**
     * Screenshot paints set by applyScreenshotConfig: outlinePaint fills inside the frame,
     * cropPaint draws the corner dots, and highlightPaint draws the dashed edges.
     */
    protected Paint outlinePaint = new Paint();
    protected Paint cropPaint = new Paint();
    protected Paint highlightPaint = new Paint();
    protected Paint guidePaint = new Paint();


    final int defaultWidth = 100;
    /**
     * Hit code from hitTestHandle at the screenshot DOWN: 1 drags the whole frame, 2 to 5 drag a
     * corner, and anything else draws a new frame. It is reset to 0 on UP.
     */
    int rotationState = 0;

    /**
     * Set when the markup of the page has been updated.
     */
    private boolean markUpUpdated;
    /**
     * Whether the screenshot area was dragged during the current gesture.
     */
    boolean screenShotMoved;

    /**
     * Rebuilds accessibility nodes only for a real change to a non-zero size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PageAccessibilityManager helper = accessibilityHelper;
        if (helper != null && w > 0 && h > 0 && (w != oldw || h != oldh)) {
            helper.refresh();
        }
    }

    /**
     * Handles touches in stages. With an annotation tool, the ink eraser or ink drawing active, it
     * first tracks up to two fingers across pages in shared reader fields: touchPageView1 holds
     * the page of the first finger, pendingPageIndex that of the second. Screenshot and ink-erase
     * modes then consume every event. Otherwise the focused annotation, the selection or edit
     * helper, and the attach helper are offered the event in turn, each only when the earlier ones
     * declined.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CPDFReaderView readerView = getReaderView();
        boolean isAnnotTouchMode = readerView.getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT
                || readerView.getTouchMode() == CPDFReaderView.TouchMode.ERASE_INK;
        boolean isInkDrawing = focusAnnotImpl instanceof CPDFInkAnnotImpl
                && (((CPDFInkAnnotImpl) focusAnnotImpl).getMode() == IInkDrawCallback.Mode.DRAW
                || ((CPDFInkAnnotImpl) focusAnnotImpl).getMode() == IInkDrawCallback.Mode.ERASE);
        if (isAnnotTouchMode || isInkDrawing) {
            // Perform page number judgment here
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean isSecondPressLate = false;
                // A DOWN with no first finger recorded becomes the first finger and seeds
                // downPoint and startTouch. Any other DOWN counts as the second finger and seeds
                // movePoint and lastTouch.
                if (readerView.touchPageView1 == -1) {
                    readerView.touchPageView1 = getPageNum();
                    readerView.downPoint.x = event.getRawX();
                    readerView.downPoint.y = event.getRawY();
                    readerView.startTouch.x = event.getRawX();
                    readerView.startTouch.y = event.getRawY();
                } else {
                    readerView.pendingPageIndex = getPageNum();
                    readerView.movePoint.x = event.getRawX();
                    readerView.movePoint.y = event.getRawY();
                    readerView.lastTouch.x = event.getRawX();
                    readerView.lastTouch.y = event.getRawY();

                    if (System.currentTimeMillis() - readerView.touchDownTimestampsSelectMark > 100) {
                        isSecondPressLate = true;
                    }
                }
                // With exactly one finger recorded, this is a single press and gets a timestamp.
                // With both recorded, it is a two-finger gesture, which cancels the press and
                // dismisses the magnifier on both pages involved.
                if ((readerView.touchPageView1 == -1 && readerView.pendingPageIndex != -1) ||
                        (readerView.touchPageView1 != -1 && readerView.pendingPageIndex == -1)) {
                    readerView.touchLastTimestams = System.currentTimeMillis();
                    readerView.touchIsPress = true;
                } else if (readerView.touchPageView1 != -1 && readerView.pendingPageIndex != -1) {
                    // Double-finger operation
                    readerView.touchIsPress = false;
                    readerView.touchLastTimestams = 0;
                    readerView.pressFingerType = ReaderView.PressFingerType.PRESS2;
                    ((CPDFPageSelections) selectionHelper).dismissMagnifierWindow();
                    if (readerView.touchPageView1 == getPageNum()) {
                        CPDFPageView pv = (CPDFPageView) readerView.getChild(readerView.pendingPageIndex);
                        if (pv != null && pv.selectionHelper != null) {
                            ((CPDFPageSelections) pv.selectionHelper).dismissMagnifierWindow();
                        }
                    } else {
                        CPDFPageView pv = (CPDFPageView) readerView.getChild(readerView.touchPageView1);
                        if (pv != null && pv.selectionHelper != null) {
                            ((CPDFPageSelections) pv.selectionHelper).dismissMagnifierWindow();
                        }
                    }
                }

                // A second finger pressed more than 100ms after the first one does not start a markup annotation
                if (isSecondPressLate) {
                    CPDFAnnotation.Type type = getReaderView().getCurrentFocusedType();
                    if ((type == CPDFAnnotation.Type.HIGHLIGHT ||
                            type == CPDFAnnotation.Type.SQUIGGLY ||
                            type == CPDFAnnotation.Type.STRIKEOUT ||
                            type == CPDFAnnotation.Type.UNDERLINE) && isAnnotTouchMode) {
                        return true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean isPressPageView1 = false;
                boolean isPressPageViewLast = false;
                // UP frees whichever finger slot belongs to this page, and the state becomes
                // PRESS0 once both slots are empty.
                if (readerView.touchPageView1 == getPageNum()) {
                    isPressPageView1 = true;
                    readerView.touchPageView1 = -1;
                } else {
                    isPressPageViewLast = true;
                    readerView.pendingPageIndex = -1;
                }

                if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                    readerView.pressFingerType = ReaderView.PressFingerType.PRESS0;
                }

                readerView.touchIsPress = false;
                if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex != -1 ||
                        readerView.touchPageView1 != -1 && readerView.pendingPageIndex == -1) {
                    readerView.touchLastTimestams = System.currentTimeMillis();
                } else if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                    readerView.touchLastTimestams = 0;
                }
                readerView.touchDistance = -1;

                // Gesture timestamp reset
                readerView.touchLastTimestams = 0;
                needsRefresh = false;

                // While a select-mark gesture runs, lifting the second finger is swallowed; the
                // flag is cleared only once the first finger is also gone.
                if (isPressPageViewLast) {
                    boolean isSelectMark = readerView.isSelectMark;
                    if (readerView.touchPageView1 == -1) {
                        readerView.isSelectMark = false;
                        readerView.touchDownTimestampsSelectMark = 0;
                    }
                    if (isSelectMark) {
                        return true;
                    }
                }

                // Lifting the first finger ends the select-mark gesture through the attach helper,
                // clearing the flag when no second finger remains.
                if (isPressPageView1 && annotAttachHelper != null &&
                        readerView.isSelectMark) {
                    annotAttachHelper.onTouchEvent(event);
                    if (readerView.pendingPageIndex == -1) {
                        // Reset the select-mark state
                        readerView.isSelectMark = false;
                        readerView.touchDownTimestampsSelectMark = 0;
                    }
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (readerView.isSelectMark && readerView.touchPageView1 == -1 && readerView.pendingPageIndex == getPageNum()) {
                    return true;
                }

                // Fingers on two different pages: the view under the second finger classifies and
                // applies the gesture. pageOffset 0 means undecided, 1 pinch, and 2 two-finger
                // scroll.
                if (readerView.touchPageView1 != -1 && readerView.pendingPageIndex != -1 && readerView.touchPageView1 != readerView.pendingPageIndex) {
                    if (readerView.pendingPageIndex == getPageNum()) {
                        if (readerView.isSelectMark) {
                            return true;
                        }
                        readerView.movePoint.x = event.getRawX();
                        readerView.movePoint.y = event.getRawY();
                        if (readerView.touchDistance > 0) {
                            if (readerView.pageOffset == 1) {
                                float distance1 = distance(readerView.downPoint,
                                        readerView.movePoint);
                                // Pinch: scales by the ratio of the new finger distance to the
                                // previous one, around their midpoint; for example, 220 over 200
                                // multiplies the scale by 1.1.
                                float proportion = distance1 / readerView.touchDistance;
                                readerView.setScaleFocus((readerView.downPoint.x +
                                        readerView.movePoint.x) / 2, (readerView.downPoint.y +
                                        readerView.movePoint.y) / 2);
                                readerView.setScale(readerView.getScale() * proportion);
                            } else if (readerView.pageOffset == 2) {
                                readerView.scrollTouch(event);
                            } else {
                                // While undecided, once both fingers have moved more than 4 pixels
                                // and more than 15 together, opposite directions mean a pinch and
                                // anything else a scroll. For example, one finger 10 px left and
                                // the other 10 px right gives cosine -1 and a pinch.
                                float distance1 = distance(readerView.startTouch, readerView.downPoint);
                                float distance2 = distance(readerView.lastTouch, readerView.movePoint);
                                float distance3 = distance(readerView.startTouch, readerView.downPoint);
                                if (distance1 + distance2 > 15.0f &&
                                        distance3 > 4.0f && distance2 > 4.0f) {
                                    if (isOppositeDirection(readerView.startTouch, readerView.downPoint, readerView.lastTouch, readerView.movePoint)) {
                                        readerView.pageOffset = 1;
                                    } else {
                                        readerView.pageOffset = 2;
                                    }
                                }
                            }
                        }
                        // Stored as the baseline for the next pinch ratio.
                        readerView.touchDistance = distance(readerView.downPoint, readerView.movePoint);
                    } else {
                        // The first finger's page only tracks its position and feeds select-mark
                        // moves to the attach helper.
                        readerView.downPoint.x = event.getRawX();
                        readerView.downPoint.y = event.getRawY();

                        if (annotAttachHelper != null && readerView.isSelectMark) {
                            annotAttachHelper.onTouchEvent(event);
                        }
                    }
                    return true;
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (readerView.touchPageView1 == getPageNum()) {
                    readerView.touchPageView1 = -1;
                } else {
                    readerView.pendingPageIndex = -1;
                }

                readerView.touchIsPress = false;
                if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex != -1 ||
                        readerView.touchPageView1 != -1 && readerView.pendingPageIndex == -1) {
                    readerView.touchLastTimestams = System.currentTimeMillis();
                } else if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                    readerView.touchLastTimestams = 0;
                }
                readerView.touchDistance = -1;

                // Gesture timestamp reset
                readerView.touchLastTimestams = 0;
                needsRefresh = false;
            }
        }

        if (isAnnotTouchMode || isInkDrawing) {
            int count = event.getPointerCount();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Tells the reader that this page is receiving ink.
                getReaderView().setDrawInk(true);
                getReaderView().setInkPageView(this);
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Pointer Up implementation
                if (readerView.isSelectMark) {
                    // Standard pointer-index decoding for ACTION_POINTER_UP.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // A synthetic single-pointer UP at the lifted pointer ends the select-mark
                    // gesture in the attach helper.
                    MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(pointerIndex), event.getY(pointerIndex), event.getMetaState());
                    if (annotAttachHelper != null) {
                        annotAttachHelper.onTouchEvent(cancel);
                    }
                    readerView.isSelectMark = false;
                    readerView.touchDownTimestampsSelectMark = 0;
                    return true;
                }
                getReaderView().setDrawInk(false);
                getReaderView().setInkPageView(null);
                //Handling pen lift changes
                if (getReaderView().getCurrentFocusedType() == CPDFAnnotation.Type.INK) {
                    fingerUp = true;
                    handleSingleTap(event.getX(), event.getY());
                }
                return false;
            }
            // Two or more pointers on this page are forwarded to the parent reader as a zoom or
            // scroll unless select-mark is active. The zoom center is the midpoint of the first
            // two pointers in screen pixels; for example, pointers at 100, 200 and 300, 400 on a
            // view placed at 0, 500 give 200, 800. It is reset to -1, -1 afterwards.
            if (count >= 2) {
                // Handling double finger behavior
                ((CPDFPageSelections) selectionHelper).dismissMagnifierWindow();

                if (isInkDrawing || getReaderView().getCurrentFocusedType() == CPDFAnnotation.Type.INK) {
                    fingerInk = true;
                }

                readerView.pressFingerType = ReaderView.PressFingerType.PRESS1;

                int[] location = {(int) event.getX(0), (int) event.getY(0)};
                this.getLocationOnScreen(location);
                //When you press the page, record the zoom center pass to readerview，to determine the page zoom origin.
                readerView.setScaleCenter((int) (event.getX(0) + event.getX(1)) / 2 + location[0], (int) (event.getY(0) + event.getY(1)) /
                        2 + location[1]);

                // During select-mark only the first pointer's MOVE is forwarded, as a
                // single-pointer event.
                if (readerView.isSelectMark) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_MOVE, event.getX(0), event.getY(0), event.getMetaState());
                        if (annotAttachHelper != null) {
                            annotAttachHelper.onTouchEvent(cancel);
                        }
                        return true;
                    }
                } else {
                    parentReader.onTouchEvent(event);
                }
                // Reset the scale center
                readerView.setScaleCenter(-1, -1);
                return false;
            }

        }

        // For the listed non-ink tools, a PRESS1 or PRESS2 state swallows DOWN and MOVE, and each
        // UP lowers the state. When it reaches PRESS0 after a scroll in double-page, non-vertical,
        // non-continuous mode with both slots free, horizontal travel decides the page turn. With
        // a 1080 px screen the threshold is 270: travel below -270 calls scrollTouch with 0, above
        // 270 with 2, otherwise 1. Other layouts and pinches go to the parent reader.
        CPDFAnnotation.Type currentFocusedType = getReaderView().getCurrentFocusedType();
        if (!readerView.isSelectMark && isAnnotTouchMode && (currentFocusedType == CPDFAnnotation.Type.TEXT
                || currentFocusedType == CPDFAnnotation.Type.LINK
                || currentFocusedType == CPDFAnnotation.Type.SOUND
                || currentFocusedType == CPDFAnnotation.Type.FREETEXT
                || currentFocusedType == CPDFAnnotation.Type.SQUARE
                || currentFocusedType == CPDFAnnotation.Type.CIRCLE
                || currentFocusedType == CPDFAnnotation.Type.LINE
                || currentFocusedType == CPDFAnnotation.Type.HIGHLIGHT
                || currentFocusedType == CPDFAnnotation.Type.STRIKEOUT
                || currentFocusedType == CPDFAnnotation.Type.UNDERLINE
                || currentFocusedType == CPDFAnnotation.Type.REDACT
                || currentFocusedType == CPDFAnnotation.Type.WIDGET
                || currentFocusedType == CPDFAnnotation.Type.STAMP
                || currentFocusedType == CPDFAnnotation.Type.SQUIGGLY)) {
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    (readerView.pressFingerType == ReaderView.PressFingerType.PRESS2
                            || readerView.pressFingerType == ReaderView.PressFingerType.PRESS1)) {
                readerView.pressFingerType = readerView.pressFingerType.Dec();
                if (readerView.pressFingerType == ReaderView.PressFingerType.PRESS0) {
                    if (readerView.pageOffset == 2) {
                        if (readerView.isVerticalMode() || readerView.isContinueMode() ||
                                !readerView.isDoublePageMode()) {
                            // Let the parent view handle the gesture
                            parentReader.onTouchEvent(event);
                        } else if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                            float distance = readerView.downPoint.x - readerView.startTouch.x;
                            readerView.setFromTouchUpEvent(true);
                            if (distance < -CPDFScreenUtils.getScreenWidth(this.getContext()) / 4) {
                                readerView.scrollTouch(event, 0);
                            } else if (distance > CPDFScreenUtils.getScreenWidth(this.getContext()) / 4) {
                                readerView.scrollTouch(event, 2);
                            } else {
                                readerView.scrollTouch(event, 1);
                            }
                        }
                    } else {
                        // Let the parent view handle the gesture
                        parentReader.onTouchEvent(event);
                    }
                    readerView.pageOffset = 0;
                }
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (readerView.pressFingerType == ReaderView.PressFingerType.PRESS2
                            || readerView.pressFingerType == ReaderView.PressFingerType.PRESS1) {
                        return true;
                    }
                }
            }
        }

        // Same release handling for ink drawing, except that DOWN and MOVE are not swallowed.
        if (!readerView.isSelectMark && (isAnnotTouchMode && currentFocusedType == CPDFAnnotation.Type.INK || isInkDrawing)) {
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    (readerView.pressFingerType == ReaderView.PressFingerType.PRESS2
                            || readerView.pressFingerType == ReaderView.PressFingerType.PRESS1)) {
                readerView.pressFingerType = readerView.pressFingerType.Dec();
                if (readerView.pressFingerType == ReaderView.PressFingerType.PRESS0) {
                    if (readerView.pageOffset == 2) {
                        if (readerView.isVerticalMode() || readerView.isContinueMode() || !readerView.isDoublePageMode()) {
                            // Let the parent view handle the gesture
                            parentReader.onTouchEvent(event);
                        } else if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                            float distance = readerView.downPoint.x - readerView.startTouch.x;
                            readerView.setFromTouchUpEvent(true);
                            if (distance < -CPDFScreenUtils.getScreenWidth(this.getContext()) / 4) {
                                readerView.scrollTouch(event, 0);
                            } else if (distance > CPDFScreenUtils.getScreenWidth(this.getContext()) / 4) {
                                readerView.scrollTouch(event, 2);
                            } else {
                                readerView.scrollTouch(event, 1);
                            }
                        }
                    } else {
                        // Let the parent view handle the gesture
                        parentReader.onTouchEvent(event);
                    }
                    readerView.pageOffset = 0;
                }
            }
        }

        // Both fingers gone: forget the gesture classification.
        if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
            readerView.pageOffset = 0;
        }

        // Control the touch state
        if (event.getAction() == MotionEvent.ACTION_UP && readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
            readerView.isSelectMark = false;
            readerView.touchDownTimestampsSelectMark = 0;
        }

        if (parentReader == null) {
            return false;
        }
        hasFocusAnnot = focusAnnotImpl != null;
        boolean consumed = false;
        // Screenshot mode
        CPDFReaderView reader = (CPDFReaderView) parentReader;
        // Screenshot mode consumes every event. DOWN picks the action from hitTestHandle, and MOVE
        // moves the frame, a corner or the free corner. UP normalises the corners, then shows the
        // ScreenShot menu for a dragged frame or, for a plain tap outside the frame, clears it.
        if (reader.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                screenShotMoved = false;
                clearOtherScreenShots();

                int state = hitTestHandle(event.getX(), event.getY());
                this.rotationState = state;

                if (state == 1) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (state >= 2) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    // A new frame starts here; its other corner follows the MOVE events.
                    screenShotStart.set(event.getX(), event.getY());
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                screenShotMoved = true;

                if (rotationState == 1) {
                    scrollBy(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (rotationState >= 2) {
                    clampPageMove(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    screenShotEnd.set(event.getX(), event.getY());
                }

                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                rotationState = 0;

                // Reorders the corners so start is top-left, which corner dragging and hit testing
                // assume.
                float left = Math.min(screenShotStart.x, screenShotEnd.x);
                float top = Math.min(screenShotStart.y, screenShotEnd.y);
                float right = Math.max(screenShotStart.x, screenShotEnd.x);
                float bottom = Math.max(screenShotStart.y, screenShotEnd.y);

                screenShotStart.x = left;
                screenShotStart.y = top;
                screenShotEnd.x = right;
                screenShotEnd.y = bottom;
                RectF pageSize = reader.getPageNoZoomSize(this.getPageNum());

                RectF rectF = getScreenShotRectF();

                IContextMenuShowListener listener = reader.getContextMenuShowListener();
                if (screenShotMoved) {
                    if (listener != null) {
                        // The page-space top is flipped against the page height before the menu
                        // receives it; for example, height 842 and top 700 give 142.
                        rectF.top = Math.abs(pageSize.height()) - rectF.top;
                        listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.ScreenShot, rectF);
                    }
                } else {
                    if (listener != null) {
                        listener.dismissContextMenu();
                    }
                    if (!screenShotRect.contains(event.getX(), event.getY())) {
                        // Click elsewhere, cancel the screenshot
                        this.clearScreenShotRect();
                    }
                }
                screenShotMoved = false;
            }

            return true;
        } else if (reader.getViewMode() == CPDFReaderView.ViewMode.ANNOT && reader.getTouchMode() == CPDFReaderView.TouchMode.ERASE_INK) {
            if (annotationsReady.get() && annotImpls != null) {
                // Pass the touch to every visible ink annotation
                for (int i = 0; i < annotImpls.size(); i++) {
                    CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                    if (annotImpl == null) {
                        continue;
                    }
                    CPDFAnnotation annot = annotImpl.onGetAnnotation();
                    if (annot != null && annot.isValid() && (parentReader.isAnnotationsVisible() || annot.getType() == CPDFAnnotation.Type.WIDGET)) {

                        if (annot.getType() == CPDFAnnotation.Type.INK) {
                            annotImpl.onTouchEvent(event);
                        }
                    }
                }
            }

            // When the eraser mode is open, the focused annotation is not handled.
            return true;
        }

        // The focused proxy gets the first chance; if it declines, focus and its context menu are
        // dropped.
        if (focusAnnotImpl != null) {
            consumed = focusAnnotImpl.onTouchEvent(event);
            if (!consumed) {
                this.setFocusAnnot((CPDFBaseAnnotImpl) null, false);
                IContextMenuShowListener listener = reader.getContextMenuShowListener();
                if (listener != null) {
                    listener.dismissContextMenu();
                }
                invalidate();
            }
        }

        // Outside edit mode the text selection helper is created or reattached on every event
        // before it is offered the event.
        if (!editMode.get()) {
            initPageSelections();
            if (!consumed && selectionHelper != null) {
                consumed = selectionHelper.onTouchEvent(event);
            }
        } else {
            // In edit mode the edit tool goes first, then the edit selection helper.
            EditToolState editToolState = getEditPageHelper();
            if (editToolState != null && this.isAttachedToWindow() && pdfDocument != null && currentPage != null && currentPage.isValid()) {
                consumed = editToolState.handleTouch(this, event);
            }
            initEditSelection();
            if (!consumed && editSelectionHelper != null) {
                consumed = editSelectionHelper.onTouchEvent(event);
            }
        }
        // Unclaimed touches with an annotation tool go to the attach helper. A DOWN it accepts
        // removes focus from every annotation in the reader, and an UP it declines becomes a
        // single tap. The event counts as consumed either way.
        if (!consumed && hasFocusedAnnot()) {
            if (setupAttachHelper()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                }

                boolean attachConsumed = annotAttachHelper.onTouchEvent(event);
                if (attachConsumed && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (parentReader != null && parentReader instanceof CPDFReaderView) {
                        ((CPDFReaderView) parentReader).removeAllAnnotFocus();
                    }
                }
                if (!attachConsumed && MotionEvent.ACTION_UP == event.getAction()) {
                    this.handleSingleTap(event.getX(), event.getY());
                }
            }
            consumed = true;
        }
        // Non-short-circuit |, so the superclass always sees the event.
        boolean retVal = super.onTouchEvent(event) | consumed;
        if (event.getAction() == MotionEvent.ACTION_DOWN && retVal) {
            needsRefresh = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            needsRefresh = false;
        }

        return retVal;
    }

    /**
     * Forwards native undo/redo state to the reader's edit manager, which must exist.
     */
    @Override
    public void onUndoRedoCallback(int pageIndex, boolean isUndo, boolean isRedo) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        readerView.getEditManager().onUndoRedoCallback(pageIndex, isUndo, isRedo);
    }

    /**
     * Routes the update to the view currently showing pageIndex, or to this view when no such
     * child exists, and marks it updated; pageIndex travels on as the argument of onUpdateUI.
     */
    @Override
    public void onUpdateMarkUp(int pageIndex) {
        CPDFReaderView parentReaderView = (CPDFReaderView) this.getReaderView();

        CPDFPageView childView;
        if (parentReaderView != null) {
            childView = (CPDFPageView) parentReaderView.getChild(pageIndex);
        } else {
            childView = null;
        }

        if (childView != null) {
            childView.markUpUpdated = true;
            childView.onUpdateUI(pageIndex);
        } else {
            markUpUpdated = true;
            onUpdateUI(pageIndex);
        }
    }

    /**
     * Operations on an image edit area, dispatched by operateEditImageArea.
     */
    public enum EditImageFuncType {
        DELETE,
        CROP,
        ENTER_CROP,
        EXIT_CROP,
        ROTATE,
        FLIP,
        HORIZENTAL_MIRROR,
        VERTICLE_MIRROR,
        REPLACE,
        UNZIP,
        EXTRACT_IMAGE,
        TRANCPARENCY,
        COPY,
        CUT,
    }

    /**
     * Operations on a path edit area; deletion is the only one.
     */
    public enum EditPathFuncType {
        DELETE
    }

    /**
     * Operations on a text range selected inside an edit text area, dispatched by
     * operateEditTextSelect.
     */
    public enum EditTextSelectFuncType {
        COPY,
        CUT,
        DELETE,
        INSERT_TEXT_RANGE,
        ATTR
    }

    /**
     * Selection and paste actions inside content editing, dispatched by operateEditText.
     */
    public enum EditTextFuncType {
        SELECT,
        SELECT_ALL,
        PASTE,
    }

    /**
     * Actions on a page text selection, run by operateSelections. The four markup types and
     * redaction create annotations, COPY fills the clipboard, and the EDIT values start content
     * editing with load types 3, 1 and 2.
     */
    public enum SelectFuncType {
        HIGHLIGHT,
        STRIKEOUT,
        UNDERLINE,
        SQUIGGLY,
        REDACTION,
        COPY,
        EDIT_TEXT_IMAGE,
        EDIT_TEXT,
        EDIT_IMAGE
    }

    /**
     * The argument is a page index that reaches refreshChildPage. The first call after a 10 ms
     * quiet window refreshes inline and restarts the window; calls inside the window post a
     * message to that page's handler instead. Example: calls at 0 and 5 ms refresh at 0 and post
     * at 5. handleTickMessage then reposts with a 10 ms delay until the window has passed,
     * refreshing at about 15 ms.
     */
    @Override
    public void onUpdateUI(int updateType) {
        sInstanceCounter++;
        // At most one inline refresh per 10 ms window; inside the window the update goes to
        // postPageMessage instead.
        if (shouldThrottle(10L, true)) {
            refreshChildPage(updateType);
        } else {
            postPageMessage(updateType, false);
        }
    }

    /**
     * Runs one image operation through the edit tool. Changes to geometry or content reload
     * editAreas, redraw and requeue refreshEditTask; removing the queued task before posting keeps
     * only one refresh pending. ROTATE and TRANCPARENCY need a Float argument and otherwise do
     * nothing. REPLACE accepts a String path or a Uri, and it and EXTRACT_IMAGE return the tool's
     * result. COPY and CUT change only the clipboard. Otherwise the result is false only without
     * an edit tool or page.
     */
    public boolean operateEditImageArea(EditImageFuncType type, Object object) {
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return false;
        }
        if (type == EditImageFuncType.DELETE) {
            if (!ensurePage()) {
                return false;
            }
            pageEditHelper.deleteArea(this, currentPage.getEditPage(false));
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.CROP) {
            pageEditHelper.cropImageArea(this);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.ENTER_CROP) {
            enterImageAreaCrop();
            invalidate();
        } else if (type == EditImageFuncType.EXIT_CROP) {
            exitImageAreaCrop();
            invalidate();
        } else if (type == EditImageFuncType.ROTATE) {
            if (object != null && object instanceof Float) {
                pageEditHelper.rotateImageArea(this, (float) object);
                loadEditAreas(false);
                invalidate();
                removeCallbacks(refreshEditTask);
                post(refreshEditTask);
            }
        } else if (type == EditImageFuncType.HORIZENTAL_MIRROR) {
            pageEditHelper.mirrorImageArea(this, 0);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.VERTICLE_MIRROR) {
            pageEditHelper.mirrorImageArea(this, 1);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditImageFuncType.REPLACE) {
            if (object != null) {
                if (!ensurePage()) {
                    return false;
                }
                boolean result = false;
                if (object instanceof String) {
                    result = pageEditHelper.replaceImageAreaWithFile(this, currentPage.getEditPage(false), (String) object);
                } else if (object instanceof Uri) {
                    result = pageEditHelper.replaceImageAreaWithUri(this, currentPage.getEditPage(false), (Uri) object);
                } else {
                    return false;
                }
                if (result) {
                    loadEditAreas(false);
                    invalidate();
                    removeCallbacks(refreshEditTask);
                    post(refreshEditTask);
                }
                return result;
            }
        } else if (type == EditImageFuncType.EXTRACT_IMAGE) {
            if (object != null && object instanceof String) {
                return pageEditHelper.extractImage(this, (String) object);
            } else {
                return pageEditHelper.extractImage(this, (String) null);
            }
        } else if (type == EditImageFuncType.TRANCPARENCY) {
            if (object != null && object instanceof Float) {
                pageEditHelper.setImageTransparency(this, (float) object);
                invalidate();
                removeCallbacks(refreshEditTask);
                post(refreshEditTask);
            }
        } else if (type == EditImageFuncType.COPY) {
            pageEditHelper.copyImageArea(this, currentPage.getEditPage(false));
        } else if (type == EditImageFuncType.CUT) {
            pageEditHelper.cutImageArea(this, currentPage.getEditPage(false));
        }
        return true;
    }

    /**
     * Deletes the selected path area and refreshes like the image operations; returns true unless
     * there is no edit tool or page.
     */
    public boolean operateEditPathArea(EditPathFuncType type) {
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return false;
        }
        if (type == EditPathFuncType.DELETE) {
            if (!ensurePage()) {
                return false;
            }
            pageEditHelper.deleteArea(this, currentPage.getEditPage(false));
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        }
        return true;
    }

    /**
     * SELECT and SELECT_ALL open the text selection menu, the flag telling the tool whether to
     * select everything; PASTE pastes the tool's clipboard.
     */
    public void operateEditText(EditTextFuncType type) {
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (type == EditTextFuncType.SELECT_ALL) {
            pageEditHelper.showTextSelectionMenu(this, editSelectionHelper, true);
        } else if (type == EditTextFuncType.SELECT) {
            pageEditHelper.showTextSelectionMenu(this, editSelectionHelper, false);
        } else if (type == EditTextFuncType.PASTE) {
            pageEditHelper.pasteClipboard();
        }
    }

    /**
     * Runs one text area operation on the page's edit page; all operations need an edit tool, a
     * page and a valid edit page. Only DELETE reloads areas and queues a refresh; the copy and cut
     * variants go through the edit tool.
     */
    public void operateEditTextArea(EditTextAreaFuncType type) {
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        if (type == EditTextAreaFuncType.EDIT) {
            pageEditHelper.startTextEditing(this, -1.0F, -1.0F);
        } else if (type == EditTextAreaFuncType.DELETE) {
            pageEditHelper.deleteArea(this, editPage);
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else if (type == EditTextAreaFuncType.COPY) {
            pageEditHelper.copyTextArea(this, editPage);
        } else if (type == EditTextAreaFuncType.COPY_TEXT) {
            pageEditHelper.copyTextToClipboard(this, editPage);
        } else if (type == EditTextAreaFuncType.COPY_WITHOUT_STYLE) {
            pageEditHelper.copyTextOnly(this, editPage);
        } else if (type == EditTextAreaFuncType.CUT) {
            pageEditHelper.cutTextArea(this, editPage);
        }
    }

    /**
     * ATTR finds the text area that currently holds the text selection in editAreas by native
     * pointer, refreshes its frame and redraws. Every other type goes to the edit tool together
     * with the selection helper.
     */
    public void operateEditTextSelect(EditTextSelectFuncType type) {
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        if (editSelectionHelper == null) {
            return;
        }
        if (type == EditTextSelectFuncType.ATTR) {
            CPDFEditTextArea focusArea = (CPDFEditTextArea) ((CPDFEditPageSelections) editSelectionHelper).getCurrentFocusTextArea();
            CPDFEditArea findArea = findEditArea(focusArea);
            updateEditFrame(findArea);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        } else {
            pageEditHelper.applyTextSelectionFunc(this, editSelectionHelper, type);
        }
    }

    /**
     * Turns the current page text selection into an annotation or clipboard text. Selection bounds
     * are converted to unzoomed display space and united, then converted back to page space as the
     * annotation rect. Selected texts are concatenated as marked text, and quad points are taken
     * from the selections. Markup and redaction get the reader's attributes and a regenerated
     * appearance, are added through addAnnotation without focus, and the selection is cleared. Any
     * missing piece makes the method return silently.
     */
    public void operateSelections(SelectFuncType type) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        CPDFDocument pdfDocument = readerView.getPDFDocument();
        if (pdfDocument == null) {
            return;
        }
        CPDFPage currentPage = pdfDocument.pageAtIndex(getPageNum());
        if (currentPage == null) {
            return;
        }
        CPDFTextPage textPage = currentPage.getTextPage();
        if (textPage == null || !textPage.isValid()) {
            return;
        }
        CPDFReaderAttribute readerAttribute = readerView.getReaderAttribute();
        if (readerAttribute == null) {
            return;
        }
        CPDFAnnotAttribute annotAttribute = readerAttribute.getAnnotAttribute();
        if (annotAttribute == null) {
            return;
        }
        ISelectionHelper selectionHelper = getSelectionHelper();
        if (selectionHelper == null) {
            return;
        }
        List<CPDFTextSelection> selections = selectionHelper.getSelections();
        if (selections == null || selections.size() <= 0) {
            return;
        }
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(getPageNum());
        if (pageNoZoomSize.isEmpty()) {
            return;
        }
        int size = selections.size();
        RectF allTextUnionRect = new RectF();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            CPDFTextSelection selection = selections.get(i);
            if (selection != null) {
                RectF rectF = selection.getQuadBounds();
                RectF pageRect = currentPage.convertRectFromPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), rectF);
                // The first rect seeds the union and later ones extend it; for example, 10, 10,
                // 100, 20 and 10, 25, 80, 35 give 10, 10, 100, 35.
                if (allTextUnionRect.isEmpty()) {
                    allTextUnionRect.set(pageRect);
                } else {
                    allTextUnionRect.union(pageRect);
                }

                String text = textPage.getText(selection.getTextRange());
                if (!TextUtils.isEmpty(text)) {
                    sb.append(text);
                }
            }
        }

        RectF textImgRect = currentPage.convertRectToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), allTextUnionRect);

        PointF[] quadPoints = TextSelectionQuadPoints.collect(selections);

        if (type == SelectFuncType.HIGHLIGHT) {
            // create highlight annotation
            CPDFHighlightAnnotation highlightAnnot = (CPDFHighlightAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
            if (highlightAnnot == null || !highlightAnnot.isValid()) {
                return;
            }
            highlightAnnot.setColor(annotAttribute.getHighlightAttr().getColor());
            highlightAnnot.setAlpha(annotAttribute.getHighlightAttr().getAlpha());
            highlightAnnot.setMarkedText(sb.toString());
            highlightAnnot.setRect(textImgRect);
            highlightAnnot.setQuadPoints(quadPoints);
            highlightAnnot.updateAp();
            addAnnotation(highlightAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.UNDERLINE) {
            // create underline annotation
            CPDFUnderlineAnnotation underlineAnnot = (CPDFUnderlineAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.UNDERLINE);
            if (underlineAnnot == null || !underlineAnnot.isValid()) {
                return;
            }
            underlineAnnot.setColor(annotAttribute.getUnderlineAttr().getColor());
            underlineAnnot.setAlpha(annotAttribute.getUnderlineAttr().getAlpha());
            underlineAnnot.setMarkedText(sb.toString());
            underlineAnnot.setRect(textImgRect);
            underlineAnnot.setQuadPoints(quadPoints);
            underlineAnnot.updateAp();
            addAnnotation(underlineAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.STRIKEOUT) {
            // create strikeout annotation
            CPDFStrikeoutAnnotation strikeoutAnnot = (CPDFStrikeoutAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.STRIKEOUT);
            if (strikeoutAnnot == null || !strikeoutAnnot.isValid()) {
                return;
            }
            strikeoutAnnot.setColor(annotAttribute.getStrikeoutAttr().getColor());
            strikeoutAnnot.setAlpha(annotAttribute.getStrikeoutAttr().getAlpha());
            strikeoutAnnot.setMarkedText(sb.toString());
            strikeoutAnnot.setRect(textImgRect);
            strikeoutAnnot.setQuadPoints(quadPoints);
            strikeoutAnnot.updateAp();
            addAnnotation(strikeoutAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.SQUIGGLY) {
            // create squiggly annotation
            CPDFSquigglyAnnotation squigglyAnnot = (CPDFSquigglyAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.SQUIGGLY);
            if (squigglyAnnot == null || !squigglyAnnot.isValid()) {
                return;
            }
            squigglyAnnot.setColor(annotAttribute.getSquigglyAttr().getColor());
            squigglyAnnot.setAlpha(annotAttribute.getSquigglyAttr().getAlpha());
            squigglyAnnot.setMarkedText(sb.toString());
            squigglyAnnot.setRect(textImgRect);
            squigglyAnnot.setQuadPoints(quadPoints);
            squigglyAnnot.updateAp();
            addAnnotation(squigglyAnnot, false);
            selectionHelper.cancelSelections();
        } else if (type == SelectFuncType.REDACTION) {
            // create redaction annotation
            CPDFRedactAnnotation redactAnnot = (CPDFRedactAnnotation) currentPage.addAnnot(CPDFAnnotation.Type.REDACT);
            if (redactAnnot == null || !redactAnnot.isValid()) {
                return;
            }
            redactAnnot.setFillColor(annotAttribute.getRedactionAttr().getFillColor());
            redactAnnot.setTextDa(annotAttribute.getRedactionAttr().getTextAttribute());
            redactAnnot.setOutlineColor(annotAttribute.getRedactionAttr().getOutlineColor());
            redactAnnot.setRect(textImgRect);
            redactAnnot.setQuadPoints(quadPoints);
            redactAnnot.updateAp();
            addAnnotation(redactAnnot, false);
            selectionHelper.cancelSelections();
            requestLayout();
        } else if (type == SelectFuncType.EDIT_TEXT_IMAGE) {
            readerView.getEditManager().beginEdit(3);
        } else if (type == SelectFuncType.EDIT_TEXT) {
            readerView.getEditManager().beginEdit(1);
        } else if (type == SelectFuncType.EDIT_IMAGE) {
            readerView.getEditManager().beginEdit(2);
        } else if (type == SelectFuncType.COPY) {
            // Copy
            if (!TextUtils.isEmpty(sb.toString())) {
                CPDFTextUtils.setClipData(getContext(), "BririZo", sb.toString());
            }
            selectionHelper.cancelSelections();
        }
    }

    /**
     * Creates a plain text area holding text at a view point. It is pageSizeX wide and the
     * absolute value of pageSizeY tall, in page units, clamped inside the page, and uses the
     * reader's editor font, size and color. Returns null when the reader, page or edit page is
     * missing, or when the load type is 2, which excludes text areas.
     */
    public CPDFEditTextArea pastTextAreaNoStyle(PointF screenPoint, int pageSizeX, int pageSizeY, String text) {
        if (screenPoint == null) {
            return null;
        }
        if (parentReader == null) {
            return null;
        }
        if (!ensurePage()) {
            return null;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return null;
        }
        if (readerView.getLoadType() == 2) {
            return null;
        }
        // page size without zoom
        RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
        if (pageRect.isEmpty()) {
            return null;
        }
        int maxRight;
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt()
                || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            maxRight = (int) pageRect.height();
        } else {
            maxRight = (int) pageRect.width();
        }
        // screen point -> pdf point
        RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
        RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
        // avoid text area out of bound
        if (pdfRect.left + pageSizeX > maxRight) {
            pdfRect.left = maxRight - pageSizeX;
        }
        if (pdfRect.top - Math.abs(pageSizeY) < 0) {
            pdfRect.top = Math.abs(pageSizeY);
        }
        RectF textRect = new RectF(pdfRect.left, pdfRect.top, pdfRect.left + pageSizeX, pdfRect.top - Math.abs(pageSizeY));
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return null;
        }
        CPDFTextAttribute textAttribute = readerView.getReaderAttribute().getAnnotAttribute().getEditorTextAttr().getTextAttribute();
        return editPage.PastTextAreaNoStyle(text, textRect, textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor());
    }

    /**
     * Pastes the edit tool's clipboard image area at a view point; acts only when the clipboard
     * holds an area of type 2.
     */
    public void pasteEditImageArea(PointF screenPoint, int pageSizeX, int pageSizeY) {
        if (parentReader == null) {
            return;
        }
        if (screenPoint == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        long clipboardEditArea = pageEditHelper.getClipboardResult();
        // area type 2: image area in the clipboard
        if (isEditTextAreaInClipboardValid() && getAreaInfoType() == 2) {
            // page size without zoom
            RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
            if (pageRect.isEmpty()) {
                return;
            }
            // screen point -> pdf point
            RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
            RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
            // avoid image area out of bound
            if (pdfRect.left + pageSizeX > pageRect.width()) {
                pdfRect.left = pageRect.width() - pageSizeX;
            }
            if (pdfRect.top - Math.abs(pageSizeY) < 0) {
                pdfRect.top = Math.abs(pageSizeY);
            }
            // The clamped page-space top is flipped against the page height; for example, height
            // 842 and top 300 give 542. This zero-size rect is converted with convertRectFromPage
            // before pasteImageArea receives it.
            RectF imageAreaRect = new RectF(pdfRect.left, pageRect.height() - pdfRect.top, pdfRect.left, pageRect.height() - pdfRect.top);
            CPDFEditImageArea editImageArea = editPage.pasteImageArea(clipboardEditArea, currentPage.convertRectFromPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(),
                    imageAreaRect));
            if (editImageArea != null) {
                pageEditHelper.focusEditArea(this, editImageArea);
            }
            loadEditAreas(false);
            invalidate();
            removeCallbacks(refreshEditTask);
            post(refreshEditTask);
        }
    }

    /**
     * Pastes at a view point. Emoji are filtered out of the clipboard text first. When that text
     * is empty or the edit tool holds a clipboard area, a type 1 area is pasted from the tool, and
     * other types return without refreshing. Otherwise the text becomes a plain text area. A
     * pasted area gets edit focus, and the page reloads its areas and queues a refresh.
     */
    public void pasteEditTextArea(PointF screenPoint, int pageSizeX, int pageSizeY) {
        if (parentReader == null) {
            return;
        }
        if (screenPoint == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = this.currentPage.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        EditToolState pageEditHelper = getEditPageHelper();
        if (pageEditHelper == null) {
            return;
        }
        long clipboardEditArea = pageEditHelper.getClipboardResult();
        // page size without zoom
        RectF pageRect = parentReader.getPageNoZoomSize(getPageNum());
        if (pageRect.isEmpty()) {
            return;
        }
        // screen point -> pdf point
        RectF screenRect = new RectF(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
        RectF pdfRect = currentPage.convertRectToPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), screenRect);
        // avoid text area out of bound
        if (pdfRect.left + pageSizeX > pageRect.width()) {
            pdfRect.left = pageRect.width() - pageSizeX;
        }
        if (pdfRect.top - Math.abs(pageSizeY) < 0) {
            pdfRect.top = Math.abs(pageSizeY);
        }
        String clipboardValue = CPDFTextUtils.getClipData(getContext());
        clipboardValue = CPDFTextUtils.filterEmoji(clipboardValue);
        if (TextUtils.isEmpty(clipboardValue) || isEditTextAreaInClipboardValid()) {
            // area type 1: text area in the clipboard
            if (getAreaInfoType() == 1) {
                // The same top flip as for images, applied before the conversion.
                RectF textRect = new RectF(pdfRect.left, pageRect.height() - pdfRect.top, pdfRect.left, pageRect.height() - pdfRect.top);
                CPDFEditTextArea editTextArea = editPage.pasteTextArea(clipboardEditArea,
                        currentPage.convertRectFromPage(parentReader.isCropMode(), pageRect.width(), pageRect.height(), textRect));
                if (editTextArea != null) {
                    pageEditHelper.focusEditArea(this, editTextArea);
                }
            } else {
                return;
            }
        } else {
            CPDFEditTextArea editTextArea = pastTextAreaNoStyle(screenPoint, pageSizeX, pageSizeY, clipboardValue);
            if (editTextArea != null) {
                pageEditHelper.focusEditArea(this, editTextArea);
            }
        }
        loadEditAreas(false);
        invalidate();
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }

    /**
     * Set once by setHaveRefreshHQ and never cleared in this class.
     */
    private boolean hasRefreshedHQ;

    protected RectF displayRect;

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

    /**
     * Public refresh of the edit overlay: reloads areas, redraws and keeps one refreshEditTask
     * queued.
     */
    public void refreshEditAreas() {
        loadEditAreas(false);

        invalidate();
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }

    /**
     * Radio buttons that share a field name form one group. Every valid button whose field name
     * equals groupName regenerates its appearance and is marked dirty, and the page redraws only
     * if at least one matched. Ignored while annotations are loading or when the name is empty.
     */
    public void refreshRadioGroupWidgets(String groupName) {
        if (!annotationsReady.get() || annotImpls == null) {
            return;
        }
        if (TextUtils.isEmpty(groupName)) return;
        boolean needRefresh = false;
        Iterator iterator = annotImpls.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next == null) continue;
            CPDFBaseAnnotImpl cpdfAnnotation = (CPDFBaseAnnotImpl) next;
            CPDFAnnotation annotation = cpdfAnnotation.onGetAnnotation();
            if (annotation instanceof CPDFRadiobuttonWidget) {
                CPDFRadiobuttonWidget radioButton = (CPDFRadiobuttonWidget) annotation;
                if (!radioButton.isValid()) continue;
                if (groupName.equals(radioButton.getFieldName())) {
                    radioButton.updateAp();
                    needRefresh = true;
                    cpdfAnnotation.isDirty = true;
                }
            }
        }
        if (needRefresh) {
            invalidate();
        }
    }

    /**
     * Refreshes the proxy whose annotation is the same object as widget, by identity rather than
     * native equality. Returns true if found, and false if the widget is invalid, annotations are
     * not loaded or no proxy matches.
     */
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
                if (signatureWidgetImpl.onGetAnnotation() == widget) {
                    signatureWidgetImpl.refresh();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the edit long-press menu at a point given in zoomed view pixels, dividing by scale to
     * store it unzoomed as a zero-size rect.
     */
    private void showEditLongPressMenu(float pdfX, float pdfY) {
        if (currentPage == null) {
            currentPage = pdfDocument.pageAtIndex(pageNum);
        }
        if (parentReader == null || currentPage == null) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parentReader).getContextMenuShowListener();
        RectF cpdfRectF = new RectF(pdfX, pdfY, pdfX, pdfY);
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

    /**
     * Selects the area and shows the context menu that matches its type: image, text or path.
     */
    public void selectEditArea(CPDFEditArea editArea) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        helper.selectAreaAt(this, editArea);
        if (editArea instanceof CPDFEditImageArea) {
            helper.showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditImageArea, editArea);
        } else if (editArea instanceof CPDFEditTextArea) {
            helper.showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditTextArea, editArea);
        } else if (editArea instanceof CPDFEditPathArea) {
            helper.showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditPathArea, editArea);
        }
    }

    /**
     * Forwards the crop rect callback to the edit tool; ignored when there is no edit tool.
     */
    public void setCropRectChangeCallback(CropRectChangedCallback rectChangedCallback) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        helper.setCropRectChangedCallback(rectChangedCallback);
    }

    /**
     * Forwards the crop status callback to the edit tool; ignored when there is no edit tool.
     */
    public void setCropStatuesChangeCallback(CropStatusChangCallback statusChangCallback) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        helper.setCropStatusChangCallback(statusChangCallback);
    }

    /**
     * When nothing was selected and an area is being selected, the reader's context menu helper is
     * first pointed at this page so its menus act here. The listener is cast to
     * CPDFContextMenuShowHelper.
     */
    public void setCurrentFocusArea(CPDFEditArea editArea) {
        EditToolState helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        if (helper.getSelectedArea() == null && editArea != null) {
            CPDFContextMenuShowHelper listener = (CPDFContextMenuShowHelper) ((CPDFReaderView) parentReader).getContextMenuShowListener();
            if (listener != null) {
                listener.setPageView(this);
            }
        }

        helper.selectArea(editArea);

    }

    /**
     * Leaves text editing while keeping edit mode.
     */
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
        hasRefreshedHQ = true;
    }

    /**
     * Styles borderPaint2 with a default fill and caches the reader attributes. When the reader
     * has an edit config, the replace color, screenshot paints and display rect paints come from
     * it. Runs each time a parent is set.
     */
    @Override
    public void setParentView(ReaderView reader) {
        super.setParentView(reader);
        if (reader != null) {
            if (borderPaint2 == null) {
                borderPaint2 = new Paint();
            }
            borderPaint2.setAntiAlias(true);
            borderPaint2.setStyle(Paint.Style.FILL);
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
                            applyScreenshotConfig(config);
                            updateDisplayRectPaint(config);
                        }

                    }
                }
            }
        }
    }


    /**
     * The old scale is read before the superclass stores the new one, so both selection helpers
     * can rescale from the old value to the new one.
     */
    @Override
    public void setScaleValue(float scale) {
        float oldScale = getScaleValue();
        super.setScaleValue(scale);
        if (selectionHelper instanceof CPDFPageSelections) {
            ((CPDFPageSelections) selectionHelper).onScaleChanged(oldScale, scale);
        }
        if (editSelectionHelper instanceof CPDFEditPageSelections) {
            ((CPDFEditPageSelections) editSelectionHelper).onScaleChanged(oldScale, scale);
        }
    }

    /**
     * A new document forces a full reload and starts the asynchronous annotation load.
     */
    @Override
    public void setPDFDocument(CPDFDocument document) {
        super.setPDFDocument(document);
        forceAnnotReload = true;
        loadAnnotations2();
    }

    /**
     * Applies a draw or erase mode to every ink proxy on the page.
     */
    public void setInkMode(IInkDrawCallback.Mode mode) {
        if (annotImpls != null) {
            Iterator it = annotImpls.iterator();
            while (it.hasNext()) {
                CPDFBaseAnnotImpl next = (CPDFBaseAnnotImpl) it.next();
                if (next.getAnnotType() == CPDFAnnotation.Type.INK) {
                    CPDFInkAnnotImpl inkImpl = (CPDFInkAnnotImpl) next;
                    inkImpl.setMode(mode);
                }
            }
        }
    }

    /**
     * Scrolls the reader so the bottom of the focused annotation stays above a bottom layout at
     * baselayoutY. The annotation rect goes from page space to unzoomed display space; the
     * multiply and divide by scale cancel. Its bottom times the reader's PDF scale, plus this
     * view's window y, gives the screen position, and any excess over screen height minus
     * baselayoutY is scrolled. Example: screen 2000, baselayoutY 800 and position 1350 scroll by
     * 150.
     */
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
        int offset = (int) (location[1] + convertRectFromPage.bottom * pdfScale);
        //max offset
        int maxOffset = CPDFScreenUtils.getScreenHeight(readerView.getContext()) - baselayoutY;
        if (offset > maxOffset) {
            int dy = offset - maxOffset;
            readerView.scrollByOffset(0, dy);
        }
    }


    /**
     * Full asynchronous load. Proxies are built in doInBackground into a temporary list under
     * CPDFPage.lockObj, so drawing keeps the old list until the swap. Staleness is checked before
     * and inside the lock, for each annotation and before the swap, and a stale result releases
     * what it built. onPostExecute invalidates only on success but always marks annotations as
     * loaded.
     */
    public void loadAnnotations2() {
        if (parentReader == null) {
            return;
        }

        final int jobToken = cancelRenderJob();
        annotationsReady.set(false);
        workerJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (isStaleJobOf(CPDFPageView.this, jobToken, this)) return false;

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
                synchronized (CPDFPage.lockObj) {
                    if (isStaleJobOf(CPDFPageView.this, jobToken, this))  return false;
                    CPDFPage page = pdfDocument.pageAtIndex(getPageNum());
                    if (page == null||!page.isValid()) {
                        return false;
                    }
                    List<CPDFAnnotation> annotationList = page.getAnnotations();

                    if (annotationList==null) {
                        return false;
                    }
                    for(CPDFAnnotation annotation :annotationList){
                        if (isStaleJobOf(CPDFPageView.this, jobToken, this)) {
                            releaseAnnotListOf(CPDFPageView.this, tmpAnnotImpls);
                            return false;
                        }

                        if (annotation == null || !annotation.isValid() || !page.isValid()) {
                            continue;
                        }
                        CPDFBaseAnnotImpl impl = getAnnotImplBuilder(CPDFPageView.this).build(parentReader, CPDFPageView.this, page, annotation);
                        if (impl != null) {
                            tmpAnnotImpls.add(impl);
                        }
                    }

                    if (isStaleJobOf(CPDFPageView.this, jobToken, this)) {
                        releaseAnnotListOf(CPDFPageView.this, tmpAnnotImpls);  //回收资源
                        return false;
                    }
                }

                // Old proxies are released before the new list is installed.
                if (getAnnotImpls(CPDFPageView.this) != null) {
                    //clear old annot.
                    releaseAnnotListOf(CPDFPageView.this, getAnnotImpls(CPDFPageView.this));
                }
                setAnnotImpls(CPDFPageView.this, tmpAnnotImpls);


                // Undo entries whose proxies this load replaced are swapped for the new proxies,
                // so undo acts on live objects. For example, index 3 holding proxy A of annotation
                // X is replaced by the new proxy of X.
                if (((CPDFReaderView) parentReader).getUndoManager() != null
                        && ((CPDFReaderView) parentReader).getUndoManager().isEnable()) {
                    AnnotationUndoManager oldAnnotationUndoManager = (AnnotationUndoManager) ((CPDFReaderView) parentReader).getUndoManager();

                    Stack undoStack = oldAnnotationUndoManager.undoStack;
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

                getAnnotsLoadedFlag(CPDFPageView.this).set(true);
            }
        };
        parentReader.worker.enqueue(workerJob);
    }



    /**
     * Works only after ensureEditText has fetched the input manager. Showing uses SHOW_FORCED for
     * editText, and hiding uses this view's window token.
     */
    public void showOrHideSoftKeyboard(boolean isShow){
        if(inputMethodManager!=null){
            if(isShow){
                inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
            }else{
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }


    /**
     * Asks text and image areas for their frame with true; path areas and invalid input are
     * ignored.
     */
    public void updateEditFrame(CPDFEditArea area) {
        if (parentReader == null || area == null || !area.isValid()) {
            return;
        }
        if (area instanceof CPDFEditTextArea) {
            CPDFEditTextArea textArea = (CPDFEditTextArea) area;
            textArea.getFrame(true);
        } else if (area instanceof CPDFEditImageArea) {
            CPDFEditImageArea imageArea = (CPDFEditImageArea) area;
            imageArea.getFrame(true);
        }
    }

    /**
     * Applies a frame to an image area and shifts the clip rect: left and top by offsetX and
     * offsetY, right and bottom by scaleX and scaleY. With isSave the change is saved, areas are
     * reloaded and a refresh is queued; otherwise it is only a live preview redraw.
     */
    private void updateImageAreaFrame(CPDFEditImageArea area, RectF frame,
                                      RectF displayClip, float offsetX, float offsetY,
                                      float scaleX, float scaleY, boolean isSave) {
        if (area == null || !area.isValid() || frame == null || displayClip == null) {
            return;
        }
        area.setFrame(frame, isSave);
        area.setDisplayFrame(frame);

        displayClip.set(displayClip.left + offsetX, displayClip.top + offsetY, displayClip.right + scaleX, displayClip.bottom + scaleY);
        area.setDisplayClipFrame(displayClip);

        if (isSave) {
            loadEditAreas(false);
            invalidate();
            post(refreshEditTask);
        } else {
            invalidate();
        }
    }

    /**
     * Cancels the annotation load, drops keyboard focus and pauses accessibility.
     */
    public void refreshAccessibilityState() {
        cancelJobs();
        clearKeyboardFocus();
        if (accessibilityHelper != null) {
            accessibilityHelper.pause();
        }
    }

    /**
     * Moves accessibility focus to this page when the reader allows accessibility.
     */
    public void refreshAccessibilityNodes() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || !readerView.isEnableAccessibility()) {
            return;
        }

        if (accessibilityHelper != null) {
            accessibilityHelper.focusPage();
        }
    }

    /**
     * The reader moved to another page: this page's accessibility nodes are rebuilt.
     */
    public void notifyAccessibilityPageChange() {
        if (accessibilityHelper != null) {
            accessibilityHelper.refresh();
        }
    }

    /**
     * Like refreshAccessibilityNodes, but checks whether accessibility is enabled at this moment.
     */
    public void restoreAccessibilityFocus() {
        CPDFReaderView readerView = getReaderView();
        if (readerView != null && readerView.isAccessibilityEnabledNow() && accessibilityHelper != null) {
            accessibilityHelper.focusPage();
        }
    }

    /**
     * Creates the helper on first enable or resyncs an existing one, resuming it only while
     * attached. Disabling destroys it, so all accessibility getters return empty.
     */
    public void setAccessibilityEnabled(boolean enabled) {
        if (enabled) {
            if (accessibilityHelper == null) {
                accessibilityHelper = new PageAccessibilityManager(this);
            } else {
                accessibilityHelper.syncAccessibilityState();
            }
            if (isAttachedToWindow()) {
                accessibilityHelper.resume();
            }
        } else if (accessibilityHelper != null) {
            accessibilityHelper.destroy();
            accessibilityHelper = null;
        }
    }

    /**
     * Creates the text selection helper once and points it at the current document on every call;
     * the finally block makes sure it is attached even if that throws.
     */
    private void initPageSelections() {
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


    /**
     * Resets the edit tool, dismisses its menu, and sets edit mode 11 when an area stays selected.
     * Then reloads areas, updates edit selections, redraws and queues a refresh.
     */
    public void refreshEditState(){
        EditToolState editPageHelper = getEditPageHelper();
        if (editPageHelper != null) {
            editPageHelper.resetEditing();
            editPageHelper.dismissContextMenu();
            if (editPageHelper.getSelectedArea()!=null){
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

    /**
     * Acts only in edit mode, and passes true, unlike cancelSelections.
     */
    public void cancelEditSelections(){
        if (!editMode.get()) {
            return;
        }
        if (editSelectionHelper!=null&&editSelectionHelper.isAttached()) {
            editSelectionHelper.cancelSelections(true);
        }
    }


    public void setTouchPosition(PointF point) {
        pendingTapPoint = point;
    }

    /**
     * Moves keyboard accessibility focus to a semantic node. It stores the rounded bounds, text
     * and id, records the view size for later re-resolution, redraws, and announces the text after
     * interrupting any speech. Null clears focus.
     */
    public void setKeyboardAccessibilityFocus(AccessibilitySemanticNode node) {
        if (node == null) {
            clearKeyboardFocus();
            return;
        }
        Rect bounds = new Rect();
        node.getBoundsInPageView().roundOut(bounds);
        accessibilityBounds = bounds;
        accessibilityText = getAnnouncementText(node);
        focusedNodeId = node.getNodeId();
        saveViewSize();
        invalidate();
        if (!TextUtils.isEmpty(accessibilityText)) {
            interruptAccessibility();
            announceForAccessibility(accessibilityText);
        }
    }

    /**
     * Returns early when nothing is focused, so idle calls do not redraw; otherwise clears focus
     * and the recorded size.
     */
    public void clearKeyboardFocus() {
        if (accessibilityBounds == null && TextUtils.isEmpty(accessibilityText)) {
            return;
        }
        accessibilityBounds = null;
        accessibilityText = null;
        focusedNodeId = null;
        lastWidth2 = -1;
        lastHeight2 = -1;
        invalidate();
    }

    /**
     * Same as setKeyboardAccessibilityFocus for a text node. The bounds are copied, so later
     * changes to info do not move the outline.
     */
    public void setKeyboardTextFocus(PageTextAccessibilityHelper.VirtualNodeInfo info) {
        if (info == null || info.bounds == null) {
            clearKeyboardFocus();
            return;
        }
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

    /**
     * A reused view now shows another page, so its accessibility nodes are rebuilt.
     */
    @Override
    public void setPageNum(int page) {
        super.setPageNum(page);
        CPDFReaderView readerView = getReaderView();
        if (readerView != null && readerView.isAccessibilityEnabledNow() && accessibilityHelper != null) {
            accessibilityHelper.refresh();
        }
    }

    /**
     * While tiles are loading or already invalidated, the redraw request is queued in refreshQueue
     * with value 2 instead of invalidating at once.
     */
    public void requestRedraw() {
        if (invalidated.get() || pendingLoads.get() != 0 || awaitingLoad.get()) {
            refreshQueue.offer(Integer.valueOf(2));
        } else {
            invalidate();
        }
    }

    /**
     * Drops invalid areas and empty text areas from editAreas, and also removes the empty text
     * areas from the native edit page; other area types stay. Needs editAreas to be loaded.
     */
    public void removeEmptyEditAreas(){
        if (currentPage == null) {
            return;
        }
        List<CPDFEditArea> areaList = new ArrayList<>();
        CPDFEditPage editPage = currentPage.getEditPage(false);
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
        editAreas.clear();
        editAreas.addAll(areaList);
    }

  /**
   * Does nothing when the reader is disabled. Creates the edit selection helper once, points it at
   * the document, applies handle drawables from the edit config, and always attaches it through
   * finally. The helper receives the current editAreas only when an edit manager exists.
   */
  private void initEditSelection() {
    if (parentReader == null) {
      return;
    }
    CPDFReaderView pdfReaderView = (CPDFReaderView) parentReader;
    if (!pdfReaderView.isEnabled()) {
      return;
    }
    try {
      if (editSelectionHelper == null) {
        editSelectionHelper = new CPDFEditPageSelections(getContext(), this);
      }
      ((CPDFEditPageSelections) editSelectionHelper).setPDFDocument(pdfDocument);
      CPDFEditManager editManager = pdfReaderView.getEditManager();
      if (editManager == null) {
        return;
      }
      CPDFEditConfig.Builder configBuilder = editManager.getEditConfigBuilder();
      if (configBuilder != null) {
        CPDFEditConfig config = configBuilder.build();
        if (config != null) {
          updateSelectDrawable(
              config.getSelectLeftDrawableRes(),
              config.getSelectRightDrawableRes());
        }
      }
    } finally {
      if (!editSelectionHelper.isAttached()) {
        editSelectionHelper.onAttach();
      }
    }
    ((CPDFEditPageSelections) editSelectionHelper).setEditArea(editAreas);
  }


  /**
   * Same UI preparation as refreshEditState2, without the thumbnail job.
   */
  private void refreshHqTilesForced() {
    initPageSelections();
    initEditSelection();
    ensureEditText();
  }

  /**
   * Loads currentPage if needed and shows the LongPress menu at the unzoomed point.
   */
  private void showLongPressMenu(float eventX, float eventY) {
    if (currentPage == null && (currentPage = pdfDocument.pageAtIndex(pageNum)) == null) {
      return;
    }
    if (parentReader == null || currentPage == null) {
      return;
    }

    IContextMenuShowListener menuShowListener =
        ((CPDFReaderView) parentReader).getContextMenuShowListener();
    RectF rectF = new RectF(eventX, eventY, eventX, eventY);
    TMathUtils.scaleRectF(rectF, rectF, 1 / scale);
    if (menuShowListener != null) {
      menuShowListener.showContextMenu(this,
          IContextMenuShowListener.ContextMenuType.LongPress, rectF);
    }

  }

  /**
   * Loads edit areas, passing the flag as the reload argument of getEditPage; the edit jobs store
   * the returned success in editMode.
   */
  public static boolean setEditMode(CPDFPageView pageView, boolean isEditMode) {
    return pageView.loadEditAreas(isEditMode);
  }

  /**
   * Builds a proxy for an annotation already added to the page and registers it. Missing creation
   * and modification dates are set to now. With sortNow the list is stably sorted by level
   * ascending, so higher levels draw later and are hit-tested first; sort failures are ignored.
   * recordUndo stores an INSERT with the native index when undo is enabled. The add callback is
   * notified, and requestFocus focuses the proxy and shows the Create menu. Returns null before
   * the first load or when the page or proxy is unavailable.
   */
  public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation annotation,
      boolean requestFocus, boolean recordUndo, boolean sortNow) {
    if (parentReader == null || pdfDocument == null || annotImpls == null) {
      return null;
    }
    if (annotation == null || !annotation.isValid()) {
      return null;
    }
    CPDFReaderView readerView = (CPDFReaderView) parentReader;
    CPDFPage page = pdfDocument.pageAtIndex(getPageNum());
    if (page == null || !page.isValid()) {
      return null;
    }

    if (annotImplBuilder == null) {
      CPDFAnnotImplRegistry annotImplRegistry = readerView.getAnnotImplRegistry();
      if (annotImplRegistry == null) {
        return null;
      }
      annotImplBuilder = new CPDFAnnotationImplBuilder(annotImplRegistry);
    }
    CPDFBaseAnnotImpl impl = annotImplBuilder.build(readerView, this, page, annotation);
    if (impl == null) {
      return null;
    }
    if (annotation.getCreationDate() == null) {
      annotation.setCreationDate(TTimeUtil.getCurrentDate());
    }
    if (annotation.getRecentlyModifyDate() == null) {
      annotation.setRecentlyModifyDate(TTimeUtil.getCurrentDate());
    }
    annotImpls.add(impl);
    if (sortNow) {
      try {
        Collections.sort(annotImpls,
            (CPDFBaseAnnotImpl annotImpl, CPDFBaseAnnotImpl annotImpl2) -> {
              if (annotImpl.getLevel() > annotImpl2.getLevel()) {
                return 1;
              } else if (annotImpl.getLevel() == annotImpl2.getLevel()) {
                return 0;
              }
              return -1;
            });
      } catch (Exception ignore) {
      }
    }
    if (recordUndo
        && readerView.getUndoManager() != null
        && readerView.getUndoManager().isEnable()) {
      CPDFAnnotationChange annotationChange =
          new CPDFAnnotationChange(
              CPDFAnnotationChange.Operation.INSERT,
              getPageNum(), annotation.getAnnotationAttr());
      annotationChange.setAnnotIndex(annotation.getAnnotIndexFromNative());
      ((AnnotationUndoManager) readerView.getUndoManager()).recordChange(impl, annotationChange);
    }

    CPDFAddAnnotCallback mAddAnnotCallback = readerView.getPdfAddAnnotCallback();
    if (mAddAnnotCallback != null) {
      mAddAnnotCallback.onAddAnnotation(this, impl);
    }

    if (requestFocus) {
      setFocusAnnot(impl, true);
      showCreateContextMenu(impl);
    }

    invalidate();
    return impl;
  }

  /**
   * Overlays the shared editText on the annotation and hides the proxy while editing. The rect
   * goes from page space to unzoomed display space and is then scaled by the zoom. Text widgets
   * copy their colors, border, font, alignment, password flag and text; free text copies its
   * appearance font, alignment, color and content. Losing focus commits through
   * onTextWidgetEditDone or onFreetextEditDone. Focus and the keyboard are requested in a posted
   * task, and only while the activity is alive.
   */
  public void createInputBox(CPDFBaseAnnotImpl impl,
      IContextMenuShowListener.ContextMenuType type) {
    if (parentReader == null || impl == null) {
      return;
    }
    CPDFAnnotation annotation = impl.onGetAnnotation();
    if (annotation == null) {
      return;
    }
    if (textPaint == null) {
      textPaint = new TextPaint();
      textPaint.setAntiAlias(true);
    }
    if (currentPage == null && (currentPage = pdfDocument.pageAtIndex(pageNum)) == null) {
      return;
    }

    RectF displayRect = parentReader.getPageNoZoomSize(getPageNum());
    if (displayRect.isEmpty()) {
      return;
    }
    final RectF area = new RectF();
    boolean cropMode = parentReader.isCropMode();
    float pageWidth = displayRect.width();
    float pageHeight = displayRect.height();
    area.set(currentPage.convertRectFromPage(cropMode, pageWidth, pageHeight,
        annotation.getRect()));
    TMathUtils.scaleRectF(area, area, scale);
    ensureEditText();

    if (annotation instanceof CPDFTextWidget) {
      impl.setVisible(false);
      CPDFTextWidget textWidget = (CPDFTextWidget) annotation;
      editText.setArea(area);

      int bgColor = textWidget.getFillColor();
      // A fill color of 0 is replaced by a fixed background color.
      if (bgColor == 0) {
        bgColor = Color.parseColor("#FFE9EAFC");
      }
      editText.setBgColor(bgColor, 255);
      editText.setBorderColor(textWidget.getBorderColor());
      editText.setBorderWidth(textWidget.getBorderWidth());
      // OR with 0xff000000 forces the alpha byte to 255, so the text is opaque.
      editText.setTextColor(textWidget.getFontColor() | 0xff000000);
      editText.setTypeface(CPDFTextAttribute.FontNameHelper.getTypeface(
          getReaderView().getContext(), textWidget.getFontName()));
      if (!textWidget.isMultiLine()) {
        float h = ((CPDFTextWidgetImpl) impl).getstaticLayoutHeight();
        h = scale * h;
        // Centers a single-line field: the top padding is half the leftover height. For example,
        // area height 60 and layout height 20 at scale 2 give (60 - 40) / 2 = 10.
        int offset = (int) ((area.bottom - area.top - h) / 2);
        editText.setPadding(0, offset, 0, 0);
      }
      Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
      CPDFTextAlignment textAlignment = textWidget.getTextAlignment();
      if (textAlignment == CPDFTextAlignment.ALIGNMENT_RIGHT) {
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
      } else if (textAlignment == CPDFTextAlignment.ALIGNMENT_CENTER) {
        alignment = Layout.Alignment.ALIGN_CENTER;
      }
      editText.setSingleLine(!textWidget.isMultiLine());
      editText.setAlign(alignment);
      editText.setText(textWidget.getText());
      int editInputType = editText.getInputType();
      if (textWidget.isPassword()) {
        editText.setInputType(editInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      if (!textWidget.isMultiLine()) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      }
      editText.setVisibility(View.VISIBLE);
      float fontSize = textWidget.getFontSize();
      // A font size near 0 is replaced by 12 and written back to the widget.
      if (Math.abs(fontSize) < 0.5) {
        fontSize = 12;
        textWidget.setFontSize(fontSize);
      }
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scale);

      if (!impl.onGetAnnotation().isReadOnly()) {
        // Read-only widgets get no watcher. This one does nothing itself, but it is the instance
        // cancelInput later removes.
        textWatcher = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1,
              int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {

          }
        };
        editText.addTextChangedListener(textWatcher);
      }
      editText.setOnFocusChangeListener(
          (view, hasFocus) -> onTextWidgetEditDone(impl, textWidget, view, hasFocus));

      editText.setOnEditorActionListener(
          (textView, actionId, keyEvent) -> {
            return false;
          });
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      requestLayout();
      invalidate();
      post(() -> {
        if (CPDFPageView.this.editText.requestFocus()) {
          if (parentReader == null) {
            return;
          }
          CPDFReaderView readerView = (CPDFReaderView) parentReader;
          if (readerView.getContext() instanceof Activity
              && !((Activity) readerView.getContext()).isDestroyed()) {
            ReaderFocusScroller.showKeyboard(CPDFPageView.this.editText);
          }
        }
      });
    } else if (annotation instanceof CPDFFreetextAnnotation) {
      impl.setVisible(false);
      CPDFFreetextAnnotation freetextAnnotation = (CPDFFreetextAnnotation) annotation;
      CPDFTextAttribute dA = freetextAnnotation.getFreetextDa();
      Typeface tf =
          CPDFTextAttribute.FontNameHelper.getTypeface(getContext(), dA.getFontName());

      textPaint.setTypeface(tf);
      textPaint.setTextSize(dA.getFontSize() * scale);

      editText.setPadding(0, 0, 0, 0);

      CPDFFreetextAnnotation.Alignment textAlignment = freetextAnnotation.getFreetextAlignment();
      switch (textAlignment) {
        case ALIGNMENT_CENTER:
          editText.setAlign(Layout.Alignment.ALIGN_CENTER);
          break;
        case ALIGNMENT_RIGHT:
          editText.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
          break;
        default:
          editText.setAlign(Layout.Alignment.ALIGN_NORMAL);
          break;
      }

      editText.setSingleLine(false);
      editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      editText.setBgColor(Color.WHITE, 0);
      editText.setBorderColor(0);
      // Keeps the RGB of the appearance color and puts the annotation alpha in the top byte; for
      // example, color 0xFF112233 and alpha 128 give 0x80112233.
      editText.setTextColor(dA.getColor() & 0x00ffffff | freetextAnnotation.getAlpha() << 24);
      editText.setVisibility(View.VISIBLE);
      editText.setText(freetextAnnotation.getContent());
      editText.setSelection(editText.getText().toString().length());
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dA.getFontSize() * scale);
      editText.setTypeface(tf);
      editText.setLineSpacing(0f, 1f);
      editText.setIncludeFontPadding(true);
      editText.setFilters(new InputFilter[]{CPDFEditTextUtils.emojiFilter()});

      // Sizes editText to fit its text; the watcher below repeats this after each change, so the
      // box grows while typing.
      setEditTextLayout(area);

      textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          setEditTextLayoutOf(CPDFPageView.this, area);
        }
      };
      editText.addTextChangedListener(textWatcher);
      editText.setOnFocusChangeListener(
          (view, hasFocus) ->
              onFreetextEditDone(impl, area, freetextAnnotation, view, hasFocus));
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      requestLayout();
      invalidate();
      post(() -> {
        if (CPDFPageView.this.editText.requestFocus()) {
          if (parentReader == null) {
            return;
          }
          CPDFReaderView readerView = (CPDFReaderView) parentReader;
          if (readerView.getContext() instanceof Activity
              && !((Activity) readerView.getContext()).isDestroyed()) {
            ReaderFocusScroller.showKeyboard(CPDFPageView.this.editText);
          }
        }
      });
      // FreeTextEdit also shows its context menu.
      if (type == IContextMenuShowListener.ContextMenuType.FreeTextEdit) {
        showContextMenu(impl, IContextMenuShowListener.ContextMenuType.FreeTextEdit);
      }
    }
  }

  /**
   * Capture a screenshot of the current PDF page screen display area and return the Bitmap image of
   * the selected area
   *
   * @param screenShotScale Select the zoom factor of the area
   */
  public Bitmap getScreenshotBitmap(@IntRange int screenShotScale) {
    if (parentReader == null) {
      return null;
    }
    if (screenShotRect.width() == 0 || screenShotRect.height() == 0) {
      return null;
    }
    float scaleFactor = 1f / getScaleValue();
    CPDFReaderView cpdfReaderView = (CPDFReaderView) parentReader;
    RectF displayRect = cpdfReaderView.getPageNoZoomSize(getPageNum());

    RectF screenRecord = new RectF();
    TMathUtils.scaleRectF(screenShotRect, screenRecord, scaleFactor);
    float screenShotWidth = displayRect.width() * screenShotScale;
    float screenShotHeight = displayRect.height() * screenShotScale;
    RectF newScreenRecord = new RectF();
    TMathUtils.scaleRectF(screenRecord, newScreenRecord, screenShotScale);
    CPDFPage page = cpdfReaderView.getPDFDocument().pageAtIndex(getPageNum());

    Bitmap bitmap = Glide.get(getContext()).getBitmapPool()
        .get((int) Math.abs(newScreenRecord.width()), (int) Math.abs(newScreenRecord.height()),
            Bitmap.Config.ARGB_8888);
    RectF cropRectF = page.getCropBounds();
    RectF newCropRectF = new RectF();
    TMathUtils.scaleRectF(cropRectF, newCropRectF, screenShotScale);
    if (cpdfReaderView.isCropMode()) {
      cpdfReaderView.getPDFDocument().renderPageScreenShotAtIndex(bitmap, screenShotScale,
          getPageNum(),
          (int) screenShotWidth, (int) screenShotHeight,
          (int) (newScreenRecord.left + newCropRectF.left),
          (int) (newScreenRecord.top + newCropRectF.top),
          (int) Math.abs(newScreenRecord.width()),
          (int) Math.abs(newScreenRecord.height()),
          cpdfReaderView.getReadBackgroundColor(), 255, 0, true,
          true);
    } else {
      cpdfReaderView.getPDFDocument().renderPageAtIndex(bitmap, getPageNum(),
          (int) screenShotWidth, (int) screenShotHeight,
          (int) newScreenRecord.left,
          (int) newScreenRecord.top,
          (int) Math.abs(newScreenRecord.width()), (int) Math.abs(newScreenRecord.height()),
          cpdfReaderView.getReadBackgroundColor(), 255, 0, true,
          true);
    }
    return bitmap;
  }

  /**
   * Makes annotImpl the page's focused proxy and sets its focus flag. It is a no-op when annotImpl
   * is already the focused proxy and its flag already matches, or when both are null. The select
   * callback hears the new selection first, then the deselection of the previous proxy. Clearing
   * focus reports the previous proxy, or null when there was none.
   */
  public void setFocusAnnot(CPDFBaseAnnotImpl<CPDFAnnotation> annotImpl, boolean focus) {
    CPDFBaseAnnotImpl old = focusAnnotImpl;
    if (old == annotImpl) {
      if (old == null || old.isFocused() == focus) {

        return;
      }
    }

    focusAnnotImpl = annotImpl;
    if (annotImpl != null) {
      annotImpl.setFocused(focus);
    }

    CPDFReaderView readerView = getReaderView();
    if (readerView != null) {
      CPDFSelectAnnotCallback selectAnnotCallback = readerView.getSelectAnnotCallback();
      if (selectAnnotCallback != null) {
        if (focus && annotImpl != null) {
          selectAnnotCallback.onAnnotationSelected(this, annotImpl);
          if (old != null && old != annotImpl) {
            old.setFocused(false);
            selectAnnotCallback.onAnnotationDeselected(this, old);

          }
        } else if (old != null) {
          old.setFocused(false);
          selectAnnotCallback.onAnnotationDeselected(this, old);
        } else {
          selectAnnotCallback.onAnnotationDeselected(this, null);
        }
      }
    }
  }

  /**
   * Handles a tap at view pixels. With annotations loaded and no content editing, proxies are
   * hit-tested from the top down; the first to claim the tap is focused if it reports itself
   * focused, and every proxy below it is unfocused. Read-only or hidden widgets are skipped except
   * in FORM view mode, and read-only or hidden stamps are always skipped. With the LINK tool only
   * links respond. Returns whether a proxy claimed the tap. In content editing it selects the area
   * under the point and returns true; otherwise it returns false.
   */
  public boolean handleSingleTap(float x, float y) {
    long time = System.currentTimeMillis() - downTime;
    boolean handleFocus = true;
    // A tap within 100 ms of the last DOWN recorded for the attach helper counts as quick; only
    // quick taps on empty space report onTapMainDocArea.
    boolean validReadOnly = time <= 100;
    CPDFReaderView readerView;
    if (parentReader != null && parentReader instanceof CPDFReaderView) {
      readerView = (CPDFReaderView) this.parentReader;
    } else {
      readerView = null;
    }
    CPDFAnnotation.Type currentFocusedType = readerView.getCurrentFocusedType();
    // When the reader forbids changes in add mode, every tool other than UNKNOWN or LINK ignores
    // taps.
    if (!readerView.canModifyOnAddAnnot() && CPDFAnnotation.Type.UNKNOWN != currentFocusedType
        && currentFocusedType != CPDFAnnotation.Type.LINK) {
      return false;
    }

    float pageX = x / scale;
    float pageY = y / scale;

    if (annotationsReady.get() && !parentReader.isEditingPdf()) {

      boolean find = false;

      if (annotImpls != null) {
        int size = annotImpls.size();
        if (size > 0) {
          for (int i = size - 1; i >= 0; --i) {
            CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
            if (annotImpl != null) {
              if (find) {
                annotImpl.setFocused(false);
                continue;
              }
              CPDFAnnotation annotation = annotImpl.onGetAnnotation();
              if (annotation != null && annotation.isValid()) {
                boolean canDraw = this.parentReader.isAnnotationsVisible()
                    || annotation.getType() == CPDFAnnotation.Type.WIDGET;
                if (!canDraw) {
                  continue;
                }
                CPDFAnnotation.Type type0 = annotation.getType();
                if (currentFocusedType != CPDFAnnotation.Type.UNKNOWN
                    && currentFocusedType == type0 && type0 == CPDFAnnotation.Type.WIDGET) {
                  CPDFWidget formWidget = (CPDFWidget) annotation;
                  formWidget.getWidgetType();
                  readerView.getCurrentFocusedFormType();
                }
                if ((type0 != CPDFAnnotation.Type.WIDGET
                    || !annotation.isReadOnly() && !annotation.isHidden()
                    || ((CPDFReaderView) parentReader).getViewMode() == CPDFReaderView.ViewMode.FORM)
                    && (type0 != CPDFAnnotation.Type.STAMP
                    || !annotation.isReadOnly() && !annotation.isHidden())) {
                  if (currentFocusedType == CPDFAnnotation.Type.LINK
                      && type0 != CPDFAnnotation.Type.LINK) {
                    find = false;
                  } else {
                    find |= annotImpl.onSingleTapUp(pageX, pageY);
                  }
                  if (find) {
                    annotation = annotImpl.onGetAnnotation();
                    if (annotation != null && annotation.isValid() && annotImpl.isFocused()) {
                      setFocusAnnot(annotImpl, annotImpl.isFocused());
                    }
                  }

                }
              }
            }
          }
        }
      }
      CPDFReaderView.ViewMode viewMode = readerView.getViewMode();
      // Empty-space taps are reported only in ANNOT view mode with a markup tool chosen.
      if (currentFocusedType != CPDFAnnotation.Type.HIGHLIGHT
          && currentFocusedType != CPDFAnnotation.Type.UNDERLINE
          && currentFocusedType != CPDFAnnotation.Type.STRIKEOUT
          && currentFocusedType != CPDFAnnotation.Type.SQUIGGLY) {
        handleFocus = false;
      }
      if (viewMode == CPDFReaderView.ViewMode.ANNOT && handleFocus && !find && validReadOnly) {

        for (Object callback : readerView.readerCallbacks) {
          ((IReaderViewCallback) callback).onTapMainDocArea();
        }
      }
      handleFocus = find;
    } else if (parentReader.isEditingPdf()) {
      EditToolState toolHelper = getEditPageHelper();
      if (toolHelper != null) {
        final int editMode = toolHelper.getEditMode();

        // A miss clears the selection and editing state unless the tool is in edit mode 12.
        final boolean selected = toolHelper.selectAreaAtPoint(x, y, this, editAreas);
        if (editMode != 12 && !selected) {
          toolHelper.selectArea(null);
          toolHelper.resetEditing();
          toolHelper.dismissContextMenu();
        }
      }

    } else {
      handleFocus = false;
    }
    invalidate();
    return handleFocus;
  }
    private final Paint boundsFillPaint;
    private final Paint boundsBorderPaint;
    protected RectF screenShotInnerRect = new RectF();
    protected RectF dragRect = new RectF();
    protected Paint outsidePaint = new Paint();




    /**
     * Long press at view pixels. Proxies are hit-tested from the top, read-only ones are skipped,
     * and the first claimant is focused. Outside edit mode, unclaimed presses go to the selection
     * helper and then the LongPress menu, but only in browse mode. In edit mode the area under the
     * point gets the edit selection, and a miss clears the selection and shows the edit menu
     * unless an image is being cropped.
     */
    public void handleLongPress(float x, float y) {
        boolean handled = false;
        if (this.annotationsReady.get() && annotImpls != null) {
            int count = annotImpls.size();
            if (count > 0) {
                float pageX = x / this.scale;
                float pageY = y / this.scale;

                for (int i = count - 1; i >= 0; --i) {
                    CPDFBaseAnnotImpl annotImpl = (CPDFBaseAnnotImpl) annotImpls.get(i);
                    if (annotImpl == null) {
                        continue;
                    }
                    if (!parentReader.isAnnotationsVisible() && annotImpl.getAnnotType() != CPDFAnnotation.Type.WIDGET) {
                        continue;
                    }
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
        if (!handled) {
            helper.selectArea(null);
            helper.resetEditing();
            if (!helper.isImageCropping()) {
                showEditLongPressMenu(x, y);
            }
        }
    }

    /**
     * Static forwarders used by the worker job in loadAnnotations2.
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
     * Moves the whole screenshot frame by dx and dy, clamped so it stays within the view. For
     * example, start x 20 with dx -50 moves only by -20, stopping at 0.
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
     * True when more than delayMs has passed since the last recorded time; with resetCounter it
     * also restarts the window and zeroes the update counter. The state is static, so the window
     * is shared by all page views.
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

        int index = indexOfAnnotation(cpdfAnnotation);
        boolean deleted = this.currentPage.deleteAnnotation(cpdfAnnotation);

        if (deleted && this.annotImpls != null) {
            setFocusAnnot(null,false);

            if (index < 0) {
                index = indexOfAnnotation(cpdfAnnotation);
            }
            try {
                if (index >= 0 && index < this.annotImpls.size()) {
                    this.annotImpls.remove(index);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            invalidate();
        }
        if (selectionHelper != null) {
            selectionHelper.cancelSelections();
        }
    }

    /**
     * Re-resolves the focused node, then draws its outline inflated by 4 px sideways and 3 px
     * vertically; for example, 10, 10, 50, 30 becomes 6, 7, 54, 33.
     */
    private void drawAccessibilityBounds(Canvas canvas) {
        updateAccessibilityFocus();
        if (accessibilityBounds != null && !accessibilityBounds.isEmpty()) {
            final RectF r = new RectF(accessibilityBounds);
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
        if (msg.obj == null) {
            return false;
        }
        final int pageNum = (Integer) msg.obj;

        if (shouldThrottle(10, true)) {
            refreshChildPage(pageNum);
        } else if (sInstanceCounter != 0) {
            postPageMessage(pageNum, true);
        }

        return false;
    }

    /**
     * outlinePaint ends up as a fill in the screenshot rect color and alpha, and
     * drawScreenshotRect still reads its stroke width of 5 as the inset. Corner dots are opaque,
     * and edges are dashed with the config's dash array.
     */
    private void applyScreenshotConfig(CPDFEditConfig cPDFEditConfig) {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        outlinePaint.setColor(cPDFEditConfig.getScreenshotRectColor());
        outlinePaint.setStrokeWidth(5.0f);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setAlpha(Color.alpha(cPDFEditConfig.getScreenshotRectColor()));

        cropPaint.setColor(cPDFEditConfig.getScreenshotBorderColor());
        cropPaint.setAlpha(255);

        highlightPaint.setColor(cPDFEditConfig.getScreenshotBorderColor());
        highlightPaint.setStrokeWidth(cPDFEditConfig.getScreenshotBorderWidth());
        highlightPaint.setPathEffect(new DashPathEffect(cPDFEditConfig.getScreenshotBorderDashArr(), 0));

        outsidePaint.setColor(cPDFEditConfig.getScreenshotOutsideColor());
        outsidePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Ignored until the edit selection helper exists.
     */
    public void updateSelectDrawable(int start, int end) {
        if (editSelectionHelper != null) {
            editSelectionHelper.updateSelectDrawableRes(start, end);
        }
    }

    /**
     * Replaces any queued edit job. Edit mode is turned off at once so the page is not treated as
     * editable while its areas load. doInBackground optionally registers the undo callback and
     * loads the areas; onPostExecute stores the result in editMode and runs onSuccess only when it
     * is true.
     */
    private void enqueueEditJob(boolean registerUndo, Runnable onSuccess) {
        if (parentReader == null || parentReader.worker == null) {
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
                CPDFPageView.getEditingFlag(CPDFPageView.this).set(Boolean.TRUE.equals(enabled));
                if (Boolean.TRUE.equals(enabled) && callback != null) {
                    callback.run();
                }
            }
        };
        parentReader.worker.enqueue(annotJob);
    }

    /**
     * Same job without undo registration; on success it also clears the selected area before
     * running onSuccess.
     */
    private void enqueueEditJobThen(Runnable onSuccess) {
        if (parentReader == null || parentReader.worker == null) {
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
                CPDFPageView.getEditingFlag(CPDFPageView.this).set(Boolean.TRUE.equals(enabled));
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


    /**
     * Same placement as the other addEditTextArea, but passes its own arguments to
     * createNewTextArea unchanged. It then selects the area and starts editing when an edit tool
     * exists.
     */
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

        int borderWidth = (int) screenSize.width();
        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            borderWidth = (int) screenSize.height();
        }
        RectF screenRect = new RectF(screenStart.x, screenStart.y, screenStart.x, screenStart.y);
        RectF pageRect = currentPage.convertRectToPage(parentReader.isCropMode(), screenSize.width(), screenSize.height(), screenRect);
        if (pageRect.left + annotationLimit > borderWidth) {
            pageRect.left = borderWidth - annotationLimit;
        }
        if (pageRect.top - editTextHeight < 0) {
            pageRect.top = editTextHeight;
        }

        RectF normalizedTop = new RectF(pageRect.left, pageRect.top, pageRect.left + annotationLimit, pageRect.top - editTextHeight);
        CPDFEditPage page = this.currentPage.getEditPage(false);
        if (page == null || !page.isValid()) {
            return;
        }
        CPDFEditTextArea textArea = page.createNewTextArea(normalizedTop, text, textSize, bgColor, fontFlags, bold, italic, align);
        loadEditAreas(false);
        EditToolState helper = getEditPageHelper();
        if (helper != null) {
            helper.selectAreaAt(this, textArea);
            operateEditTextArea(EditTextAreaFuncType.EDIT);
        }
    }

    /**
     * Decision order: non-empty clipboard text with no area in the edit tool's clipboard becomes a
     * plain text area. Otherwise, singleLine with a type 1 clipboard area pastes that area at the
     * flipped point. Anything else falls back to a plain text area built from the text, which may
     * be empty. The result is selected, then areas reload and a refresh is queued.
     */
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
        if (pageRect.left + width > screenSize.width()) {
            pageRect.left = screenSize.width() - width;
        }
        if (pageRect.top - Math.abs(height) < 0) {
            pageRect.top = Math.abs(height);
        }

        String text = CPDFTextUtils.getClipData(getContext());
        text = CPDFTextUtils.filterEmoji(text);
        CPDFEditTextArea pastedArea = null;
        if (!TextUtils.isEmpty(text) && !isEditTextAreaInClipboardValid()) {
            pastedArea = pastTextAreaNoStyle(screenStart, width, height, text);
        } else if (singleLine && getAreaInfoType() == 1) {
            RectF reversRect = new RectF(pageRect.left, screenSize.height() - pageRect.top, pageRect.left, screenSize.height() - pageRect.top);
            pageRect = currentPage.convertRectFromPage(parentReader.isCropMode(), screenSize.width(), screenSize.height(), reversRect);
            pastedArea = page.pasteTextArea(clipboardResult, pageRect);
        } else {
            pastedArea = pastTextAreaNoStyle(screenStart, width, height, text);
        }
        if (pastedArea != null) {
            helper.selectAreaAt(this, pastedArea);
        }
        loadEditAreas(false);
        invalidate();
        removeCallbacks(refreshEditTask);
        post(refreshEditTask);
    }


    // A page job is stale when the generation changed, the job was cancelled, the reader or document
    // is gone, or the reader is shutting down accessibility.

    private boolean isStaleJob(int i, CPDFWorker.Job job) {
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
        // State 2 moves the start corner.
        if (rotationState == 2) {
            if (dx < 0) {
                if (screenShotStart.x < -dx) {
                    screenShotStart.offset(-screenShotStart.x, 0);
                } else {
                    screenShotStart.offset(dx, 0);
                }

            } else {
                // Corner drags keep at least 100 pixels between the frame's corners; for example,
                // start x 100, end x 300 and dx 250 cap start x at 200.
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

            // State 3 moves start x and end y.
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
            // State 4 moves end x and start y.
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
            // State 5 moves the end corner.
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
     * Derives screenShotRect from the two corners, ordered and clamped to the view, and draws it.
     * That means a mask over everything outside, a fill inset by half the outline stroke, dashed
     * edges and 15 px dots at the corners. getScreenShotRectF and getScreenshotBitmap read the
     * rect this method computed last.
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
        float offset = this.outlinePaint.getStrokeWidth() / 2.0f; // 计算偏移量
        if (this.outsidePaint.getColor() != 0) { // 如果矩形框外部的颜色不为透明，则绘制外部背景。
            int clipState = canvas.save();
            this.dragRect.set(this.screenShotRect.left - offset, this.screenShotRect.top - offset, this.screenShotRect.right + offset, this.screenShotRect.bottom + offset);
            // Clipping with DIFFERENCE excludes the frame, so filling the whole canvas covers only
            // what lies outside it.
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
            canvas.drawCircle(this.screenShotRect.left, this.screenShotRect.top, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.left, this.screenShotRect.bottom, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.right, this.screenShotRect.top, 15.0f, this.cropPaint);
            canvas.drawCircle(this.screenShotRect.right, this.screenShotRect.bottom, 15.0f, this.cropPaint);
        }
    }


    /**
     * Releases each proxy, then clears the list it was given, so passing annotImpls empties the
     * live list.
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
    private final int minAreaHeight = 50;
    private final long delayMillis = 10L;





    /**
     * Fills editAreas from the native edit page in text, image, path order, taking only the kinds
     * whose bits are set in the reader's load type; for example, 3 loads text then images, and 5
     * loads text then paths. A failed lookup before the clear keeps the old areas, while an empty
     * result leaves the list empty. reload is passed to getEditPage.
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
    protected RectF rectT = new RectF();


    /**
     * Creates an image area from a file path. Only the bounds are decoded to get the aspect;
     * sizing and clamping then follow the Uri variant. After creation the EXIF orientation rotates
     * the area by 90, 180 or 270 degrees. A missing or unreadable tag makes parseInt or
     * ExifInterface throw, which is caught and leaves the area unrotated.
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
        rect = currentPage.convertRectToPage(
                parentReader.isCropMode(),
                pageSize.width(),
                pageSize.height(),
                rect);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float rate = options.outWidth*1f /options.outHeight;
        int height;
        int defaultWidth = 200;
        int width;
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
        CPDFEditImageArea imageArea = editPage.createNewImageArea(new RectF(rect.left, rect.top, rect.left + width, rect.top-height), imagePath, null);
        if(imageArea == null || !imageArea.isValid()) {
            return false;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String rotation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            switch (Integer.parseInt(rotation)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageArea.rotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    imageArea.rotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imageArea.rotate(270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        loadEditAreas(false);
        invalidate();
        post(refreshEditTask);
        return true;
    }


    /**
     * Returns the instance held in editAreas that wraps the same native pointer, so later code
     * works with the loaded copy; null if none. Requires editAreas to be loaded.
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
     * Clamps a move or resize of a text area so its frame stays within the page, in page space
     * where top is above bottom. When only one edge would cross, the other edge is shifted by the
     * same correction, so a move keeps its size. The width never drops below 20. With liveUpdate
     * the frame is saved, areas reload and a refresh is queued; otherwise the page only redraws.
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
            // endLeft is the lower page limit and endRight the right one; for example, top 842 and
            // height 842 put the lower limit at 0.
            float  endLeft = starTop - pageHeight;
            float  endRight = startLeft + pageWidth;
            if ((frame.left + dLeft) < startLeft && (frame.right + dRight) > endRight) {
                // 水平边界越界逻辑
                adjustedLeftDistance = startLeft - frame.left;
                adjustedRightDistance = endRight - frame.right;
            } else if ((frame.left + dLeft) < startLeft) {
                // 左边界越界
                adjustedLeftDistance = startLeft - frame.left;
                // Example: left 10 with both deltas -30 and a limit of 0 gives -10 for both edges,
                // a 10-unit move that keeps the width.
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
            // In crop mode the horizontal limits come from the crop box, and the vertical limits
            // are the crop edges measured from the top of the page bounds.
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
     * Same clamping as adjustTextAreaFrame, applied to a path area.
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

    private boolean flagG = false;
    private int countH = 0;

    private final Paint paintL = new Paint();


    /**
     * Synchronously reloads this view's annotations, then reloads the edit areas and selections of
     * the child showing pageNum and queues its refresh.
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
        pageView.removeCallbacks(pageView.refreshEditTask);
        pageView.post(pageView.refreshEditTask);
    }


    boolean flagU = false;

    /**
     * Besides releasing tiles, this pauses accessibility, forgets the attach helper, cancels all
     * worker jobs and removes the idle handler. It detaches both selection helpers, releases every
     * proxy while leaving them in annotImpls, clears the edit areas and leaves edit mode.
     */
    @Override
    public void releaseTiles() {
        super.releaseTiles();
        PageAccessibilityManager pageAccessibilityManager = this.accessibilityHelper;
        if(pageAccessibilityManager != null) {
            pageAccessibilityManager.pause();
        }
        annotAttachHelper = null;
        if(parentReader != null) {
            cancelJobs();

            CPDFWorker worker = parentReader.worker;
            worker.clear(annotJob);
            annotJob = null;
            worker.clear(bitmapJob);
            bitmapJob = null;
        }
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
            editAreas.clear();
        }
        editMode.set(false);
    }

    /**
     * Resizes a cropped image from a corner. clipFrame is the visible crop and frame the whole
     * image, both in page space with top above bottom. The clip delta is first clamped to the page
     * and to a 50-unit minimum, keeping the edit tool's ratio. It is then scaled up to the image
     * by cross-multiplication, and the image is shifted by offset factors derived from where the
     * clip sits inside it. updateImageAreaFrame then moves the clip itself by the clamped delta.
     */
    private void dragImageCorner(CPDFEditImageArea imageArea, RectF frame, RectF clipFrame, float dLeft, float dTop, float dRight, float dBottom, boolean move, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (imageArea == null || !imageArea.isValid() || frame == null || clipFrame == null || getEditPageHelper() == null) {
            return;
        }
        RectF pdfPageSize = parentReader.getPageNoZoomSize(getPageNum());

        int pageWidth = (int) pdfPageSize.width();
        int pageHeight = (int) pdfPageSize.height();

        if (currentPage.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || currentPage.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pdfPageSize.height();
            pageHeight = (int) pdfPageSize.width();
        }

        float ratio = getEditPageHelper().getImageAspectRatio();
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
            // Example: clip width 100, image width 200 and dLeft -10 give leftBound -20. With
            // image left 0 and clip right 150, leftFactor is 1 - 150/200 = 0.25, so xOffset is 5.
            float leftBound = dLeft / (clipFrame.right - clipFrame.left) * (frame.right - frame.left);
            float leftFactor = 1 - (clipFrame.right - frame.left) / (frame.right - frame.left);
            float xOffset = -leftBound * leftFactor;
            float topBound = dTop / (clipFrame.top - clipFrame.bottom) * (frame.top - frame.bottom);
            float topFactor = (clipFrame.bottom - frame.bottom) / (frame.top - frame.bottom);
            float yOffset = -topBound * topFactor;
            if (leftBound + clipFrame.left < 0) {
                leftBound = -clipFrame.left;
                xOffset = -leftBound * leftFactor;
            }
            if (topBound + clipFrame.top > pageHeight) {
                topBound = pageHeight - clipFrame.top;
                yOffset = -topBound * topFactor;
            }
            frame.set(frame.left + leftBound, frame.top + topBound, frame.right + dRight, frame.bottom + dBottom);
            frame.set(frame.left + xOffset, frame.top + yOffset, frame.right + xOffset, frame.bottom + yOffset);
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
     * Moves an image and its crop together by the deltas, clamped so the crop stays within the
     * page bounds or, in crop mode, the crop box; a crop wider than the page is pinned to both
     * edges. Display frames are updated for the live preview, and with move the frame is saved,
     * areas reload and a refresh is queued.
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
            return;
        }

        RectF cropBox = currentPage.getCropBounds();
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
     * Uses the display frames of an ongoing drag, falling back to the stored frame and clip rect
     * when no drag preview exists yet. TAP_RECT moves the image; any other mode drags a corner.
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
        if (CPDFEditPageDragHelper.EditDragMode.TAP_RECT == editDragMode) {
            moveImageArea(imageArea, displayingFrame, displayingClipFrame, dLeft, dTop, dRight, dBottom, move);
        } else {
            dragImageCorner(imageArea, displayingFrame, displayingClipFrame, dLeft, dTop, dRight, dBottom, move, editDragMode);
        }
    }

    /**
     * Dispatches a drag delta according to the area type.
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
     * Clamps a view-space rect, where top is above bottom on screen, after a drag. dy and db are
     * subtracted, so positive values move those edges up. TAP_RECT moves the rect while keeping
     * its size inside pageBounds; other modes clamp each edge and keep it at least 80 pixels from
     * the opposite side of pageBounds. Example: bounds 0, 0, 500, 700, rect 100, 100, 200, 200 and
     * dx -150 with other deltas 0 in TAP_RECT give 0, 100, 100, 200.
     */
    public void clampDragRect(RectF pageBounds, RectF rect, float dx, float dy, float dr, float db, CPDFEditPageDragHelper.EditDragMode editDragMode) {
        if (pageBounds == null || rect == null) return;

        float newLeft = rect.left + dx;
        float newTop = rect.top - dy;
        float newRight = rect.right + dr;
        float newBottom = rect.bottom - db;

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
     * Display-rect paints from the edit config; the dash effect is applied only when a dash array
     * is set.
     */
    private void updateDisplayRectPaint(CPDFEditConfig editConfig) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(editConfig.getDisplayPageRectBorderColor());
            borderPaint.setStrokeWidth(editConfig.getDisplayPageRectBorderWidth());
            borderPaint.setAlpha(editConfig.getDisplayPageRectBorderAlpha());
            if (editConfig.getDisplayPageRectDashArr() != null) {
                borderPaint.setPathEffect(new DashPathEffect(editConfig.getDisplayPageRectDashArr(), 0));
            }

            fillPaint.setColor(editConfig.getDisplayPageRectFillColor());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(editConfig.getDisplayPageRectFillAlpha());
    }

    /**
     * Draws the reader's display rects for this page, scaled by the reader's scale rather than
     * this view's; draws nothing when the reader turns them off.
     */
    private void drawDisplayPageRects(Canvas canvas) {
        if (getReaderView() == null || !getReaderView().getShowDisplayPageRect()) {
            return;
        }
        List<RectF> rects = getReaderView().getDisplayRects(pageNum);
        if (rects == null || rects.isEmpty()) {
            return;
        }
        float scale = getReaderView().getScale();
        for (RectF displayRect : rects) {
            RectF scaledRect = new RectF(
                    displayRect.left * scale,
                    displayRect.top * scale,
                    displayRect.right * scale,
                    displayRect.bottom * scale
            );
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
        // Corners are tested before the body and in order 2 to 5, so on a frame smaller than 100
        // pixels overlapping handles resolve to the lower code.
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
        // The angle exceeds 90 degrees exactly when the cosine is negative. A zero-length vector
        // gives NaN, which compares false.
        float cosAngle = dot / (mag1 * mag2);
        return cosAngle < 0.0f;
    }

    /**
     * Index of the proxy holding annot, matched by identity first, then by native equality when
     * both are valid; -1 when absent.
     */
    private int indexOfAnnotation(CPDFAnnotation annot) {
        if (annotImpls != null && annot!=null) {
            int size = annotImpls.size();
            for (int i = 0; i < size; i++) {
                CPDFBaseAnnotImpl annotImpl = annotImpls.get(i);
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

    /**
     * Query annotation by index
     */
    private CPDFAnnotation findAnnotByIndex(int index) {
        // Linear scan returning the first valid annotation whose native index equals index; a
        // negative index returns null at once.
        if (annotImpls == null || index < 0) {
            return null;
        }
        Iterator<CPDFBaseAnnotImpl> iterator = annotImpls.iterator();

        while (iterator.hasNext()) {
            CPDFBaseAnnotImpl proxy = iterator.next();
            if (proxy == null) {
                continue;
            }
            CPDFAnnotation annotation = proxy.onGetAnnotation();
            if (annotation == null || !annotation.isValid()) {
                continue;
            }
            if (annotation.getAnnotIndexFromNative() == index) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * Find the nearest annotation based on attr
     */
    private CPDFAnnotation findAnnotByUndoAttr(CPDFAnnotationUndoAttr attr) {
        if (annotImpls == null || attr == null) {
            return null;
        }
        CPDFAnnotation resultAnnotation = null;
        RectF attrRect = attr.getRect();
        if (attrRect == null) {
            return null;
        }
        Iterator<CPDFBaseAnnotImpl> iterator = annotImpls.iterator();
        float mim = Float.MAX_VALUE;
        while (iterator.hasNext()) {
            CPDFBaseAnnotImpl proxy = iterator.next();
            if (proxy == null) {
                continue;
            }
            CPDFAnnotation annotation = proxy.onGetAnnotation();
            if (annotation == null || !annotation.isValid()
                    || annotation.getType() != attr.getType()) {
                continue;
            }
            RectF rect = annotation.getRect();
            if (rect == null) {
                continue;
            }
            float temp = 0;
            temp += Math.abs(rect.left - attrRect.left);
            temp += Math.abs(rect.top - attrRect.top);
            temp += Math.abs(rect.right - attrRect.right);
            temp += Math.abs(rect.bottom - attrRect.bottom);
            if (temp < mim) {
                mim = temp;
                resultAnnotation = annotation;
            }
        }
        if (mim > 4) {
            return null;
        }
        return resultAnnotation;
    }

    /**
     * Ascending annotIndex: the result is negative when o1 comes first.
     */
    private static int compareByAnnotIndex(CPDFBaseAnnotImpl o1, CPDFBaseAnnotImpl o2) {
        int annotIndex1 = o1.annotIndex;
        int annotIndex2 = o2.annotIndex;
        return annotIndex1 - annotIndex2;
    }

    /**
     * Shows the menu at the annotation rect converted from page space to unzoomed display space.
     * Loads currentPage if needed and stops when any piece is missing.
     */
    private void showContextMenu(CPDFBaseAnnotImpl proxy, IContextMenuShowListener.ContextMenuType type) {
        if (currentPage == null) {
            currentPage = this.pdfDocument.pageAtIndex(pageNum);
        }
        if (parentReader == null || currentPage == null || proxy == null) {
            return;
        }
        IContextMenuShowListener contextMenuShowListener = ((CPDFReaderView) parentReader).getContextMenuShowListener();
        if (contextMenuShowListener == null) {
            return;
        }
        CPDFAnnotation annotation = proxy.onGetAnnotation();
        if (annotation == null) {
            return;
        }
        RectF pageSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF rect = currentPage.convertRectFromPage(
                parentReader.isCropMode(),
                pageSize.width(),
                pageSize.height(),
                annotation.getRect()
        );
        contextMenuShowListener.showContextMenu(this, proxy, rect, type);
    }

    private void showCreateContextMenu(CPDFBaseAnnotImpl proxy) {
        showContextMenu(proxy, IContextMenuShowListener.ContextMenuType.Create);
    }

    /**
     * Querying annotations based on annotation handles
     * @param handle Annot handle
     * @return The matching annotation impl, or null if none matches
     */
    public CPDFBaseAnnotImpl getAnnotImplByHandle(long handle) {
        if (annotImpls == null) {
            return null;
        }
        for (CPDFBaseAnnotImpl impl : (CopyOnWriteArrayList<CPDFBaseAnnotImpl>) annotImpls) {
            if (impl != null
                    && impl.onGetAnnotation() != null
                    && impl.onGetAnnotation().isValid()) {
                if (impl.onGetAnnotation().equal(handle)) {
                    return impl;
                }
            }
        }
        return null;
    }

    /**
     * Focus listener for a text widget; changed carries the new focus state. Gaining focus shows
     * the keyboard. Losing it hides the keyboard, shows the proxy again, writes the text into the
     * widget, marks the proxy dirty and regenerates the appearance.
     */
    private void onTextWidgetEditDone(CPDFBaseAnnotImpl proxy, CPDFTextWidget widget, View mEditText, boolean changed) {
        showOrHideSoftKeyboard(changed);
        if (changed) return;
        proxy.setVisible(true);
        widget.setText(editText.getText().toString());
        proxy.isDirty = true;
        widget.updateAp();
        proxy.onAnnotAttrChange();
        invalidate();
    }

    /**
     * DONE drops focus from every annotation in the reader. Returns false so the IME's default
     * handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (parentReader instanceof CPDFReaderView) {
                ((CPDFReaderView) parentReader).removeAllAnnotFocus();
            }
        }
        return false;
    }



    /**
     * Focus listener for free text; changed carries the new focus state, and gaining focus only
     * redraws. Losing focus commits: text that is empty after emoji filtering deletes the
     * annotation through the undo-recording delete. Otherwise editText is laid out with three
     * trailing spaces added, and its area is divided by the zoom and converted to page space. The
     * filtered text and that rect are stored before the appearance is regenerated.
     */
    private void onFreetextEditDone(CPDFBaseAnnotImpl proxy, RectF pdfRect, CPDFFreetextAnnotation annotation, View mEditText, boolean changed) {
        showOrHideSoftKeyboard(changed);
        if (changed) {
            invalidate();
            return;
        }
        if (this.parentReader == null) return;

        proxy.setVisible(true);
        CPDFAnnotation cpdfAnnot = proxy.onGetAnnotation();
        if (cpdfAnnot == null || !cpdfAnnot.isValid()) return;

        String content = editText.getText().toString();
        String filterContent = CPDFTextUtils.filterEmoji(content);
        if (TextUtils.isEmpty(filterContent)) {
            deleteAnnotation(proxy);
            return;
        }

        RectF pageSize = parentReader.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) return;

        if (currentPage == null) {
            currentPage = pdfDocument.pageAtIndex(pageNum);
            if (currentPage == null) return;
        }
        float newScale = 1F / scale;
        editText.setText(content + "   ");
        setEditTextLayout(pdfRect);
        RectF zoomRect = new RectF();
        zoomRect.set(editText.getArea());
        TMathUtils.scaleRectF(zoomRect, zoomRect, newScale);
        // Converts zoomRect from view to page coordinates
        zoomRect.set(currentPage.convertRectToPage(parentReader.isCropMode(), pageSize.width(), pageSize.height(), zoomRect));
        annotation.setContentAndRect(filterContent, zoomRect);
        cpdfAnnot.updateAp();
        proxy.onAnnotAttrChange();
        cpdfAnnot.enableListenAttrChanged();
        invalidate();
    }

    /**
     * Fits editText to its text, starting from area. If the area is narrower than half the text
     * size, the width may grow to the view's right edge. measure(0, 0) passes UNSPECIFIED specs
     * and yields the natural size, and the rect only grows to it. For example, area 100 by 20 and
     * measured 140 by 30 give right = left + 140 and bottom = top + 30. A width under 1 becomes
     * 10.
     */
    private void setEditTextLayout(RectF area) {
        if (editText != null) {

            if (area.width() < editText.getTextSize() / 2) {
                editText.setMaxWidth((int) (getWidth() - area.left));

            } else {
                editText.setMaxWidth((int) (area.width()));
            }
            editText.measure(0, 0);
            RectF rect = new RectF(area);
            if (Math.abs(rect.width()) < editText.getMeasuredWidth()) {
                rect.right = area.left + editText.getMeasuredWidth();
            }
            if (Math.abs(rect.height()) < editText.getMeasuredHeight()) {
                rect.bottom = area.top + editText.getMeasuredHeight();
            }
            if (Math.abs(rect.width()) < 1) {
                rect.right = rect.left + 10;
            }
            editText.setArea(rect);
            editText.requestLayout();
        }
    }

    /**
     * Sends message what 0 carrying the page number to the target page's handler, first removing
     * any pending one so each page holds at most one. Delayed sends wait 10 ms.
     */
    private void postPageMessage(int page, boolean delayed) {
        ReaderView readerView = (ReaderView) getReaderView();
        if (readerView != null) {
            CPDFPageView cpdfPageView = (CPDFPageView) readerView.getChild(page);
            if (cpdfPageView != null) {
                cpdfPageView.handler.removeMessages(0);
                Message message = cpdfPageView.handler.obtainMessage(0, page);
                if (delayed) {
                    cpdfPageView.handler.sendMessageDelayed(message, 10);
                } else {
                    cpdfPageView.handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Re-enables accessibility if the reader has it on and adopts the reader's per-page ink
     * helper. It also registers the idle handler, which runs refreshEditState2 once at the next
     * idle.
     */
    @Override
    public void onReset() {
        super.onReset();
        CPDFReaderView readerView = getReaderView();
        if(readerView!=null && readerView.isAccessibilityEnabledNow()){
            setAccessibilityEnabled(true);
        }

        IAnnotAttachHelper inkDrawHelper = (IAnnotAttachHelper) ((CPDFReaderView)parentReader).getInkDrawCallbackForPage(pageNum);
        if (inkDrawHelper != null) {
            this.annotAttachHelper = inkDrawHelper;
            if (parentReader != null) {
                this.annotAttachHelper.onInit((CPDFReaderView) parentReader, this);
            }
        }
        getContext().getMainLooper().getQueue().addIdleHandler(this.idleHandler);
    }

    private CharSequence getAnnouncementText(AccessibilitySemanticNode node) {
        return AccessibilityNodeSupport.composeAnnouncement(node);
    }

    /**
     * Hover events drive accessibility exploration only when the reader enables it and a helper
     * exists.
     */
    public boolean handleAccessibilityTouch(MotionEvent event) {
        CPDFReaderView readerView = getReaderView();
        if (readerView != null && readerView.isEnableAccessibility() && accessibilityHelper != null) {
            return accessibilityHelper.onHoverEvent(event);
        }
        return false;
    }
}
