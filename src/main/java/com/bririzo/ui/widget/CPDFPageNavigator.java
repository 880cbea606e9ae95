/*
 * Draws a draggable page handle along one edge of the view and maps the handle's position to a
 * zero-based page index over pageCount pages. While the handle is dragged, it also shows a preview
 * beside the handle: a page label, a thumbnail, both, or whatever a custom renderer paints.
 * onMeasure sizes the view and computes perPageDistance. setPageIndex, animateToPage,
 * setScrollFraction and the attached ReaderView's callback move handleRect.
 * changeThumbnailPosition then derives the preview rect from handleRect, and draw paints both.
 * Touch-down on the handle sets isTouchSlideBar, which blocks every external position update until
 * up or cancel ends the drag and, on up, sends the page to the attached reader.
 */
package com.bririzo.ui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.bririzo.ui.R;
import com.bririzo.ui.reader.IReaderViewCallback;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;

import java.util.Locale;

/**
 * A view component that allows users to navigate through PDF pages.
 */
public class CPDFPageNavigator extends View {

    /**
     * Duration in milliseconds used when the reader reports a page change outside continuous mode,
     * so the handle glides to the new page instead of jumping.
     */
    private static final int DEFAULT_PAGE_ANIMATION_DURATION = 200;

    /**
     * Every callback defaults to a no-op. onDragBegin receives the page at touch-down, onDragging
     * fires on each handle move that changes its position and may repeat a page, and onDragEnd
     * receives the final page on both up and cancel.
     */
    public interface OnDragListener {
        default void onDragBegin(int pageIndex) {
        }

        default void onDragging(int pageIndex) {
        }

        default void onDragEnd(int pageIndex) {
        }
    }

    /**
     * Receives the zero-based index and the page count. The same formatter draws the label and,
     * called for the last page, fixes the PAGE_LABEL preview width. A null result is treated as an
     * empty string.
     */
    public interface PageLabelFormatter {
        String formatPageLabel(int pageIndex, int pageCount);
    }

    /**
     * LEFT and RIGHT give a vertical track. TOP and BOTTOM give a horizontal track with the handle
     * bitmap rotated. Under a right-to-left layout, LEFT and RIGHT swap when resolved.
     */
    public enum NavigatorPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * NONE has no preview and no gap. PAGE_LABEL is sized from the label text. THUMBNAIL and
     * THUMBNAIL_LABEL use the configured thumbnail size and request bitmaps. CUSTOM hands drawing
     * to a DragPreviewRenderer and requests bitmaps only if that renderer asks for them.
     */
    public enum DragPreviewMode {
        NONE,
        PAGE_LABEL,
        THUMBNAIL,
        THUMBNAIL_LABEL,
        CUSTOM
    }

    /**
     * The navigator posts each delivered bitmap to the UI thread. It drops the bitmap if the drag
     * has ended or the handle now points at another page.
     */
    public interface ThumbnailCallback {
        void onThumbnailReady(Bitmap bitmap);
    }

    public interface ThumbnailLoader {
        /**
         * Loads a thumbnail for the given page index and notifies the callback.
         * Can be asynchronous. The callback can be invoked on any thread.
         */
        void loadThumbnail(int pageIndex, int width, int height, ThumbnailCallback callback);
    }

    /**
     * draw receives a copy of the preview rect, the current page, the page count, the latest
     * thumbnail (possibly null) and the RTL-resolved position. needsThumbnail decides whether the
     * loader is called while in CUSTOM mode.
     */
    public interface DragPreviewRenderer {
        void draw(Canvas canvas, RectF rect, int pageIndex, int pageCount, @Nullable Bitmap thumbnail,
                NavigatorPosition navigatorPosition);

        default boolean needsThumbnail() {
            return false;
        }
    }

    /**
     * Handle bitmap as drawn: the source bitmap itself for vertical tracks, or a rotated copy for
     * horizontal ones. Its pixel size becomes slideBarWidth and slideBarHeight.
     */
    private Bitmap handleBitmap;
    private Paint linePaint;
    private Paint whitePaint;
    private Paint textBgPaint;
    private TextPaint textPaint;
    private Paint pageLabelStrokePaint;
    private Bitmap sourceHandleBitmap;
    private Paint bitmapPaint;

    /**
     * Handle bitmap dimensions. One is the track thickness and the other is the handle's length
     * along the track, depending on orientation.
     */
    private int slideBarWidth;
    private int slideBarHeight;

    private int lineWidth;
    /**
     * Position as configured. Layout code reads getResolvedNavigatorPosition instead, so RTL
     * mirroring is applied.
     */
    private NavigatorPosition navigatorPosition;
    /**
     * Pixel insets at the start and end of the track. The handle's leading edge travels from
     * navigatorMarginStart up to the track length minus navigatorMarginEnd minus the handle
     * length.
     */
    private int navigatorMarginStart;
    private int navigatorMarginEnd;

    /**
     * Becomes at least 1 once setPageCount runs and stays 0 before that. clampPageIndex treats 0
     * as a single-page document.
     */
    private int pageCount;
    /**
     * Zero-based current page, kept within 0..pageCount-1 by clampPageIndex.
     */
    private int pageIndex;

    /**
     * Pixels the handle moves per page. Example: height 1000, margins 20 and 20, handle 60, 11
     * pages gives (1000-20-20-60)/10 = 90.
     */
    private float perPageDistance;

    /**
     * Handle bounds in view coordinates. The hit test, the preview placement and
     * drawSlideBarHandle all read it.
     */
    private RectF handleRect;
    /**
     * Raw screen coordinates of the previous touch event. Each move applies only the delta since
     * the last event.
     */
    private float lastX;
    private float lastY;
    /**
     * Despite the names, these hold this view's own width and height, set in onMeasure and
     * onSizeChanged.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * True from a touch-down on the handle until up or cancel. While set, setPageIndex,
     * animateToPage, setScrollFraction and the reader callbacks leave the handle alone, so they do
     * not fight the finger.
     */
    private boolean isTouchSlideBar;
    private OnDragListener onDragListener;
    private ReaderView attachedReaderView;

    private int lineColor;
    private int textColor;
    private int textBgColor;
    private int pageLabelStrokeColor;
    private int pageLabelStrokeWidth;
    private int textSize;
    private int pageLabelCornerRadius;
    private int previewCornerRadius;
    private int pageLabelPaddingHorizontal;
    private int pageLabelPaddingVertical;

    private int gapBetweenThumbnailAndSlideBar;

    /**
     * Preview rectangle beside the handle. It is centred on the handle along the track and clamped
     * inside the view.
     */
    private RectF thumbnailPosition;

    /**
     * Configured preview size, also passed to the loader as the requested size. It stays 0 until
     * setThumbnailPreviewSize is called, which gives thumbnail modes an empty preview.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Size of the bitmap actually received, used to centre it inside the preview rect.
     */
    private int thumbnailBitmapWidth;
    private int thumbnailBitmapHeight;
    @Nullable
    private Bitmap thumbnailBitmap;
    @Nullable
    private ThumbnailLoader thumbnailLoader;
    /**
     * Chosen in the constructor from XML, otherwise changed only through setDragPreviewMode, which
     * maps null to THUMBNAIL_LABEL.
     */
    private DragPreviewMode dragPreviewMode;
    @Nullable
    private DragPreviewRenderer dragPreviewRenderer;
    /**
     * Never null: the constructor and setPageLabelFormatter both install the "n / total" default
     * in place of null.
     */
    private PageLabelFormatter pageLabelFormatter;
    /**
     * Page of the most recent thumbnail request in the current drag. -1 means none, so the first
     * page reached always triggers a request.
     */
    private int lastThumbnailPage;

