/*
 * Tracks, draws and lets the user drag a text selection inside the focused editable text area of
 * one PDF page view. A long press selects a word. A free drag (onSelectTouchEvent) or a handle
 * drag (onTouchEvent) feeds two view points to findSelections, which turns them into page points,
 * finds the characters under them and asks the text area for the spans between them in
 * updateSelections. Three lists are kept in step: textSelections holds the engine spans,
 * selections their scaled view bounds and selectionGeometries their possibly rotated quads; onDraw
 * paints these and places the two handles from the first and last entries. The page object is
 * loaded on a worker in onAttach, so setPDFDocument must come first, setEditArea and
 * setCurrentFocusTextArea must supply a valid text area, and most entry points return early until
 * the load has posted back.
 */
package com.bririzo.ui.widget.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditTextSelections;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderFocusScroller;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 编辑文本的选择控制
 */
public class CPDFEditPageSelections implements IEditSelectionHelper {

    private CPDFDocument pdfDocument;
    private CPDFPageView pageView;
    private CPDFPage tpdfPage;
    /**
     * View-space bounds of each span, already multiplied by the page view's current scale; when
     * built from text, index i matches textSelections and selectionGeometries, but setSelections
     * fills it with no spans behind it.
     */
    private ArrayList<RectF> selections = new ArrayList<>();
    /**
     * Drawable shape per span; whenever its size differs from selections, onDraw draws the plain
     * rectangles instead and getGeometry falls back to axis-aligned bounds.
     */
    private final ArrayList<SelectionGeometry> selectionGeometries = new ArrayList<>();
    /**
     * Handle rectangles placed around the anchors by updateHandleLayout; they are expanded into
     * the touch rectangles for hit testing on each ACTION_DOWN.
     */
    private RectF selectLeftRect = new RectF();
    private RectF selectRightRect = new RectF();
    /**
     * Output buffers that SelectionHandleGeometry.drawHandle fills while painting the handle
     * bitmaps.
     */
    private final RectF selectLeftDrawRect = new RectF();
    private final RectF selectRightDrawRect = new RectF();
    /**
     * Enlarged hit areas built from the handle rects with selectionTouchTargetSize, so a small
     * handle image is still easy to grab.
     */
    private RectF selectLeftTouchRect = new RectF();
    private RectF selectRightTouchRect = new RectF();
    private Bitmap selectLeftBitmap;
    private Bitmap selectRightBitmap;
    /**
     * True from an ACTION_DOWN that hits a handle until the matching UP or CANCEL; findSelections
     * only swaps crossed endpoints while this is set.
     */
    private boolean isReadySelect = false;
    /**
     * Which handle the finger is moving; swapActiveSelectionEndpoints flips it when the drag
     * crosses the other end of the selection.
     */
    private boolean isTouchLeftSelectBar = false;
    private RectF firstSelection = new RectF();
    private RectF lastSelection = new RectF();
    /**
     * View-space points where the handles attach: the start of the first span and the end of the
     * last span.
     */
    private final PointF selectLeftAnchor = new PointF();
    private final PointF selectRightAnchor = new PointF();
    /**
     * Gap between the finger and the grabbed anchor at touch-down, subtracted on every move so the
     * handle does not jump under the finger; touching 6 px right of the anchor keeps the anchor 6
     * px left of the finger throughout the drag.
     */
    private final PointF activeHandleTouchOffset = new PointF();
    /**
     * Orientation of each handle taken from the span geometry, so handles follow rotated text.
     */
    private float startHandleDirection;
    private float endHandleDirection;
    /**
     * Page rotation the current geometry was built for; Integer.MIN_VALUE never equals a
     * normalized rotation, so setting it forces a rebuild on the next onDraw.
     */
    private int selectionRotation = Integer.MIN_VALUE;

    private Paint selectionPaint;
    private Paint bitmapPaint;
    /**
     * View-space endpoints of the current drag; findSelections divides them by the scale and
     * converts them to page space.
     */
    private PointF firstPoint = new PointF();
    private PointF lastPoint = new PointF();
    private boolean isAttached = false;
    /**
     * Set after a successful long press so onTouchEvent keeps handling touches even when the drawn
     * rects are empty.
     */
    private boolean isLongpressProcess = false;
    /**
     * True during a free drag through onSelectTouchEvent; onTouchEvent returns false while it is
     * set, so the two paths never move the selection at once.
     */
    private boolean isSelectProcess = false;
    private final int selectionBarSize;
    private final int selectionTouchTargetSize;
    /**
     * 是否显示选择手柄
     */
    private boolean isShowTouchBar = true;
    /**
     * Pending background page load, kept so onAttach and onDetach can cancel it before a new load
     * or on teardown.
     */
    private CPDFWorker.Job<Boolean> getTextTask;
    private IEditSelectCallback selectCallback;
    private ArrayList<CPDFEditSelection> textSelections = new ArrayList<>();
    private CopyOnWriteArrayList<CPDFEditArea> editAreas;
    /**
     * 当前选择的编辑文本
     */
    private CPDFEditArea currentFocusTextArea = null;

