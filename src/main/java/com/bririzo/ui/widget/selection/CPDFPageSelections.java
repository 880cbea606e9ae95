/*
 * Manages text selection on one PDF page view: it builds highlights from free-drag gestures, long
 * presses, stored snapshots or rectangles and quad points supplied from outside, draws them with
 * two end handles, and lets the user drag either handle to resize the range. A touch point is
 * divided by the view's zoom, converted to page space, and resolved to character indices and a
 * text range. That range becomes per-line CPDFTextSelection objects, each turned into a
 * SelectionGeometry in view space, plus its bounding rect. Three index-aligned lists hold this
 * state: textSelections, selectionGeometries and selections. onAttach loads the page on a worker
 * thread, and until it finishes tpdfPage is null, so most methods return early. The current range
 * is saved to the reader view as a per-page snapshot and restored after the page loads again.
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

import androidx.annotation.RestrictTo;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.ArrayList;
import java.util.List;

public class CPDFPageSelections implements ISelectionHelper {

    private static final String TAG = "TPageSelections";
    private CPDFPageView pageView;
    private CPDFDocument pdfDocument;
    /**
     * View-space bounding rect of each highlighted region, scaled by the current zoom. When built
     * from text it matches textSelections and selectionGeometries index for index; external
     * rect-only selections can have rects but no text selections.
     */
    private ArrayList<RectF> selections = new ArrayList<>();
    /**
     * Drawable shape of each rect in selections, possibly rotated quads. onDraw and getGeometry
     * use it only when its size equals selections.size(), and otherwise fall back to plain rects.
     */
    private final ArrayList<SelectionGeometry> selectionGeometries = new ArrayList<>();
    private CPDFPage tpdfPage;
    /**
     * Handle layout rects computed by updateHandleLayout from the anchors and directions; the
     * touch rects are expanded copies built on ACTION_DOWN, and the draw rects are filled by
     * drawHandle.
     */
    private RectF selectLeftRect = new RectF();
    private RectF selectRightRect = new RectF();
    private final RectF selectLeftDrawRect = new RectF();
    private final RectF selectRightDrawRect = new RectF();
    private RectF selectLeftTouchRect = new RectF();
    private RectF selectRightTouchRect = new RectF();
    /**
     * True while a handle drag is active, from an ACTION_DOWN that hits a handle until ACTION_UP
     * or ACTION_CANCEL; findSelections also checks it to decide whether to swap endpoints.
     */
    private boolean isReadySelect = false;
    /**
     * Which handle the finger is moving. It can flip during a drag when the moving character
     * crosses the fixed one.
     */
    private boolean isTouchLeftSelectBar = false;
    private RectF firstSelection = new RectF();
    private RectF lastSelection = new RectF();
    private final PointF selectLeftAnchor = new PointF();
    private final PointF selectRightAnchor = new PointF();
    /**
     * Distance from the finger to the grabbed handle's anchor at ACTION_DOWN, subtracted on every
     * move so the handle does not jump under the finger. Example: finger lands at x=112 with the
     * anchor at x=100, so a later move to x=200 targets x=188.
     */
    private final PointF activeHandleTouchOffset = new PointF();
    /**
     * Orientation values from SelectionGeometry for the start and end handles; with the anchors
     * they place and rotate the handle bitmaps.
     */
    private float startHandleDirection;
    private float endHandleDirection;
    /**
     * Pixel sizes read from dimension resources: the drawn handle size and the larger touch target
     * used for hit testing.
     */
    private final int selectionBarSize;
    private final int selectionTouchTargetSize;
    private Paint selectionPaint;
    private Paint bitmapPaint;
    private Bitmap selectLeftBitmap;
    private Bitmap selectRightBitmap;
    /**
     * Page rotation the current geometry was built for. Integer.MIN_VALUE marks it as not
     * recorded, so refreshSelectionRectsIfRotationChanged sees a mismatch with getPageRotation()
     * and rebuilds.
     */
    private int selectionRotation = Integer.MIN_VALUE;

    /**
     * View-space drag endpoints. In free-drag selection they are the down point and the current
     * point; in a handle drag the moving handle's target replaces one of them.
     */
    private PointF firstPoint = new PointF();
    private PointF lastPoint = new PointF();
    /**
     * Character index of the handle that stays put during a handle drag. -1 means no range-based
     * drag is running, and ACTION_MOVE then falls back to point-based findSelections.
     */
    private int fixedHandleCharIndex = -1;
    /**
     * Copies of the two page-space quad points (top, bottom) on the fixed end's edge, written back
     * into new selections so that end does not shift while the other handle moves. Null for
     * ordinary text selections.
     */
    private PointF[] fixedHandlePageEdge;
    /**
     * Whether the fixed handle was the start of the range when the drag began;
     * preserveFixedEndpoint runs only while the fixed end is still on that side.
     */
    private boolean fixedHandleInitiallyAtStart;
    /**
     * Set when the selection came from setSelections with quad points; markup selections skip
     * snapshot saving and need a recoverable text range before their handles can be dragged.
     */
    private boolean isExternalSelection;
    /**
     * Page-space quad points for an external selection, exactly four per rect in selections, or
     * null when absent or rejected.
     */
    private PointF[] externalPageQuadPoints;

    private boolean isAttached = false;
    /**
     * Worker job that loads the page; kept so a new attach or a detach can cancel it.
     */
    private CPDFWorker.Job<Boolean> getTextTask;
    private boolean isLongpressProcess = false;
    /**
     * True during a free-drag selection driven by onSelectTouchEvent; onTouchEvent ignores every
     * event while it is set.
     */
    private boolean isSelectProcess = false;
    private ISelectCallback selectCallback;
    /**
     * False during a free drag so only the highlight is drawn; set true again when the drag ends,
     * after a long press, and on restore.
     */
    private boolean isShowTouchBar = true;
    private ArrayList<CPDFTextSelection> textSelections = new ArrayList<>();

    /**
     * Reads handle sizes, creates anti-aliased paints, and picks the highlight colour and handle
     * bitmaps from the reader's edit config when the parent is a CPDFReaderView with a config
     * builder, otherwise from the default drawables and colour.
     */
    public CPDFPageSelections(Context context, CPDFPageView pageView) {
        this.pageView = pageView;
        selectionBarSize = context.getResources()
                .getDimensionPixelSize(R.dimen.reader_text_selection_handle_size);
        selectionTouchTargetSize = context.getResources()
                .getDimensionPixelSize(R.dimen.reader_text_selection_touch_target_size);
        this.selectionPaint = new Paint();
        this.selectionPaint.setAntiAlias(true);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        ReaderView parentView = pageView.getParentView();
        CPDFEditConfig editConfig = null;
        if (parentView != null && parentView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) parentView;
            CPDFEditManager editManager = cpdfReaderView.getEditManager();
            if (editManager != null) {
                CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
                if (builder != null) {
                    editConfig = builder.build();
                }
            }
        }
        if (editConfig == null) {
            selectionPaint.setColor(0x33000000);
            selectLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_select_left);
            selectRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_select_right);
        } else {
            selectionPaint.setColor(editConfig.getSelectTextColor());
            int selectLeftDrawableRes = editConfig.getSelectLeftDrawableRes();
            int selectRightDrawableRes = editConfig.getSelectRightDrawableRes();
            // A resource id of 0 means the config set no drawable, so the default handle bitmap is
            // used instead.
            if (selectLeftDrawableRes == 0) {
                selectLeftDrawableRes = R.drawable.ic_select_left;
            }
            if (selectRightDrawableRes == 0) {
                selectRightDrawableRes = R.drawable.ic_select_right;
            }
            selectLeftBitmap = BitmapFactory.decodeResource(context.getResources(), selectLeftDrawableRes);
            selectRightBitmap = BitmapFactory.decodeResource(context.getResources(), selectRightDrawableRes);
        }
    }

    @Override
    public void setISelectCallback(ISelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setPDFDocument(CPDFDocument document) {
        this.pdfDocument = document;
    }

    /**
     * Uses only the first selection in the list and returns its view-space bounds, or null when
     * the list is empty or that entry is null or invalid; endSelecting uses it to place the
     * context menu.
     */
    private RectF convertRectFromTextSelection(List<CPDFTextSelection> textSelectionList) {
        if (textSelectionList == null || textSelectionList.isEmpty()) {
            return null;
        }
        CPDFTextSelection textSelection = textSelectionList.get(0);
        if (textSelection == null || !textSelection.isValid()) {
            return null;
        }

        return convertRectFromTextSelection(textSelection);
    }

    @Override
    public void cancelSelections() {
        isLongpressProcess = false;
        isReadySelect = false;
        resetTextHandleDrag();

        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }

        if (selections != null && selections.size() > 0) {
            selections.clear();
            selectionGeometries.clear();
            pageView.invalidate();
        }

        selectCallback = null;
        textSelections.clear();
        externalPageQuadPoints = null;
        isExternalSelection = false;
        selectionRotation = Integer.MIN_VALUE;
        clearHandleGeometry();
        activeHandleTouchOffset.set(0f, 0f);

        dismissContentMenu();
        CPDFReaderView readerView = getReaderView();
        if (readerView != null) {
            readerView.clearTextSelectionSnapshot();
        }
    }

    @Override
    public List<CPDFTextSelection> getSelections() {
        return textSelections;
    }

    @Override
    public List<RectF> getSelectionsRect() {
        return selections;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isMarkupSelection() {
        return isExternalSelection;
    }

    /**
     * Rebuilds the selection between two view points: each point is unzoomed and converted to page
     * space, resolved to character indices, and turned into a text range, then into per-line
     * selections. Every earlier selection is cleared first, so a later early return leaves the
     * page with no selection.
     */
    public void findSelections(PointF startPoint, PointF endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        if (tpdfPage == null) {
            return;
        }
        if (pageView == null) {
            return;
        }
        CPDFTextPage textPage = getTextPage();
        if (textPage == null) {
            return;
        }
        ReaderView parentView = pageView.getParentView();
        if (parentView == null) {
            return;
        }

        // clear previous selected items.
        selections.clear();
        selectionGeometries.clear();
        textSelections.clear();
        externalPageQuadPoints = null;
        isExternalSelection = false;

        float scaleValue = pageView.getScaleValue();
        RectF pageBoundingBox = parentView.getPageNoZoomSize(pageView.getPageNum());
        if (pageBoundingBox.isEmpty()) {
            return;
        }

        PointF mStartPoint = new PointF(), mEndPoint = new PointF();
        // View points are divided by the zoom to get unzoomed page-view coordinates, which
        // convertPointToPage maps into page space. Example: scale 2 turns (300, 400) into (150,
        // 200) before conversion.
        TMathUtils.scalePointF(startPoint, mStartPoint, 1f / scaleValue);
        TMathUtils.scalePointF(endPoint, mEndPoint, 1f / scaleValue);

        PointF mTpdfStartPoint = tpdfPage.convertPointToPage(parentView.isCropMode(), pageBoundingBox.width(), pageBoundingBox.height(), mStartPoint);
        PointF mTpdfEndPoint = tpdfPage.convertPointToPage(parentView.isCropMode(), pageBoundingBox.width(), pageBoundingBox.height(), mEndPoint);
        // Points less than one page unit apart on both axes produce no selection; a free drag's
        // first ACTION_DOWN, where start equals end, lands here and just clears the old selection.
        if (Math.abs(mTpdfStartPoint.x - mTpdfEndPoint.x) < 1.0f &&
                Math.abs(mTpdfStartPoint.y - mTpdfEndPoint.y) < 1.0f) {
            return;
        }

        CPDFTextPage mTpdfTextPage = getTextPage();
        // The 10 by 10 page-unit tolerance lets a touch just beside a glyph still resolve to a
        // character index.
        int fromCharIndex = mTpdfTextPage.getCharIndexAtPos(mTpdfStartPoint, 10.0f, 10.0f);
        int toCharIndex = mTpdfTextPage.getCharIndexAtPos(mTpdfEndPoint, 10.0f, 10.0f);
        // During a handle drag, if the start character now lies after the end character, the
        // points are swapped and the active handle flips, so firstPoint keeps the lower index.
        // Example: from 50 and to 30 swaps the points.
        if (isReadySelect && fromCharIndex >= 0 && toCharIndex >= 0 && fromCharIndex > toCharIndex) {
            swapActiveSelectionEndpoints();
        }

        // The index range is used when both indices are found; otherwise the text page resolves
        // the range from the points, first in start-to-end order and then reversed when the first
        // attempt gives nothing valid.
        CPDFTextRange textRange = rangeForCharIndices(fromCharIndex, toCharIndex);
        if (textRange == null) {
            textRange = mTpdfTextPage.getCharsRangeAtPos(mTpdfStartPoint, mTpdfEndPoint, 10.0f, 10.0f);
            if (textRange == null || textRange.location < 0 || textRange.length <= 0) {
                textRange = mTpdfTextPage.getCharsRangeAtPos(mTpdfEndPoint, mTpdfStartPoint, 10.0f, 10.0f);
            }
        }

        CPDFTextSelection[] textSelections = getSelectionsForRange(mTpdfTextPage, textRange);
        if (textSelections != null) {
            for (CPDFTextSelection textSelection : textSelections) {
                if (textSelection != null) {
                    addTextSelection(textSelection);
                }
            }
        }
        // Records the rotation the new geometry matches, then stores the range as the page's
        // snapshot.
        selectionRotation = getPageRotation();
        saveSelectionSnapshot();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    public void dismissMagnifierWindow() {
        if (pageView != null) {
            CPDFReaderView parentView = (CPDFReaderView) pageView.getParentView();
            if (parentView == null) {
                return;
            }
            parentView.dismissMagnifierWindow();
        }
    }

    /**
     * Converts a view point to page space the same way findSelections does, but returns null when
     * the page, reader view, zoom or unzoomed page size is unusable, so drag code can skip the
     * move.
     */
    private PointF convertViewPointToPage(float x, float y) {
        ReaderView parentView = getReaderView();
        if (tpdfPage == null || parentView == null) {
            return null;
        }

        float scaleValue = pageView.getScaleValue();
        if (scaleValue <= 0) {
            return null;
        }
        RectF pageBoundingBox = parentView.getPageNoZoomSize(pageView.getPageNum());
        if (pageBoundingBox == null || pageBoundingBox.isEmpty()) {
            return null;
        }

        PointF pageStartPoint = new PointF(x / scaleValue, y / scaleValue);
        return tpdfPage.convertPointToPage(parentView.isCropMode(),
                pageBoundingBox.width(),
                pageBoundingBox.height(),
                pageStartPoint);
    }

    /**
     * Returns the view-space bounds of one selection's geometry, or null when no non-empty
     * geometry can be built.
     */
    private RectF convertRectFromTextSelection(CPDFTextSelection selectionRect) {
        SelectionGeometry geometry = createSelectionGeometry(selectionRect);
        if (geometry == null || geometry.isEmpty()) {
            return null;
        }
        return geometry.getBounds();
    }

    /**
     * Builds a view-space shape for one text selection: its page rect is converted to unzoomed
     * view space and scaled by the zoom, and its quad points go through convertPageQuadPoints.
     * SelectionGeometry combines both with the page rotation. It returns null when the page, view,
     * reader or page size is missing or the selection is invalid.
     */
    private SelectionGeometry createSelectionGeometry(CPDFTextSelection selectionRect) {
        if (tpdfPage == null) {
            return null;
        }
        if (pageView == null) {
            return null;
        }
        if (selectionRect == null || !selectionRect.isValid()) {
            return null;
        }
        CPDFReaderView parentView = (CPDFReaderView) pageView.getParentView();
        if (parentView == null) {
            return null;
        }
        int pageNum = pageView.getPageNum();
        float scaleValue = pageView.getScaleValue();
        RectF pageBoundingBox = parentView.getPageNoZoomSize(pageNum);
        if (pageBoundingBox.isEmpty()) {
            return null;
        }

        float pageWidth = pageBoundingBox.width();
        float pageHeight = pageBoundingBox.height();
        RectF selectionRectF = tpdfPage.convertRectFromPage(parentView.isCropMode(),
                pageWidth,
                pageHeight,
                selectionRect.getRectF());

        TMathUtils.scaleRectF(selectionRectF, selectionRectF, scaleValue);
        PointF[] viewQuadPoints = convertPageQuadPoints(selectionRect.getQuadPoints(),
                parentView,
                pageBoundingBox,
                scaleValue);
        return SelectionGeometry.fromViewQuadPoints(viewQuadPoints, selectionRectF, getPageRotation());
    }

    /**
     * Maps page-space quad points into zoomed view space. It returns null for fewer than four
     * points or any null point. The points are flattened to x,y pairs for Matrix.mapPoints, mapped
     * by the page's display matrix for the unzoomed page size, then multiplied by the zoom.
     * Example: a point the matrix maps to (30, 40) becomes (45, 60) at scale 1.5.
     */
    private PointF[] convertPageQuadPoints(PointF[] pageQuadPoints,
                                           CPDFReaderView parentView,
                                           RectF pageBoundingBox,
                                           float scaleValue) {
        if (pageQuadPoints == null || pageQuadPoints.length < 4) {
            return null;
        }
        Matrix pageToDisplayMatrix = new Matrix();
        tpdfPage.getDisplayMatrix(pageToDisplayMatrix,
                parentView.isCropMode(),
                0,
                0,
                pageBoundingBox.width(),
                pageBoundingBox.height(),
                0);
        float[] rawPoints = new float[pageQuadPoints.length * 2];
        for (int i = 0; i < pageQuadPoints.length; i++) {
            PointF point = pageQuadPoints[i];
            if (point == null) {
                return null;
            }
            rawPoints[i * 2] = point.x;
            rawPoints[i * 2 + 1] = point.y;
        }
        pageToDisplayMatrix.mapPoints(rawPoints);
        PointF[] converted = new PointF[pageQuadPoints.length];
        for (int i = 0; i < converted.length; i++) {
            converted[i] = new PointF(rawPoints[i * 2] * scaleValue, rawPoints[i * 2 + 1] * scaleValue);
        }
        return converted;
    }

    /**
     * Merges all valid text ranges into one span from the smallest location to the largest
     * inclusive end, with gaps included. Long arithmetic skips ranges whose end would overflow
     * int. Example: (10, 5) and (20, 3) end at 14 and 22, giving (10, 13). It returns null when no
     * range is valid.
     */
    private CPDFTextRange getCurrentTextSelectionRange() {
        int minFrom = Integer.MAX_VALUE;
        int maxEndInclusive = Integer.MIN_VALUE;
        for (CPDFTextSelection textSelection : textSelections) {
            CPDFTextRange textRange = textSelection == null ? null : textSelection.getTextRange();
            if (textRange == null || textRange.location < 0 || textRange.length <= 0) {
                continue;
            }
            long endInclusive = (long) textRange.location + textRange.length - 1;
            if (endInclusive > Integer.MAX_VALUE) {
                continue;
            }
            minFrom = Math.min(minFrom, textRange.location);
            maxEndInclusive = Math.max(maxEndInclusive, (int) endInclusive);
        }
        if (minFrom == Integer.MAX_VALUE || maxEndInclusive < minFrom) {
            return null;
        }
        return new CPDFTextRange(minFrom, maxEndInclusive - minFrom + 1);
    }

    /**
     * Prefers per-line selections for the range and falls back to per-text selections when the
     * line query returns nothing; null for a missing page or an invalid range.
     */
    private CPDFTextSelection[] getSelectionsForRange(CPDFTextPage textPage, CPDFTextRange textRange) {
        if (textPage == null || textRange == null || textRange.location < 0 || textRange.length <= 0) {
            return null;
        }
        CPDFTextSelection[] textSelections = textPage.getSelectionsByLineForRange(textRange);
        if (textSelections != null && textSelections.length > 0) {
            return textSelections;
        }
        return textPage.getSelectionsByTextForRange(textRange);
    }

    /**
     * Replaces the current selection with one built for textRange during a handle drag. New lists
     * are built completely before the old ones are cleared, so a range that yields no drawable
     * selections returns false and leaves the old selection in place.
     */
    private boolean applyTextRange(CPDFTextPage textPage, CPDFTextRange textRange, boolean fixedEndInitiallyAtStart) {
        CPDFTextSelection[] nextTextSelections = getSelectionsForRange(textPage, textRange);
        if (nextTextSelections == null || nextTextSelections.length == 0) {
            return false;
        }
        // The stored edge belongs to the fixed end's original side, so it is written back only
        // while the fixed end is still on that side.
        if (fixedEndInitiallyAtStart == fixedHandleInitiallyAtStart) {
            preserveFixedEndpoint(nextTextSelections, fixedEndInitiallyAtStart);
        }

        ArrayList<CPDFTextSelection> nextTextSelectionList = new ArrayList<>();
        ArrayList<SelectionGeometry> nextGeometryList = new ArrayList<>();
        ArrayList<RectF> nextSelectionRects = new ArrayList<>();
        for (CPDFTextSelection textSelection : nextTextSelections) {
            SelectionGeometry geometry = createSelectionGeometry(textSelection);
            if (geometry == null || geometry.isEmpty()) {
                continue;
            }
            nextTextSelectionList.add(textSelection);
            nextGeometryList.add(geometry);
            nextSelectionRects.add(geometry.getBounds());
        }
        if (nextTextSelectionList.isEmpty()) {
            return false;
        }

        textSelections.clear();
        textSelections.addAll(nextTextSelectionList);
        selectionGeometries.clear();
        selectionGeometries.addAll(nextGeometryList);
        selections.clear();
        selections.addAll(nextSelectionRects);
        externalPageQuadPoints = null;
        selectionRotation = getPageRotation();
        // External markup selections are not written to the snapshot; only ordinary text
        // selections are.
        if (!isExternalSelection) {
            saveSelectionSnapshot();
        }
        pageView.invalidate();
        return true;
    }

    /**
     * Recovers a character range from page-space quad points: each group of four becomes a page
     * rect, the line selections inside it are collected, and their ranges are merged. Despite the
     * variable name, the running maximum holds an exclusive end. Example: lines (40, 10) and (60,
     * 8) give end 68 and range (40, 28). It returns null for bad input or nothing found.
     */
    private CPDFTextRange recoverTextRangeFromPageQuadPoints(CPDFTextPage textPage, PointF[] pageQuadPoints) {
        if (textPage == null || pageQuadPoints == null || pageQuadPoints.length < 4 || pageQuadPoints.length % 4 != 0) {
            return null;
        }
        int minFrom = Integer.MAX_VALUE;
        int maxEndInclusive = Integer.MIN_VALUE;
        for (int i = 0; i < pageQuadPoints.length; i += 4) {
            RectF pageRect = buildPageQuadBounds(pageQuadPoints, i);
            if (pageRect == null) {
                continue;
            }
            CPDFTextSelection[] lineSelections = textPage.getSelectionsByLineForRect(pageRect);
            if (lineSelections == null) {
                continue;
            }
            for (CPDFTextSelection lineSelection : lineSelections) {
                CPDFTextRange textRange = lineSelection == null ? null : lineSelection.getTextRange();
                if (textRange == null || textRange.location < 0 || textRange.length <= 0) {
                    continue;
                }
                long endExclusive = (long) textRange.location + textRange.length;
                if (endExclusive > Integer.MAX_VALUE) {
                    continue;
                }
                minFrom = Math.min(minFrom, textRange.location);
                maxEndInclusive = Math.max(maxEndInclusive, (int) endExclusive);
            }
        }
        if (minFrom == Integer.MAX_VALUE || maxEndInclusive <= minFrom) {
            return null;
        }
        return new CPDFTextRange(minFrom, maxEndInclusive - minFrom);
    }

    /**
     * Rebuilds geometry when the page rotation differs from the recorded one, before drawing.
     * External quad points are tried first. If they exist but cannot be applied, axis-aligned
     * shapes are drawn and the rotation is left unrecorded, so the rebuild is retried on the next
     * draw.
     */
    private void refreshSelectionRectsIfRotationChanged() {
        int currentRotation = getPageRotation();
        if (selectionRotation == currentRotation) {
            return;
        }
        if (rebuildExternalSelectionGeometries()) {
            selectionRotation = currentRotation;
            clearHandleGeometry();
            return;
        }
        if (externalPageQuadPoints != null) {
            rebuildFallbackGeometries();
            clearHandleGeometry();
            return;
        }
        // Rect-only selections have no text to rebuild from, so their rects get axis-aligned
        // shapes for the new rotation.
        if (textSelections.isEmpty()) {
            rebuildFallbackGeometries();
            selectionRotation = currentRotation;
            clearHandleGeometry();
            return;
        }
        ArrayList<RectF> nextSelectionRects = new ArrayList<>();
        ArrayList<SelectionGeometry> nextGeometryList = new ArrayList<>();
        for (CPDFTextSelection textSelection : textSelections) {
            SelectionGeometry geometry = createSelectionGeometry(textSelection);
            if (geometry == null || geometry.isEmpty()) {
                continue;
            }
            nextGeometryList.add(geometry);
            nextSelectionRects.add(geometry.getBounds());
        }
        // Lists are swapped only when every text selection converted, which keeps the three lists
        // aligned; otherwise the old rects stay while the rotation is still recorded.
        if (nextSelectionRects.size() == textSelections.size()) {
            selections.clear();
            selections.addAll(nextSelectionRects);
            selectionGeometries.clear();
            selectionGeometries.addAll(nextGeometryList);
        }
        selectionRotation = currentRotation;
        clearHandleGeometry();
    }

    /**
     * Computes both handle rects from the endpoint anchors and directions; on failure all handle
     * geometry is cleared so no stale handles are drawn or hit-tested.
     */
    private boolean updateHandleLayout() {
        if (!resolveEndpointSelections()) {
            clearHandleGeometry();
            return false;
        }
        SelectionHandleGeometry.setHandleRect(selectLeftAnchor,
                startHandleDirection,
                true,
                selectionBarSize,
                selectLeftRect);
        SelectionHandleGeometry.setHandleRect(selectRightAnchor,
                endHandleDirection,
                false,
                selectionBarSize,
                selectRightRect);
        return true;
    }

    /**
     * Finds the regions that hold the start and end of the range and copies their anchors and
     * directions. By default these are the first and last rects in list order. When text
     * selections are aligned with rects, the start is the one with the lowest location and the end
     * the one with the greatest exclusive end. Example: locations 30, 10 and 20 in list order make
     * index 1 the start. Strict comparisons keep the earlier index on ties.
     */
    private boolean resolveEndpointSelections() {
        firstSelection.setEmpty();
        lastSelection.setEmpty();
        if (selections == null || selections.isEmpty()) {
            return false;
        }

        int firstIndex = 0;
        int lastIndex = selections.size() - 1;
        if (textSelections.size() == selections.size()) {
            int minFrom = Integer.MAX_VALUE;
            int maxEndExclusive = Integer.MIN_VALUE;
            for (int i = 0; i < textSelections.size(); i++) {
                CPDFTextSelection textSelection = textSelections.get(i);
                CPDFTextRange textRange = textSelection == null ? null : textSelection.getTextRange();
                if (textRange == null || textRange.location < 0 || textRange.length <= 0) {
                    continue;
                }
                if (textRange.location < minFrom) {
                    minFrom = textRange.location;
                    firstIndex = i;
                }
                int endExclusive = textRange.location + textRange.length;
                if (endExclusive > maxEndExclusive) {
                    maxEndExclusive = endExclusive;
                    lastIndex = i;
                }
            }
        }

        RectF firstRect = selections.get(firstIndex);
        RectF lastRect = selections.get(lastIndex);
        if (firstRect == null || lastRect == null) {
            return false;
        }

        firstSelection.set(firstRect);
        lastSelection.set(lastRect);
        SelectionGeometry firstGeometry = getGeometry(firstIndex, firstRect);
        SelectionGeometry lastGeometry = getGeometry(lastIndex, lastRect);
        firstGeometry.copyStartAnchor(selectLeftAnchor);
        lastGeometry.copyEndAnchor(selectRightAnchor);
        startHandleDirection = firstGeometry.getStartDirection();
        endHandleDirection = lastGeometry.getEndDirection();
        return true;
    }

    /**
     * Uses the stored geometry when the lists are aligned and it is non-empty, otherwise an
     * axis-aligned shape made from the rect, so anchors can always be read.
     */
    private SelectionGeometry getGeometry(int index, RectF rect) {
        if (selectionGeometries.size() == selections.size()) {
            SelectionGeometry geometry = selectionGeometries.get(index);
            if (geometry != null && !geometry.isEmpty()) {
                return geometry;
            }
        }
        return SelectionGeometry.fromBounds(rect, getPageRotation());
    }

    /**
     * Resets all handle state to empty; updateHandleLayout rebuilds it on the next draw or
     * ACTION_DOWN, so call this after any change to the rects.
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
        selectLeftAnchor.set(0f, 0f);
        selectRightAnchor.set(0f, 0f);
        startHandleDirection = 0f;
        endHandleDirection = 0f;
    }

    /**
     * Replaces every geometry with an axis-aligned shape from its rect at the current rotation.
     */
    private void rebuildFallbackGeometries() {
        selectionGeometries.clear();
        for (RectF rect : selections) {
            selectionGeometries.add(SelectionGeometry.fromBounds(rect, getPageRotation()));
        }
    }

    /**
     * Rebuilds shapes from the external quad points only when there are exactly four per rect.
     * Example: two rects need eight points, and the second group uses points 4 to 7. It returns
     * false without touching the lists when the page, reader view, page size or zoom is unusable,
     * or when any group gives an empty shape.
     */
    private boolean rebuildExternalSelectionGeometries() {
        if (externalPageQuadPoints == null || externalPageQuadPoints.length != selections.size() * 4) {
            return false;
        }
        CPDFReaderView parentView = getReaderView();
        if (tpdfPage == null || parentView == null) {
            return false;
        }
        RectF pageBoundingBox = parentView.getPageNoZoomSize(pageView.getPageNum());
        if (pageBoundingBox == null || pageBoundingBox.isEmpty()) {
            return false;
        }
        float scaleValue = pageView.getScaleValue();
        if (scaleValue <= 0) {
            return false;
        }
        PointF[] viewQuadPoints = convertPageQuadPoints(externalPageQuadPoints,
                parentView,
                pageBoundingBox,
                scaleValue);
        if (viewQuadPoints == null || viewQuadPoints.length != externalPageQuadPoints.length) {
            return false;
        }
        ArrayList<SelectionGeometry> nextGeometryList = new ArrayList<>(selections.size());
        ArrayList<RectF> nextSelectionRects = new ArrayList<>(selections.size());
        for (int i = 0; i < selections.size(); i++) {
            PointF[] quadPoints = new PointF[4];
            System.arraycopy(viewQuadPoints, i * 4, quadPoints, 0, 4);
            SelectionGeometry geometry = SelectionGeometry.fromViewQuadPoints(quadPoints,
                    selections.get(i),
                    getPageRotation());
            if (geometry.isEmpty()) {
                return false;
            }
            nextGeometryList.add(geometry);
            nextSelectionRects.add(geometry.getBounds());
        }
        selectionGeometries.clear();
        selectionGeometries.addAll(nextGeometryList);
        selections.clear();
        selections.addAll(nextSelectionRects);
        return true;
    }

    /**
     * Normalized page rotation, or 0 while no page is loaded.
     */
    private int getPageRotation() {
        if (tpdfPage == null) {
            return 0;
        }
        return SelectionHandleGeometry.normalizeRotation(tpdfPage.getRotation());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSelectProcess) {
            return false;
        }
        if ((selections != null && selections.size() > 0) || (isLongpressProcess) || (isReadySelect)) {
            if (pageView == null) {
                return false;
            }

            CPDFReaderView parentView = (CPDFReaderView) pageView.getParentView();
            if (parentView == null) {
                return false;
            }
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // An external selection whose text range could not be recovered cannot be resized,
                // so its handles ignore touches.
                if (!hasDraggableSelectionRange()) {
                    return false;
                }
                if (!updateHandleLayout()) {
                    return false;
                }

                // The drag starts from the current handle anchors, so the point not being dragged
                // stays exactly where its handle is.
                resetTextHandleDrag();
                firstPoint.set(selectLeftAnchor);
                lastPoint.set(selectRightAnchor);

                float leftCenterX = selectLeftRect.centerX();
                float leftCenterY = selectLeftRect.centerY();
                float rightCenterX = selectRightRect.centerX();
                float rightCenterY = selectRightRect.centerY();

                SelectionHandleGeometry.setExpandedTouchRect(selectLeftRect,
                        selectionTouchTargetSize,
                        selectLeftTouchRect);
                SelectionHandleGeometry.setExpandedTouchRect(selectRightRect,
                        selectionTouchTargetSize,
                        selectRightTouchRect);

                boolean hitLeft = selectLeftTouchRect.contains(e.getX(), e.getY());
                boolean hitRight = selectRightTouchRect.contains(e.getX(), e.getY());
                isReadySelect = hitLeft || hitRight;
                if (isReadySelect) {
                    // When both expanded touch areas contain the finger, the handle whose centre
                    // is nearer by squared distance wins, and ties go to the left handle. Example:
                    // finger (100, 100), left centre (90, 100) gives 100 and right centre (115,
                    // 100) gives 225, so the left handle is taken.
                    if (hitLeft && hitRight) {
                        float distanceToLeft = (e.getX() - leftCenterX) * (e.getX() - leftCenterX)
                                + (e.getY() - leftCenterY) * (e.getY() - leftCenterY);
                        float distanceToRight = (e.getX() - rightCenterX) * (e.getX() - rightCenterX)
                                + (e.getY() - rightCenterY) * (e.getY() - rightCenterY);
                        isTouchLeftSelectBar = distanceToLeft <= distanceToRight;
                    } else {
                        isTouchLeftSelectBar = hitLeft;
                    }

                    PointF activeAnchor = isTouchLeftSelectBar ? selectLeftAnchor : selectRightAnchor;
                    activeHandleTouchOffset.set(
                            e.getX() - activeAnchor.x,
                            e.getY() - activeAnchor.y);
                    initializeTextHandleDrag();
                    parentView.showMagnifierWindow();
                }
                if (selectCallback != null && isReadySelect) {
                    selectCallback.startSelect(tpdfPage, textSelections);
                }
                if (isReadySelect) {
                    // Once a handle is grabbed, a pending tap is dropped and the parent may not
                    // intercept the gesture until ACTION_UP or ACTION_CANCEL releases it.
                    parentView.cancelPendingTextSelectionTap();
                    pageView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return isReadySelect;
            } else if (isReadySelect && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Subtracting the grab offset makes the handle anchor, not the fingertip, follow
                // the move.
                float touchedPointX = e.getX() - activeHandleTouchOffset.x;
                float touchedPointY = e.getY() - activeHandleTouchOffset.y;

                if (isTouchLeftSelectBar) {
                    firstPoint.set(touchedPointX, touchedPointY);
                    updateMagnifier(touchedPointX, touchedPointY);
                } else {
                    lastPoint.set(touchedPointX, touchedPointY);
                    updateMagnifier(touchedPointX, touchedPointY);
                }
                // Range-based updates keep the fixed end on its character; without a fixed index
                // the selection is recomputed from the two points.
                if (fixedHandleCharIndex >= 0) {
                    updateTextSelectionForHandleDrag(touchedPointX, touchedPointY);
                } else {
                    findSelections(firstPoint, lastPoint);
                }
                if (selectCallback != null) {
                    selectCallback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;
            } else if (isReadySelect &&
                    (e.getActionMasked() == MotionEvent.ACTION_UP ||
                            e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                // Ends the drag: hides the magnifier, lets the parent intercept again, and cancels
                // the whole selection if the callback's endSelecting returns true.
                parentView.dismissMagnifierWindow();
                pageView.getParent().requestDisallowInterceptTouchEvent(false);
                if (selectCallback != null && selectCallback.endSelecting(tpdfPage, textSelections)) {
                    cancelSelections();
                }
                isReadySelect = false;
                resetTextHandleDrag();
                activeHandleTouchOffset.set(0f, 0f);
                return true;
            }
        }
        return false;
    }

    /**
     * Ordinary selections are always draggable; external ones only when a text range was recovered
     * for them.
     */
    private boolean hasDraggableSelectionRange() {
        return !isExternalSelection || getCurrentTextSelectionRange() != null;
    }

    /**
     * Prepares a range-based drag with the untouched handle as the fixed end. Grabbing the left
     * handle fixes the last character; grabbing the right fixes the first. Example: range (10, 13)
     * fixes index 22 for a left drag and 10 for a right drag. The fixed edge is copied only for
     * external selections, from the quad points or else from the recovered text selections.
     */
    private void initializeTextHandleDrag() {
        resetTextHandleDrag();
        CPDFTextRange currentRange = getCurrentTextSelectionRange();
        if (currentRange == null) {
            return;
        }

        fixedHandleInitiallyAtStart = !isTouchLeftSelectBar;
        fixedHandleCharIndex = isTouchLeftSelectBar
                ? currentRange.location + currentRange.length - 1
                : currentRange.location;
        fixedHandlePageEdge = copyExternalEndpointEdge(fixedHandleInitiallyAtStart);
        if (fixedHandlePageEdge == null && isExternalSelection) {
            fixedHandlePageEdge = copyTextSelectionEndpointEdge(fixedHandleInitiallyAtStart);
        }
    }

    /**
     * Clearing the fixed index makes ACTION_MOVE use point-based selection until a new drag
     * initialises it.
     */
    private void resetTextHandleDrag() {
        fixedHandleCharIndex = -1;
        fixedHandlePageEdge = null;
    }

    /**
     * Builds an inclusive range between two character indices in either order, or null if either
     * is negative. Example: (25, 18) gives location 18, length 8.
     */
    public static CPDFTextRange rangeForCharIndices(int first, int second) {
        if (first < 0 || second < 0) {
            return null;
        }
        int from = Math.min(first, second);
        int to = Math.max(first, second);
        return new CPDFTextRange(from, to - from + 1);
    }

    /**
     * Resizes the range between the fixed character and the character under the moving handle. The
     * fixed end is the start when the moving character comes after it; on equality the initial
     * side is kept. A point off text yields -1, so no range is built and the selection stays.
     * After a successful update the active-handle flag follows the side the moving character is
     * on.
     */
    private void updateTextSelectionForHandleDrag(float x, float y) {
        CPDFTextPage textPage = getTextPage();
        PointF pagePoint = convertViewPointToPage(x, y);
        if (textPage == null || pagePoint == null) {
            return;
        }

        int movingCharIndex = textPage.getCharIndexAtPos(pagePoint, 10f, 10f);
        CPDFTextRange nextRange = rangeForCharIndices(fixedHandleCharIndex, movingCharIndex);
        boolean fixedEndInitiallyAtStart = movingCharIndex > fixedHandleCharIndex
                || (movingCharIndex == fixedHandleCharIndex && fixedHandleInitiallyAtStart);
        if (nextRange == null || !applyTextRange(textPage, nextRange, fixedEndInitiallyAtStart)) {
            return;
        }

        if (movingCharIndex < fixedHandleCharIndex) {
            isTouchLeftSelectBar = true;
        } else if (movingCharIndex > fixedHandleCharIndex) {
            isTouchLeftSelectBar = false;
        }
    }

    /**
     * Swaps the two drag points and flips which handle is active, so the dragged handle keeps
     * following the finger after crossing the other one.
     */
    private void swapActiveSelectionEndpoints() {
        float oldX = firstPoint.x;
        float oldY = firstPoint.y;
        firstPoint.set(lastPoint);
        lastPoint.set(oldX, oldY);
        isTouchLeftSelectBar = !isTouchLeftSelectBar;
    }

    /**
     * Overwrites, in place, the fixed end's edge with the stored page-space points: indices 0 and
     * 2 of the first quad for a fixed start, or the last quad's indices 1 and 3 for a fixed end.
     * It is skipped when no edge is stored or the quad points are malformed.
     */
    private void preserveFixedEndpoint(CPDFTextSelection[] nextTextSelections, boolean fixedEndInitiallyAtStart) {
        if (fixedHandlePageEdge == null || fixedHandlePageEdge.length != 2) {
            return;
        }
        int fixedIndex = findEndpointSelectionIndex(nextTextSelections, fixedEndInitiallyAtStart);
        if (fixedIndex < 0) {
            return;
        }
        PointF[] quadPoints = nextTextSelections[fixedIndex].getQuadPoints();
        if (quadPoints == null || quadPoints.length < 4 || quadPoints.length % 4 != 0) {
            return;
        }
        int baseIndex = fixedEndInitiallyAtStart ? 0 : quadPoints.length - 4;
        int topIndex = baseIndex + (fixedEndInitiallyAtStart ? 0 : 1);
        int bottomIndex = baseIndex + (fixedEndInitiallyAtStart ? 2 : 3);
        quadPoints[topIndex] = new PointF(fixedHandlePageEdge[0].x, fixedHandlePageEdge[0].y);
        quadPoints[bottomIndex] = new PointF(fixedHandlePageEdge[1].x, fixedHandlePageEdge[1].y);
        nextTextSelections[fixedIndex].setQuadPoints(quadPoints);
    }

    /**
     * Returns the index of the selection with the lowest location when first is true, otherwise
     * the one with the greatest exclusive end; -1 if none has a valid range. Ties keep the earlier
     * index, and long math avoids overflow.
     */
    private int findEndpointSelectionIndex(CPDFTextSelection[] selections, boolean first) {
        int selectedIndex = -1;
        long selectedBoundary = first ? Long.MAX_VALUE : Long.MIN_VALUE;
        for (int i = 0; i < selections.length; i++) {
            CPDFTextRange textRange = selections[i] == null ? null : selections[i].getTextRange();
            if (textRange == null || textRange.location < 0 || textRange.length <= 0) {
                continue;
            }
            long boundary = first ? textRange.location : (long) textRange.location + textRange.length;
            if ((first && boundary < selectedBoundary) || (!first && boundary > selectedBoundary)) {
                selectedBoundary = boundary;
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Copies the fixed end's edge from the external quad points, using the same quad and indices
     * as preserveFixedEndpoint. It returns new PointF objects so later writes into quads do not
     * change the stored edge, or null when not external or a point is not finite.
     */
    private PointF[] copyExternalEndpointEdge(boolean fixedEndInitiallyAtStart) {
        if (!isExternalSelection
                || externalPageQuadPoints == null
                || externalPageQuadPoints.length < 4
                || externalPageQuadPoints.length % 4 != 0) {
            return null;
        }
        int baseIndex = fixedEndInitiallyAtStart ? 0 : externalPageQuadPoints.length - 4;
        int topIndex = baseIndex + (fixedEndInitiallyAtStart ? 0 : 1);
        int bottomIndex = baseIndex + (fixedEndInitiallyAtStart ? 2 : 3);
        PointF top = externalPageQuadPoints[topIndex];
        PointF bottom = externalPageQuadPoints[bottomIndex];
        if (!isFinite(top) || !isFinite(bottom)) {
            return null;
        }
        return new PointF[]{new PointF(top.x, top.y), new PointF(bottom.x, bottom.y)};
    }

    /**
     * Same edge copy as copyExternalEndpointEdge, but taken from the endpoint text selection's own
     * quad points, for external selections without usable external quads.
     */
    private PointF[] copyTextSelectionEndpointEdge(boolean fixedEndInitiallyAtStart) {
        int fixedIndex = findEndpointSelectionIndex(
                textSelections.toArray(new CPDFTextSelection[0]),
                fixedEndInitiallyAtStart);
        if (fixedIndex < 0) {
            return null;
        }
        PointF[] quadPoints = textSelections.get(fixedIndex).getQuadPoints();
        if (quadPoints == null || quadPoints.length < 4 || quadPoints.length % 4 != 0) {
            return null;
        }
        int baseIndex = fixedEndInitiallyAtStart ? 0 : quadPoints.length - 4;
        int topIndex = baseIndex + (fixedEndInitiallyAtStart ? 0 : 1);
        int bottomIndex = baseIndex + (fixedEndInitiallyAtStart ? 2 : 3);
        PointF top = quadPoints[topIndex];
        PointF bottom = quadPoints[bottomIndex];
        if (!isFinite(top) || !isFinite(bottom)) {
            return null;
        }
        return new PointF[]{new PointF(top.x, top.y), new PointF(bottom.x, bottom.y)};
    }

    private boolean isFinite(PointF point) {
        return point != null
                && !Float.isNaN(point.x) && !Float.isInfinite(point.x)
                && !Float.isNaN(point.y) && !Float.isInfinite(point.y);
    }

    /**
     * Page-view coordinates are offset by the view's left and top so the magnifier gets positions
     * in the reader view's coordinates.
     */
    private void updateMagnifier(float x, float y) {
        if (pageView != null) {
            CPDFReaderView parentView = (CPDFReaderView) pageView.getParentView();
            if (parentView == null) {
                return;
            }
            parentView.updateMagnifier(x + pageView.getLeft(), y + pageView.getTop());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        refreshSelectionRectsIfRotationChanged();
        if (selections != null && selections.size() > 0) {

            // draw bounding rects for each selection
            if (selectionGeometries.size() == selections.size()) {
                for (SelectionGeometry selectionGeometry : selectionGeometries) {
                    selectionGeometry.draw(canvas, selectionPaint);
                }
            } else {
                for (RectF selectionRect : selections) {
                    canvas.drawRect(selectionRect, selectionPaint);
                }
            }

            if (isShowTouchBar) {
                if (updateHandleLayout()) {
                    SelectionHandleGeometry.drawHandle(canvas,
                            selectLeftBitmap,
                            bitmapPaint,
                            selectLeftAnchor,
                            startHandleDirection,
                            true,
                            selectionBarSize,
                            selectLeftDrawRect);
                    SelectionHandleGeometry.drawHandle(canvas,
                            selectRightBitmap,
                            bitmapPaint,
                            selectRightAnchor,
                            endHandleDirection,
                            false,
                            selectionBarSize,
                            selectRightDrawRect);
                }
            }

        }
    }

    @Override
    public void onAttach() {
        isAttached = true;
        if (pdfDocument == null) {
            return;
        }
        if (pageView == null) {
            return;
        }
        final ReaderView parentView = pageView.getParentView();
        if (parentView == null) {
            return;
        }
        parentView.cancelJob(getTextTask);
        getTextTask = new CPDFWorker.Job<Boolean>() {
            // Page loaded on the worker thread and read back on the main thread in onPostExecute.
            private CPDFPage loadedPage;

            @Override
            public Boolean doInBackground() {
                // This runs on the worker. The page is assigned and the snapshot restored in
                // onPostExecute only if the view is still attached at that point.
                loadedPage = pdfDocument.pageAtIndex(pageView.getPageNum());
                return loadedPage != null;
            }

            @Override
            public void onPostExecute(Boolean isSuccess) {
                if (Boolean.TRUE.equals(isSuccess) && isAttached) {
                    tpdfPage = loadedPage;
                    restoreSelectionSnapshot();
                }
            }
        };
        parentView.equeueJob(getTextTask);
    }

    @Override
    public void onDetach() {
        isAttached = false;
        isLongpressProcess = false;
        isSelectProcess = false;
        isReadySelect = false;
        resetTextHandleDrag();
        selectCallback = null;
        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (pageView != null) {
            ReaderView parentView = pageView.getParentView();
            if (parentView != null) {
                parentView.cancelJob(getTextTask);
            }
        }
        tpdfPage = null;
        selections.clear();
        selectionGeometries.clear();
        textSelections.clear();
        externalPageQuadPoints = null;
        isExternalSelection = false;
        selectionRotation = Integer.MIN_VALUE;
        clearHandleGeometry();
        activeHandleTouchOffset.set(0f, 0f);
    }

    @Override
    public void setSelections(ArrayList<RectF> textSelections) {
        setSelectionsInternal(textSelections, null, false);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void showContextMenuForCurrentSelection() {
        if (selections == null || selections.isEmpty()) {
            return;
        }
        showEditMenu(selections.get(0));
    }

    @Override
    public void setSelections(ArrayList<RectF> textSelections, PointF[] pageQuadPoints) {
        setSelectionsInternal(textSelections, pageQuadPoints, true);
    }

    /**
     * Replaces the selection with caller-supplied view rects, ending any handle drag and releasing
     * the parent's touch interception if one was running. Empty or null rects are skipped, and any
     * of them makes the quad points rejected as a whole, which keeps the four-per-rect alignment.
     * If quads were given but could not be applied yet, the rotation stays unrecorded so onDraw
     * retries.
     */
    private void setSelectionsInternal(ArrayList<RectF> textSelections,
                                       PointF[] pageQuadPoints,
                                       boolean isExternalSelection) {
        boolean keepTappedCachedText = isReadySelect;
        isReadySelect = false;
        resetTextHandleDrag();
        this.isExternalSelection = isExternalSelection;
        activeHandleTouchOffset.set(0f, 0f);
        if (keepTappedCachedText && pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        selections.clear();
        selectionGeometries.clear();
        externalPageQuadPoints = copyExternalPageQuadPoints(pageQuadPoints, textSelections);
        if (textSelections != null) {
            for (RectF textSelection : textSelections) {
                if (textSelection != null && !textSelection.isEmpty()) {
                    RectF rectF = new RectF(textSelection);
                    selections.add(rectF);
                    selectionGeometries.add(SelectionGeometry.fromBounds(rectF, getPageRotation()));
                }
            }
        }
        this.textSelections.clear();
        boolean quadPointsApplied = rebuildExternalSelectionGeometries();
        // For markup selections, text selections are recovered from the quad points so the handles
        // can drag by character.
        if (this.isExternalSelection) {
            restoreExternalTextSelections();
        }
        selectionRotation = externalPageQuadPoints == null || quadPointsApplied
                ? getPageRotation()
                : Integer.MIN_VALUE;
        clearHandleGeometry();
    }

    @Override
    public boolean onLongPress(float x, float y) {

        CPDFTextSelection[] wordSelections = getTextSelection(x, y);
        if (wordSelections == null || wordSelections.length == 0) {
            return false;
        }

        CPDFReaderView parentView = getReaderView();
        if (parentView != null) {
            parentView.clearOtherTextSelections(pageView);
        }
        isShowTouchBar = true;
        isLongpressProcess = true;
        isExternalSelection = false;
        setISelectionCallback();
        textSelections.clear();
        selections.clear();
        selectionGeometries.clear();
        externalPageQuadPoints = null;
        for (int i = 0; i < wordSelections.length; i++) {
            addTextSelection(wordSelections[i]);
        }
        selectionRotation = getPageRotation();
        if (pageView != null) {
            pageView.invalidate();
        }
        if (selections.size() > 0) {
            saveSelectionSnapshot();
            showEditMenu(selections.get(0));
        }
        return true;
    }

    /**
     * Installs the default callback used after a long press or restore. Every method returns
     * false, so the selection is never cancelled by it; starting a drag hides the menu, and ending
     * one shows it at the first selection's bounds.
     */
    private void setISelectionCallback() {
        this.setISelectCallback(new ISelectCallback() {
            @Override
            public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections) {
                return false;
            }

            @Override
            public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections) {
                dismissContentMenu();
                return false;
            }

            @Override
            public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
                RectF rectF = convertRectFromTextSelection(selections);
                showEditMenu(rectF);
                return false;
            }
        });
    }

    @Override
    public boolean onSelectTouchEvent(MotionEvent e, ISelectCallback callback) {
        if (pageView == null) {
            return false;
        }

        CPDFReaderView parentView = (CPDFReaderView) pageView.getParentView();
        if (parentView == null) {
            return false;
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTextHandleDrag();
                isExternalSelection = false;
                // The down time is recorded only when touchPageView1 is -1 or names this page;
                // ACTION_MOVE compares against it.
                if (pageView.getParentView().touchPageView1 == -1 ||
                        pageView.getPageNum() == pageView.getParentView().touchPageView1) {
                    pageView.getParentView().touchDownTimestampsSelectMark = System.currentTimeMillis();
                }
                isSelectProcess = true;
                isShowTouchBar = false;
                firstPoint.set(e.getX(), e.getY());
                lastPoint.set(e.getX(), e.getY());
                findSelections(firstPoint, lastPoint);
                parentView.showMagnifierWindow();
                updateMagnifier(e.getX(), e.getY());
                pageView.invalidate();
                if (callback != null) {
                    callback.startSelect(tpdfPage, textSelections);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored when touchPageView1 names another page.
                if (pageView.getParentView().touchPageView1 != -1 &&
                        pageView.getPageNum() != pageView.getParentView().touchPageView1) {
                    return true;
                }

                // Moves within 100 ms of the recorded down time only set isSelectMark to false and
                // do not change the selection.
                if (System.currentTimeMillis() - pageView.getParentView().touchDownTimestampsSelectMark < 100) {
                    pageView.getParentView().isSelectMark = false;

                    return true;
                }
                pageView.getParentView().isSelectMark = true;

                lastPoint.set(e.getX(), e.getY());
                findSelections(firstPoint, lastPoint);
                updateMagnifier(e.getX(), e.getY());
                if (callback != null) {
                    callback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSelectProcess = false;
                parentView.dismissMagnifierWindow();
                // The selection is recomputed from the final points only when a callback exists;
                // the result tells the caller whether any highlight remains.
                if (callback != null) {
                    findSelections(firstPoint, lastPoint);
                    boolean isConsume = callback.endSelecting(tpdfPage, textSelections);
                    if (isConsume) {
                        cancelSelections();
                    }
                }
                isShowTouchBar = true;
                return !selections.isEmpty();
        }
        return false;
    }

    /**
     * Stores the page's selection in the reader view; nothing is saved when there are no text
     * selections, so rect-only selections are never saved.
     */
    private void saveSelectionSnapshot() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null || textSelections.isEmpty()) {
            return;
        }
        readerView.saveTextSelectionSnapshot(pageView.getPageNum(), textSelections);
    }

    /**
     * After the page loads, rebuilds the selection from the reader's stored range for this page. A
     * range that yields no selections clears the snapshot. A restored selection acts like a
     * long-press one: handles shown and the default callback installed, but no menu.
     */
    private void restoreSelectionSnapshot() {
        CPDFReaderView readerView = getReaderView();
        CPDFTextPage textPage = getTextPage();
        if (readerView == null || textPage == null) {
            return;
        }
        CPDFTextRange textRange = readerView.getTextSelectionSnapshot(pageView.getPageNum());
        if (textRange == null) {
            return;
        }
        CPDFTextSelection[] textSelections = getSelectionsForRange(textPage, textRange);
        if (textSelections == null || textSelections.length == 0) {
            readerView.clearTextSelectionSnapshot();
            return;
        }

        isReadySelect = false;
        resetTextHandleDrag();
        selections.clear();
        selectionGeometries.clear();
        this.textSelections.clear();
        externalPageQuadPoints = null;
        isExternalSelection = false;
        for (CPDFTextSelection textSelection : textSelections) {
            addTextSelection(textSelection);
        }
        selectionRotation = getPageRotation();
        if (selections.isEmpty()) {
            readerView.clearTextSelectionSnapshot();
            return;
        }
        isLongpressProcess = true;
        isShowTouchBar = true;
        setISelectionCallback();
        pageView.invalidate();
    }

    /**
     * Returns the selections for the word at a view point, after unzooming and converting to page
     * space, or null when the page, view, page size or word is missing.
     */
    private CPDFTextSelection[] getTextSelection(float x, float y) {
        if (tpdfPage == null) {
            return null;
        }
        if (pageView == null) {
            return null;
        }
        CPDFTextPage textPage = getTextPage();
        if (textPage == null) {
            return null;
        }
        ReaderView parentView = (CPDFReaderView) pageView.getParentView();
        if (parentView == null) {
            return null;
        }

        float scaleValue = pageView.getScaleValue();
        RectF pageBoundingBoxNoZoom = parentView.getPageNoZoomSize(pageView.getPageNum());
        if (pageBoundingBoxNoZoom.isEmpty()) {
            return null;
        }

        float pageWidth = pageBoundingBoxNoZoom.width();
        float pageHeight = pageBoundingBoxNoZoom.height();
        PointF selectionPointF = new PointF(
                x / scaleValue,
                y / scaleValue);

        PointF point = tpdfPage.convertPointToPage(parentView.isCropMode(), pageWidth, pageHeight, selectionPointF);
        CPDFTextSelection[] result = getTextPage().getSelectionForWordPos(point);
        if (result == null) {
            return null;
        }
        if (result.length == 0) {
            return null;
        }
        return normalizeWordSelection(textPage, result);
    }

    /**
     * Merges the word's ranges into one span and fetches it again through getSelectionsForRange,
     * so word and drag selections have the same per-line shape. Example: (12, 4) and (16, 3)
     * become range (12, 7). The input is returned when no valid range exists or the fetch gives
     * nothing.
     */
    private CPDFTextSelection[] normalizeWordSelection(CPDFTextPage textPage, CPDFTextSelection[] result) {
        if (textPage == null || result == null || result.length == 0) {
            return result;
        }

        int minFrom = Integer.MAX_VALUE;
        int maxEndExclusive = Integer.MIN_VALUE;
        for (CPDFTextSelection textSelection : result) {
            if (textSelection == null || textSelection.getTextRange() == null) {
                continue;
            }
            int from = textSelection.getTextRange().location;
            int length = textSelection.getTextRange().length;
            if (from < 0 || length <= 0) {
                continue;
            }
            minFrom = Math.min(minFrom, from);
            maxEndExclusive = Math.max(maxEndExclusive, from + length);
        }
        if (minFrom == Integer.MAX_VALUE || maxEndExclusive <= minFrom) {
            return result;
        }

        CPDFTextSelection[] wordSelections = getSelectionsForRange(textPage,
                new CPDFTextRange(minFrom, maxEndExclusive - minFrom));
        return wordSelections == null || wordSelections.length == 0 ? result : wordSelections;
    }

    /**
     * Appends to all three lists together, keeping them aligned; a selection with no drawable
     * geometry is dropped and false is returned.
     */
    private boolean addTextSelection(CPDFTextSelection textSelection) {
        SelectionGeometry geometry = createSelectionGeometry(textSelection);
        if (geometry == null || geometry.isEmpty()) {
            return false;
        }
        textSelections.add(textSelection);
        selectionGeometries.add(geometry);
        selections.add(geometry.getBounds());
        return true;
    }

    /**
     * All-or-nothing copy of external quad points: null unless there are exactly four per rect,
     * every rect is non-empty and every point is finite. New PointF objects keep later changes to
     * the caller's array out of this state.
     */
    private PointF[] copyExternalPageQuadPoints(PointF[] pageQuadPoints, ArrayList<RectF> textSelections) {
        if (pageQuadPoints == null || pageQuadPoints.length == 0 || textSelections == null || textSelections.isEmpty()) {
            return null;
        }
        if (pageQuadPoints.length != textSelections.size() * 4) {
            return null;
        }
        for (RectF textSelection : textSelections) {
            if (textSelection == null || textSelection.isEmpty()) {
                return null;
            }
        }
        PointF[] copy = new PointF[pageQuadPoints.length];
        for (int i = 0; i < pageQuadPoints.length; i++) {
            PointF point = pageQuadPoints[i];
            if (point == null
                    || Float.isNaN(point.x) || Float.isInfinite(point.x)
                    || Float.isNaN(point.y) || Float.isInfinite(point.y)) {
                return null;
            }
            copy[i] = new PointF(point.x, point.y);
        }
        return copy;
    }

    /**
     * Appends only selections with a valid range to the already cleared list; their count can
     * differ from the rects, in which case resolveEndpointSelections uses list order.
     */
    private void restoreExternalTextSelections() {
        CPDFTextPage textPage = getTextPage();
        CPDFTextRange textRange = recoverTextRangeFromPageQuadPoints(textPage, externalPageQuadPoints);
        CPDFTextSelection[] textSelections = getSelectionsForRange(textPage, textRange);
        if (textSelections == null) {
            return;
        }
        for (CPDFTextSelection textSelection : textSelections) {
            CPDFTextRange selectionRange = textSelection == null ? null : textSelection.getTextRange();
            if (selectionRange != null && selectionRange.location >= 0 && selectionRange.length > 0) {
                this.textSelections.add(textSelection);
            }
        }
    }

    /**
     * Builds the page-space bounds of one quad, with top holding the larger y and bottom the
     * smaller. Example: (10, 700), (90, 700), (10, 688) and (90, 688) give RectF(10, 700, 90,
     * 688). It returns null for a non-finite point or a quad thinner than 0.001 on either axis.
     */
    private RectF buildPageQuadBounds(PointF[] pageQuadPoints, int startIndex) {
        PointF firstPoint = pageQuadPoints[startIndex];
        if (!isFinite(firstPoint)) {
            return null;
        }
        float left = firstPoint.x;
        float right = firstPoint.x;
        float bottom = firstPoint.y;
        float top = firstPoint.y;
        for (int i = 1; i < 4; i++) {
            PointF point = pageQuadPoints[startIndex + i];
            if (!isFinite(point)) {
                return null;
            }
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.max(top, point.y);
            bottom = Math.min(bottom, point.y);
        }
        if (Math.abs(right - left) <= 0.001f || Math.abs(top - bottom) <= 0.001f) {
            return null;
        }
        return new RectF(left, top, right, bottom);
    }

    private CPDFTextPage getTextPage() {
        if (tpdfPage == null) {
            return null;
        }
        return tpdfPage.getTextPage();
    }

    private CPDFReaderView getReaderView() {
        if (pageView != null && pageView.getParentView() instanceof CPDFReaderView) {
            return (CPDFReaderView) pageView.getParentView();
        }
        return null;
    }

    private void dismissContentMenu() {
        if (pageView != null) {
            ReaderView parentView = pageView.getParentView();
            if (parentView != null && parentView instanceof CPDFReaderView) {
                CPDFReaderView readerView = (CPDFReaderView) parentView;
                IContextMenuShowListener contextMenuShowListener = readerView.getContextMenuShowListener();
                if (contextMenuShowListener != null) {
                    contextMenuShowListener.dismissContextMenu();
                }
            }
        }
    }

    /**
     * The menu's touch position is the centre of the given rect.
     */
    private void showEditMenu(RectF selectionRect) {
        if (selectionRect == null) {
            return;
        }
        PointF showPoint = new PointF((selectionRect.left + selectionRect.right) / 2,
                (selectionRect.top + selectionRect.bottom) / 2);
        showContextMenu(showPoint.x, showPoint.y);
    }

    /**
     * Shows the select-text menu for the union of all rects, scaled back to unzoomed coordinates.
     * Example: at scale 2 a union of (100, 200, 300, 260) becomes (50, 100, 150, 130). It returns
     * without showing anything when there is no listener, no rect or an empty union.
     */
    private void showContextMenu(float x, float y) {
        if (pageView != null) {
            ReaderView parentView = pageView.getParentView();
            if (parentView == null) {
                return;
            }
            if (parentView instanceof CPDFReaderView) {
                CPDFReaderView readerView = (CPDFReaderView) parentView;
                IContextMenuShowListener contextMenuShowListener = readerView.getContextMenuShowListener();
                if (contextMenuShowListener == null) {
                    return;
                }
                if (selections == null || selections.size() <= 0) {
                    return;
                }
                RectF rectF = null;
                for (RectF selectRectF : selections) {
                    if (rectF == null) {
                        rectF = new RectF(selectRectF);
                    } else {
                        rectF.union(selectRectF);
                    }
                }
                if (rectF == null || rectF.isEmpty()) {
                    return;
                }
                pageView.setTouchPosition(new PointF(x, y));
                TMathUtils.scaleRectF(rectF, rectF, 1f / pageView.getScaleValue());
                contextMenuShowListener.showContextMenu(pageView,
                        IContextMenuShowListener.ContextMenuType.SelectText, rectF);
            }
        }
    }

    /**
     * Shows the popup at the content view's screen position, two pixels lower, only while that
     * view is attached to a window.
     */
    private void showPopupwindow(PopupWindow popupWindow, View contentView) {
        if (contentView != null && contentView.isAttachedToWindow()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, location[0], location[1] + 2);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onPageRotationChanged() {
        isReadySelect = false;
        resetTextHandleDrag();
        if (pageView != null && pageView.getParent() != null) {
            pageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        selectionRotation = Integer.MIN_VALUE;
        clearHandleGeometry();
        activeHandleTouchOffset.set(0f, 0f);
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onScaleChanged(float oldScale, float newScale) {
        if (oldScale <= 0 || newScale <= 0 || Math.abs(oldScale - newScale) < 0.0001f || selections.isEmpty()) {
            return;
        }
        float radio = newScale / oldScale;
        for (RectF rectF : selections) {
            if (rectF != null) {
                TMathUtils.scaleRectF(rectF, rectF, radio);
            }
        }
        for (SelectionGeometry geometry : selectionGeometries) {
            geometry.scale(radio);
        }
        clearHandleGeometry();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

}