    /**
     * Animates a single float, the handle's leading edge along the track. It is created in the
     * constructor and reused by animateToPage.
     */
    private ValueAnimator scaleAnimator;
    /**
     * Property names shared by animateToPage, which sets the values, and the update listener,
     * which reads them back. They must stay identical in both places.
     */
    private final String animationTranX = "tranX";
    private final String animationTranY = "tranY";

    /**
     * Registered on the attached ReaderView and turns its page and scroll events into handle
     * updates.
     */
    private final IReaderViewCallback readerViewCallback = new IReaderViewCallback() {
        @Override
        public void onEndScroll() {
        }

        @Override
        public void onMoveToChild(int pageNum) {
            // Ignored during a drag, so the reader reporting pages while the finger is down cannot
            // move the handle under it.
            if (isTouchSlideBar) {
                return;
            }
            syncPageCountFromReaderView();
            // Outside continuous mode the reader switches whole pages, so the handle animates to
            // the page. In continuous mode only the index is stored, and the exact position comes
            // from the scroll offset in a posted sync.
            if (attachedReaderView != null && !attachedReaderView.isContinueMode()) {
                animateToPage(pageNum, DEFAULT_PAGE_ANIMATION_DURATION);
                return;
            }
            pageIndex = clampPageIndex(pageNum);
            post(CPDFPageNavigator.this::syncReaderViewState);
        }

        @Override
        public void onScrolling() {
            // Keeps the handle tracking the reader's scroll offset continuously, not only at page
            // boundaries.
            syncPageCountFromReaderView();
            syncReaderViewState();
        }

        @Override
        public void onTapMainDocArea() {
        }

        @Override
        public void onRecordLastJumpPageNum(int pageNum) {
        }
    };