    /**
     * Character endpoints of the current selection in text order; rotation changes and
     * updateSelections() rebuild the geometry from them.
     */
    private CPDFEditCharItem lastStartItem = null;
    private CPDFEditCharItem lastEndItem = null;

    /**
     * Reads the handle and touch-target pixel sizes from dimension resources and prepares the two
     * paints; the selection fill color can be replaced by the reader's edit config.
     */
    public CPDFEditPageSelections(Context context, CPDFPageView pageView) {
        this.pageView = pageView;
        selectionBarSize = context.getResources().getDimensionPixelSize(R.dimen.reader_text_selection_handle_size);
        selectionTouchTargetSize = context.getResources().getDimensionPixelSize(R.dimen.reader_text_selection_touch_target_size);

        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        // Default selection fill, used only when no edit config can be built from the reader.
        selectionPaint.setColor(0x33000000);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // The config is reachable only through a CPDFReaderView with an edit manager and a
        // builder; any missing link keeps the default color.
        ReaderView readerView = pageView.getParentView();
        CPDFEditConfig editConfig = null;
        if(readerView != null && readerView instanceof CPDFReaderView) {
            CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
            CPDFEditManager editManager = pdfReaderView.getEditManager();
            if(editManager != null) {
                CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
                if(builder != null) {
                    editConfig = builder.build();
                }
            }
        }
        if(editConfig != null) {
            selectionPaint.setColor(editConfig.getSelectTextColor());
        }
    }

    /**
     * Converts one engine span to view geometry and appends it to all three lists together so
     * their indices stay aligned; a span with no or empty geometry is left out of all three and
     * false is returned.
     */
    private boolean addTextSelection(CPDFEditSelection selection) {
        SelectionGeometry geometry = createSelectionGeometry(selection);
        if (geometry == null || geometry.isEmpty()) {
            return false;
        }
        textSelections.add(selection);
        selectionGeometries.add(geometry);
        selections.add(geometry.getBounds());
        return true;
    }

    /**
     * Resets every handle rect, anchor and direction; updateHandleLayout recomputes them from the
     * lists on the next draw or ACTION_DOWN, so clearing after any list change keeps stale handle
     * positions from being reused.
     */
    private void clearHandleGeometry() {
        firstSelection.setEmpty();
        lastSelection.setEmpty();
        selectLeftRect.setEmpty();
        selectRightRect.setEmpty();
        selectLeftDrawRect.setEmpty();
        selectRightDrawRect.setEmpty();
        selectLeftTouchRect.setEmpty();
        selectRightTouchRect.setEmpty();
        selectLeftAnchor.set(0, 0);
        selectRightAnchor.set(0, 0);
        startHandleDirection = 0;
        endHandleDirection = 0;
    }

    public static int compareCharPlaces(CPDFEditCharPlace a, CPDFEditCharPlace b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        int sectionCompare = Integer.compare(a.section_index, b.section_index);
        if (sectionCompare != 0) {
            return sectionCompare;
        }
        int lineCompare = Integer.compare(a.line_index, b.line_index);
        if (lineCompare != 0) {
            return lineCompare;
        }
        int runCompare = Integer.compare(a.run_index, b.run_index);
        if (runCompare != 0) {
            return runCompare;
        }
        return Integer.compare(a.char_index, b.char_index);
    }

    /**
     * Maps the span's bounding rect from page space into unzoomed view space and multiplies it by
     * the current scale. When the engine gives at least four quad points they go through the page
     * display matrix and the same scale, so rotated text gets a tilted quad; a null point drops
     * the quads and only the rect is used. Returns null when the page, view, span or rect is
     * missing, the reader is not a CPDFReaderView, or the page size is empty.
     */
    private SelectionGeometry createSelectionGeometry(CPDFEditSelection selection) {
        if (tpdfPage == null || pageView == null || selection == null || selection.getRectF() == null) {
            return null;
        }
        ReaderView readerView = pageView.getParentView();
        if (!(readerView instanceof CPDFReaderView)) {
            return null;
        }
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageNoZoomSize.isEmpty()) {
            return null;
        }

        float scale = pageView.getScaleValue();
        CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
        RectF viewRect = tpdfPage.convertRectFromPage(
                pdfReaderView.isCropMode(),
                pageNoZoomSize.width(),
                pageNoZoomSize.height(),
                selection.getRectF()
        );
        TMathUtils.scaleRectF(viewRect, viewRect, scale);

