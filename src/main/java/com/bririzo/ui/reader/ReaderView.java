/*
 * Displays a PDF document as a scrollable, zoomable set of child PageViews, each placed by its
 * rectangle in a virtual content area shifted by offsetX/offsetY. A CPDFWorker job reads every
 * page size in the background; on success it sets documentLoaded and needsRelayout, and the next
 * onLayout runs the active layout engine and attaches, positions or recycles children around the
 * viewport. Touch input goes first to the GestureDetector, then to CustomScaleGesture, then to the
 * active scroller (TouchScrollHandler in continuous mode, PagingScroller otherwise), which feed
 * offsets back and request layout. Mode setters change flags, set needsRelayout and request
 * layout. In PDF edit mode, IME and key input are forwarded to the render keyboard listener, and
 * registered callbacks hear of page changes and scroll start or end.
 */
package com.bririzo.ui.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.edit.OnSelectEditAreaChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;
import com.bririzo.ui.loader.CPDFUiLibraryGlideModule;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CustomScaleGesture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ReaderInputConnection;

public class ReaderView extends ViewGroup
        implements CustomScaleGesture.OnScaleGestureListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        ScrollGestureHandler.ScrollListener,
        KeyboardInputListener,
        View.OnKeyListener {

    /**
     * Animator behind setScaleWithAnimation; a running one is cancelled before a new one replaces
     * it.
     */
    protected ValueAnimator scaleAnimator;
    // Callback receiving keyboard events during edit-mode
    CPDFEditPageRenderKeyboardInputListener renderKeyboardInputListener;
    /**
     * Queue for the page-size load jobs; enqueue and clear do nothing while it is null.
     */
    CPDFWorker worker;
    private PointF addImagePoint;
    private int addImagePage;
    protected IDocumentStatusCallback documentStatusCallback;
    /**
     * When true, the load job takes each page size from its crop bounds moved to the origin
     * instead of the full page size.
     */
    private boolean cropMode;
    /**
     * Pool that hands out PageViews in createPageView and takes them back when a page leaves the
     * laid-out range.
     */
    private PageViewRecycler pageViewRecycler;
    // Document being displayed; null until setPDFDocument.
    protected CPDFDocument pdfDocument;
    /**
     * Replaced at each load by an empty array sized to the page count.
     */
    private SparseArray pageRectCache;
    /**
     * Vertical scale focus as a fraction of the current spread height, captured when a scale
     * starts in paged mode.
     */
    private float focusRatioY;
    /**
     * Layout engine used while continueMode is false.
     */
    private PageLayoutEngine pagedLayout;
    private GestureDetector gestureDetector;
    private PagingScroller pagingScroller;
    private CustomScaleGesture scaleGesture;
    /**
     * Horizontal counterpart of focusRatioY, measured across the current spread width.
     */
    private float focusRatioX;
    /**
     * Scroller used while continueMode is true; setContinueMode swaps it with pagingScroller.
     */
    private TouchScrollHandler continuousScroller;
    /**
     * Whichever engine matches continueMode; every page or spread rectangle and content size is
     * read through it.
     */
    private AbstractPageLayout layoutInfo;
    /**
     * Latest load job; a running job compares itself to this field and stops once it has been
     * replaced.
     */
    private volatile CPDFWorker.Job loadJob;
    /**
     * Height taken from the last onMeasure spec; zero before the first measure, which is why
     * getEffectiveReaderHeight falls back to getHeight.
     */
    private int measuredHeight;
    /**
     * Scale focus in view coordinates, from the detector, from scaleCenterX/Y or from
     * setScaleFocus.
     */
    private float focusX;
    private int measuredWidth;
    /**
     * Active scroll handler, either continuousScroller or pagingScroller.
     */
    private ScrollGestureHandler scroller;
    private float focusY;
    /**
     * Synchronized list of page sizes in page order, filled by the load job; degenerate sides are
     * widened to 20 units.
     */
    private List pageSizes;
    private ReaderPageLayout continuousLayoutInfo;
    private boolean verticalMode = true;
    private boolean continueMode = true;
    private boolean doublePageMode = true;
    private boolean coverPageMode = true;
    private int pageCount = 0;
    private boolean documentLoaded = false;
    /**
     * Volatile because the load job reads it from the worker while the UI thread writes it.
     */
    private volatile boolean loading = false;
    /**
     * Forces the next onLayout to rerun the engine, drop all children and jump back to
     * currentPage.
     */
    private boolean needsRelayout = false;
    /**
     * Set when the view size changes on a loaded document; the next onLayout restores the relative
     * position saved in layoutState.
     */
    private boolean sizeChanged = false;
    /**
     * Snapshot of position, sizes and ratios taken just before a resize, used to restore the
     * position afterwards.
     */
    private final ScrollState2 layoutState = new ScrollState2();
    /**
     * Orientation flag refreshed on configuration change and passed to the layout engine.
     */
    private boolean portrait = true;
    /**
     * Cleared while scaling; while false onTouchEvent sends nothing to the scroller, and any down
     * event sets it again.
     */
    protected boolean renderEnabled = true;
    // Zero-based index of the current page.
    private int currentPage = 0;
    private float offsetX = 0f;
    private float offsetY = 0f;
    // Current zoom scale.
    private float scale = 1f;
    /**
     * Lower bound for scale, 0.25 or 1.0 depending on setMinScaleEnable; the upper bound is fixed
     * at 50.
     */
    private float scaleMin = 0.25f;
    // Set when a scale gesture ends; the next layout pass refreshes rendering and clears it.
    private boolean scaleEnded = false;
    // Spread origin captured when a scale starts in continuous mode.
    private float anchorX = 0f;
    private float anchorY = 0f;
    /**
     * Spread whose origin is anchorX/anchorY.
     */
    private int anchorPage = 0;
    /**
     * Set by onConfigurationChanged so the next onLayout relayouts and jumps to the current page.
     */
    private boolean configChanged = false;

    // When false, touch events are never intercepted from children.
    protected boolean interceptTouch = false;
    /**
     * Page index mapped to whether a child for that page was laid out in this pass; entries still
     * false get a new view.
     */
    private SparseBooleanArray visiblePages = new SparseBooleanArray();
    /**
     * Scratch rectangle reused for each child in onLayout.
     */
    private RectF tempRect = new RectF();
    private int readBackgroundColor = Color.WHITE;
    // Registered IReaderViewCallback observers
    protected ArraySet<IReaderViewCallback> readerCallbacks = new ArraySet<>(0);
    protected boolean hqPending = false;

    /**
     * Reused list of children outside the page range; they are collected first and removed
     * afterwards so child indices do not shift during the scan.
     */
    private ArrayList childrenToRemove = new ArrayList();
    // Set on long press; blocks scroll handling until the next down event.
    private boolean longPressed = false;
    /**
     * Passed to the layout engine through LayoutParams.
     */
    protected boolean highQualityEnabled = false;
    protected boolean drawLocked = false;
    /**
     * Padding values, also passed to the layout engine on every updateRenderParams.
     */
    protected int paddingLeft = 0;
    protected int paddingTop = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;
    protected boolean fitMode = false;
    protected int pageSpacing = 0;
    protected boolean autoFit = true;

    /**
     * Visible area in content coordinates, rebuilt on each layout pass.
     */
    private final RectF viewportRect = new RectF();
    /**
     * Together with viewMode, decides isEditingPdf.
     */
    protected CPDFReaderView.TouchMode touchMode = CPDFReaderView.TouchMode.BROWSE;
    protected CPDFReaderView.ViewMode viewMode = CPDFReaderView.ViewMode.VIEW;
    OnSelectEditAreaChangeListener selectEditAreaListener = null;
    /**
     * Page numbers whose views are flagged to force a high-quality appearance update; null means
     * none are flagged.
     */
    List hqApPages = null;

    /**
     * When false, the scale detector never sees touch events.
     */
    protected boolean canScale = true;
    protected boolean editAreaMoving = false;
    /**
     * Set on ACTION_UP so resolvePageIndex uses the computed page even in paged mode; cleared
     * through clearTouchFlag.
     */
    private boolean fromTouchUp = false;

    public int touchPageView1 = -1;
    protected int pendingPageIndex = -1;

    protected PointF downPoint = new PointF(0, 0);

    protected PointF movePoint = new PointF(0, 0);

    protected float touchDistance = -1;

    protected int pageOffset = 0;

    protected PointF startTouch = new PointF(-1, -1);
    protected PointF lastTouch = new PointF(-1, -1);

    public long touchLastTimestams = 0;
    public boolean touchIsPress = false;
    public PressFingerType pressFingerType = PressFingerType.PRESS0;

    public long touchDownTimestampsSelectMark = 0;
    public boolean isSelectMark = false;
    /**
     * Fixed scale focus in view pixels; used only when both X and Y are zero or more, and -1
     * leaves it unset.
     */
    int scaleCenterX = -1;
    int scaleCenterY = -1;
    /**
     * Set while a page jump is posted; computeCurrentPage keeps returning currentPage until
     * onLayout clears it.
     */
    boolean pendingLayout = false;
    protected boolean annotationsVisible = true;

    protected boolean enableDoubleClickScale = false;
    /**
     * Default target scale for double-click zoom.
     */
    protected float doubleClickScale = 2.3f;
    /**
     * Reset to UNKNOWN whenever onScale or setScale changes the scale.
     */
    protected DoubleClickScaleState doubleClickScaleState = DoubleClickScaleState.UNKNOWN;
    /**
     * Duration in milliseconds of setScaleWithAnimation.
     */
    protected long doubleClickDuration = 300;
    protected Interpolator doubleClickInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Removed from the message queue by onJumping.
     */
    private Runnable jumpingTask = new ReaderTask(this, 2);

    /**
     * Page index mapped to highlight rectangles for that page; read by getDisplayRects.
     */
    private Map displayRects = new HashMap();
    private boolean showDisplayPageRect = true;

    /**
     * Posted 500 ms after a drag, fling or no-scroll ends; notifyScrolling removes it, so renewed
     * scrolling cancels a pending end notice.
     */
    private Runnable scrollEndTask = new ReaderTask(this, 3);

    /**
     * Posted on every scroll or fling event and removed once scrolling ends.
     */
    private Runnable scrollTask = new ReaderTask(this, 4);
    /**
     * Connection handed to the IME in edit mode; closed and set to null on detach.
     */
    InputConnection inputConnection = new ReaderInputConnection(this, this);

    public ReaderView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Static entry points let code holding only a ReaderView call its private refresh and notify
     * methods.
     */
    public static void callRefreshNormalAp(ReaderView view) {
        view.refreshNormalAp();
    }

    public static void callClearTouchFlag(ReaderView view) {
        view.clearTouchFlag();
    }

    public static void callRefreshAllHqAp(ReaderView view) {
        view.refreshAllHqAp();
    }

    public static void callRefreshFlingEnd(ReaderView view) {
        view.refreshFlingEnd();
    }

    public static void callNotifyScrolling(ReaderView view) {
        view.notifyScrolling();
    }

    public static void callRefreshHqAp(ReaderView view) {
        view.refreshHqApPages();
    }

    /**
     * Prefers the height from the last onMeasure spec and uses getHeight only when that is still
     * zero.
     */
    private int getEffectiveReaderHeight() {
        int height = this.measuredHeight;
        return height > 0 ? height : this.getHeight();
    }

    /**
     * Same fallback as getEffectiveReaderHeight, for width.
     */
    private int getEffectiveReaderWidth() {
        int width = this.measuredWidth;
        return width > 0 ? width : this.getWidth();
    }

    public static void callNotifyEndScroll(ReaderView view) {
        view.notifyEndScroll();
    }

    public static void callRefreshViewportHqAp(ReaderView view) {
        view.refreshViewportHqAp();
    }

    /**
     * Sets each child's force flag from hqApPages, then cancels both pending high-quality tasks so
     * only one viewport task is queued per child.
     */
    private void refreshViewportHqAp() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            // A null hqApPages clears the flag on every child.
            if (this.hqApPages != null && this.hqApPages.contains(pageView.getPageNum())) {
                pageView.setForceUpdateHQAp(true);
            } else {
                pageView.setForceUpdateHQAp(false);
            }

            // Removing before posting keeps repeated calls from stacking duplicate tasks on the
            // child's queue.
            pageView.removeCallbacks(pageView.refreshHqAPTask);
            pageView.removeCallbacks(pageView.refreshViewportHqAPTask);
            pageView.post(pageView.refreshViewportHqAPTask);
        }
    }

    /**
     * Same flag handling as refreshViewportHqAp, but queues the child's fling-end task instead.
     */
    private void refreshFlingEnd() {
        for (int childIndex = 0; childIndex < this.getChildCount(); childIndex++) {
            PageView pv = (PageView) this.getChildAt(childIndex);
            if (this.hqApPages != null && this.hqApPages.contains(pv.getPageNum())) {
                pv.setForceUpdateHQAp(true);
            } else {
                pv.setForceUpdateHQAp(false);
            }

            pv.removeCallbacks(pv.refreshFlinEndTask);
            pv.post(pv.refreshFlinEndTask);
        }
    }

    /**
     * Always notifies callbacks when the normalized page actually changes.
     */
    private boolean setCurrentPageIndex(int pageIndex) {
        return this.setCurrentPage(pageIndex, true);
    }

    public static ScrollGestureHandler getScroller(ReaderView view) {
        return view.scroller;
    }

    /**
     * Sets force flags like refreshViewportHqAp, but cancels both high-quality tasks and queues
     * the full-page one.
     */
    private void refreshHqApPages() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pv = (PageView) this.getChildAt(childIndex);
            if (this.hqApPages != null && this.hqApPages.contains(pv.getPageNum())) {
                pv.setForceUpdateHQAp(true);
            } else {
                pv.setForceUpdateHQAp(false);
            }

            pv.removeCallbacks(pv.refreshHqAPTask);
            pv.removeCallbacks(pv.refreshViewportHqAPTask);
            pv.post(pv.refreshHqAPTask);
        }
    }

    /**
     * Posts a ReaderTask, so it runs on the UI thread after the current event.
     */
    private void postLayoutReset() {
        this.post(new ReaderTask(this, 0));
    }

    /**
     * Restores position after a resize from the snapshot in layoutState; paged mode goes through
     * applyPagedOffset.
     */
    private void applyContinueOffset() {
        if (this.layoutInfo != null && this.scroller != null) {
            if (!this.isContinueMode()) {
                this.applyPagedOffset();
            } else {
                // Recenters on the saved fraction of content: content height 5000, view 1000,
                // ratioY 0.5 gives 2500 - 500 = 2000, clamped to 0..4000; if the snapshot was at
                // the far end the offset is pinned to 4000.
                float contentWidth = this.layoutInfo.getContentWidth();
                float width = (float) this.getWidth();
                this.offsetX = this.clampOffset(contentWidth, width, this.layoutState.ratioX, this.layoutState.canScrollHorizontal);
                float contentHeight = this.layoutInfo.getContentHeight();
                float height = (float) this.getHeight();
                this.offsetY = this.clampOffset(contentHeight, height, this.layoutState.ratioY, this.layoutState.canScrollVertical);
                // Moves the scroller to the new offsets so it agrees with the fields.
                this.scroller.scrollBy(this.offsetX, this.offsetY);
            }
        }
    }


    /**
     * Paged restore relative to the current spread, using the spread-relative anchors saved in
     * layoutState.
     */
    private void applyPagedOffset() {
        int spreadIndex = this.getCurrentSpreadIndex();
        RectF spreadRect = this.getSpreadRect(spreadIndex);
        this.offsetX = this.computeClampedOffset(spreadRect.left, spreadRect.width(), (float) this.getWidth(), this.layoutInfo.getContentWidth(), this.layoutState.anchorX);
        this.offsetY = this.computeClampedOffset(spreadRect.top, spreadRect.height(), (float) this.getHeight(), this.layoutInfo.getContentHeight(), this.layoutState.anchorY);
        this.scroller.scrollBy(this.offsetX, this.offsetY);
    }

    public static boolean isCropEnabled(ReaderView view) {
        return view.cropMode;
    }

    /**
     * Starts a fresh load of page count and sizes; any previous job is cancelled and a newer call
     * supersedes this one.
     */
    private void loadDocumentPages() {
        if (this.documentStatusCallback != null) {
            this.documentStatusCallback.onLoading();
        }

        // Raised around the enqueue; the job aborts if it sees this flag set.
        this.loading = true;
        this.cancelJob(this.loadJob);
        this.equeueJob(this.loadJob = new CPDFWorker.Job() {

            // Runs with the job's result; only success sets needsRelayout and requests layout, so
            // a failed load leaves documentLoaded false and onLayout does nothing.
            public void onPostExecute(Boolean result) {
                ReaderView.setDocumentLoaded(ReaderView.this, result);
                if (ReaderView.isDocumentLoaded(ReaderView.this)) {
                    ReaderView.setNeedsRelayout(ReaderView.this, true);
                    ReaderView.this.requestLayout();
                    ReaderView.this.invalidate();
                    if (ReaderView.this.documentStatusCallback != null) {
                        ReaderView.this.documentStatusCallback.onLoadComplete();
                    }
                }

            }

            public void onPreExecute() {
                super.onPreExecute();
                // Clears Glide's memory cache before the background work starts.
                ReaderView.this.clearAllCaches();
            }

            public Boolean doInBackground() {
                // clearImageCache throws on the main thread, so this step depends on the worker
                // running doInBackground off the main thread.
                ReaderView.this.clearImageCache();
                CPDFDocument doc = ReaderView.this.pdfDocument;
                // No document means failure: onLoadFailed is called here, inside the job, and
                // false is returned.
                if (doc == null) {
                    if (ReaderView.this.documentStatusCallback != null) {
                        ReaderView.this.documentStatusCallback.onLoadFailed();
                    }
                    return false;
                } else {
                    ReaderView.setPageCount(ReaderView.this, doc.getPageCount());
                    // A synchronized list so onLayout and updateRenderParams can read it while the
                    // job fills it.
                    ReaderView.setPageSizes(ReaderView.this, Collections.synchronizedList(new ArrayList(ReaderView.getPageCountOf(ReaderView.this))));
                    ReaderView.setPageRectCache(ReaderView.this, new SparseArray(ReaderView.getPageCountOf(ReaderView.this)));
                    // Releases all pages before walking them again.
                    ReaderView.this.pdfDocument.releaseAllPages();

                    for (int i = 0; i < ReaderView.getPageCountOf(ReaderView.this); ++i) {
                        // Stops early when loading is set or loadJob no longer points at this job,
                        // i.e. a newer load has replaced it.
                        if (ReaderView.isLoadingFlag(ReaderView.this) || ReaderView.this.loadJob != this) {
                            return false;
                        }

                        CPDFPage page = ReaderView.this.pdfDocument.pageAtIndex(i);
                        RectF size;
                        if (page != null) {
                            if (ReaderView.isCropEnabled(ReaderView.this)) {
                                // Crop bounds are moved to the origin: crop (50,40,550,740)
                                // becomes (0,0,500,700).
                                size = new RectF(page.getCropBounds());
                                size.offset(-size.left, -size.top);
                            } else {
                                size = page.getSize();
                            }

                            // A page whose size comes back null fails the whole load, unlike a
                            // missing page, which falls back below.
                            if (size == null) {
                                if (ReaderView.this.documentStatusCallback != null) {
                                    ReaderView.this.documentStatusCallback.onLoadFailed();
                                }

                                return false;
                            }
                        } else {
                            // When the page object is null, the document's size for that index is
                            // used, and an empty rectangle if that is null too.
                            size = ReaderView.this.pdfDocument.getPageSize(i);
                            if (size == null) {
                                size = new RectF();
                            }
                        }
                        synchronized (ReaderView.getPageSizes(ReaderView.this)) {
                            // Sides under 0.1 units become 0..20, so an empty rectangle turns into
                            // a 20 by 20 page and never gives the layout a zero size.
                            if (Math.abs(size.width()) < 0.1) {
                                size.left = 0.0F;
                                size.right = 20.0F;
                            }

                            if (Math.abs(size.height()) < 0.1) {
                                size.top = 0.0F;
                                size.bottom = 20.0F;
                            }

                            // Pages are visited in order, so add(i, size) keeps list position
                            // equal to page index.
                            ReaderView.getPageSizes(ReaderView.this).add(i, size);
                        }
                    }

                    return true;
                }
            }

            // Bridge from the worker's untyped callback to the Boolean overload above.
            public void onPostExecute(Object result) {
                this.onPostExecute((Boolean) result);
            }
        });
        // After enqueueing, documentLoaded is cleared so onLayout skips pages until the job
        // reports success.
        this.loading = false;
        this.documentLoaded = false;
    }

    public static List getPageSizes(ReaderView view) {
        return view.pageSizes;
    }

    /**
     * Derives the page shown in the viewport from the scroll offset along the reading axis;
     * returns currentPage while a jump is pending, before layout, or with no pages.
     */
    private int computeCurrentPage() {
        if (!this.pendingLayout && this.layoutInfo != null && this.pageCount > 0) {
            boolean vertical = this.verticalMode;
            float offset = vertical ? this.offsetY : this.offsetX;
            float viewSize = vertical ? (float) this.measuredHeight : (float) this.measuredWidth;
            float contentSize = vertical ? this.layoutInfo.getContentHeight() : this.layoutInfo.getContentWidth();

            // At or before the start of the content the first page is current.
            if (offset <= 0.0F) {
                return 0;
            } else if (offset + viewSize + this.layoutInfo.getSpacing() >= contentSize) {
                return this.normalizePageIndex(this.pageCount - 1);
            } else {
                // Cheap path: if the current spread still contains the viewport center, or starts
                // exactly at the offset, the current page is kept.
                RectF currentRect = this.getSpreadRect(this.toSpreadIndex(this.currentPage));
                float startEdge = this.getStartEdge(currentRect);
                // Center of the viewport along the reading axis: offset 2400 with a 1920 high view
                // gives 3360.
                float center = viewSize / 2.0F + offset;
                if (startEdge != offset && !this.isInRange(currentRect, center)) {
                    // Binary search for the spread containing the viewport center.
                    int low = 0;
                    int high = this.getSlideshowCount() - 1;
                    while (low <= high) {
                        // (low + high) >>> 1; the unsigned shift keeps the midpoint non-negative
                        // even if the sum overflows int.
                        int mid = low + high >>> 1;
                        RectF midRect = this.getSpreadRect(mid);
                        if (this.isInRange(midRect, center)) {
                            return this.toSpreadPageIndex(mid);
                        }
                        // Spreads are ordered by start edge along the axis, so a center before
                        // mid's start searches the lower half.
                        if (center < this.getStartEdge(midRect)) {
                            high = mid - 1;
                            continue;
                        }
                        low = mid + 1;
                    }

                    // No spread contains the center, so it sits in a gap; high and low now bracket
                    // it. Spreads 0..1000 and 1010..2010 with center 1005 end with high 0 and low
                    // 1, both 5 away, and the tie picks spread 0.
                    return this.toSpreadPageIndex(this.findClosestPage(center, high, low));
                } else {
                    return this.currentPage;
                }
            }
        } else {
            return this.currentPage;
        }
    }

    /**
     * Returns the child for this page, if any, to the pool and removes it without requesting
     * layout.
     */
    private void recyclePageView(int pageIndex) {
        View child = this.getChild(pageIndex);
        if (child != null) {
            this.pageViewRecycler.recycleView((PageView) child);
            this.removeViewInLayout(child);
        }
    }

    /**
     * In double-page mode maps a page to the first page of its spread.
     */
    private int normalizePageIndex(int pageIndex) {
        return !this.doublePageMode ? pageIndex : PageSpread.getSpreadStartPage(pageIndex, this.coverPageMode);
    }

    /**
     * Unlike refreshHqApPages, leaves each child's force flag as it is.
     */
    private void refreshAllHqAp() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            pageView.removeCallbacks(pageView.refreshHqAPTask);
            pageView.post(pageView.refreshHqAPTask);
        }
    }

    /**
     * Drops each child's high-quality tiles; called when a scale starts and on every scale step.
     */
    private void resetChildScales() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView != null) {
                pageView.resetHqTiles();
            }
        }
    }

    public static boolean isDocumentLoaded(ReaderView view) {
        return view.documentLoaded;
    }

    /**
     * Posts a ReaderTask for the UI thread.
     */
    private void postHqRefresh() {
        this.post(new ReaderTask(this, 1));
    }

    public static boolean isLoadingFlag(ReaderView view) {
        return view.loading;
    }

    public static int getPageCountOf(ReaderView view) {
        return view.pageCount;
    }

    public void cancelJob(CPDFWorker.Job job) {
        if (this.worker != null) {
            this.worker.clear(job);
        }

    }

    /**
     * Called by the framework during drawing so the active scroller can finish its current step.
     */
    public void computeScroll() {
        if (this.scroller != null) {
            this.scroller.finishScroll();
        }

    }

    public void equeueJob(CPDFWorker.Job job) {
        if (this.worker != null) {
            this.worker.enqueue(job);
        }

    }

    public int getAddImagePage() {
        return this.addImagePage;
    }

    public PointF getAddImagePoint() {
        return this.addImagePoint;
    }

    /**
     * Linear search of attached children; null when the page has no view in the current range.
     */
    public View getChild(int pageIndex) {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView != null && pageView.pageNum == pageIndex) {
                return pageView;
            }
        }

        return null;
    }

    public float getContentHeight() {
        return this.layoutInfo == null ? 0.0F : this.layoutInfo.getContentHeight();
    }

    public float getContentWidth() {
        return this.layoutInfo == null ? 0.0F : this.layoutInfo.getContentWidth();
    }

    public float getDoubleClickScale() {
        return this.doubleClickScale;
    }

    public long getDoubleClickScaleAnimationDuration() {
        return this.doubleClickDuration;
    }

    public Interpolator getDoubleClickScaleAnimationInterpolator() {
        return this.doubleClickInterpolator;
    }

    /**
     * Resets the composing state each time, so the caller starts with no pending composition.
     */
    public InputConnection getInputConnection() {
        if (this.inputConnection != null) {
            ((ReaderInputConnection) this.inputConnection).composingState.active = false;
            ((ReaderInputConnection) this.inputConnection).composingState.composingText = "";
            ((ReaderInputConnection) this.inputConnection).composingState.sentText = "";
            ((ReaderInputConnection) this.inputConnection).composing = false;
        }

        return this.inputConnection;
    }

    public float getOffsetHorizontal() {
        return this.offsetX;
    }

    public float getOffsetVertical() {
        return this.offsetY;
    }

    public CPDFDocument getPDFDocument() {
        return this.pdfDocument;
    }

    /**
     * Per-page scale from the engine, or 1 before a layout engine exists.
     */
    public float getPDFScale(int pageIndex) {
        return this.layoutInfo == null ? 1.0F : this.layoutInfo.getScale(pageIndex);
    }

    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * Rectangle before zoom, wrapped in a new RectF for the caller.
     */
    public RectF getPageNoZoomSize(int pageIndex) {
        if (this.layoutInfo == null) {
            return new RectF();
        } else {
            RectF rect = this.layoutInfo.getOriginalRect(pageIndex);
            return new RectF(rect);
        }
    }

    public int getPageNum() {
        return this.currentPage;
    }

    /**
     * Only the laid-out size, with origin at 0,0; getPageRect gives the position.
     */
    public RectF getPageSize(int pageIndex) {
        if (this.layoutInfo == null) {
            return new RectF();
        }
        RectF rect = this.layoutInfo.getLayoutRect(pageIndex);
        return new RectF(0.0F, 0.0F, rect.width(), rect.height());
    }

    public int getReadBackgroundColor() {
        return this.readBackgroundColor;
    }

    public float getScale() {
        return this.scale;
    }

    public float getScaleMin() {
        return this.scaleMin;
    }

    public OnSelectEditAreaChangeListener getSelectEditAreaChangeListener() {
        return this.selectEditAreaListener;
    }

    public boolean getShowDisplayPageRect() {
        return this.showDisplayPageRect;
    }

    /**
     * Number of spreads: pages in single-page mode, otherwise as counted by PageSpread for the
     * cover setting.
     */
    public int getSlideshowCount() {
        return !this.doublePageMode ? this.getPageCount() : PageSpread.getSpreadCount(this.getPageCount(), this.coverPageMode);
    }

    public void invalidateAllChildren() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            View child = this.getChildAt(childIndex);
            if (child != null) {
                child.invalidate();
            }
        }

    }

    /**
     * Stops at the first matching child, or at a null child.
     */
    public void invalidateChild(int pageIndex) {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView == null) {
                break;
            }

            if (pageIndex == pageView.getPageNum()) {
                pageView.invalidate();
                break;
            }
        }

    }

    /**
     * Requeues both the normal and the high-quality appearance tasks for one page's view, removing
     * any pending copies first.
     */
    public void invalidateChildAp(int pageIndex) {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView == null) {
                break;
            }

            if (pageIndex == pageView.getPageNum()) {
                pageView.removeCallbacks(pageView.refershNormalApTask);
                pageView.post(pageView.refershNormalApTask);
                pageView.removeCallbacks(pageView.refreshHqAPTask);
                pageView.post(pageView.refreshHqAPTask);
                break;
            }
        }

    }

    /**
     * Also updates each child's background color first; setReadBackgroundColor relies on this.
     */
    public void invalidateChildrenAp() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView viewX = (PageView) this.getChildAt(childIndex);
            if (viewX != null) {
                viewX.updateBackgroundColor();
                viewX.removeCallbacks(viewX.refershNormalApTask);
                viewX.post(viewX.refershNormalApTask);
                viewX.removeCallbacks(viewX.refreshHqAPTask);
                viewX.post(viewX.refreshHqAPTask);
            }
        }
    }

    public boolean isAnnotationsVisible() {
        return this.annotationsVisible;
    }

    public boolean isContinueMode() {
        return this.continueMode;
    }

    public boolean isCoverPageMode() {
        return this.coverPageMode;
    }

    public boolean isCropMode() {
        return this.cropMode;
    }

    public boolean isDoublePageMode() {
        return this.doublePageMode;
    }

    public boolean isEnableDoubleClickScale() {
        return this.enableDoubleClickScale;
    }

    /**
     * True only when the page has an attached child whose bounds overlap the view; edges that only
     * touch still count, and a page without a child is reported off screen.
     */
    public boolean isPageInScreen(int pageIndex) {
        boolean inScreen = false;

        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView != null) {
                if (pageIndex != pageView.getPageNum()) {
                    continue;
                }

                if (pageView.getTop() > this.getHeight() || pageView.getBottom() < 0 || pageView.getLeft() > this.getWidth() || pageView.getRight() < 0) {
                    break;
                }

                inScreen = true;
                break;
            }
        }

        return inScreen;
    }

    public boolean isVerticalMode() {
        return this.verticalMode;
    }

    /**
     * Registers the UI library's Glide factories and sets normal memory use; skipped in the layout
     * editor preview, where isInEditMode is true.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            Glide glide = Glide.get(this.getContext());
            if (glide != null) {
                CPDFUiLibraryGlideModule.registerFactories(glide);
                glide.setMemoryCategory(MemoryCategory.NORMAL);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.configChanged = true;
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
        this.portrait = this.getResources().getConfiguration().orientation == 1;
        // Called on scroller with no null check; initViews always assigns it.
        this.scroller.onConfigChanged(newConfig);
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Only PDF edit mode hands out this view's own connection; other modes use the default.
        if (this.isEditingPdf()) {
            outAttrs.inputType = 0x00000001; // InputType.TYPE_CLASS_TEXT
            outAttrs.imeOptions |= 0x50000000 | 0x00000001; // IME_FLAG_NO_ENTER_ACTION | IME_FLAG_NO_EXTRACT_UI | IME_ACTION_NONE
            return this.inputConnection;
        }
        return super.onCreateInputConnection(outAttrs);
    }

    public void onDetachedFromWindow() {
        // Nulling the field means later getInputConnection and clearInputState calls find nothing
        // to reset.
        if (this.inputConnection != null) {
            this.inputConnection.closeConnection();
            this.inputConnection = null;
        }

        // Clears Glide memory, then after detaching clears pooled views and all queued worker
        // jobs.
        this.clearAllCaches();
        super.onDetachedFromWindow();
        if (this.pageViewRecycler != null) {
            this.pageViewRecycler.clearViews();
        }

        if (this.worker != null) {
            this.worker.clearAll();
        }

    }

    /**
     * Reports the end state, drops any pending scroll notice and schedules the end task 500 ms
     * later.
     */
    public void onDragEnd() {
        this.postScrollStateUpdate(true);
        this.removeCallbacks(this.scrollTask);
        this.postDelayed(this.scrollEndTask, 500L);
    }

    /**
     * Each drag step posts the scroll task; ViewGroup.post runs it on the UI thread.
     */
    public void onDragging() {
        this.post(this.scrollTask);
    }

    public void onFling() {
        this.post(this.scrollTask);
    }

    /**
     * Same end sequence as onDragEnd.
     */
    public void onFlingEnd() {
        this.postScrollStateUpdate(true);
        this.removeCallbacks(this.scrollTask);
        this.postDelayed(this.scrollEndTask, 500L);
    }

    /**
     * With interceptTouch false, children always receive their touch events first.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !this.interceptTouch ? false : super.onInterceptTouchEvent(event);
    }

    public void onJumpEnd() {
        this.postScrollStateUpdate(true);
    }

    public void onJumping() {
        this.removeCallbacks(this.jumpingTask);
    }

    /**
     * Handles only ACTION_DOWN for delete, enter and the four arrow keys; it consumes those, while
     * ACTION_UP and other keys return false and fall through to default handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardDelete();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardSection();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardLeft();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.onKeyboardRight();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards to the render listener; input is dropped while no listener is set.
     */
    public void onKeyboardComposingText(CharSequence text) {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onComposingText(text);
        }

    }

    public void onKeyboardDelete() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onDelete();
        }

    }

    public void onKeyboardDown() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onDown();
        }

    }

    public void onKeyboardLeft() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onLeft();
        }

    }

    public void onKeyboardRight() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onRight();
        }

    }

    public void onKeyboardSection() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onSection();
        }

    }

    /**
     * Passes both texts unchanged to the render listener.
     */
    public void onKeyboardTextInput(CharSequence before, CharSequence after) {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onTextInput(before, after);
        }

    }

    public void onKeyboardUp() {
        if (this.renderKeyboardInputListener != null) {
            this.renderKeyboardInputListener.onUp();
        }

    }

    /**
     * Places page views for the current offsets and, when flagged, first reruns the layout engine.
     * Does nothing until a load has succeeded and an engine exists.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Captured before any change; in paged mode without a touch-up or pending jump this stays
        // the current page.
        int pageNum = this.getPageNum();
        if (this.documentLoaded) {
            if (this.layoutInfo != null) {
                // A gap of more than 1 pixel between the engine's view size and the measured size
                // is a resize onSizeChanged may not have seen; the position is snapshotted unless
                // that was already done.
                if (Math.abs(this.layoutInfo.getViewWidth() - (float) this.getMeasuredWidth()) > 1.0F || Math.abs(this.layoutInfo.getViewHeight() - (float) this.getMeasuredHeight()) > 1.0F) {
                    if (!this.sizeChanged) {
                        this.updateLayoutState((int) this.layoutInfo.getViewWidth(), (int) this.layoutInfo.getViewHeight());
                    }

                    this.sizeChanged = true;
                }

                // Only a pure resize keeps the relative position; needsRelayout or a configuration
                // change restarts at currentPage.
                boolean keepOffset = this.sizeChanged && !this.needsRelayout && !this.configChanged;
                if (!this.needsRelayout && !this.sizeChanged && !this.configChanged) {
                    keepOffset = false;
                } else {
                    // The engine must be rerun before offsets are restored or jumped to, since
                    // both read its rectangles.
                    this.updateRenderParams();
                    if (!keepOffset) {
                        // On a full reset every child is removed so each is recreated at its new
                        // size.
                        this.removeAllViewsInLayout();
                    }

                    if (keepOffset) {
                        this.applyContinueOffset();
                    } else if (this.scroller != null) {
                        this.scroller.jumpToPage(this.currentPage);
                    }

                    this.needsRelayout = false;
                    this.sizeChanged = false;
                    this.configChanged = false;
                    if (!keepOffset) {
                        // Posts both scroll-state updates after a full reset; a kept offset only
                        // refreshes high quality.
                        this.postScrollStateUpdate(false);
                        this.postScrollStateUpdate(true);
                    } else {
                        this.postHqRefresh();
                    }
                }

                // One pass after a pinch ends, posts the end-state update.
                if (this.scaleEnded) {
                    this.postScrollStateUpdate(true);
                    this.scaleEnded = false;
                }

                // Scanning starts from this page and grows outward in both directions.
                int resolvedPage = this.resolvePageIndex(pageNum);
                int firstPage = resolvedPage - 1;
                int lastPage = resolvedPage + 1;
                float viewportLeft = this.offsetX;
                float viewportTop = this.offsetY;
                // Viewport in content coordinates: offset (0, 2400) with a 1080 by 1920 view gives
                // (0, 2400, 1080, 4320).
                this.viewportRect.set(viewportLeft, viewportTop, (float) this.measuredWidth + viewportLeft, (float) this.measuredHeight + viewportTop);
                this.visiblePages.clear();
                RectF resolvedRect = this.layoutInfo.getLayoutRect(resolvedPage);
                if (RectF.intersects(this.viewportRect, resolvedRect)) {
                    this.visiblePages.put(resolvedPage, false);
                }

                // Extend the range while a page or its neighbour intersects the viewport.
                for (; firstPage >= 0 && (RectF.intersects(this.viewportRect, this.layoutInfo.getLayoutRect(firstPage)) || firstPage - 1 >= 0 && RectF.intersects(this.viewportRect, this.layoutInfo.getLayoutRect(firstPage - 1))); --firstPage) {
                    this.visiblePages.put(firstPage, false);
                }

                // Same rule forward: a page stays when it or the next page meets the viewport;
                // lastPage ends just past the last included page.
                for (; lastPage < this.pageCount; lastPage++) {
                    RectF rectF = this.layoutInfo.getLayoutRect(lastPage);
                    if (RectF.intersects(this.viewportRect, rectF)) {
                        this.visiblePages.put(lastPage, false);
                    } else {
                        int j = lastPage + 1;
                        if (j < this.pageCount) {
                            RectF rectF2 = this.layoutInfo.getLayoutRect(j);
                            if (RectF.intersects(this.viewportRect, rectF2)) {
                                this.visiblePages.put(lastPage, false);
                                continue;
                            }
                        }
                        break;
                    }
                }

                // Existing children within firstPage..lastPage, bounds included, are relaid out;
                // the rest are collected for removal.
                this.childrenToRemove.clear();

                for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
                    PageView pageView = (PageView) this.getChildAt(childIndex);
                    int childPage = pageView.getPageNum();
                    if (childPage <= lastPage && childPage >= firstPage) {
                        // Scale and size are refreshed before layout, so a child that survives a
                        // zoom is remeasured.
                        pageView.setScaleValue(this.layoutInfo.getScale(childPage));
                        this.tempRect.set(this.layoutInfo.getLayoutRect(childPage));
                        this.measurePage(pageView, this.tempRect);
                        // Content coordinates minus the scroll offset give view coordinates.
                        this.tempRect.offset(-this.offsetX, -this.offsetY);
                        pageView.layout((int) this.tempRect.left, (int) this.tempRect.top, (int) this.tempRect.right, (int) this.tempRect.bottom);
                        this.visiblePages.put(childPage, true);
                    } else {
                        this.childrenToRemove.add(pageView);
                    }
                }

                // Removal happens after the scan so getChildAt indices stay valid during it.
                Iterator iterator = this.childrenToRemove.iterator();

                while (iterator.hasNext()) {
                    PageView pageView = (PageView) iterator.next();
                    this.pageViewRecycler.recycleView(pageView);
                    this.removeViewInLayout(pageView);
                }

                // Entries still false have no child yet; a new view is made, inserted, measured
                // and laid out for each.
                for (int visibleIndex = 0; visibleIndex < this.visiblePages.size(); ++visibleIndex) {
                    if (!this.visiblePages.valueAt(visibleIndex)) {
                        int pageIndex = this.visiblePages.keyAt(visibleIndex);
                        this.recyclePageView(pageIndex);
                        PageView pageView = this.createPageView(pageIndex);
                        this.tempRect.set(this.layoutInfo.getLayoutRect(pageIndex));
                        this.attachPageView(pageView, this.tempRect);
                        this.tempRect.offset(-this.offsetX, -this.offsetY);
                        pageView.layout((int) this.tempRect.left, (int) this.tempRect.top, (int) this.tempRect.right, (int) this.tempRect.bottom);
                    }
                }

                // Publishes the page chosen for this pass; callbacks hear only if it changed.
                this.setCurrentPageIndex(resolvedPage);
                this.pendingLayout = false;
            }
        }
    }

    public void onLongPress(MotionEvent event) {
        // While set, onTouchEvent keeps the event from the scroller until the next down event.
        this.longPressed = true;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores spec sizes rather than measured results; these drive the viewport width and
        // height in layout and scaling.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Posts the layout reset and schedules the scroll-end task the same way as a drag end.
     */
    public void onNoScroll() {
        this.postLayoutReset();
        this.removeCallbacks(this.scrollTask);
        this.postDelayed(this.scrollEndTask, 500L);
    }

    /**
     * Applies one pinch step: multiplies scale by the detector factor, clamps it to scaleMin..50,
     * reruns layout and moves the offsets so the focus point stays still.
     */
    public boolean onScale(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        } else {
            this.doubleClickScaleState = DoubleClickScaleState.UNKNOWN;
            this.resetChildScales();
            // Keeps the scroller out of touch handling for the rest of this pinch; the next down
            // event enables it again.
            this.renderEnabled = false;
            float previousScale = this.scale;
            this.scale = detector.getScaleFactor() * previousScale;
            this.scale = Math.max(this.scaleMin, Math.min(50.0F, this.scale));
            // Step ratio, e.g. 1.0 to 1.2 gives 1.2.
            float ratio = this.scale / previousScale;
            this.updateRenderParams();
            if (this.continueMode) {
                RectF anchorRect = this.getSpreadRect(this.anchorPage);
                float rectLeft = anchorRect.left;
                float rectTop = anchorRect.top;
                // Keeps the same content point under the focus: scale 1 to 2, offsetY 1000, old
                // spread top 1000, focusY 500 and new spread top 2000 give (1000 - 1000 + 500) * 2
                // - 500 + 2000 = 2500, so the point 500 into the spread sits at 3000, again 500
                // below the viewport top.
                this.offsetX = (this.offsetX - this.anchorX + this.focusX) * ratio - this.focusX + rectLeft;
                this.offsetY = (this.offsetY - this.anchorY + this.focusY) * ratio - this.focusY + rectTop;
                // New origin becomes the reference for the next step.
                this.anchorX = rectLeft;
                this.anchorY = rectTop;
                if (this.layoutInfo != null) {
                    // Clamped to 0..content minus view; with content smaller than the view the
                    // upper bound is negative and the result is 0.
                    this.offsetX = Math.max(0.0F, Math.min(this.layoutInfo.getContentWidth() - (float) this.measuredWidth, this.offsetX));
                    this.offsetY = Math.max(0.0F, Math.min(this.layoutInfo.getContentHeight() - (float) this.measuredHeight, this.offsetY));
                }
            } else {
                int spreadIndex = this.getCurrentSpreadIndex();
                RectF rect = this.getSpreadRect(spreadIndex);
                // A spread narrower than the view is centered: left 0, width 800 in a 1080 view
                // gives 400 - 540 = -140, a negative offset that shows margins on both sides.
                if (rect.width() < (float) this.measuredWidth) {
                    this.offsetX = rect.centerX() - (float) (this.measuredWidth / 2);
                } else if (this.verticalMode) {
                    this.offsetX = (this.offsetX + this.focusX) * ratio - this.focusX;
                    if (this.layoutInfo != null) {
                        this.offsetX = Math.max(0.0F, Math.min(this.layoutInfo.getContentWidth() - (float) this.measuredWidth, this.offsetX));
                    }
                } else {
                    // Horizontal paged mode holds the focus fraction within the spread and keeps
                    // the viewport inside the spread's left and right edges.
                    this.offsetX = rect.width() * this.focusRatioX + rect.left - this.focusX;
                    this.offsetX = Math.max(rect.left, this.offsetX);
                    this.offsetX = Math.min(rect.right - (float) this.measuredWidth, this.offsetX);
                }

                if (rect.height() < (float) this.measuredHeight) {
                    this.offsetY = rect.centerY() - (float) (this.measuredHeight / 2);
                } else if (this.verticalMode) {
                    // Rect top 3000, height 2000, focusRatioY 0.25 and focusY 600 give 2900,
                    // raised to 3000 by the spread top and left there because it is under 5000 -
                    // 1920.
                    this.offsetY = rect.height() * this.focusRatioY + rect.top - this.focusY;
                    this.offsetY = Math.max(rect.top, this.offsetY);
                    this.offsetY = Math.min(rect.bottom - (float) this.measuredHeight, this.offsetY);
                } else {
                    this.offsetY = (this.offsetY + this.focusY) * ratio - this.focusY;
                    if (this.layoutInfo != null) {
                        this.offsetY = Math.max(0.0F, Math.min(this.layoutInfo.getContentHeight() - (float) this.measuredHeight, this.offsetY));
                    }
                }
            }

            if (this.scroller != null) {
                // Moves the scroller to the new offsets so it agrees with the fields.
                this.scroller.scrollBy(this.offsetX, this.offsetY);
            }

            this.requestLayout();
            this.invalidate();
            return true;
        }
    }

    /**
     * Records the focus and the reference used by onScale: focus fractions in paged mode, the
     * anchor spread and its origin in continuous mode.
     */
    public boolean onScaleBegin(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        } else {
            this.resetChildScales();
            // A fixed center from setScaleCenter overrides the detector's focus.
            if (this.scaleCenterX >= 0 && this.scaleCenterY >= 0) {
                this.focusX = this.scaleCenterX;
                this.focusY = this.scaleCenterY;
            } else {
                this.focusX = detector.getFocusX();
                this.focusY = detector.getFocusY();
            }

            int spreadIndex;
            RectF spreadRect;
            if (!this.continueMode) {
                spreadIndex = this.getCurrentSpreadIndex();
                spreadRect = this.getSpreadRect(spreadIndex);
                if (spreadRect.width() > (float) this.measuredWidth) {
                    // Focus position inside the spread as a fraction of its width: the spread
                    // scrolls, so its left edge is subtracted from the content coordinate.
                    this.focusRatioX = (this.offsetX - spreadRect.left + this.focusX) / spreadRect.width();
                } else {
                    // A spread narrower than the view is centered, so the side margin is
                    // subtracted: view 1080, width 800, focusX 540 give (540 - 140) / 800 = 0.5.
                    this.focusRatioX = (this.focusX - ((float) this.measuredWidth - spreadRect.width()) / 2.0F) / spreadRect.width();
                }

                if (spreadRect.height() > (float) this.measuredHeight) {
                    this.focusRatioY = (this.offsetY - spreadRect.top + this.focusY) / spreadRect.height();
                } else {
                    this.focusRatioY = (this.focusY - ((float) this.measuredHeight - spreadRect.height()) / 2.0F) / spreadRect.height();
                }
            }

            if (this.continueMode) {
                spreadIndex = this.getCurrentSpreadIndex();
                this.anchorPage = spreadIndex;
                spreadRect = this.getSpreadRect(spreadIndex);
                this.anchorX = spreadRect.left;
                this.anchorY = spreadRect.top;
            }

            return true;
        }
    }

    /**
     * Same capture as onScaleBegin without a detector, so it uses the focusX/Y already stored,
     * e.g. from setScaleFocus.
     */
    public boolean onScaleBeginDoubleClick() {
        if (!this.continueMode) {
            int spreadIndex = this.getCurrentSpreadIndex();
            RectF spreadRect = this.getSpreadRect(spreadIndex);
            if (spreadRect.width() > (float) this.measuredWidth) {
                this.focusRatioX = (this.offsetX - spreadRect.left + this.focusX) / spreadRect.width();
            } else {
                this.focusRatioX = (this.focusX - ((float) this.measuredWidth - spreadRect.width()) / 2.0F) / spreadRect.width();
            }

            if (spreadRect.height() > (float) this.measuredHeight) {
                this.focusRatioY = (this.offsetY - spreadRect.top + this.focusY) / spreadRect.height();
            } else {
                this.focusRatioY = (this.focusY - ((float) this.measuredHeight - spreadRect.height()) / 2.0F) / spreadRect.height();
            }
        }

        if (this.continueMode) {
            int spreadIndex = this.getCurrentSpreadIndex();
            this.anchorPage = spreadIndex;
            RectF anchorRect = this.getSpreadRect(spreadIndex);
            this.anchorX = anchorRect.left;
            this.anchorY = anchorRect.top;
        }
        return true;
    }

    public void onScaleEnd(CustomScaleGesture detector) {
        // The next onLayout sees the flag, posts the end-state update and clears it.
        this.scaleEnded = true;
        requestLayout();
    }

    /**
     * Returns false so the gesture detector does not consume the event and onTouchEvent also
     * passes it to the scroller.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.post(this.scrollTask);
        return false;
    }

    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Skips the first sizing, when the old size is 0, and snapshots using the old dimensions
        // before the next layout.
        if (this.documentLoaded && this.layoutInfo != null && oldWidth > 0 && oldHeight > 0 && (newWidth != oldWidth || newHeight != oldHeight)) {
            this.updateLayoutState(oldWidth, oldHeight);
            this.sizeChanged = true;
        }
    }

    /**
     * Feeds touches to gesture detection, then scaling, then the scroller; any handler that
     * reports handling makes the method return true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the raw action, so the flag is set on the final finger's ACTION_UP; a
        // ReaderTask follows 200 ms later.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.fromTouchUp = true;
            this.postDelayed(new ReaderTask(this, 5), 200);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN ||
                event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A new down or extra finger re-enables scroll handling and ends the long-press block.
            this.renderEnabled = true;
            this.longPressed = false;
        }
        boolean scrollerHandled = false;
        boolean result;
        result = this.gestureDetector != null && this.gestureDetector.onTouchEvent(event);
        boolean scalesResult = false;
        // The scale detector runs only when the gesture detector did not report handling and
        // canScale allows it.
        if (!result && this.scaleGesture != null && this.canScale) {
            scalesResult = this.scaleGesture.onTouchEvent(event);
        }
        if (this.renderEnabled) {
            // The scroller is skipped while a pinch has cleared renderEnabled or after a long
            // press.
            if (!result && !this.longPressed && this.scroller != null) {
                scrollerHandled = this.scroller.handleTouch(event);
            }
        }
        return !scalesResult && !result && !scrollerHandled ? super.onTouchEvent(event) : true;
    }

    public void onViewRemoved(View v) {
        super.onViewRemoved(v);
        // Any PageView leaving the hierarchy, through recycling or a full reset, releases its
        // tiles.
        if (v != null && v instanceof PageView) {
            ((PageView) v).releaseTiles();
        }

    }

    public void pauseAllRenderProcess() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            PageView pageView = (PageView) this.getChildAt(i);
            if (pageView != null) {
                pageView.pauseTileUpdates();
            }
        }

    }

    public void reloadPages() {
        this.loadDocumentPages();
    }

    /**
     * Reloads like loadDocumentPages, but records page and offsets first and returns to them once
     * the job succeeds.
     */
    public void reloadPages2() {
        float offsetHorizontal = this.getOffsetHorizontal();
        float offsetVertical = this.getOffsetVertical();
        int pageNum = this.getPageNum();
        if (this.documentStatusCallback != null) {
            this.documentStatusCallback.onLoading();
        }
        this.loading = true;
        this.cancelJob(this.loadJob);
        this.equeueJob(this.loadJob = new CPDFWorker.Job() {

            public void onPostExecute(Boolean result) {
                ReaderView.setDocumentLoaded(ReaderView.this, result);
                if (ReaderView.isDocumentLoaded(ReaderView.this)) {
                    ReaderView.setNeedsRelayout(ReaderView.this, true);
                    ReaderView.this.requestLayout();
                    ReaderView.this.invalidate();
                    // Restores the recorded position through the offset overload, which runs after
                    // pending layout and records the old page for callbacks.
                    ReaderView.this.setDisplayPageIndex(pageNum, true, offsetHorizontal, offsetVertical);
                    if (ReaderView.this.documentStatusCallback != null) {
                        ReaderView.this.documentStatusCallback.onLoadComplete();
                    }
                }

            }

            public void onPreExecute() {
                super.onPreExecute();
                ReaderView.this.clearAllCaches();
            }

            public Boolean doInBackground() {
                ReaderView.this.clearImageCache();
                CPDFDocument doc = ReaderView.this.pdfDocument;
                if (doc == null) {
                    if (ReaderView.this.documentStatusCallback != null) {
                        ReaderView.this.documentStatusCallback.onLoadFailed();
                    }
                    return false;
                } else {
                    ReaderView.setPageCount(ReaderView.this, doc.getPageCount());
                    ReaderView.setPageSizes(ReaderView.this, Collections.synchronizedList(new ArrayList(ReaderView.getPageCountOf(ReaderView.this))));
                    ReaderView.setPageRectCache(ReaderView.this, new SparseArray(ReaderView.getPageCountOf(ReaderView.this)));
                    ReaderView.this.pdfDocument.releaseAllPages();

                    for (int i = 0; i < ReaderView.getPageCountOf(ReaderView.this); ++i) {
                        if (ReaderView.isLoadingFlag(ReaderView.this) || ReaderView.this.loadJob != this) {
                            return false;
                        }

                        CPDFPage page = ReaderView.this.pdfDocument.pageAtIndex(i);
                        RectF size;
                        if (page != null) {
                            if (ReaderView.isCropEnabled(ReaderView.this)) {
                                size = new RectF(page.getCropBounds());
                                size.offset(-size.left, -size.top);
                            } else {
                                size = page.getSize();
                            }

                            if (size == null) {
                                if (ReaderView.this.documentStatusCallback != null) {
                                    ReaderView.this.documentStatusCallback.onLoadFailed();
                                }

                                return false;
                            }
                        } else {
                            size = ReaderView.this.pdfDocument.getPageSize(i);
                            if (size == null) {
                                size = new RectF();
                            }
                        }
                        synchronized (ReaderView.getPageSizes(ReaderView.this)) {
                            if (Math.abs(size.width()) < 0.1) {
                                size.left = 0.0F;
                                size.right = 20.0F;
                            }

                            if (Math.abs(size.height()) < 0.1) {
                                size.top = 0.0F;
                                size.bottom = 20.0F;
                            }

                            ReaderView.getPageSizes(ReaderView.this).add(i, size);
                        }
                    }

                    return true;
                }
            }

            public void onPostExecute(Object result) {
                this.onPostExecute((Boolean) result);
            }
        });
        this.loading = false;
        this.documentLoaded = false;
    }

    public void removeHQApListIndex(int removeIndex) {
        if (this.hqApPages != null) {
            synchronized (this.hqApPages) {
                // The Integer cast selects List.remove(Object), so the page number equal to
                // removeIndex is removed, not the element at that position.
                this.hqApPages.remove((Integer) removeIndex);
            }
        }

    }

    public void removeReaderViewCallback(IReaderViewCallback callback) {
        if (callback != null) {
            this.readerCallbacks.remove(callback);
        }

    }

    public void scrollTouch(MotionEvent ev) {
        this.scroller.handleTouch(ev);
    }

    public void setAddImagePage(int addImagePage) {
        this.addImagePage = addImagePage;
    }

    public void setAddImagePoint(PointF addImagePoint) {
        this.addImagePoint = addImagePoint;
    }

    public void setAnnotationsVisible(boolean annotationsVisible) {
        this.annotationsVisible = annotationsVisible;
        this.invalidateAllChildren();
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setContinueMode(boolean continueMode) {
        this.continueMode = continueMode;
        // Scroller and engine are swapped together so movement and rectangles always come from the
        // same mode.
        this.scroller = continueMode ? this.continuousScroller : this.pagingScroller;
        this.layoutInfo = continueMode ? this.continuousLayoutInfo : this.pagedLayout;
        this.needsRelayout = true;
        this.requestLayout();
        this.invalidate();
    }

    public void setCoverPageMode(boolean coverPageMode) {
        this.coverPageMode = coverPageMode;
        // Renormalizes currentPage for the new spread grouping before the relayout.
        this.setCurrentPageIndex(this.currentPage);
        this.needsRelayout = true;
        this.requestLayout();
        this.invalidate();
    }

    public void setCropMode(boolean cropMode) {
        // Reloads only when the value changes.
        if (cropMode != this.cropMode) {
            this.reloadPages();
        }

        this.cropMode = cropMode;
    }

    public void setDisplayPageIndex(int pageIndex) {
        this.setDisplayPageIndex(pageIndex, true);
    }

    public void setDisplayPageRectangles(Map<Integer, List<RectF>> map) {
        // A null or empty map clears all rectangles and hides them.
        if (map != null && !map.isEmpty()) {
            this.displayRects.clear();
            this.displayRects.putAll(map);
            this.setShowDisplayPageRect(true);
        } else {
            this.displayRects.clear();
            this.setShowDisplayPageRect(false);
        }
    }

    public void setDocumentStatusCallback(IDocumentStatusCallback documentStatusCallback) {
        this.documentStatusCallback = documentStatusCallback;
    }

    public void setDoubleClickScale(float doubleClickScale) {
        this.doubleClickScale = doubleClickScale;
    }

    public void setDoubleClickScaleAnimationDuration(long durationMills) {
        this.doubleClickDuration = durationMills;
    }

    public void setDoubleClickScaleAnimationInterpolator(Interpolator interpolator) {
        this.doubleClickInterpolator = interpolator;
    }

    public void setDoublePageMode(boolean doublePageMode) {
        this.doublePageMode = doublePageMode;
        // Re-maps currentPage to the first page of its spread under the new setting before the
        // relayout.
        this.setCurrentPageIndex(this.currentPage);
        this.needsRelayout = true;
        this.requestLayout();
        this.invalidate();
    }

    public void setDrawInk(boolean enableInk) {
        if (this.scroller != null) {
            // Passed to the scroller's setAnimating.
            this.scroller.setAnimating(enableInk);
        }

    }

    public void setEditAreaMoving(boolean editAreaMoving) {
        this.editAreaMoving = editAreaMoving;
    }

    public void setEnableDoubleClickScale(boolean enableDoubleClickScale) {
        this.enableDoubleClickScale = enableDoubleClickScale;
    }

    public void setFromTouchUpEvent(boolean fromTouchUp) {
        this.fromTouchUp = fromTouchUp;
    }

    public void setInkPageView(CPDFPageView pageView) {
        if (this.scroller != null) {
            this.scroller.setPageView(pageView);
        }

    }

    public void setMinScaleEnable(boolean enable) {
        if (enable) {
            // 0.25 allows zooming out below fit; 1.0 stops at it.
            this.scaleMin = 0.25F;
        } else {
            this.scaleMin = 1.0F;
        }

    }

    public void setPDFDocument(CPDFDocument pdfDocument) {
        // Starts loading immediately; any earlier load job is cancelled.
        this.pdfDocument = pdfDocument;
        this.loadDocumentPages();
    }

    public void setPageSpacing(int pageSpacing) {
        // Applied to both engines so switching continueMode keeps the same spacing.
        if (this.continuousLayoutInfo != null) {
            this.continuousLayoutInfo.setSpacing(pageSpacing);
        }
        if (this.pagedLayout != null) {
            this.pagedLayout.setSpacing(pageSpacing);
        }

        this.needsRelayout = true;
        this.requestLayout();
        this.invalidate();
    }

    public void setReadBackgroundColor(int readBackgroundColor) {
        this.readBackgroundColor = readBackgroundColor;
        this.invalidateChildrenAp();
    }

    public void setReaderViewCallback(IReaderViewCallback callback) {
        if (callback != null) {
            this.readerCallbacks.add(callback);
        }

    }

    public void setRenderKeyboardInputListener(CPDFEditPageRenderKeyboardInputListener listener) {
        this.renderKeyboardInputListener = listener;
    }

    /**
     * Sets an absolute scale with the same offset handling as onScale, using the stored focus and
     * the anchors or focus fractions from the last scale start; setScale(100) is clamped to 50.
     */
    public void setScale(float scale) {
        this.doubleClickScaleState = DoubleClickScaleState.UNKNOWN;
        this.resetChildScales();
        this.renderEnabled = false;
        float previousScale = this.scale;
        this.scale = scale;
        this.scale = Math.max(this.scaleMin, Math.min(50.0F, scale));
        // scaleMin is at least 0.25, so previousScale is never zero here.
        float ratio = this.scale / previousScale;
        this.updateRenderParams();
        if (this.continueMode) {
            RectF anchorRect = this.getSpreadRect(this.anchorPage);
            float rectLeft = anchorRect.left;
            float rectTop = anchorRect.top;
            this.offsetX = (this.offsetX - this.anchorX + this.focusX) * ratio - this.focusX + rectLeft;
            this.offsetY = (this.offsetY - this.anchorY + this.focusY) * ratio - this.focusY + rectTop;
            this.anchorX = rectLeft;
            this.anchorY = rectTop;
            if (this.layoutInfo != null) {
                this.offsetX = Math.max(0.0F, Math.min(this.layoutInfo.getContentWidth() - (float) this.measuredWidth, this.offsetX));
                this.offsetY = Math.max(0.0F, Math.min(this.layoutInfo.getContentHeight() - (float) this.measuredHeight, this.offsetY));
            }
        } else {
            int spreadIndex = this.getCurrentSpreadIndex();
            RectF rect = this.getSpreadRect(spreadIndex);
            if (rect.width() < (float) this.measuredWidth) {
                this.offsetX = rect.centerX() - (float) (this.measuredWidth / 2);
            } else if (this.verticalMode) {
                this.offsetX = (this.offsetX + this.focusX) * ratio - this.focusX;
                if (this.layoutInfo != null) {
                    this.offsetX = Math.max(0.0F, Math.min(this.layoutInfo.getContentWidth() - (float) this.measuredWidth, this.offsetX));
                }
            } else {
                this.offsetX = rect.width() * this.focusRatioX + rect.left - this.focusX;
                this.offsetX = Math.max(rect.left, this.offsetX);
                this.offsetX = Math.min(rect.right - (float) this.measuredWidth, this.offsetX);
            }

            if (rect.height() < (float) this.measuredHeight) {
                this.offsetY = rect.centerY() - (float) (this.measuredHeight / 2);
            } else if (this.verticalMode) {
                this.offsetY = rect.height() * this.focusRatioY + rect.top - this.focusY;
                this.offsetY = Math.max(rect.top, this.offsetY);
                this.offsetY = Math.min(rect.bottom - (float) this.measuredHeight, this.offsetY);
            } else {
                this.offsetY = (this.offsetY + this.focusY) * ratio - this.focusY;
                if (this.layoutInfo != null) {
                    this.offsetY = Math.max(0.0F, Math.min(this.layoutInfo.getContentHeight() - (float) this.measuredHeight, this.offsetY));
                }
            }
        }

        if (this.scroller != null) {
            this.scroller.scrollBy(this.offsetX, this.offsetY);
        }

        this.requestLayout();
        this.invalidate();
    }

    /**
     * Pass -1 to return to the detector's focus.
     */
    public void setScaleCenter(int centerX, int centerY) {
        this.scaleCenterX = centerX;
        this.scaleCenterY = centerY;
    }


    /**
     * Focus for setScale and onScaleBeginDoubleClick; scale gestures replace it at their start.
     */
    public void setScaleFocus(float focusX, float focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
    }

    /**
     * Animates from the current scale to the clamped target using the double-click duration and
     * interpolator, e.g. 1.0 to 2.3 over 300 ms.
     */
    public void setScaleWithAnimation(float targetScale) {
        if (this.scaleAnimator != null && this.scaleAnimator.isRunning()) {
            this.scaleAnimator.cancel();
        }

        float currentScale = this.getScale();
        targetScale = Math.max(this.scaleMin, Math.min(50.0F, targetScale));
        // Differences under 0.01 are skipped, so no animator runs and no focus is captured.
        if (Math.abs(currentScale - targetScale) < 0.01F) {
            return;
        }

        this.scaleAnimator = ValueAnimator.ofFloat(new float[]{currentScale, targetScale});
        this.scaleAnimator.setDuration(this.doubleClickDuration);
        if (this.doubleClickInterpolator != null) {
            this.scaleAnimator.setInterpolator(this.doubleClickInterpolator);
        }

        this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                float animatedScale = ((Float) animation.getAnimatedValue()).floatValue();
                // In paged mode each frame aborts the scroller so it does not fight the offsets
                // setScale writes.
                if (!ReaderView.this.isContinueMode()) {
                    if (ReaderView.getScroller(ReaderView.this) != null) {
                        ReaderView.getScroller(ReaderView.this).abortScroll();
                    }
                }

                ReaderView.this.setScale(animatedScale);
            }
        });
        this.scaleAnimator.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            // Captures the focus fractions or anchor before the first frame applies a scale.
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ReaderView.this.onScaleBeginDoubleClick();
            }
        });
        this.scaleAnimator.start();
    }

    public void scrollByOffset(float dx, float dy) {
        // Relative move that goes through setScrollOffset, so it is not clamped either.
        this.setScrollOffset(this.offsetX + dx, this.offsetY + dy);
    }

    /**
     * Writes offsets as given, without clamping; callers can use clampScrollPoint first.
     */
    public void setScrollOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
        // In edit mode only layout is requested; otherwise the view is also invalidated.
        if (this.isEditingPdf()) {
            this.requestLayout();
        } else {
            this.invalidate();
            this.requestLayout();
        }

    }

    public void setSelectEditAreaChangeListener(OnSelectEditAreaChangeListener listener) {
        this.selectEditAreaListener = listener;
    }

    public void setShowDisplayPageRect(boolean showDisplayPageRect) {
        this.showDisplayPageRect = showDisplayPageRect;
        // With no rectangles every child is redrawn; otherwise only the pages that have
        // rectangles.
        if (this.displayRects.isEmpty()) {
            this.invalidateAllChildren();
        } else {
            Iterator iterator = this.displayRects.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                PageView child = (CPDFPageView) this.getChild((Integer) entry.getKey());
                if (child != null) {
                    child.invalidate();
                }
            }
        }

    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
        this.needsRelayout = true;
        this.requestLayout();
        this.invalidate();
    }

    public void stopScrollerAnimation() {
        // Only the paging scroller has this overflow check.
        if (this.scroller != null && this.scroller instanceof PagingScroller) {
            ((PagingScroller) this.scroller).checkBottomOverflow();
        }

    }

    /**
     * Rebuilds the layout engine's inputs from current modes, scale, view size, padding and
     * spacing and runs a layout; needs a finished load because it passes pageSizes.
     */
    public void updateRenderParams() {
        if (this.documentLoaded) {
            if (this.layoutInfo != null) {
                com.bririzo.ui.reader.LayoutParams params = new com.bririzo.ui.reader.LayoutParams(
                        this.pageSizes,
                        this.portrait,
                        this.isVerticalMode(),
                        this.isCoverPageMode(),
                        this.isDoublePageMode(),
                        this.highQualityEnabled,
                        this.fitMode,
                        this.scale,
                        this.getWidth(),
                        this.getHeight(),
                        this.layoutInfo.getSpacing(),
                        this.paddingLeft,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom,
                        this.pageSpacing
                );
                this.layoutInfo.setConfig(params).layout();
            }
        }

    }

    public boolean goFirstPage() {
        // False when already on the first spread.
        if (!this.hasPrevPage()) {
            return false;
        } else {
            this.setDisplayPageIndex(this.toSpreadPageIndex(0));
            return true;
        }
    }

    public boolean goLastPage() {
        // False when already on the last spread.
        if (!this.hasNextPage()) {
            return false;
        } else {
            this.setDisplayPageIndex(this.toSpreadPageIndex(this.getSlideshowCount() - 1));
            return true;
        }
    }

    /**
     * Takes a pooled view and resets it for this page, document and scale before it is attached.
     */
    public PageView createPageView(int pageIndex) {
        PageView pageView = this.pageViewRecycler.obtainView(pageIndex);
        pageView.setParentView(this);
        pageView.setPDFDocument(this.pdfDocument);
        pageView.setScaleValue(this.layoutInfo.getScale(pageIndex));
        pageView.onReset();
        return pageView;
    }

    /**
     * Union of the page rectangles in one spread, or the single page rect in single-page mode.
     */
    public RectF getSpreadRect(int spreadIndex) {
        RectF rectF = new RectF();
        if (!this.doublePageMode) {
            rectF.set(this.getPageRect(spreadIndex));
        } else if (this.coverPageMode) {
            if (spreadIndex == 0) {
                rectF.set(this.getPageRect(0));
            } else {
                int pageIndex = spreadIndex * 2;
                rectF.set(this.getPageRect(pageIndex - 1));
                if (pageIndex < this.getPageCount()) {
                    rectF.union(this.getPageRect(pageIndex));
                }
            }
        } else {
            // Without a cover, spread n holds pages 2n and 2n+1, or only 2n at the end.
            int pageIndex = spreadIndex * 2;
            rectF.set(this.getPageRect(pageIndex));
            if (pageIndex + 1 < this.getPageCount()) {
                rectF.union(this.getPageRect(pageIndex + 1));
            }
        }

        return rectF;
    }

    /**
     * Requeues each child's normal appearance task, dropping any pending copy first.
     */
    private void refreshNormalAp() {
        for (int childIndex = 0; childIndex < this.getChildCount(); ++childIndex) {
            PageView pageView = (PageView) this.getChildAt(childIndex);
            if (pageView != null) {
                pageView.removeCallbacks(pageView.refershNormalApTask);
                pageView.post(pageView.refershNormalApTask);
            }
        }
    }

    /**
     * Static setters return the stored value.
     */
    public static boolean setNeedsRelayout(ReaderView view, boolean needsRelayout) {
        view.needsRelayout = needsRelayout;
        return needsRelayout;
    }

    public static int setPageCount(ReaderView view, int pageCount) {
        view.pageCount = pageCount;
        return pageCount;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.post(this.scrollTask);
        return false;
    }

    public void reloadPages(List<Integer> pages) {
        // Keeps the caller's list itself as hqApPages, then reloads.
        this.hqApPages = pages;
        this.loadDocumentPages();
    }

    public void scrollTouch(MotionEvent ev, int moveDirection) {
        // Hands a direction to the paging scroller before passing it the event.
        if (this.scroller instanceof PagingScroller) {
            ((PagingScroller) this.scroller).setPendingDirection(moveDirection);
        }

        this.scroller.handleTouch(ev);
    }

    public void setDisplayPageIndex(int pageIndex, boolean recordJump) {
        this.setDisplayPageIndex(pageIndex, recordJump, (Point) null);
    }

    /**
     * Engine rectangle in content coordinates, or an empty rect before an engine exists;
     * getPageSizeCopy wraps it in a new RectF.
     */
    public RectF getPageRect(int pageIndex) {
        return this.layoutInfo == null ? new RectF() : this.layoutInfo.getLayoutRect(pageIndex);
    }

    public boolean hasNextPage() {
        // Compared in spreads, so in double-page mode the last spread counts as the end even on
        // its first page.
        return this.getPageCount() <= 0 ? false : this.toSpreadIndex(this.getPageNum()) < this.getSlideshowCount() - 1;
    }

    public RectF getPageSizeCopy(int pageIndex) {
        if (this.layoutInfo == null) {
            return new RectF();
        } else {
            RectF rect = this.layoutInfo.getLayoutRect(pageIndex);
            return new RectF(rect);
        }
    }

    public List getDisplayRects(int pageIndex) {
        // Null when the page has no rectangles.
        return (List) this.displayRects.get(pageIndex);
    }

    private void notifyEndScroll() {
        Iterator iterator = this.readerCallbacks.iterator();
        while (iterator.hasNext()) {
            IReaderViewCallback readerViewCallback = (IReaderViewCallback) iterator.next();
            readerViewCallback.onEndScroll();
        }

    }

    public static List setPageSizes(ReaderView view, List pageSizes) {
        view.pageSizes = pageSizes;
        return pageSizes;
    }

    public void setDisplayPageIndex(int pageIndex, Point targetPoint) {
        this.setDisplayPageIndex(pageIndex, true, targetPoint);
    }

    public void clearImageCache() {
        Glide glide = Glide.get(this.getContext());
        if (glide != null) {
            // Throws on the main thread; this method is meant for the load job's background step.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
        }

        // Also deletes Glide's default disk cache folder under the external cache directory,
        // removing empty folders.
        this.deleteCacheFiles(this.getContext().getExternalCacheDir() + File.separator + "image_manager_disk_cache", true);
    }

    public void clearAllCaches() {
        // Memory cache only; disk clearing is in clearImageCache.
        Glide glide = Glide.get(this.getContext());
        if (glide != null) {
            glide.clearMemory();
        }

    }

    /**
     * Converts a spread index to its first page.
     */
    private int toSpreadPageIndex(int pageIndex) {
        return !this.doublePageMode ? pageIndex : PageSpread.getPageOfSpread(pageIndex, this.coverPageMode);
    }

    /**
     * Clears the touch-up flag so paged layout passes keep the page captured at their start again.
     */
    private void clearTouchFlag() {
        this.fromTouchUp = false;
    }

    public static SparseArray setPageRectCache(ReaderView view, SparseArray pageRectCache) {
        view.pageRectCache = pageRectCache;
        return pageRectCache;
    }

    public void setDisplayPageIndex(final int pageIndex, final boolean recordJump, final Point targetPoint) {
        // Accepts only 0..pageCount-1; other values are ignored silently.
        if (pageIndex + 1 <= this.pageCount && pageIndex >= 0) {
            // Page before the jump, given to callbacks to record.
            final int pageNum = this.currentPage;
            if (this.scroller != null) {
                this.scroller.abortScroll();
            }

            // Holds computeCurrentPage at currentPage until the posted jump's layout runs.
            this.pendingLayout = true;
            // Posted so the jump runs after the current event and any queued layout.
            this.post(new Runnable() {

                public void run() {
                    jumpToPage(pageIndex, targetPoint, recordJump, pageNum);
                }
            });
        }

    }

    public static boolean setDocumentLoaded(ReaderView view, boolean documentLoaded) {
        view.documentLoaded = documentLoaded;
        return documentLoaded;
    }

    /**
     * Resets the same composing state as getInputConnection, without returning the connection.
     */
    public void clearInputState() {
        if (this.inputConnection != null) {
            ((ReaderInputConnection) this.inputConnection).composingState.active = false;
            ((ReaderInputConnection) this.inputConnection).composingState.composingText = "";
            ((ReaderInputConnection) this.inputConnection).composingState.sentText = "";
            ((ReaderInputConnection) this.inputConnection).composing = false;
        }

    }

    /**
     * Moves by index spreads, clamped to the first and last; on spread 3 of 10, -5 clamps to
     * spread 0. Returns false for 0, no pages, or no actual move.
     */
    public boolean movePageBy(int index) {
        if (index != 0 && this.getPageCount() > 0) {
            int spreadIndex = this.toSpreadIndex(this.getPageNum());
            int curIndex = Math.max(0, Math.min(index + spreadIndex, this.getSlideshowCount() - 1));
            if (curIndex == spreadIndex) {
                return false;
            } else {
                this.setDisplayPageIndex(this.toSpreadPageIndex(curIndex));
                return true;
            }
        } else {
            return false;
        }
    }

    private void notifyScrolling() {
        // Cancels a pending scroll-end notice, then tells each callback that scrolling is under
        // way.
        this.removeCallbacks(this.scrollEndTask);
        Iterator iterator = this.readerCallbacks.iterator();
        while (iterator.hasNext()) {
            IReaderViewCallback readerViewCallback = (IReaderViewCallback) iterator.next();
            readerViewCallback.onScrolling();
        }

    }

    /**
     * Builds both scrollers and both engines up front so modes can be switched without new
     * objects; all constructors call it.
     */
    private void initViews(Context context) {
        this.pageViewRecycler = new PageViewRecycler(this);
        this.continuousScroller = new TouchScrollHandler(this);
        this.pagingScroller = new PagingScroller(this);
        this.continuousScroller.setListener(this);
        this.pagingScroller.setListener(this);
        this.scroller = this.continueMode ? this.continuousScroller : this.pagingScroller;
        this.continuousLayoutInfo = new ReaderPageLayout();
        this.pagedLayout = new PageLayoutEngine();
        this.layoutInfo = this.continueMode ? this.continuousLayoutInfo : this.pagedLayout;
        this.scaleGesture = new CustomScaleGesture(context, this);
        this.gestureDetector = new GestureDetector(context, this);
        this.setOnKeyListener(this);
        this.worker = new CPDFWorker();
        // ViewGroups skip onDraw by default; this turns drawing back on.
        this.setWillNotDraw(false);
        this.setBackground(null);
    }

    public boolean hasPrevPage() {
        // Spread-based, like hasNextPage.
        return this.getPageCount() <= 0 ? false : this.toSpreadIndex(this.getPageNum()) > 0;
    }

    /**
     * Like the point overload, but hands the scroller explicit offsets through onScrollChanged.
     */
    public void setDisplayPageIndex(final int pageIndex, final boolean recordJump, final float focusX, final float focusY) {
        if (pageIndex + 1 <= this.pageCount && pageIndex >= 0) {
            final int pageNum = this.currentPage;
            if (this.scroller != null) {
                this.scroller.abortScroll();
            }

            this.pendingLayout = true;
            this.post(new Runnable() {

                public void run() {
                    jumpToPageAt(pageIndex, focusX, focusY, recordJump, pageNum);
                }
            });
        }

    }

    /**
     * Paged mode keeps the page captured at layout start unless a touch just ended or a jump is
     * pending; continuous mode always uses the computed page.
     */
    private int resolvePageIndex(int fallbackPage) {
        int currentPage = this.computeCurrentPage();
        return !this.isContinueMode() && !this.fromTouchUp && !this.pendingLayout ? fallbackPage : currentPage;
    }

    private void measurePage(PageView pageView, RectF rect) {
        // At least 1 pixel per side; only a size change remeasures and marks the high-quality
        // snapshot stale.
        int width = Math.max(1, (int) rect.width());
        int height = Math.max(1, (int) rect.height());
        if (pageView.getMeasuredWidth() != width || pageView.getMeasuredHeight() != height) {
            pageView.markHqSnapshotStale();
            pageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

    }

    public boolean isEditingPdf() {
        return this.viewMode == CPDFReaderView.ViewMode.PDFEDIT && this.touchMode == CPDFReaderView.TouchMode.EDIT;
    }

    /**
     * Replaces every stored rectangle with these for one page, divided by the current scale, then
     * jumps there: at scale 2, (100,200,300,400) becomes (50,100,150,200).
     */
    public void setDisplayPageIndex(int pageIndex, RectF... rects) {
        this.displayRects.clear();
        ArrayList list = new ArrayList();

        for (int index = 0; index < rects.length; ++index) {
            RectF rect = rects[index];
            list.add(new RectF(rect.left / this.getScale(), rect.top / this.getScale(), rect.right / this.getScale(), rect.bottom / this.getScale()));
        }

        this.displayRects.put(pageIndex, list);
        this.invalidateAllChildren();
        this.setDisplayPageIndex(pageIndex, true);
    }

    /**
     * Gap along the reading axis from offset to the spread, 0 when inside it.
     */
    private float distanceToPage(RectF rect, float offset) {
        if (offset < this.getStartEdge(rect)) {
            return this.getStartEdge(rect) - offset;
        } else {
            return offset > this.getEndEdge(rect) ? offset - this.getEndEdge(rect) : 0.0F;
        }
    }

    private float getStartEdge(RectF rect) {
        return this.verticalMode ? rect.top : rect.left;
    }

    /**
     * Scrolls, records the old page with callbacks, then sets the new current page, which notifies
     * them again if it changed.
     */
    private void jumpToPage(int pageIndex, Point targetPoint, boolean recordJump, int pageNum) {
        if (this.scroller != null) {
            this.scroller.scrollToPage(pageIndex, targetPoint);
        }

        if (this.readerCallbacks != null && recordJump) {
            Iterator iterator = this.readerCallbacks.iterator();

            while (iterator.hasNext()) {
                IReaderViewCallback readerViewCallback = (IReaderViewCallback) iterator.next();
                if (readerViewCallback != null) {
                    readerViewCallback.onRecordLastJumpPageNum(pageNum);
                }
            }
        }

        this.setCurrentPageIndex(pageIndex);
    }

    public boolean isValidPageIndex(int pageIndex) {
        // Bounded by the spread count, so in double-page mode this checks spread indices.
        return pageIndex >= 0 && pageIndex < this.getSlideshowCount();
    }

    /**
     * Delegates to the scroller's fling with these target offsets.
     */
    public void scrollTo(float offsetX, float offsetY) {
        if (this.scroller != null) {
            this.scroller.fling(offsetX, offsetY);
        }
    }

    /**
     * Centers a spread smaller than the view, otherwise keeps the offset inside it, then clamps to
     * the content: start 0, size 800, view 1080 gives -140, raised to 0 by clampWithin.
     */
    private float clampAnchor(float offset, float contentStart, float contentSize, float viewSize, float totalSize) {
        float anchored;
        if (contentSize <= viewSize) {
            anchored = contentStart + contentSize / 2.0F - viewSize / 2.0F;
        } else {
            anchored = Math.max(contentStart, Math.min(offset, contentStart + contentSize - viewSize));
        }

        return this.clampWithin(anchored, totalSize, viewSize);
    }

    /**
     * Same sequence as jumpToPage, with explicit offsets.
     */
    private void jumpToPageAt(int pageIndex, float offsetX, float offsetY, boolean recordJump, int pageNum) {
        if (this.scroller != null) {
            this.scroller.onScrollChanged(pageIndex, offsetX, offsetY);
        }

        if (this.readerCallbacks != null && recordJump) {
            Iterator iterator = this.readerCallbacks.iterator();

            while (iterator.hasNext()) {
                IReaderViewCallback readerViewCallback = (IReaderViewCallback) iterator.next();
                if (readerViewCallback != null) {
                    readerViewCallback.onRecordLastJumpPageNum(pageNum);
                }
            }
        }

        this.setCurrentPageIndex(pageIndex);
    }

    /**
     * Limits value to 0..total minus view; content smaller than the view always yields 0.
     */
    private float clampWithin(float value, float totalSize, float viewSize) {
        float maxOffset = Math.max(0.0F, totalSize - viewSize);
        return Math.max(0.0F, Math.min(value, maxOffset));
    }

    /**
     * Normalizes to a spread start; returns false without notifying when that equals currentPage.
     */
    private boolean setCurrentPage(int pageIndex, boolean notify) {
        int newPage = this.normalizePageIndex(pageIndex);
        if (this.currentPage == newPage) {
            return false;
        } else {
            this.currentPage = newPage;
            if (notify) {
                Iterator iterator = this.readerCallbacks.iterator();

                while (iterator.hasNext()) {
                    IReaderViewCallback readerViewCallback = (IReaderViewCallback) iterator.next();
                    if (readerViewCallback != null) {
                        readerViewCallback.onMoveToChild(this.currentPage);
                    }
                }
            }

            return true;
        }
    }

    /**
     * Posts one of two ReaderTask variants depending on whether scrolling has ended.
     */
    private void postScrollStateUpdate(boolean ended) {
        if (ended) {
            this.post(new ReaderTask(this, 6));
        } else {
            this.post(new ReaderTask(this, 7));
        }

    }

    /**
     * Deletes files depth first; a directory is deleted only when empty after its children are
     * processed. Exceptions are printed, not thrown.
     */
    private void deleteCacheFiles(String path, boolean deleteEmpty) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] fileList = file.listFiles();

                    for (File pageFile : fileList) {
                        this.deleteCacheFiles(pageFile.getAbsolutePath(), true);
                    }
                }

                if (deleteEmpty) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        File[] children = file.listFiles();
                        if (children.length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void attachPageView(PageView pageView, RectF rect) {
        LayoutParams paramsx = pageView.getLayoutParams();
        if (paramsx == null) {
            // -2 is LayoutParams.WRAP_CONTENT; measurePage sets the real size.
            paramsx = new LayoutParams(-2, -2);
        }

        // Inserted at index 0 without requesting another layout, since this runs inside onLayout.
        this.addViewInLayout(pageView, 0, paramsx, true);
        this.measurePage(pageView, rect);
    }

    /**
     * Both indices are clamped first because the search can end with high at -1 or low at the
     * spread count; ties go to leftIndex.
     */
    private int findClosestPage(float targetOffset, int leftIndex, int rightIndex) {
        int lastIndex = this.getSlideshowCount() - 1;
        leftIndex = Math.max(0, Math.min(leftIndex, lastIndex));
        rightIndex = Math.max(0, Math.min(rightIndex, lastIndex));
        return this.distanceToPage(this.getSpreadRect(leftIndex), targetOffset) <= this.distanceToPage(this.getSpreadRect(rightIndex), targetOffset)
                ? leftIndex
                : rightIndex;
    }

    /**
     * Both edges inclusive.
     */
    private boolean isInRange(RectF rect, float targetOffset) {
        return targetOffset >= this.getStartEdge(rect) && targetOffset <= this.getEndEdge(rect);
    }

    private float getEndEdge(RectF rect) {
        return this.verticalMode ? rect.bottom : rect.right;
    }

    public int getCurrentSpreadIndex() {
        return this.toSpreadIndex(this.currentPage);
    }

    /**
     * With a cover, pages 0, 1, 2, 3 map to spreads 0, 1, 1, 2; without, pages 0 and 1 are spread
     * 0 and pages 2 and 3 are spread 1.
     */
    public int toSpreadIndex(int pageIndex) {
        if (this.doublePageMode) {
            if (this.coverPageMode) {
                ++pageIndex;
                return pageIndex / 2;
            }

            pageIndex /= 2;
        }

        return pageIndex;
    }

    /**
     * Snapshot before a resize: aborts scrolling and saves offsets, sizes, viewport-center
     * fractions of content and of the current spread, and whether the viewport reaches the far
     * end.
     */
    private void updateLayoutState(int previousWidth, int previousHeight) {
        if (this.scroller != null) {
            this.scroller.abortScroll();
        }

        this.layoutState.offsetX = this.offsetX;
        this.layoutState.offsetY = this.offsetY;
        if (this.layoutInfo == null) {
            // Without an engine, defaults are stored: zero offsets and centered fractions.
            this.layoutState.resetWithSize(previousWidth, previousHeight);
        } else {
            this.layoutState.viewWidth = previousWidth;
            this.layoutState.viewHeight = previousHeight;
            this.layoutState.contentWidth = this.layoutInfo.getContentWidth();
            this.layoutState.contentHeight = this.layoutInfo.getContentHeight();
            this.layoutState.ratioX = this.clampRatio(this.layoutState.offsetX, (float) this.layoutState.viewWidth, this.layoutState.contentWidth);
            this.layoutState.ratioY = this.clampRatio(this.layoutState.offsetY, (float) this.layoutState.viewHeight, this.layoutState.contentHeight);
            RectF spreadRect = this.getSpreadRect(this.getCurrentSpreadIndex());
            this.layoutState.anchorX = this.clampRatioWithMargin(this.layoutState.offsetX, (float) this.layoutState.viewWidth, spreadRect.left, spreadRect.width());
            this.layoutState.anchorY = this.clampRatioWithMargin(this.layoutState.offsetY, (float) this.layoutState.viewHeight, spreadRect.top, spreadRect.height());
            // True when offset, view and spacing reach the content end: offsetY 4000, view 1000
            // and content 5000 give true, so the restore pins to the end.
            this.layoutState.canScrollHorizontal = this.layoutState.offsetX + (float) this.layoutState.viewWidth + this.layoutInfo.getSpacing() >= this.layoutState.contentWidth;
            this.layoutState.canScrollVertical = this.layoutState.offsetY + (float) this.layoutState.viewHeight + this.layoutInfo.getSpacing() >= this.layoutState.contentHeight;
        }
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Viewport center as a fraction of content, 0..1: offset 2000, view 1000, content 5000 give
     * 0.5; empty content gives 0.5.
     */
    private float clampRatio(float offset, float viewSize, float contentSize) {
        if (contentSize <= 0.0F) {
            return 0.5F;
        } else {
            return Math.max(0.0F, Math.min((offset + viewSize / 2.0F) / contentSize, 1.0F));
        }
    }

    /**
     * Same fraction measured from the spread's start edge and over its size.
     */
    private float clampRatioWithMargin(float offset, float viewSize, float contentOffset, float contentSize) {
        if (contentSize <= 0.0F) {
            return 0.5F;
        } else {
            return Math.max(0.0F, Math.min((offset + viewSize / 2.0F - contentOffset) / contentSize, 1.0F));
        }
    }

    /**
     * With max set, returns the largest offset; otherwise centers on ratio, clamped to 0..content
     * minus view.
     */
    private float clampOffset(float contentSize, float viewSize, float ratio, boolean max) {
        float maxOffset = Math.max(0.0F, contentSize - viewSize);
        if (max) {
            return maxOffset;
        } else {
            float offset = ratio * contentSize - viewSize / 2.0F;
            return Math.max(0.0F, Math.min(offset, maxOffset));
        }
    }

    /**
     * Spreads no bigger than the view are centered; larger ones put the ratio point at mid-view
     * but stay inside the spread. Start 1000, size 3000, view 1000, ratio 0.5 give 2000, then
     * clamped to the content.
     */
    private float computeClampedOffset(float rectStart, float rectSize, float viewSize, float contentSize, float ratio) {
        float offset;
        if (rectSize <= viewSize) {
            offset = rectSize / 2.0F + rectStart - viewSize / 2.0F;
        } else {
            offset = Math.max(rectStart, Math.min(ratio * rectSize + rectStart - viewSize / 2.0F, rectSize + rectStart - viewSize));
        }

        offset = Math.max(0.0F, Math.min(offset, Math.max(0.0F, contentSize - viewSize)));
        return offset;
    }

    /**
     * Clamps a scroll target to the content; in paged mode the axis across the reading direction
     * is also held to the current spread.
     */
    public PointF clampScrollPoint(float x, float y) {
        if (this.layoutInfo == null) {
            return new PointF(x, y);
        } else {
            float clampedX = this.clampWithin(x, this.layoutInfo.getContentWidth(), (float) this.getEffectiveReaderWidth());
            float clampedY = this.clampWithin(y, this.layoutInfo.getContentHeight(), (float) this.getEffectiveReaderHeight());
            if (this.isContinueMode()) {
                return new PointF(clampedX, clampedY);
            } else {
                RectF rect = this.getSpreadRect(this.getCurrentSpreadIndex());
                if (rect != null && !rect.isEmpty()) {
                    int readerWidth = this.getEffectiveReaderWidth();
                    int readerHeight = this.getEffectiveReaderHeight();

                    float resultX;
                    // In vertical paged mode X is the cross axis, so it is held to the spread; Y
                    // is held when reading horizontally.
                    if (readerWidth > 0 && this.verticalMode) {
                        resultX = this.clampAnchor(x, rect.left, rect.width(), (float) readerWidth, this.layoutInfo.getContentWidth());
                    } else {
                        resultX = clampedX;
                    }

                    float resultY = clampedY;
                    if (readerHeight > 0 && !this.verticalMode) {
                        resultY = this.clampAnchor(y, rect.top, rect.height(), (float) readerHeight, this.layoutInfo.getContentHeight());
                    }

                    return new PointF(resultX, resultY);
                } else {
                    return new PointF(clampedX, clampedY);
                }
            }
        }
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    public boolean onCheckIsTextEditor() {
        // Lets the IME treat this view as a text editor; onCreateInputConnection decides what it
        // gets.
        return true;
    }

    /**
     * Gesture callbacks return false so the events stay available to the scale detector and the
     * scroller.
     */
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        return false;
    }

    public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public void onShowPress(MotionEvent event) {
    }

    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public float getScaleMax() {
        // Same cap that every scale path clamps to.
        return 50.0F;
    }

    /**
     * Saved position fields used to restore the view after a resize.
     */
    public static class ScrollState2 {
        float offsetX;
        float offsetY;
        int viewWidth;
        int viewHeight;
        float contentWidth;
        float contentHeight;
        float ratioX = 0.5F;
        float ratioY = 0.5F;
        float anchorX = 0.5F;
        float anchorY = 0.5F;
        boolean canScrollHorizontal;
        boolean canScrollVertical;

        /**
         * Clears offsets and content sizes, keeps the given view size and restores centered
         * fractions and cleared end flags.
         */
        public void resetWithSize(int width, int height) {
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            this.contentWidth = 0.0F;
            this.contentHeight = 0.0F;
            this.viewWidth = width;
            this.viewHeight = height;
            this.ratioX = 0.5F;
            this.ratioY = 0.5F;
            this.anchorX = 0.5F;
            this.anchorY = 0.5F;
            this.canScrollHorizontal = false;
            this.canScrollVertical = false;
        }

    }

    /**
     * Double-click zoom state; each state has a numeric value and a description.
     */
    public enum DoubleClickScaleState {
        UNKNOWN(-1, "Unknown state"),
        ZOOMED_IN(0, "Zoomed in"),
        ZOOMED_OUT_FROM_IN(1, "Restored from zoomed in"),
        ZOOMED_OUT(2, "Zoomed out"),
        ZOOMED_IN_FROM_OUT(3, "Restored from zoomed out");

        public final int value;
        public final String description;

        DoubleClickScaleState(int value, String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Linear search by value; an unknown value maps to UNKNOWN.
         */
        public static DoubleClickScaleState fromValue(int value) {
            DoubleClickScaleState[] states = values();
            int length = states.length;

            for (int index = 0; index < length; ++index) {
                DoubleClickScaleState state = states[index];
                if (state.value == value) {
                    return state;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Pressed-finger count states.
     */
    public enum PressFingerType {
        PRESS0(0),
        PRESS1(1),
        PRESS2(2);
        int id;

        PressFingerType(int type) {
            this.id = type;
        }

        /**
         * Steps down by one: PRESS2 gives PRESS1, and PRESS1 or PRESS0 give PRESS0.
         */
        public PressFingerType Dec() {
            return id <= 1 ? PressFingerType.PRESS0 : PressFingerType.PRESS1;
        }
    }
}