    /**
     * Instantiates a new CPDF page navigator.
     *
     * @param context the context
     */
    public CPDFPageNavigator(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new CPDF page navigator.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CPDFPageNavigator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new CPDF page navigator.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public CPDFPageNavigator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Built-in defaults come first so that each XML attribute read below can fall back to
        // them.
        super(context, attrs, defStyleAttr);
        lineColor = Color.parseColor("#B4B4B4");
        textColor = Color.parseColor("#ffffffff");
        textBgColor = Color.parseColor("#60000000");
        pageLabelStrokeColor = 0;
        handleRect = new RectF();
        thumbnailPosition = new RectF();
        isTouchSlideBar = false;
        navigatorPosition = NavigatorPosition.RIGHT;
        dragPreviewMode = DragPreviewMode.THUMBNAIL_LABEL;
        // One-based display: index 4 with 12 pages yields "5 / 12".
        pageLabelFormatter = (pageIndex, pageCount) -> String.format(Locale.getDefault(), "%d / %d", pageIndex + 1, pageCount);
        lastThumbnailPage = -1;

        int handleDrawable = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CPDFPageNavigator);
            try {
                // Enum attributes arrive as ordinals. An out-of-range value, for example 9, falls
                // back to RIGHT through enumValueOrDefault.
                int positionIndex = a.getInt(R.styleable.CPDFPageNavigator_navigatorPosition, NavigatorPosition.RIGHT.ordinal());
                navigatorPosition = enumValueOrDefault(NavigatorPosition.values(), positionIndex, NavigatorPosition.RIGHT);
                handleDrawable = a.getResourceId(R.styleable.CPDFPageNavigator_navigatorHandleDrawable, 0);
                navigatorMarginStart = a.getDimensionPixelSize(R.styleable.CPDFPageNavigator_navigatorMarginStart, 0);
                navigatorMarginEnd = a.getDimensionPixelSize(R.styleable.CPDFPageNavigator_navigatorMarginEnd, 0);
                // An explicit preview-mode attribute takes precedence. Otherwise the boolean
                // thumbnail-preview attribute, default true, selects THUMBNAIL_LABEL or NONE.
                if (a.hasValue(R.styleable.CPDFPageNavigator_navigatorDragPreviewMode)) {
                    int previewModeIndex = a.getInt(R.styleable.CPDFPageNavigator_navigatorDragPreviewMode,
                            DragPreviewMode.THUMBNAIL_LABEL.ordinal());
                    dragPreviewMode = enumValueOrDefault(DragPreviewMode.values(), previewModeIndex,
                            DragPreviewMode.THUMBNAIL_LABEL);
                } else {
                    dragPreviewMode = a.getBoolean(R.styleable.CPDFPageNavigator_navigatorThumbnailPreview, true)
                            ? DragPreviewMode.THUMBNAIL_LABEL
                            : DragPreviewMode.NONE;
                }
                textColor = a.getColor(R.styleable.CPDFPageNavigator_navigatorPageLabelTextColor, textColor);
                textBgColor = a.getColor(R.styleable.CPDFPageNavigator_navigatorPageLabelBgColor, textBgColor);
                textSize = a.getDimensionPixelSize(R.styleable.CPDFPageNavigator_navigatorPageLabelTextSize,
                        (int) CPDFScreenUtils.sp2px(getContext(), 12));
                pageLabelCornerRadius = a.getDimensionPixelSize(R.styleable.CPDFPageNavigator_navigatorPageLabelCornerRadius,
                        (int) CPDFScreenUtils.dp2px(getContext(), 12));
                pageLabelPaddingHorizontal = a.getDimensionPixelSize(
                        R.styleable.CPDFPageNavigator_navigatorPageLabelPaddingHorizontal,
                        (int) CPDFScreenUtils.dp2px(getContext(), 12));
                pageLabelPaddingVertical = a.getDimensionPixelSize(
                        R.styleable.CPDFPageNavigator_navigatorPageLabelPaddingVertical,
                        (int) CPDFScreenUtils.dp2px(getContext(), 4));
                pageLabelStrokeColor = a.getColor(R.styleable.CPDFPageNavigator_navigatorPageLabelStrokeColor,
                        pageLabelStrokeColor);
                pageLabelStrokeWidth = a.getDimensionPixelSize(R.styleable.CPDFPageNavigator_navigatorPageLabelStrokeWidth, 0);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }
        // Must run before initBitmap. For RIGHT and BOTTOM, initBitmap offsets the handle by the
        // preview size and gap, which need textPaint (to measure the PAGE_LABEL text) and
        // gapBetweenThumbnailAndSlideBar, both set here.
        initPaint();
        // A drawable given in XML wins; otherwise the library's default handle drawable is used.
        if (handleDrawable != 0) {
            sourceHandleBitmap = CPDFBitmapUtils.getBitmapFromDrawable(context, handleDrawable);
        } else {
            sourceHandleBitmap = CPDFBitmapUtils.getBitmapFromDrawable(context, R.drawable.cpdf_ic_page_navigator_handle);
        }
        initBitmap();
        initAnimation();
    }

    /**
     * Builds every Paint. It also replaces non-positive label metrics with defaults, so missing
     * attrs (all fields still 0) end up with the same values as the XML defaults. A stroke width
     * of 0 stays 0, which disables the label stroke.
     */
    private void initPaint() {
        bitmapPaint = new Paint();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Also used as the border inset in drawThumbnailBorder, so a change here moves the
        // thumbnail border as well.
        lineWidth = (int) CPDFScreenUtils.dp2px(getContext(),1);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.parseColor("#ffffffff"));

        textBgPaint = new Paint();
        textBgPaint.setAntiAlias(true);
        textBgPaint.setStyle(Paint.Style.FILL);
        textBgPaint.setColor(textBgColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        if (textSize <= 0) {
            textSize = (int) CPDFScreenUtils.sp2px(getContext(), 12);
        }
        textPaint.setTextSize(textSize);

        pageLabelStrokePaint = new Paint();
        pageLabelStrokePaint.setAntiAlias(true);
        pageLabelStrokePaint.setStyle(Paint.Style.STROKE);
        pageLabelStrokePaint.setColor(pageLabelStrokeColor);
        pageLabelStrokePaint.setStrokeWidth(pageLabelStrokeWidth);

        if (pageLabelCornerRadius <= 0) {
            pageLabelCornerRadius = (int) CPDFScreenUtils.dp2px(getContext(), 12);
        }
        // Corner radius for the thumbnail preview. Unlike the label radius, it has no attribute or
        // setter.
        previewCornerRadius = (int) CPDFScreenUtils.dp2px(getContext(), 3);
        if (pageLabelPaddingHorizontal <= 0) {
            pageLabelPaddingHorizontal = (int) CPDFScreenUtils.dp2px(getContext(), 12);
        }
        if (pageLabelPaddingVertical <= 0) {
            pageLabelPaddingVertical = (int) CPDFScreenUtils.dp2px(getContext(), 4);
        }

        // Applied only when the preview has a non-zero size; see getPreviewGap.
        gapBetweenThumbnailAndSlideBar = (int) CPDFScreenUtils.dp2px(getContext(), 14);
    }

    /**
     * Returns early with the previous handleBitmap and sizes untouched when the source is null or
     * recycled.
     */
    private void initBitmap() {
        if (sourceHandleBitmap == null || sourceHandleBitmap.isRecycled()) {
            return;
        }
        Bitmap sourceBitmap = sourceHandleBitmap;
        // Horizontal tracks rotate the handle art by -90 degrees. createBitmap with the matrix
        // returns a new bitmap with width and height swapped, so slideBarWidth becomes the length
        // along the track.
        if (isHorizontalNavigator()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            sourceBitmap = Bitmap.createBitmap(sourceHandleBitmap,0,0,sourceHandleBitmap.getWidth(),
                    sourceHandleBitmap.getHeight(),matrix,true);
        }
        handleBitmap = sourceBitmap;
        slideBarWidth = handleBitmap.getWidth();
        slideBarHeight = handleBitmap.getHeight();

        // Places the handle at the start of the track. RIGHT and BOTTOM push it past the preview
        // area and gap because the preview sits on the inner side. The along-track offset is reset
        // to 0 here and is set per page later by updateHandlePositionForCurrentPage or
        // setScrollFraction.
        switch (getResolvedNavigatorPosition()) {
            case LEFT:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                break;
            case RIGHT:
                handleRect.left = 0 + getPreviewWidth() + getPreviewGap();
                handleRect.right = handleRect.left + slideBarWidth;
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                break;
            case TOP:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                break;
            case BOTTOM:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                handleRect.top = 0 + getPreviewHeight() + getPreviewGap();
                handleRect.bottom = handleRect.top + slideBarHeight;
                break;
        }
        // postInvalidate is used because this also runs from the constructor and public setters.
        postInvalidate();
    }

    /**
     * Sets handle drawable.
     *
     * @param drawableId the drawable id
     */
    public void setHandleDrawable(int drawableId) {
        // A new handle size changes the measured size, hence requestLayout. initBitmap moves the
        // handle back to the track start until the next page or size update.
        this.sourceHandleBitmap = CPDFBitmapUtils.getBitmapFromDrawable(getContext(), drawableId);
        initBitmap();
        requestLayout();
    }

    /**
     * Sets handle bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setHandleBitmap(Bitmap bitmap) {
        this.sourceHandleBitmap = bitmap;
        initBitmap();
        requestLayout();
    }

    /**
     * Sets navigator line color.
     *
     * @param lineColor the line color
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        if (linePaint != null){
            linePaint.setColor(lineColor);
            invalidate();
        }
    }

    /**
     * Sets page label text color.
     *
     * @param textColor the text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (textPaint != null){
            textPaint.setColor(textColor);
            invalidate();
        }
    }

    /**
     * Sets page label text background color.
     *
     * @param textBgColor the text bg color
     */
    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
        if (textBgPaint != null){
            textBgPaint.setColor(textBgColor);
            invalidate();
        }
    }

    /**
     * Sets page label text size in sp.
     *
     * @param textSize page label text size
     */
    public void setPageLabelTextSizeSp(float textSize) {
        // Text size changes the PAGE_LABEL preview dimensions and the overlay height, so the view
        // is remeasured and the preview rect recomputed.
        this.textSize = (int) CPDFScreenUtils.sp2px(getContext(), textSize);
        textPaint.setTextSize(this.textSize);
        requestLayout();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Sets page label text color.
     *
     * @param textColor the text color
     */
    public void setPageLabelTextColor(int textColor) {
        setTextColor(textColor);
    }

    /**
     * Sets page label background color.
     *
     * @param backgroundColor the background color
     */
    public void setPageLabelBackgroundColor(int backgroundColor) {
        setTextBgColor(backgroundColor);
    }

    /**
     * Sets page label corner radius.
     *
     * @param cornerRadius the corner radius
     */
    public void setPageLabelCornerRadius(int cornerRadius) {
        // Negative radii are clamped to 0. The view size does not depend on the radius, so only a
        // redraw is needed.
        this.pageLabelCornerRadius = Math.max(0, cornerRadius);
        invalidate();
    }

    /**
     * Sets page label horizontal and vertical padding in pixels.
     *
     * @param paddingHorizontal horizontal padding
     * @param paddingVertical   vertical padding
     */
    public void setPageLabelPadding(int paddingHorizontal, int paddingVertical) {
        // Padding is part of the label size, which drives the PAGE_LABEL preview size and thus
        // layout.
        this.pageLabelPaddingHorizontal = Math.max(0, paddingHorizontal);
        this.pageLabelPaddingVertical = Math.max(0, paddingVertical);
        requestLayout();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Sets page label stroke color and width.
     *
     * @param strokeColor stroke color, use 0 or Color.TRANSPARENT to disable
     * @param strokeWidth stroke width in pixels
     */
    public void setPageLabelStroke(int strokeColor, int strokeWidth) {
        // Color.TRANSPARENT is 0, and both drawPageLabel and drawThumbnailLabelOverlay skip the
        // stroke for it or for width 0. Stroke width does not affect measurement, so only a redraw
        // is needed.
        this.pageLabelStrokeColor = strokeColor;
        this.pageLabelStrokeWidth = Math.max(0, strokeWidth);
        if (pageLabelStrokePaint != null) {
            pageLabelStrokePaint.setColor(pageLabelStrokeColor);
            pageLabelStrokePaint.setStrokeWidth(pageLabelStrokeWidth);
        }
        invalidate();
    }

    /**
     * Sets page label text formatter.
     *
     * @param pageLabelFormatter formatter, or null to restore default "current / total"
     */
    public void setPageLabelFormatter(@Nullable PageLabelFormatter pageLabelFormatter) {
        // A null argument reinstalls the same "n / total" default as the constructor. Layout is
        // requested because PAGE_LABEL width comes from the formatted last-page text.
        this.pageLabelFormatter = pageLabelFormatter != null
                ? pageLabelFormatter
                : (index, count) -> String.format(Locale.getDefault(), "%d / %d", index + 1, count);
        requestLayout();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Controls whether dragging preview should render the current page thumbnail.
     *
     * @param enabled true to show thumbnail and page label, false to show no preview
     */
    public void setThumbnailPreviewEnabled(boolean enabled) {
        // True maps to THUMBNAIL_LABEL and false to NONE.
        setDragPreviewMode(enabled ? DragPreviewMode.THUMBNAIL_LABEL : DragPreviewMode.NONE);
    }

    /**
     * Sets the drag preview mode used while dragging the handle.
     *
     * @param dragPreviewMode mode to use, or null to restore default
     */
    public void setDragPreviewMode(DragPreviewMode dragPreviewMode) {
        // Drops any held thumbnail when the new mode does not load thumbnails. The handle is
        // placed before the preview because RIGHT and BOTTOM offset the handle by the preview
        // size, and the preview is then centred on the handle.
        this.dragPreviewMode = dragPreviewMode != null ? dragPreviewMode : DragPreviewMode.THUMBNAIL_LABEL;
        if (!shouldLoadThumbnail()) {
            clearThumbnailBitmap();
        }
        requestLayout();
        updateHandlePositionForCurrentPage();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Gets the current drag preview mode.
     *
     * @return current drag preview mode
     */
    public DragPreviewMode getDragPreviewMode() {
        return dragPreviewMode;
    }

    /**
     * Sets a custom renderer for dragging preview.
     *
     * @param dragPreviewRenderer renderer used when drag preview mode is CUSTOM
     */
    public void setDragPreviewRenderer(@Nullable DragPreviewRenderer dragPreviewRenderer) {
        // The renderer's needsThumbnail may differ from the previous one, so any held thumbnail is
        // dropped when loading no longer applies in CUSTOM mode.
        this.dragPreviewRenderer = dragPreviewRenderer;
        if (!shouldLoadThumbnail()) {
            clearThumbnailBitmap();
        }
        requestLayout();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Checks whether drag preview is enabled.
     *
     * @return true if drag preview mode is not NONE
     */
    public boolean isThumbnailPreviewEnabled() {
        return dragPreviewMode != DragPreviewMode.NONE;
    }

    /**
     * Sets thumbnail preview size in pixels.
     *
     * @param width  thumbnail width
     * @param height thumbnail height
     */
    public void setThumbnailPreviewSize(int width, int height) {
        // Each side is forced to at least 1, so thumbnail modes always get a non-empty preview
        // once this is called. These values are also the size requested from the loader.
        this.thumbnailWidth = Math.max(1, width);
        this.thumbnailHeight = Math.max(1, height);
        updateHandlePositionForCurrentPage();
        requestLayout();
        invalidate();
    }

    /**
     * Sets a thumbnail loader for drag previews.
     *
     * @param thumbnailLoader loader that loads thumbnail bitmap asynchronously
     */
    public void setThumbnailLoader(ThumbnailLoader thumbnailLoader) {
        // Only stored. Thumbnails are requested from it in onDragPageChanged, never when it is
        // set.
        this.thumbnailLoader = thumbnailLoader;
    }

    /**
     * Sets drag start, drag end and paging listener.
     *
     * @param onDragListener the on drag listener
     */
    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * On each frame, writes the animated leading edge into handleRect along the track axis, keeps
     * the cross-axis bounds, and moves the preview along with the handle.
     */
    private void initAnimation() {
        scaleAnimator = new ValueAnimator();
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                switch (getResolvedNavigatorPosition()) {
                    case LEFT:
                        handleRect.top = (float) animation.getAnimatedValue(animationTranY);
                        handleRect.bottom = handleRect.top + slideBarHeight;
                        break;
                    case RIGHT:
                        handleRect.top = (float) animation.getAnimatedValue(animationTranY);
                        handleRect.bottom = handleRect.top + slideBarHeight;
                        break;
                    case TOP:
                        handleRect.left = (float) animation.getAnimatedValue(animationTranX);
                        handleRect.right = handleRect.left + slideBarWidth;
                        break;
                    case BOTTOM:
                        handleRect.left = (float) animation.getAnimatedValue(animationTranX);
                        handleRect.right = handleRect.left + slideBarWidth;
                        break;
                }
                changeThumbnailPosition();
                invalidate();
            }
        });
    }

    /**
     * Records the new size, then re-places the handle. With a reader attached, its state is
     * re-read (for example a scroll fraction in continuous mode). Otherwise the current page is
     * re-applied using the perPageDistance from the latest measure.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.parentWidth = w;
        this.parentHeight = h;
        if (perPageDistance >= 0) {
            if (attachedReaderView != null) {
                syncReaderViewState();
                return;
            }
            setPageIndex(pageIndex);
        }
    }

    /**
     * Attaches a ReaderView so that it can be controlled by this navigator.
     *
     * @param readerView the ReaderView to attach, or null to detach
     */
    public void attachReaderView(@Nullable ReaderView readerView) {
        // Detaches first so a previously attached reader stops calling back. The page count is
        // synced at once, while the position sync is deferred with post so it runs after the
        // pending layout request is queued.
        detachReaderView();
        if (readerView == null) {
            return;
        }
        attachedReaderView = readerView;
        syncPageCountFromReaderView();
        readerView.setReaderViewCallback(readerViewCallback);
        requestLayout();
        post(this::syncReaderViewState);
    }

    /**
     * Detaches the currently attached ReaderView.
     */
    public void detachReaderView() {
        // Unregisters the shared callback. Safe to call when nothing is attached.
        if (attachedReaderView != null) {
            attachedReaderView.removeReaderViewCallback(readerViewCallback);
        }
        attachedReaderView = null;
    }

    /**
     * Synchronizes navigator state from the attached ReaderView.
     */
    public void syncReaderViewState() {
        // No-op without a reader or during a drag. Otherwise it refreshes the page count before
        // positioning.
        if (attachedReaderView == null || isTouchSlideBar) {
            return;
        }
        syncPageCountFromReaderView();
        // Outside continuous mode, the handle snaps to the reader's page without animation. In
        // continuous mode, the scroll offset along the reader's own scroll axis becomes a fraction
        // of the track.
        if (!attachedReaderView.isContinueMode()) {
            setPageIndex(attachedReaderView.getPageNum());
            return;
        }
        if (attachedReaderView.isVerticalMode()) {
            syncScroll(attachedReaderView.getOffsetVertical(),
                    attachedReaderView.getContentHeight(),
                    attachedReaderView.getHeight());
        } else {
            syncScroll(attachedReaderView.getOffsetHorizontal(),
                    attachedReaderView.getContentWidth(),
                    attachedReaderView.getWidth());
        }
    }

    /**
     * Requests layout, then re-syncs from the reader on a posted message. The sync runs only if
     * both the view and its window are still visible at that time.
     */
    private void refreshReaderStateAfterLayout() {
        requestLayout();
        post(() -> {
            if (getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
                syncReaderViewState();
                invalidate();
            }
        });
    }

    /**
     * Only a positive count that differs from the current one is applied. This avoids a relayout
     * on every scroll event.
     */
    private void syncPageCountFromReaderView() {
        if (attachedReaderView == null) {
            return;
        }
        int readerPageCount = attachedReaderView.getPageCount();
        if (readerPageCount > 0 && readerPageCount != pageCount) {
            setPageCount(readerPageCount);
        }
    }

    /**
     * The fraction is offset over the scrollable range: content 5000, view 1000, offset 2000 gives
     * 2000/4000 = 0.5. Content that fits in the view gives 0.
     */
    private void syncScroll(float offset, float contentSize, float viewSize) {
        float scrollableSize = contentSize - viewSize;
        if (scrollableSize > 0) {
            setScrollFraction(offset / scrollableSize);
        } else {
            setScrollFraction(0);
        }
    }

    /**
     * Sets the total page count and recalculates the navigator layout.
     *
     * @param pageCount total number of pages, minimum 1
     */
    public void setPageCount(int pageCount) {
        // The count is at least 1, and the current index is clamped to it: index 9 with a new
        // count of 5 becomes 4. Before the first measure the measured size is 0, so
        // perPageDistance stays 0 until onMeasure recomputes it.
        this.pageCount = Math.max(1, pageCount);
        this.pageIndex = clampPageIndex(pageIndex);
        recalculatePerPageDistance(getMeasuredWidth(), getMeasuredHeight());
        requestLayout();
        updateHandlePositionForCurrentPage();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Sets current page index and updates handle position without animation.
     *
     * @param pageIndex zero-based page index
     */
    public void setPageIndex(int pageIndex) {
        // During a drag the index and handle are left alone and only a redraw happens.
        if (!isTouchSlideBar) {
            this.pageIndex = clampPageIndex(pageIndex);
            updateHandlePositionForCurrentPage();
            changeThumbnailPosition();
        }
        invalidate();
    }

    /**
     * Animates handle to the target page index.
     *
     * @param pageIndex zero-based page index
     * @param duration  animation duration in milliseconds
     */
    public void animateToPage(int pageIndex, int duration) {
        // The animator is created lazily if missing, and a running animation is cancelled so the
        // new one starts from the handle's current edge. The target is navigatorMarginStart +
        // index * perPageDistance: margin 20, page 3, step 90 gives 290. During a drag the running
        // animation is still cancelled but no new one starts.
        if (scaleAnimator == null) {
            initAnimation();
        }
        if (scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (!isTouchSlideBar) {
            this.pageIndex = clampPageIndex(pageIndex);
            float targetPosition = navigatorMarginStart + this.pageIndex * perPageDistance;
            switch (getResolvedNavigatorPosition()) {
                case LEFT:
                    scaleAnimator.setValues(
                            PropertyValuesHolder.ofFloat(animationTranY, handleRect.top, targetPosition));
                    break;
                case RIGHT:
                    scaleAnimator.setValues(
                            PropertyValuesHolder.ofFloat(animationTranY, handleRect.top, targetPosition));
                    break;
                case TOP:
                    scaleAnimator.setValues(
                            PropertyValuesHolder.ofFloat(animationTranX, handleRect.left, targetPosition));
                    break;
                case BOTTOM:
                    scaleAnimator.setValues(
                            PropertyValuesHolder.ofFloat(animationTranX, handleRect.left, targetPosition));
                    break;
            }
            scaleAnimator.setDuration(duration);
            scaleAnimator.start();
        }
    }

    /**
     * Sets current scroll progress represented by handle position.
     *
     * @param progress normalized progress from 0.0 to 1.0
     */
    private void setScrollFraction(float progress) {
        // Progress is clamped to 0..1 and rounded to a page: 11 pages at 0.46 gives round(4.6) =
        // 5. With a single page the index is left as is. The handle is placed proportionally over
        // the free track length, not in perPageDistance steps, so it moves smoothly between pages.
        if (isTouchSlideBar) {
            return;
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        progress = Math.max(0f, Math.min(1f, progress));
        if (pageCount > 1) {
            pageIndex = Math.round((pageCount - 1) * progress);
        }
        switch (getResolvedNavigatorPosition()) {
            case LEFT:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                handleRect.top = navigatorMarginStart + progress * (parentHeight - navigatorMarginStart -
                        navigatorMarginEnd - slideBarHeight);
                handleRect.bottom = handleRect.top + slideBarHeight;
                break;
            case RIGHT:
                handleRect.left = 0 + getPreviewWidth() + getPreviewGap();
                handleRect.right = handleRect.left + slideBarWidth;
                handleRect.top = navigatorMarginStart + progress * (parentHeight - navigatorMarginStart -
                        navigatorMarginEnd - slideBarHeight);
                handleRect.bottom = handleRect.top + slideBarHeight;
                break;
            case TOP:
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                handleRect.left = navigatorMarginStart + progress * (parentWidth - navigatorMarginStart -
                        navigatorMarginEnd - slideBarWidth);
                handleRect.right = handleRect.left + slideBarWidth;
                break;
            case BOTTOM:
                handleRect.top = 0 + getPreviewHeight() + getPreviewGap();
                handleRect.bottom = handleRect.top + slideBarHeight;
                handleRect.left = navigatorMarginStart + progress * (parentWidth - navigatorMarginStart -
                        navigatorMarginEnd - slideBarWidth);
                handleRect.right = handleRect.left + slideBarWidth;
                break;
        }
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Gets navigator position.
     *
     * @return navigator position
     */
    public NavigatorPosition getNavigatorPosition() {
        return navigatorPosition;
    }

    /**
     * The desired size is one handle plus both margins along the track, and handle plus preview
     * plus gap across it. resolveSize then applies the parent's constraints, so a match-parent
     * track takes the parent's length. perPageDistance is recomputed from the resolved size before
     * it is stored.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbnailWidth = getPreviewWidth();
        int thumbnailHeight = getPreviewHeight();
        int gap = getPreviewGap();
        int width;
        int height;
        if (isHorizontalNavigator()) {
            width = slideBarWidth + navigatorMarginStart + navigatorMarginEnd;
            height = slideBarHeight + thumbnailHeight + gap;
        } else {
            width = slideBarWidth + thumbnailWidth + gap;
            height = slideBarHeight + navigatorMarginStart + navigatorMarginEnd;
        }
        parentWidth = resolveSize(width, widthMeasureSpec);
        parentHeight = resolveSize(height, heightMeasureSpec);
        recalculatePerPageDistance(parentWidth, parentHeight);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * Free track length is the size along the axis minus both margins and the handle length,
     * floored at 0. It is split into pageCount-1 steps so page 0 sits at the start margin and the
     * last page at the far end. One page gives a step of 0.
     */
    private void recalculatePerPageDistance(int parentWidth, int parentHeight) {
        boolean isHorizontal = isHorizontalNavigator();
        if (pageCount > 1) {
            if (isHorizontal) {
                int availableLength = Math.max(0, parentWidth
                        - navigatorMarginStart - navigatorMarginEnd - slideBarWidth);
                perPageDistance = Math.max(0,availableLength / (float) (pageCount - 1));
            } else {
                int availableLength = Math.max(0, parentHeight
                        - navigatorMarginStart - navigatorMarginEnd - slideBarHeight);
                perPageDistance = Math.max(0,availableLength / (float) (pageCount - 1));
            }
        } else {
            perPageDistance = 0;
        }
    }

    /**
     * The handle is always drawn. A preview appears only during a drag and when the mode can paint
     * something. Thumbnail modes layer the white background, the bitmap, the border, and then the
     * label overlay on top.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawSlideBarHandle(canvas);
        if (!isTouchSlideBar || !shouldDrawPreview()) {
            return;
        }
        switch (dragPreviewMode) {
            case PAGE_LABEL:
                drawPageLabel(canvas, thumbnailPosition);
                break;
            case THUMBNAIL:
                drawThumbnailBackground(canvas);
                drawThumbnailBitmap(canvas);
                drawThumbnailBorder(canvas);
                break;
            case THUMBNAIL_LABEL:
                drawThumbnailBackground(canvas);
                drawThumbnailBitmap(canvas);
                drawThumbnailBorder(canvas);
                drawPageLabel(canvas, createPageLabelOverlayRect());
                break;
            case CUSTOM:
                // The renderer receives a copy, so changes it makes to the rect cannot move the
                // stored preview position.
                if (dragPreviewRenderer != null) {
                    dragPreviewRenderer.draw(canvas, new RectF(thumbnailPosition), pageIndex, pageCount,
                            thumbnailBitmap, getResolvedNavigatorPosition());
                }
                break;
            case NONE:
            default:
                break;
        }
    }

    /**
     * The whole handle bitmap is the source rect, drawn into handleRect.
     */
    private void drawSlideBarHandle(Canvas canvas) {
        if (handleBitmap != null) {
            canvas.drawBitmap(handleBitmap, new Rect(0, 0, slideBarWidth, slideBarHeight),
                    handleRect, bitmapPaint);
        }
    }

    /**
     * A white rounded backdrop, so any area the bitmap does not cover shows white inside the
     * border.
     */
    private void drawThumbnailBackground(Canvas canvas) {
        canvas.drawRoundRect(thumbnailPosition, previewCornerRadius, previewCornerRadius, whitePaint);
    }

    /**
     * Centres the bitmap using half the size difference: preview 120x160 with a 100x160 bitmap
     * gives left 10 and top 0, so the bitmap is drawn inset 10 px on each side. A bitmap larger
     * than the preview gives negative offsets and extends past the rect.
     */
    private void drawThumbnailBitmap(Canvas canvas) {
        if (thumbnailBitmap == null || thumbnailBitmap.isRecycled()) {
            return;
        }
        int left = (int) ((thumbnailPosition.width() - thumbnailBitmapWidth) / 2);
        int top = (int) ((thumbnailPosition.height() - thumbnailBitmapHeight) / 2);
        canvas.drawBitmap(thumbnailBitmap, new Rect(0, 0, thumbnailBitmapWidth, thumbnailBitmapHeight),
                new RectF(thumbnailPosition.left + left, thumbnailPosition.top + top,
                        thumbnailPosition.right - left, thumbnailPosition.bottom - top), bitmapPaint);
    }

    /**
     * Inset by half the stroke width because a stroke is centred on its path. This keeps the whole
     * border inside the preview rect.
     */
    private void drawThumbnailBorder(Canvas canvas) {
        float inset = lineWidth / 2f;
        canvas.drawRoundRect(thumbnailPosition.left + inset, thumbnailPosition.top + inset,
                thumbnailPosition.right - inset, thumbnailPosition.bottom - inset,
                previewCornerRadius, previewCornerRadius, linePaint);
    }

    /**
     * A strip at the bottom of the thumbnail as tall as the label. Its top is kept at or below the
     * thumbnail's top, so it never grows taller than the thumbnail.
     */
    private RectF createPageLabelOverlayRect() {
        int labelHeight = getPageLabelHeight();
        return new RectF(thumbnailPosition.left, Math.max(thumbnailPosition.top,
                thumbnailPosition.bottom - labelHeight), thumbnailPosition.right, thumbnailPosition.bottom);
    }

    /**
     * Clipping to the preview's rounded shape lets the square strip follow the thumbnail's bottom
     * corners. The stroke here is only a line along the strip's top edge. save and restore undo
     * the clip.
     */
    private void drawThumbnailLabelOverlay(Canvas canvas, RectF bgRect) {
        Path clipPath = new Path();
        clipPath.addRoundRect(thumbnailPosition, previewCornerRadius, previewCornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(bgRect, textBgPaint);
        if (pageLabelStrokeWidth > 0 && pageLabelStrokeColor != Color.TRANSPARENT) {
            float strokeInset = pageLabelStrokeWidth / 2f;
            canvas.drawLine(bgRect.left, bgRect.top + strokeInset, bgRect.right,
                    bgRect.top + strokeInset, pageLabelStrokePaint);
        }
        String text = getPageLabelText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);
        float textX = bgRect.left + (bgRect.width() - textWidth) / 2;
        // Vertically centres the baseline, since fm.top is negative: height 40, top -14, bottom 4
        // gives (40-4+14)/2 = 25 px below the rect top.
        float textY = bgRect.top + (bgRect.height() - fm.bottom - fm.top) / 2;
        canvas.drawText(text, textX, textY, textPaint);
        canvas.restore();
    }

    /**
     * Measured from the last page's label, plus padding on both sides, rounded up, and at least 1.
     * Every page then uses this width, so the box keeps one size while dragging.
     */
    private int getPageLabelWidth() {
        float textWidth = textPaint.measureText(getMaxPageLabelText());
        return Math.max(1, (int) Math.ceil(textWidth + pageLabelPaddingHorizontal * 2f));
    }

    /**
     * Uses font metrics, not the text itself, so the height stays the same for every label.
     */
    private int getPageLabelHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return Math.max(1, (int) Math.ceil(textHeight + pageLabelPaddingVertical * 2f));
    }

    /**
     * With no preview extent, the gap is dropped as well, so the handle sits flush against the
     * preview side.
     */
    private int getPreviewGap() {
        return getPreviewWidth() > 0 || getPreviewHeight() > 0 ?
                gapBetweenThumbnailAndSlideBar : 0;
    }

    /**
     * Preview extent across and along the track for the current mode. Thumbnail and CUSTOM modes
     * use the configured size, which is 0 until set.
     */
    private int getPreviewWidth() {
        switch (dragPreviewMode) {
            case CUSTOM:
                return Math.max(0, thumbnailWidth);
            case PAGE_LABEL:
                return getPageLabelWidth();
            case THUMBNAIL:
            case THUMBNAIL_LABEL:
                return Math.max(0, thumbnailWidth);
            case NONE:
            default:
                return 0;
        }
    }

    private int getPreviewHeight() {
        switch (dragPreviewMode) {
            case CUSTOM:
                return Math.max(0, thumbnailHeight);
            case PAGE_LABEL:
                return getPageLabelHeight();
            case THUMBNAIL:
            case THUMBNAIL_LABEL:
                return Math.max(0, thumbnailHeight);
            case NONE:
            default:
                return 0;
        }
    }

    /**
     * CUSTOM mode without a renderer has nothing to paint, so the preview is skipped.
     */
    private boolean shouldDrawPreview() {
        if (dragPreviewMode == DragPreviewMode.NONE) {
            return false;
        }
        return dragPreviewMode != DragPreviewMode.CUSTOM || dragPreviewRenderer != null;
    }

    /**
     * CUSTOM mode loads thumbnails only when a renderer is set and reports needsThumbnail.
     */
    private boolean shouldLoadThumbnail() {
        switch (dragPreviewMode) {
            case THUMBNAIL:
            case THUMBNAIL_LABEL:
                return true;
            case CUSTOM:
                return dragPreviewRenderer != null && dragPreviewRenderer.needsThumbnail();
            case PAGE_LABEL:
            case NONE:
            default:
                return false;
        }
    }

    /**
     * The configured position is enough here, because RTL mirroring only swaps LEFT and RIGHT and
     * never changes the orientation.
     */
    private boolean isHorizontalNavigator() {
        return navigatorPosition == NavigatorPosition.TOP || navigatorPosition == NavigatorPosition.BOTTOM;
    }

    /**
     * A direction change can swap the handle to the other side, so layout and placement are
     * redone, except during a drag.
     */
    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (isTouchSlideBar) {
            return;
        }
        requestLayout();
        updateHandlePositionForCurrentPage();
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Under RTL, LEFT and RIGHT trade places. TOP and BOTTOM are returned unchanged.
     */
    private NavigatorPosition getResolvedNavigatorPosition() {
        if (getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            return navigatorPosition;
        }
        if (navigatorPosition == NavigatorPosition.LEFT) {
            return NavigatorPosition.RIGHT;
        }
        if (navigatorPosition == NavigatorPosition.RIGHT) {
            return NavigatorPosition.LEFT;
        }
        return navigatorPosition;
    }

    /**
     * Puts the handle on the page's step: the leading edge is navigatorMarginStart + pageIndex *
     * perPageDistance. The cross axis is at 0, or past the preview and gap for RIGHT and BOTTOM.
     */
    private void updateHandlePositionForCurrentPage() {
        float handlePosition = navigatorMarginStart + pageIndex * perPageDistance;
        switch (getResolvedNavigatorPosition()) {
            case LEFT:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                handleRect.top = handlePosition;
                handleRect.bottom = handlePosition + slideBarHeight;
                break;
            case RIGHT:
                handleRect.left = 0 + getPreviewWidth() + getPreviewGap();
                handleRect.right = handleRect.left + slideBarWidth;
                handleRect.top = handlePosition;
                handleRect.bottom = handlePosition + slideBarHeight;
                break;
            case TOP:
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                handleRect.left = handlePosition;
                handleRect.right = handlePosition + slideBarWidth;
                break;
            case BOTTOM:
                handleRect.top = 0 + getPreviewHeight() + getPreviewGap();
                handleRect.bottom = handleRect.top + slideBarHeight;
                handleRect.left = handlePosition;
                handleRect.right = handlePosition + slideBarWidth;
                break;
        }
    }

    /**
     * Called on every handle movement, so onDragging can repeat the same page several times. The
     * thumbnail logic below runs only for a page not yet requested in this drag.
     */
    private void onDragPageChanged(int pageIndex) {
        // The index is clamped before anything else, and the listener sees every move, even when
        // the page is unchanged.
        pageIndex = clampPageIndex(pageIndex);
        if (onDragListener != null) {
            onDragListener.onDragging(pageIndex);
        }
        if (this.pageIndex != pageIndex) {
            this.pageIndex = pageIndex;
        }
        // A thumbnail is requested only when the page differs from the last page asked for in
        // this drag. The loader may call back on any thread, so the result is posted to the UI
        // thread before it touches view state.
        if (shouldLoadThumbnail() && thumbnailLoader != null && lastThumbnailPage != this.pageIndex) {
            lastThumbnailPage = this.pageIndex;
            int requestPage = this.pageIndex;
            thumbnailLoader.loadThumbnail(requestPage, thumbnailWidth, thumbnailHeight,
                    bitmap -> post(() -> {
                        // Ignore results for pages the handle has already moved away from
                        if (isTouchSlideBar && this.pageIndex == requestPage) {
                            setThumbnailBitmap(bitmap);
                        }
                    }));
        }
    }

    /**
     * The preview sits on the side of the handle away from the edge. For LEFT it starts after the
     * handle and gap, and for RIGHT at 0 with the handle to its right; the same applies to TOP and
     * BOTTOM. It is centred on the handle's midpoint, so handle top 300, bottom 360 and preview
     * height 160 give 250..410 before clamping.
     */
    private void changeThumbnailPosition() {
        int thumbnailWidth = getPreviewWidth();
        int thumbnailHeight = getPreviewHeight();
        switch (getResolvedNavigatorPosition()) {
            case LEFT:
                thumbnailPosition.left = slideBarWidth + gapBetweenThumbnailAndSlideBar;
                thumbnailPosition.right = thumbnailPosition.left + thumbnailWidth;
                thumbnailPosition.top = (handleRect.top + handleRect.bottom) / 2f -
                        thumbnailHeight / 2f;
                thumbnailPosition.bottom = (handleRect.top + handleRect.bottom) / 2f +
                        thumbnailHeight / 2f;
                clampThumbnailVertical(thumbnailHeight);
                break;
            case RIGHT:
                thumbnailPosition.left = 0;
                thumbnailPosition.right = thumbnailWidth;
                thumbnailPosition.top = (handleRect.top + handleRect.bottom) / 2f -
                        thumbnailHeight / 2f;
                thumbnailPosition.bottom = (handleRect.top + handleRect.bottom) / 2f +
                        thumbnailHeight / 2f;
                clampThumbnailVertical(thumbnailHeight);
                break;
            case TOP:
                thumbnailPosition.top = slideBarHeight + gapBetweenThumbnailAndSlideBar;
                thumbnailPosition.bottom = thumbnailPosition.top + thumbnailHeight;
                thumbnailPosition.left = (handleRect.left + handleRect.right) / 2f -
                        thumbnailWidth / 2f;
                thumbnailPosition.right = (handleRect.left + handleRect.right) / 2f +
                        thumbnailWidth / 2f;
                clampThumbnailHorizontal(thumbnailWidth);
                break;
            case BOTTOM:
                thumbnailPosition.top = 0;
                thumbnailPosition.bottom = thumbnailHeight;
                thumbnailPosition.left = (handleRect.left + handleRect.right) / 2f -
                        thumbnailWidth / 2f;
                thumbnailPosition.right = (handleRect.left + handleRect.right) / 2f +
                        thumbnailWidth / 2f;
                clampThumbnailHorizontal(thumbnailWidth);
                break;
        }
    }

    /**
     * Shifts the preview back inside the view without resizing it. When the preview is taller than
     * the view, the bottom check runs last, so it ends flush with the bottom and its top goes
     * negative.
     */
    private void clampThumbnailVertical(int thumbnailHeight) {
        if (thumbnailPosition.top < 0) {
            thumbnailPosition.top = 0;
            thumbnailPosition.bottom = thumbnailHeight;
        }
        if (thumbnailPosition.bottom > parentHeight) {
            thumbnailPosition.top = parentHeight - thumbnailHeight;
            thumbnailPosition.bottom = parentHeight;
        }
    }

    private void clampThumbnailHorizontal(int thumbnailWidth) {
        if (thumbnailPosition.left < 0) {
            thumbnailPosition.left = 0;
            thumbnailPosition.right = thumbnailWidth;
        }
        if (thumbnailPosition.right > parentWidth) {
            thumbnailPosition.left = parentWidth - thumbnailWidth;
            thumbnailPosition.right = parentWidth;
        }
    }

    /**
     * Sizes are recorded only for a usable bitmap; a null one leaves the old sizes, and
     * drawThumbnailBitmap skips null anyway. The handle's cross-axis bounds are reset while its
     * position along the track is kept, then the preview is re-placed.
     */
    private void setThumbnailBitmap(@Nullable Bitmap bitmap) {
        thumbnailBitmap = bitmap;
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmapWidth = thumbnailBitmap.getWidth();
            thumbnailBitmapHeight = thumbnailBitmap.getHeight();
        }
        switch (getResolvedNavigatorPosition()) {
            case LEFT:
                handleRect.left = 0;
                handleRect.right = slideBarWidth;
                break;
            case RIGHT:
                handleRect.left = 0 + getPreviewWidth() + getPreviewGap();
                handleRect.right = 0 + getPreviewWidth() + getPreviewGap() + slideBarWidth;
                break;
            case TOP:
                handleRect.top = 0;
                handleRect.bottom = slideBarHeight;
                break;
            case BOTTOM:
                handleRect.top = 0 + getPreviewHeight() + getPreviewGap();
                handleRect.bottom = 0 + getPreviewHeight() + getPreviewGap() + slideBarHeight;
                break;
        }
        changeThumbnailPosition();
        invalidate();
    }

    /**
     * Also zeroes the stored sizes, so a later draw has no stale centring offsets.
     */
    private void clearThumbnailBitmap() {
        thumbnailBitmap = null;
        thumbnailBitmapWidth = 0;
        thumbnailBitmapHeight = 0;
    }

    /**
     * Before any count is set (0), every index maps to 0. With 10 pages, -3 becomes 0 and 14
     * becomes 9.
     */
    private int clampPageIndex(int pageIndex) {
        if (pageCount <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(pageIndex, pageCount - 1));
    }

    /**
     * Used by offsetHandleBy to keep the dragged edge between the track limits.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Passes the formatter an in-range index and a count of at least 1, and turns a null result
     * into an empty string.
     */
    private String getPageLabelText() {
        int safePageCount = Math.max(1, pageCount);
        int safePageIndex = clampPageIndex(pageIndex);
        String text = pageLabelFormatter.formatPageLabel(safePageIndex, safePageCount);
        return text != null ? text : "";
    }

    /**
     * Empty rects are skipped. THUMBNAIL_LABEL draws its label as a clipped overlay strip. Other
     * modes draw a rounded pill inset by half the stroke width, so the stroke stays inside
     * labelRect.
     */
    private void drawPageLabel(Canvas canvas, RectF labelRect) {
        if (labelRect.width() <= 0 || labelRect.height() <= 0) {
            return;
        }
        if (dragPreviewMode == DragPreviewMode.THUMBNAIL_LABEL) {
            drawThumbnailLabelOverlay(canvas, labelRect);
            return;
        }
        float strokeInset = pageLabelStrokeWidth > 0 ? pageLabelStrokeWidth / 2f : 0;
        RectF strokeRect = new RectF(labelRect.left + strokeInset, labelRect.top + strokeInset,
                labelRect.right - strokeInset, labelRect.bottom - strokeInset);
        canvas.drawRoundRect(strokeRect, pageLabelCornerRadius, pageLabelCornerRadius, textBgPaint);
        if (pageLabelStrokeWidth > 0 && pageLabelStrokeColor != Color.TRANSPARENT) {
            canvas.drawRoundRect(strokeRect, pageLabelCornerRadius, pageLabelCornerRadius,
                    pageLabelStrokePaint);
        }
        String text = getPageLabelText();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);
        float textX = labelRect.left + (labelRect.width() - textWidth) / 2;
        float textY = labelRect.top + (labelRect.height() - fm.bottom - fm.top) / 2;
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * The label for the last page; getPageLabelWidth sizes the box from it.
     */
    private String getMaxPageLabelText() {
        int maxPageCount = Math.max(1, pageCount);
        String text = pageLabelFormatter.formatPageLabel(maxPageCount - 1, maxPageCount);
        return text != null ? text : "";
    }

    /**
     * Maps an ordinal read from XML to an enum constant: index 7 into a 4-value array returns the
     * default.
     */
    private static <T> T enumValueOrDefault(T[] values, int index, T defaultValue) {
        return index >= 0 && index < values.length ? values[index] : defaultValue;
    }

    /**
     * A down event on the enlarged handle area starts a drag and returns true so the following
     * moves arrive here. Other touches fall through to super. Moves use raw-coordinate deltas. Up
     * commits the page, while cancel ends the drag without committing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchSlideBar = isTouchOnHandle(event.getX(), event.getY());
                if (isTouchSlideBar) {
                    if (scaleAnimator != null && scaleAnimator.isRunning()) {
                        scaleAnimator.cancel();
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Reset so the first page reached in this drag always requests a thumbnail,
                    // even if it matches the last page of the previous drag.
                    lastThumbnailPage = -1;
                    if (onDragListener != null) {
                        onDragListener.onDragBegin(pageIndex);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchSlideBar) {
                    float deltaX = event.getRawX() - lastX;
                    float deltaY = event.getRawY() - lastY;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    offsetHandleBy(deltaX, deltaY);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a normal lift tells the reader to show the page. ACTION_CANCEL below ends
                // the drag without moving the reader.
                finishDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clearing isTouchSlideBar re-enables external sync and hides the preview on the next draw.
     * The listener's onDragEnd gets the page on both commit and cancel. lastX and lastY are reset
     * even when no drag was active.
     */
    private void finishDrag(boolean commitPage) {
        if (isTouchSlideBar) {
            if (commitPage && attachedReaderView != null) {
                attachedReaderView.setDisplayPageIndex(pageIndex);
            }
            if (onDragListener != null) {
                onDragListener.onDragEnd(pageIndex);
            }
            isTouchSlideBar = false;
            lastThumbnailPage = -1;
            invalidate();
        }
        lastX = 0;
        lastY = 0;
    }

    /**
     * Only the along-track delta is used, and the edge is clamped between navigatorMarginStart and
     * size minus navigatorMarginEnd minus handle length. The page is round(offset / step): top
     * 245, margin 20, step 90 gives 2.5, which rounds to 3. With a step of 0 the page is 0. A move
     * that the clamp absorbs does not report a page.
     */
    private void offsetHandleBy(float deltaX, float deltaY) {
        boolean isHorizontal = isHorizontalNavigator();
        float newPageIndex = 0;
        if (isHorizontal) {
            float minLeft = navigatorMarginStart;
            float maxLeft = Math.max(minLeft, parentWidth - navigatorMarginEnd - slideBarWidth);
            float newLeft = clamp(handleRect.left + deltaX, minLeft, maxLeft);
            if (newLeft != handleRect.left) {
                handleRect.left = newLeft;
                handleRect.right = newLeft + slideBarWidth;
                newPageIndex = perPageDistance > 0 ? Math.round((newLeft - navigatorMarginStart)
                        / perPageDistance) : newPageIndex;
                onDragPageChanged((int) newPageIndex);
            }
        } else {
            float minTop = navigatorMarginStart;
            float maxTop = Math.max(minTop, parentHeight - navigatorMarginEnd - slideBarHeight);
            float newTop = clamp(handleRect.top + deltaY, minTop, maxTop);
            if (newTop != handleRect.top) {
                handleRect.top = newTop;
                handleRect.bottom = newTop + slideBarHeight;
                newPageIndex = perPageDistance > 0 ? Math.round((newTop - navigatorMarginStart)
                        / perPageDistance) : newPageIndex;
                onDragPageChanged((int) newPageIndex);
            }
        }
        // Runs even when the handle did not move, keeping the preview aligned with handleRect.
        changeThumbnailPosition();
    }

    /**
     * Hit test on the handle enlarged by touch margins, clipped to the view's bounds. The axis
     * along the track gets the larger margin of 20 (through dp2px), and the cross axis gets 12 or
     * 8.
     */
    private boolean isTouchOnHandle(float x, float y) {
        float touchMarginH = CPDFScreenUtils.dp2px(getContext(), 12);
        float touchMarginV = CPDFScreenUtils.dp2px(getContext(), 8);
        if (isHorizontalNavigator()) {
            touchMarginH = CPDFScreenUtils.dp2px(getContext(), 20);
        } else {
            touchMarginV = CPDFScreenUtils.dp2px(getContext(), 20);
        }
        float left = Math.max(0, handleRect.left - touchMarginH);
        float top = Math.max(0, handleRect.top - touchMarginV);
        float right = Math.min(getWidth(), handleRect.right + touchMarginH);
        float bottom = Math.min(getHeight(), handleRect.bottom + touchMarginV);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * On becoming visible, the view relayouts and re-reads the reader's state, so the handle
     * matches the reader when it reappears.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            refreshReaderStateAfterLayout();
        }
    }

    /**
     * Same refresh as onVisibilityChanged, triggered by the window becoming visible.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            refreshReaderStateAfterLayout();
        }
    }

    /**
     * Cancels any running animation so no frame updates arrive after detach. It also unregisters
     * from the reader, so attachReaderView must be called again after the view is reattached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        detachReaderView();
    }
}