        PointF[] quadPoints = selection.getQuadPoints();
        if (quadPoints != null && quadPoints.length >= 4) {
            // The matrix uses origin 0,0 and the unzoomed page size, the same space
            // convertRectFromPage produced, so rect and quads agree before scaling.
            Matrix pageToView = new Matrix();
            tpdfPage.getDisplayMatrix(
                    pageToView,
                    pdfReaderView.isCropMode(),
                    0,
                    0,
                    pageNoZoomSize.width(),
                    pageNoZoomSize.height(),
                    0
            );
            // Matrix.mapPoints works on a flat array, so point i is stored at indices 2i and 2i+1.
            float[] pageCoords = new float[quadPoints.length * 2];
            boolean hasInvalidPoint = false;
            for (int i = 0; i < quadPoints.length; i++) {
                PointF point = quadPoints[i];
                if (point == null) {
                    hasInvalidPoint = true;
                    break;
                }
                pageCoords[i * 2] = point.x;
                pageCoords[i * 2 + 1] = point.y;
            }
            if (!hasInvalidPoint) {
                pageToView.mapPoints(pageCoords);
                quadPoints = new PointF[quadPoints.length];
                for (int i = 0; i < quadPoints.length; i++) {
                    // Scale is applied after mapping because the matrix describes the unzoomed
                    // layout only.
                    quadPoints[i] = new PointF(pageCoords[i * 2] * scale, pageCoords[i * 2 + 1] * scale);
                }
            } else {
                quadPoints = null;
            }
        } else {
            quadPoints = null;
        }
        // The rotation lets the geometry decide which corner is the start and which the end of the
        // span.
        return SelectionGeometry.fromViewQuadPoints(quadPoints, viewRect, getPageRotation());
    }

    /**
     * Acts only when the reader exposes a context menu listener; with shouldClearSelection it also
     * forgets the remembered endpoints and empties the view rects and geometries before hiding the
     * menu.
     */
    private void dismissContentMenu(boolean shouldClearSelection) {
        if (pageView != null) {
            ReaderView readerView = pageView.getParentView();
            if (readerView != null && readerView instanceof CPDFReaderView) {
                CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
                IContextMenuShowListener listener = pdfReaderView.getContextMenuShowListener();
                if (listener != null) {
                    if (shouldClearSelection) {
                        lastStartItem = null;
                        lastEndItem = null;
                        if (selections != null && !selections.isEmpty()) {
                            selections.clear();
                            selectionGeometries.clear();
                        }
                    }
                    listener.dismissContextMenu();
                }
            }
        }
    }

    /**
     * Returns the stored geometry only when the lists are aligned and that entry is non-empty;
     * otherwise an axis-aligned geometry is built from fallbackRect at the current rotation, so
     * handles can still be placed for rects given through setSelections.
     */
    private SelectionGeometry getGeometry(int index, RectF fallbackRect) {
        if (selectionGeometries.size() == selections.size() && selectionGeometries.get(index) != null
                && !selectionGeometries.get(index).isEmpty()) {
            return selectionGeometries.get(index);
        }
        return SelectionGeometry.fromBounds(fallbackRect, getPageRotation());
    }

    /**
     * Rotation normalized by the handle helper; 0 while the page has not loaded.
     */
    private int getPageRotation() {
        return tpdfPage == null ? 0 : SelectionHandleGeometry.normalizeRotation(tpdfPage.getRotation());
    }

    /**
     * The focused area counts only when edit areas have been set, the area is still valid and it
     * is a CPDFEditTextArea; any other case yields null and stops selection work.
     */
    private CPDFEditTextArea getTextPage() {
        if(editAreas == null) {
            return null;
        }
        if(currentFocusTextArea == null || !currentFocusTextArea.isValid()) {
            return null;
        }
        if(!(currentFocusTextArea instanceof CPDFEditTextArea)) {
            return null;
        }
        return (CPDFEditTextArea) currentFocusTextArea;
    }

    /**
     * Used when no engine spans exist, so only the stored bounds can be re-wrapped at the new
     * rotation.
     */
    private void rebuildFallbackGeometries() {
        selectionGeometries.clear();
        for (RectF selection : selections) {
            selectionGeometries.add(SelectionGeometry.fromBounds(selection, getPageRotation()));
        }
    }

    /**
     * Runs at the start of every onDraw and does nothing while the cached rotation matches.
     * Without spans the rects are re-wrapped; with spans and both endpoints known,
     * updateSelections queries the engine again and stores the new rotation; if the text area or
     * an endpoint is gone, the rotation is stored anyway so the check does not repeat each frame,
     * and handles are cleared.
     */
    private void refreshSelectionRectsIfRotationChanged() {
        int rotation = getPageRotation();
        if (selectionRotation == rotation) {
            return;
        }
        if (textSelections.isEmpty()) {
            rebuildFallbackGeometries();
            selectionRotation = rotation;
            clearHandleGeometry();
            return;
        }
        CPDFEditTextArea textPage = getTextPage();
        if (textPage == null || lastStartItem == null || lastEndItem == null) {
            selectionRotation = rotation;
            clearHandleGeometry();
            return;
        }
        updateSelections(textPage, lastStartItem, lastEndItem);
    }

    /**
     * Shows the popup at the view's top-left screen position, 2 px lower; nothing happens for a
     * null or detached view.
     */
    private void showPopupwindow(PopupWindow popupWindow, View view) {
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + 2);
    }

    /**
     * When the dragged handle passes the other one in text order, the two points swap and the
     * active flag flips, so firstPoint stays the text start while the finger keeps moving the same
     * visual end; dragging the left handle past the right one means the finger now drives
     * lastPoint and the right handle.
     */
    private void swapActiveSelectionEndpoints() {
        float startX = firstPoint.x;
        float startY = firstPoint.y;
        firstPoint.set(lastPoint);
        lastPoint.set(startX, startY);
        isTouchLeftSelectBar = !isTouchLeftSelectBar;
    }

    /**
     * Takes the first and last entries in list order, which updateSelections keeps in text order,
     * and derives the start anchor from the first geometry and the end anchor from the last.
     * Returns false with all handle state cleared when the list is empty or an end rect is null,
     * so callers skip drawing and hit testing.
     */
    private boolean updateHandleLayout() {
        if (selections == null || selections.isEmpty()) {
            clearHandleGeometry();
            return false;
        }
        RectF startRect = selections.get(0);
        RectF endRect = selections.get(selections.size() - 1);
        if (startRect == null || endRect == null) {
            clearHandleGeometry();
            return false;
        }
        firstSelection.set(startRect);
        lastSelection.set(endRect);
        SelectionGeometry startGeometry = getGeometry(0, startRect);
        SelectionGeometry endGeometry = getGeometry(selections.size() - 1, endRect);
        startGeometry.copyStartAnchor(selectLeftAnchor);
        endGeometry.copyEndAnchor(selectRightAnchor);
        startHandleDirection = startGeometry.getStartDirection();
        endHandleDirection = endGeometry.getEndDirection();
        SelectionHandleGeometry.setHandleRect(selectLeftAnchor, startHandleDirection, true, selectionBarSize,
                selectLeftRect);
        SelectionHandleGeometry.setHandleRect(selectRightAnchor, endHandleDirection, false, selectionBarSize,
                selectRightRect);
        return true;
    }

    /**
     * x and y are page-view coordinates; adding the page view's left and top gives reader
     * coordinates, and the pending scroll offset is passed negated.
     */
    private void updateMagnifier(float x, float y) {
        if (pageView != null) {
            CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
            if (readerView != null) {
                readerView.updateMagnifier(x + pageView.getLeft(), y + pageView.getTop(), 0, -ReaderFocusScroller.pendingScrollOffset);
            }
        }
    }

    /**
     * With isCancelTouchBar true it only ends the drag, lets the parent intercept again and hides
     * the menu, keeping the selection; with false it also drops rects, spans, the callback, the
     * cached rotation and handle state, and the menu dismissal clears the remembered endpoints.
     */
    @Override
    public void cancelSelections(boolean isCancelTouchBar) {
        isLongpressProcess = false;
        isReadySelect = false;
        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (!isCancelTouchBar) {
            if (selections != null && selections.size() > 0) {
                selections.clear();
                selectionGeometries.clear();
                pageView.invalidate();
            }
            selectCallback = null;
            textSelections.clear();
            selectionRotation = Integer.MIN_VALUE;
            clearHandleGeometry();
            activeHandleTouchOffset.set(0, 0);
        }
        dismissContentMenu(!isCancelTouchBar);
    }

    /**
     * 查询选取区域
     * @param isPDFPosition 是否需要将视图坐标转换为pdf页面坐标
     */
    public void findSelections(PointF firstPoint, PointF lastPoint, boolean isPDFPosition) {
        // Points are view pixels when isPDFPosition is true and page points otherwise; nothing
        // happens until the page and a valid focused text area exist and the page size is known.
        if(pageView == null || tpdfPage == null || !tpdfPage.isValid() || firstPoint == null || lastPoint == null) {
            return;
        }
        CPDFEditTextArea textPage = getTextPage();
        if(textPage == null || !textPage.isValid()) {
            return;
        }
        ReaderView readerView = pageView.getParentView();
        if(readerView == null) {
            return;
        }
        float scale = pageView.getScaleValue();
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if(pageNoZoomSize.isEmpty()) {
            return;
        }
        PointF firstTemp = new PointF();
        PointF lastTemp = new PointF();
        // Dividing by the scale gives unzoomed view coordinates that the page can convert; at
        // scale 2 a touch at (300, 400) becomes (150, 200) before conversion.
        if(isPDFPosition) {
            float inverseScale = 1f / scale;
            TMathUtils.scalePointF(firstPoint, firstTemp, inverseScale);
            TMathUtils.scalePointF(lastPoint, lastTemp, inverseScale);
            firstTemp = tpdfPage.convertPointToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), firstTemp);
            lastTemp = tpdfPage.convertPointToPage(readerView.isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), lastTemp);
        } else {
            firstTemp.set(firstPoint);
            lastTemp.set(lastPoint);
        }

        // Ends less than 1 unit apart on both axes count as a tap, and the current selection is
        // left unchanged.
        if(Math.abs(firstTemp.x - lastTemp.x) < 1 && Math.abs(firstTemp.y - lastTemp.y) < 1) {
            return;
        }

        CPDFEditCharItem startItem = textPage.selectCharItemAtPos(firstTemp.x, firstTemp.y);
        CPDFEditCharItem endItem =  textPage.selectCharItemAtPos(lastTemp.x, lastTemp.y);
        // If either end lies outside every character, the spans, rects, geometries and handles are
        // all cleared.
        if(startItem == null || endItem == null) {
            textSelections.clear();
            selections.clear();
            selectionGeometries.clear();
            clearHandleGeometry();
            pageView.invalidate();
            return;
        }
        // Only during a handle drag do crossed ends also swap the drag points and active handle;
        // updateSelections orders the items in every case.
        if (isReadySelect && compareCharPlaces(startItem.getPlace(), endItem.getPlace()) > 0) {
            swapActiveSelectionEndpoints();
            CPDFEditCharItem temp = startItem;
            startItem = endItem;
            endItem = temp;
        }
        updateSelections(textPage, startItem, endItem);
    }

    public CPDFEditArea getCurrentFocusTextArea() {
        return currentFocusTextArea;
    }

    /**
     * Returns the live list, which changes every time the selection is rebuilt.
     */
    @Override
    public List<CPDFEditSelection> getSelections() {
        return textSelections;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * The page is fetched on the reader's worker, so tpdfPage stays null until that job's result is posted back. Any
     * previous job is cancelled first so that only one fetch is pending.
     */
    @Override
    public void onAttach() {
        // isAttached is set first so the posted result can tell whether the helper is still
        // attached.
        isAttached = true;
        if(pdfDocument == null || pageView == null) {
            return;
        }
        ReaderView readerView = pageView.getParentView();
        if(readerView != null) {
            readerView.cancelJob(getTextTask);
            getTextTask = new CPDFWorker.Job<Boolean>() {
                private CPDFPage loadedPage;

                @Override
                public Boolean doInBackground() {
                    // Runs on the worker; the page is kept in the job until onPostExecute hands it
                    // over.
                    loadedPage = pdfDocument.pageAtIndex(pageView.getPageNum());
                    return loadedPage != null;
                }

                @Override
                public void onPostExecute(Boolean isSuccess) {
                    // A result arriving after onDetach is dropped, so a late load cannot restore a
                    // page that detach cleared.
                    if (Boolean.TRUE.equals(isSuccess) && isAttached) {
                        tpdfPage = loadedPage;
                    }
                }
            };
            readerView.equeueJob(getTextTask);
        }
    }

    /**
     * Ends any drag, releases touch interception, cancels a pending load and drops the page, all
     * three lists and handle state; the callback, focused area and remembered endpoints are kept.
     */
    @Override
    public void onDetach() {
        isAttached = false;
        isLongpressProcess = false;
        isSelectProcess = false;
        isReadySelect = false;
        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if(pageView != null) {
            ReaderView readerView = pageView.getParentView();
            if(readerView != null) {
                readerView.cancelJob(getTextTask);
            }
        }
        tpdfPage = null;
        selections.clear();
        selectionGeometries.clear();
        textSelections.clear();
        selectionRotation = Integer.MIN_VALUE;
        clearHandleGeometry();
        activeHandleTouchOffset.set(0, 0);
    }

    /**
     * The rotation check may rebuild the lists before painting; geometries are drawn when aligned
     * with the rects, plain rects otherwise, and handles only while isShowTouchBar is set, which a
     * free drag clears.
     */
    @Override
    public void onDraw(Canvas canvas) {
        refreshSelectionRectsIfRotationChanged();
        if(selections != null && selections.size() > 0) {
            if (selectionGeometries.size() == selections.size()) {
                for (SelectionGeometry geometry : selectionGeometries) {
                    geometry.draw(canvas, selectionPaint);
                }
            } else {
                for(RectF rectF : selections) {
                    canvas.drawRect(rectF, selectionPaint);
                }
            }
            if(isShowTouchBar) {
                if (updateHandleLayout()) {
                    SelectionHandleGeometry.drawHandle(canvas, selectLeftBitmap, bitmapPaint, selectLeftAnchor,
                            startHandleDirection, true, selectionBarSize, selectLeftDrawRect);
                    SelectionHandleGeometry.drawHandle(canvas, selectRightBitmap, bitmapPaint, selectRightAnchor,
                            endHandleDirection, false, selectionBarSize, selectRightDrawRect);
                }
            }
        }
    }

    /**
     * Selects the word under the press: the view point is divided by the scale and converted to
     * page space, and the word span is rejected when smaller than 1 unit in width or height. On
     * success the selection is replaced, endpoints remembered and the menu shown, and a callback
     * is installed that hides the menu when a handle drag starts and shows it again at the end.
     */
    @Override
    public boolean onLongPress(float x, float y) {
        if(pageView == null) {
            return false;
        }
        if(tpdfPage == null || !tpdfPage.isValid()) {
            return false;
        }
        CPDFEditTextArea textPage = getTextPage();
        if(textPage == null || !textPage.isValid()) {
            return false;
        }
        ReaderView readerView = pageView.getParentView();
        if(readerView == null) {
            return false;
        }
        isShowTouchBar = true;
        // The old view rects are dropped before the later checks, so a press that fails still
        // leaves no rects, while textSelections is replaced only on success.
        selections.clear();
        selectionGeometries.clear();
        float scale = pageView.getScaleValue();
        RectF pageNoZoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if(pageNoZoomSize.isEmpty()) {
            return false;
        }
        ReaderView view = pageView.getParentView();
        if(view==null || !(view instanceof CPDFReaderView)) {
            return false;
        }
        PointF pointF = new PointF(x / scale, y / scale);
        pointF = tpdfPage.convertPointToPage(((CPDFReaderView)view).isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(), pointF);
        CPDFEditSelection selection = textPage.getSelectionForWordPos(pointF.x, pointF.y);
        if(selection == null || selection.getRectF() == null
                || Math.abs(selection.getRectF().width()) < 1
                || Math.abs(selection.getRectF().height()) < 1) {
            return false;
        }
        textSelections.clear();
        addTextSelection(selection);
        selectionRotation = getPageRotation();
        lastStartItem = textPage.getEditCharItemFromPlace(selection.getBeginPlace());
        lastEndItem = textPage.getEditCharItemFromPlace(selection.getEndPlace());
        pageView.invalidate();
        showContextMenu();
        setISelectCallback(new IEditSelectCallback() {
            @Override
            public boolean startSelect(CPDFPage page, List<CPDFEditSelection> selections) {
                // If a menu listener exists this also clears the rects and remembered endpoints;
                // the move events that follow rebuild them from the handle points.
                dismissContentMenu(true);
                return false;
            }

            @Override
            public boolean selecting(CPDFPage page, List<CPDFEditSelection> selections) {
                return false;
            }

            @Override
            public boolean endSelecting(CPDFPage page, List<CPDFEditSelection> selections) {
                // Returning false keeps the selection after the drag ends; a true result would
                // make the caller cancel it.
                showContextMenu();
                return false;
            }
        });
        isLongpressProcess = true;
        return true;
    }

    /**
     * Resetting the cached rotation makes the next onDraw rebuild the geometry through
     * refreshSelectionRectsIfRotationChanged; any handle drag is abandoned.
     */
    public void onPageRotationChanged() {
        isReadySelect = false;
        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        selectionRotation = Integer.MIN_VALUE;
        clearHandleGeometry();
        activeHandleTouchOffset.set(0, 0);
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Rescales the stored rects and geometries by the zoom ratio instead of querying the engine
     * again; going from 1.5 to 3 doubles every rect. Non-positive scales and changes under 0.0001
     * are ignored, and handles are cleared so the next draw places them again.
     */
    public void onScaleChanged(float oldScale, float newScale) {
        if (oldScale <= 0 || newScale <= 0 || Math.abs(oldScale - newScale) < 0.0001f) {
            return;
        }
        if (selections.isEmpty()) {
            return;
        }
        float scaleFactor = newScale / oldScale;
        for (RectF selection : selections) {
            if (selection != null) {
                TMathUtils.scaleRectF(selection, selection, scaleFactor);
            }
        }
        for (SelectionGeometry geometry : selectionGeometries) {
            geometry.scale(scaleFactor);
        }
        clearHandleGeometry();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Free drag: DOWN fixes firstPoint, MOVE moves lastPoint, and each step recomputes the
     * selection; UP or CANCEL recomputes once more and cancels everything if endSelecting returns
     * true. It uses the callback passed in, not the one stored by setISelectCallback, and reports
     * true at the end only while rects remain.
     */
    @Override
    public boolean onSelectTouchEvent(MotionEvent event, IEditSelectCallback selectCallback) {
        if(pageView == null) {
            return false;
        }
        CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
        if(readerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSelectProcess = true;
                isShowTouchBar = false;
                firstPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                // Both points are equal on DOWN, so findSelections stops at its 1-unit check and
                // the old selection stays until the finger moves.
                findSelections(firstPoint, lastPoint, true);
                readerView.showMagnifierWindow();
                updateMagnifier(event.getX(), event.getY());
                pageView.invalidate();
                if(selectCallback != null) {
                    selectCallback.startSelect(tpdfPage, textSelections);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                lastPoint.set(event.getX(), event.getY());
                findSelections(firstPoint, lastPoint, true);
                updateMagnifier(event.getX(), event.getY());
                if(selectCallback != null) {
                    selectCallback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSelectProcess = false;
                readerView.dismissMagnifierWindow();
                if(selectCallback != null) {
                    findSelections(firstPoint, lastPoint, true);
                    if(selectCallback.endSelecting(tpdfPage, textSelections)) {
                        cancelSelections(false);
                    }
                }
                isShowTouchBar = true;
                if(selections.isEmpty()) {
                    return false;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Handle drag. Events are ignored during a free drag, and when there are no rects and neither
     * a long press nor a handle drag is active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSelectProcess) {
            return false;
        }
        if((selections == null || selections.size() <= 0) && !isLongpressProcess && !isReadySelect) {
            return false;
        }
        if(pageView == null) {
            return false;
        }
        CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
        if(readerView == null) {
            return false;
        }
        // The handles are laid out again and the drag points start from the anchors, so a later
        // move changes only the grabbed end.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!updateHandleLayout()) {
                return false;
            }
            firstPoint.set(selectLeftAnchor);
            lastPoint.set(selectRightAnchor);
            SelectionHandleGeometry.setExpandedTouchRect(selectLeftRect, selectionTouchTargetSize,
                    selectLeftTouchRect);
            SelectionHandleGeometry.setExpandedTouchRect(selectRightRect, selectionTouchTargetSize,
                    selectRightTouchRect);
            boolean isTouchLeft = selectLeftTouchRect.contains(e.getX(), e.getY());
            boolean isTouchRight = selectRightTouchRect.contains(e.getX(), e.getY());
            if (isTouchLeft || isTouchRight) {
                isReadySelect = true;
                // When both hit areas contain the touch, the nearer handle center wins by squared
                // distance and a tie goes to the left; a touch at (10, 0) with centers at (0, 0)
                // and (20, 0) gives 100 and 100 and picks the left handle.
                if (isTouchLeft && isTouchRight) {
                    float leftDistance = (e.getX() - selectLeftRect.centerX()) * (e.getX() - selectLeftRect.centerX())
                            + (e.getY() - selectLeftRect.centerY()) * (e.getY() - selectLeftRect.centerY());
                    float rightDistance = (e.getX() - selectRightRect.centerX()) * (e.getX() - selectRightRect.centerX())
                            + (e.getY() - selectRightRect.centerY()) * (e.getY() - selectRightRect.centerY());
                    isTouchLeftSelectBar = leftDistance <= rightDistance;
                } else {
                    isTouchLeftSelectBar = isTouchLeft;
                }
                PointF activeAnchor = isTouchLeftSelectBar ? selectLeftAnchor : selectRightAnchor;
                activeHandleTouchOffset.set(e.getX() - activeAnchor.x, e.getY() - activeAnchor.y);
                readerView.showMagnifierWindow();
            } else {
                isReadySelect = false;
            }
            IEditSelectCallback selectCallback = this.selectCallback;
            if(selectCallback != null && isReadySelect) {
                selectCallback.startSelect(tpdfPage, textSelections);
            }
            if (isReadySelect) {
                // Stops the scrolling parent from taking over the drag.
                pageView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return isReadySelect;
        }
        if(isReadySelect && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The grab offset is removed so the anchor, not the finger, is used to find the
            // character.
            float selectX = e.getX() - activeHandleTouchOffset.x;
            float selectY = e.getY() - activeHandleTouchOffset.y;
            if(isTouchLeftSelectBar) {
                firstPoint.set(selectX, selectY);
                updateMagnifier(selectX, selectY);
            } else {
                lastPoint.set(selectX, selectY);
                updateMagnifier(selectX, selectY);
            }
            findSelections(firstPoint, lastPoint, true);
            IEditSelectCallback selectCallback = this.selectCallback;
            if(selectCallback != null) {
                selectCallback.selecting(tpdfPage, textSelections);
            }
            pageView.invalidate();
            return true;
        }else if(isReadySelect && (e.getActionMasked() == MotionEvent.ACTION_UP
                || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            readerView.dismissMagnifierWindow();
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
            IEditSelectCallback selectCallback = this.selectCallback;
            if(selectCallback != null) {
                if(selectCallback.endSelecting(tpdfPage, textSelections)) {
                    cancelSelections(false);
                }
            }
            isReadySelect = false;
            activeHandleTouchOffset.set(0, 0);
            return true;
        }
        // Any event that is not a DOWN and not part of an active handle drag clears the drawn
        // rects, leaving the spans, and is not consumed.
        selections.clear();
        selectionGeometries.clear();
        pageView.invalidate();
        return false;
    }

    public void setCurrentFocusTextArea(CPDFEditArea currentFocusTextArea) {
        this.currentFocusTextArea = currentFocusTextArea;
    }

    public void setEditArea(CopyOnWriteArrayList<CPDFEditArea> editAreas) {
        this.editAreas = editAreas;
    }

    /**
     * 设置选择回调
     */
    @Override
    public void setISelectCallback(IEditSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * 设置文档
     */
    public void setPDFDocument(CPDFDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    /**
     * Stores copies of the given rects, skipping null and empty ones, and clears the spans so the
     * selection is no longer tied to text; the current rotation is recorded so onDraw does not
     * rebuild these rects at once.
     */
    @Override
    public void setSelections(ArrayList<RectF> selections) {
        this.selections.clear();
        selectionGeometries.clear();
        if (selections != null) {
            for (RectF selection : selections) {
                if (selection != null && !selection.isEmpty()) {
                    RectF copy = new RectF(selection);
                    this.selections.add(copy);
                    selectionGeometries.add(SelectionGeometry.fromBounds(copy, getPageRotation()));
                }
            }
        }
        textSelections.clear();
        selectionRotation = getPageRotation();
        clearHandleGeometry();
    }

    /**
     * Anchors the menu on the union of all rects divided by the current scale, so the listener
     * gets an unzoomed rect; a union of (100, 200, 300, 240) at scale 2 becomes (50, 100, 150,
     * 120). Afterwards the page view is switched into edit-select mode.
     */
    public void showContextMenu() {
        if(pageView == null) {
            return;
        }
        ReaderView readerView = pageView.getParentView();
        if(readerView == null || !(readerView instanceof CPDFReaderView)) {
            return;
        }
        CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
        IContextMenuShowListener listener = pdfReaderView.getContextMenuShowListener();
        if(listener == null) {
            return;
        }
        if(selections == null || selections.size() <= 0) {
            return;
        }
        RectF showMenuRect = null;
        for(RectF selection : selections) {
            if(showMenuRect == null) {
                showMenuRect = new RectF(selection);
            } else {
                showMenuRect.union(selection);
            }
        }
        if (showMenuRect == null || showMenuRect.isEmpty()) {
            return;
        }
        CPDFEditTextArea textPage = getTextPage();
        if (textPage == null || !textPage.isValid()) {
            return;
        }
        TMathUtils.scaleRectF(showMenuRect, showMenuRect, 1f / pageView.getScaleValue());
        // The live span list is passed, so the menu acts on whatever the selection holds at that
        // moment.
        CPDFEditTextSelections editTextSelections = new CPDFEditTextSelections(pageView, textPage, getSelections());
        listener.showContextMenu(pageView, IContextMenuShowListener.ContextMenuType.EditSelectText, showMenuRect, editTextSelections);
        pageView.setEditSelectMode();
    }

    /**
     * 更新选择button
     * @param leftBarDrawableId left selection drawable id
     * @param rightBarDrawableId right selection drawable id
     */
    @Override
    public void updateSelectDrawableRes(int leftBarDrawableId, int rightBarDrawableId) {
        // The previous bitmaps are recycled before decoding new ones; without a page view both
        // stay null.
        if(selectLeftBitmap != null && !selectLeftBitmap.isRecycled()) {
            selectLeftBitmap.recycle();
            selectLeftBitmap = null;
        }

        if(selectRightBitmap != null && !selectRightBitmap.isRecycled()) {
            selectRightBitmap.recycle();
            selectRightBitmap = null;
        }

        if(pageView != null) {
            selectLeftBitmap = BitmapFactory.decodeResource(pageView.getResources(), leftBarDrawableId);
            selectRightBitmap = BitmapFactory.decodeResource(pageView.getResources(), rightBarDrawableId);
        }
    }

    /**
     * Rebuilds from the remembered endpoints; it returns early when either endpoint or the focused
     * text area is missing.
     */
    @Override
    public void updateSelections() {
        updateSelections(getTextPage(), lastStartItem, lastEndItem);
    }

    /**
     * Puts the endpoints in text order, asks the text area for the spans between their places,
     * looks the endpoint items up again from their places, and refills all three lists, leaving
     * out spans with empty geometry. It ends by recording the rotation, clearing handle state and
     * invalidating the view.
     */
    public void updateSelections(CPDFEditTextArea textPage, CPDFEditCharItem startItem, CPDFEditCharItem endItem) {
        if(pageView == null) {
            return;
        }
        if(tpdfPage == null || !tpdfPage.isValid()) {
            return;
        }
        if(startItem == null || endItem == null) {
            return;
        }
        if(textPage == null || !textPage.isValid()) {
            return;
        }
        if (compareCharPlaces(startItem.getPlace(), endItem.getPlace()) > 0) {
            CPDFEditCharItem temp = startItem;
            startItem = endItem;
            endItem = temp;
        }
        ReaderView view = pageView.getParentView();
        if(view == null) {
            return;
        }
        textSelections.clear();
        // A null result from the text area leaves all three lists empty.
        List<CPDFEditSelection> selections = textPage.getCurrentAreaSelections(startItem.getPlace(), endItem.getPlace());
        // A null place gives a null endpoint, which makes a later updateSelections() return
        // without doing anything.
        lastStartItem = (startItem.getPlace() == null ? null : textPage.getEditCharItemFromPlace(startItem.getPlace()));
        lastEndItem = (endItem.getPlace() != null ? textPage.getEditCharItemFromPlace(endItem.getPlace()) : null);
        this.selections.clear();
        selectionGeometries.clear();
        if (selections != null) {
            for (CPDFEditSelection selection : selections) {
                addTextSelection(selection);
            }
        }
        selectionRotation = getPageRotation();
        clearHandleGeometry();
        if (pageView != null) {
            pageView.invalidate();
        }
    }
}
