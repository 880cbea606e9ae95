/*
 * Tracks the interaction state for editing PDF page content (text, image and path areas) on a
 * reader view: the selected area, an integer edit mode (10 idle, 11 area selected, 12 caret
 * editing, 13 text range selected), the text caret and its blink, the magnifier, image cropping
 * and native clipboard handles. Touches from page views enter through
 * selectAreaAtPoint/hitTestArea, which run the mode transitions in handleAreaTouch, and through
 * handleTouch, which classifies a handle with CPDFEditPageDragHelper.touchNode and forwards
 * rotation-adjusted deltas to the page view. Drawing goes through drawEditAreas and drawCursor;
 * the draw methods are the only writers of selectionRect, which handleTouch and findAreaAt later
 * read, so an area must be drawn before its handles can be hit. Keyboard callbacks become numbered
 * actions in performTextActionOn, applied at currentCharItem inside the selected text area. Two
 * Handlers run the caret blink (message 1) and the magnifier auto-hide (message 2).
 */
package com.bririzo.ui.reader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditPathArea;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.edit.OnSelectEditAreaChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.contextmenu.CPDFEditSelectionAware;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditPageDragHelper;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;
import com.bririzo.ui.edit.CPDFEditTextSelections;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditToolState implements CPDFEditPageRenderKeyboardInputListener {

    /**
     * Used for resources: decoding the magnifier bitmap, reading the display height, and saving
     * extracted images to the gallery.
     */
    private Context context;

    /**
     * Handles message 2, which setMagnifierVisible posts with a 3000 ms delay; its callback
     * onBlinkMessage clears magnifierVisible.
     */
    private Handler magnifierHandler;

    /**
     * Host reader view; the constructor registers this object as its keyboard input listener. Many
     * methods cast it to CPDFReaderView to reach the context menu listener and magnifier window,
     * and some of those casts are unconditional.
     */
    private ReaderView readerView;

    /**
     * Scroll helper tied to the soft keyboard: getScrollMode() above 0 makes startTextEditing
     * detach before placing the caret, and getScrollLimit() supplies the bottom threshold used in
     * showCharItem.
     */
    private ReaderFocusScroller scrollHelper;

    /**
     * Raw screen position at ACTION_DOWN of a drag; ACTION_UP compares against it to decide
     * whether the drag moved and must be finalized.
     */
    private float downRawX, downRawY;

    /**
     * Raw screen position of the previous drag event; every ACTION_MOVE measures its delta from
     * here and then updates it, so deltas passed to the drag helpers are incremental, not totals.
     */
    private float lastRawX, lastRawY;

    /**
     * Stroke paint for the border of the selected area; width, color and dash come from
     * applyEditConfig.
     */
    private Paint focusBorderPaint;

    /**
     * Stroke paint for borders of text and image areas that are not selected; path areas that are
     * not selected get no border.
     */
    private Paint borderPaint;

    /**
     * Radius, in view pixels, of the drawn handle circles. Touch slop scales it: view scale times
     * radius for the caret check in mode 12, and view scale times twice the radius for handle hits
     * in mode 11.
     */
    private float touchNodeRadius;

    private Paint ghostPaint;

    /**
     * Stroke paint for the crop rectangle drawn while an image is being cropped.
     */
    private Paint cropBorderPaint;

    /**
     * Translucent gray fill drawn over the parts of the image outside the crop rectangle.
     */
    private Paint maskPaint;

    /**
     * Paint for the caret line; drawCursor switches its alpha between 255 and 0 to show the blink.
     */
    private Paint cursorPaint;

    /**
     * Bitmap drawn in magnifierRect under the caret while magnifierVisible is set; applyEditConfig
     * recycles and re-decodes it from the configured resource.
     */
    private Bitmap selectBitmap;

    /**
     * Caret position inside the selected text area. Hit tests, keyboard actions and selection
     * functions write it; resetEditState clears it. drawCursor and performTextActionOn do nothing
     * while it is null.
     */
    private volatile CPDFEditCharItem currentCharItem;

    /**
     * Tolerance for comparing cropScale with the draw scale, so tiny float differences do not
     * rescale cropRect on every frame.
     */
    private final float EPSILON = 0.0001f;
    /**
     * Half of this width is added to the caret's x coordinates, so the caret line and magnifier
     * sit 2 px right of the character's low point.
     */
    private float cursorWidth = 4;
    /**
     * Milliseconds between caret visibility toggles.
     */
    private long blinkInterval = 500;
    /**
     * Extra margin in pixels added to vertical scrolls in showCharItem and given to scrollHelper
     * as its threshold; applyEditConfig replaces the default of 100.
     */
    private int keyboardMarginBottom = 100;

    private final int TYPE_TEXT = 1;
    private final int TYPE_IMAGE = 2;

    // For cursor blink event handle to draw cursor.
    private Handler blinkHandler;

    // Flag to control the visibility of the cursor (blinking effect)
    private boolean cursorVisible = true;

    /**
     * Shared scratch rectangle: the draw methods and hitTestArea overwrite it on every call, and
     * findAreaAt reads whatever value was left, so its contents are only meaningful right after
     * the call that set them.
     */
    RectF tempRect = new RectF();

    /**
     * Display height in pixels, refreshed on configuration change; part of the fallback scroll
     * threshold in showCharItem.
     */
    private int screenHeight = 0;

    /**
     * Navigation bar height, counted only in portrait and zero in landscape; added to the fallback
     * scroll threshold.
     */
    private int navigationBarHeight = 0;

    /**
     * Guards the blink message chain so setCurrentPageView starts at most one chain;
     * resetEditState and exitTextEditing clear it and remove the pending message.
     */
    private boolean blinkRunning = false;

    /**
     * Caret low point in scaled page-view pixels. selectCharAtPosition, drawCursor and
     * updateCursorPosition keep it current; updateScrollPosition and the long-press selection in
     * showTextSelectionMenu read it.
     */
    private final PointF anchorPoint = new PointF();

    /**
     * Page view that holds the current edit. Blink redraws, caret scrolling, context menu
     * placement and resetEditState all act on it, and several of them do nothing while it is null.
     */
    private CPDFPageView currentPageView = null;

    /**
     * Selected area object. Most operations look it up again through view.findEditArea before
     * using it, and identity checks compare native pointers via getPtr() rather than references.
     */
    private volatile CPDFEditArea selectedArea = null;

    // 10: idle, 11: area selected, 12: cursor editing, 13: text range selected
    private int editMode = 10;

    /**
     * Handle grabbed at ACTION_DOWN, as classified by touchNode; it selects the ACTION_MOVE
     * branch. While NONE, moves are not consumed and handleTouch returns false.
     */
    CPDFEditPageDragHelper.EditDragMode dragMode = CPDFEditPageDragHelper.EditDragMode.NONE;

    /**
     * Screen rectangle, in scaled view pixels, of the selected area as last drawn; text and path
     * areas update it only in mode 11, image areas whenever selected or cropped.
     */
    private RectF selectionRect = new RectF();

    /**
     * Whether drawCursor paints the magnifier bitmap below the caret; a 3 s timer started by
     * setMagnifierVisible(true) clears it.
     */
    private boolean magnifierVisible = false;

    /**
     * Used both as the magnifier bitmap's 40 px size and as the upward offset applied to the
     * finger while dragging the caret, so the character is picked 40 px above the touch.
     */
    private final int magnifierYOffset = 40;

    /**
     * Bounds of the magnifier bitmap as last drawn; passed to touchNode so that grabbing the
     * bitmap also starts a TAP_CURSOR drag.
     */
    private final RectF magnifierRect = new RectF();

    /**
     * Non-zero handle returned by the page's native copy or cut of a whole area; 0 means nothing
     * is held, and text-only copies reset it to 0.
     */
    private long clipboardResult = 0;

    /**
     * Non-null exactly while an image is being cropped; isImageCropping and isCropArea test it.
     */
    private CPDFEditImageArea cropImageArea = null;
    /**
     * Scale at which cropRect is currently expressed; drawImageArea converts cropRect when the
     * view is drawn at a different scale.
     */
    private float cropScale = 1;
    /**
     * Crop rectangle in scaled page-view pixels, moved by applyCropDrag and converted back to page
     * space by cropImageArea.
     */
    private RectF cropRect = new RectF();
    /**
     * Corner handles of the crop rectangle are L shapes: two bars per corner, 25 px long and 5 px
     * thick on each side of the edge.
     */
    private final int cropHandleLength = 25;
    private final int cropHandleThickness = 5;
    /**
     * Width and height (truncated page units) of the last area copied or cut whole; text range
     * copies set both to 0.
     */
    private int copiedWidth;
    private int copiedHeight;
    /**
     * Notified with the updated crop rectangle after every crop drag step; the status callback
     * below hears crop start and end.
     */
    private CPDFPageView.CropRectChangedCallback cropRectChangedCallback = null;
    private CPDFPageView.CropStatusChangCallback cropStatusCallback = null;

    /**
     * Width-to-height ratio (absolute) of the image clip rectangle, captured at ACTION_DOWN;
     * resizeCornerDrag splits the drag between width and height with it.
     */
    private float imageAspectRatio = 1f;

    /**
     * Per-side switches from the edit config for the text area's edge nodes; they gate both
     * drawing the nodes and the single-axis edge drags in handleTouch.
     */
    private boolean showLeftNodes = true;
    private boolean showRightNodes = true;
    private boolean showTopNodes = true;
    private boolean showBottomNodes = true;

    /**
     * Resizes a text area from an edge handle. handleTouch sends here LEFT/RIGHT on pages at 0° or
     * 180° and TOP/BOTTOM on pages at 90° or 270°. The screen delta goes to one of the four delta
     * arguments of dragEditArea, picked by rotation. Example: LEFT at 0° with xDistance 5 passes
     * (5, 0, 0, 0); at 180° the screen-left edge is the page's right side, so the same gesture
     * passes (0, 0, -5, 0).
     */
    private void dragEdge(CPDFPageView view, CPDFEditArea area, float xDistance, float yDistance) {
        // edges drag
        if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT) {
            if (view.currentPage.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_180.toInt()) {
                view.dragEditArea(area, 0, 0, -xDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            } else {
                view.dragEditArea(area, xDistance, 0, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT) {
            if (view.currentPage.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_180.toInt()) {
                view.dragEditArea(area, -xDistance, 0, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            } else {
                view.dragEditArea(area, 0, 0, xDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.TOP) {
            // On rotated pages a vertical screen drag resizes the page's horizontal extent, so TOP
            // and BOTTOM are sent with LEFT and RIGHT modes; at 90° the y delta is used as is, at
            // 270° it is negated into the opposite slot.
            if (view.currentPage.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_90.toInt()) {
                view.dragEditArea(area, yDistance, 0, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            } else {
                view.dragEditArea(area, 0, 0, -yDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT);
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.BOTTOM) {
            if (view.currentPage.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_90.toInt()) {
                view.dragEditArea(area, 0, 0, yDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            } else {
                view.dragEditArea(area, -yDistance, 0, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT);
            }
        }
    }

    private boolean hasClipboardResult() {
        return clipboardResult != 0;
    }

    /**
     * Fill paint for the text area edge circles, the image corner circles and the crop corner
     * bars.
     */
    protected Paint nodePaint;

    /**
     * Resizes an image from a corner while keeping imageAspectRatio. The move's length is split
     * into a width and a height part; the signs of xDistance and yDistance only choose between
     * shrinking (toward the inside of that corner) and growing (away from it). A move whose signs
     * match neither pattern produces no call. The page rotation decides which page corner and
     * delta slots the screen corner maps to.
     */
    private void resizeCornerDrag(
            CPDFPageView view, CPDFEditArea area, float xDistance, float yDistance) {
        if (view == null) {
            return;
        }
        // Example: ratio 2 and a move of (3, 4) give a diagonal of 5, a width part of 5 * 2 / 3 ≈
        // 3.33 and a height part of 5 / 3 ≈ 1.67; width part / height part always equals the
        // ratio.
        float diagonalDistance = (float) Math.sqrt(yDistance * yDistance + xDistance * xDistance);
        float ratio = imageAspectRatio;
        float widthDistance = diagonalDistance * ratio / (ratio + 1);
        float heightDistance = diagonalDistance * 1 / (ratio + 1);
        // Unknown rotation values fall to the default branch, which is handled like 0°.
        CPDFPageView.PageRotateType pageRotateType =
                CPDFPageView.PageRotateType.toEnum(view.currentPage.getRotation());
        // Screen top-left corner: moving right and down shrinks, left and up grows. At 0° this
        // adds width to the left value and subtracts height from the top value; page rectangles
        // here have top above bottom in value, so lowering the top means subtracting. At 90°, 180°
        // and 270° the corner maps to the page's LEFT_BOTTOM, RIGHT_BOTTOM and RIGHT_TOP.
        if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
            switch (pageRotateType) {
                case PAGE_ROTATE_0:
                default:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(area, widthDistance, -heightDistance, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(area, -widthDistance, heightDistance, 0, 0, false, CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_90:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    0,
                                    0,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        } else if (xDistance < 0 && yDistance < 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    0,
                                    0,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_180:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    -widthDistance,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    widthDistance,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_270:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    -heightDistance,
                                    -widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    heightDistance,
                                    widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    }
                    break;
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
            switch (pageRotateType) {
                case PAGE_ROTATE_0:
                default:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(area, widthDistance, 0, 0, heightDistance, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(area, -widthDistance, 0, 0, -heightDistance, false, CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_90:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    -widthDistance,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    widthDistance,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_180:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    -heightDistance,
                                    -widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    heightDistance,
                                    widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_270:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    -heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    }
                    break;
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
            switch (pageRotateType) {
                case PAGE_ROTATE_0:
                default:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(area, 0, heightDistance, widthDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(area, 0, -heightDistance, -widthDistance, 0, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_90:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    -heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_180:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    0,
                                    0,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    0,
                                    0,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_270:
                    {
                        if (xDistance >= 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    widthDistance,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        } else if (xDistance < 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    0,
                                    -widthDistance,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    }
                    break;
            }
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
            switch (pageRotateType) {
                case PAGE_ROTATE_0:
                default:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(area, 0, 0, widthDistance, -heightDistance, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(area, 0, 0, -widthDistance, heightDistance, false, CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                        }
                    }
                    break;
                case PAGE_ROTATE_90:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    heightDistance,
                                    widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    0,
                                    -heightDistance,
                                    -widthDistance,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_180:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    -heightDistance,
                                    0,
                                    0,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                        }
                    }
                    break;
                case PAGE_ROTATE_270:
                    {
                        if (xDistance >= 0 && yDistance >= 0) {
                            view.dragEditArea(
                                    area,
                                    -widthDistance,
                                    0,
                                    0,
                                    -heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        } else if (xDistance < 0 && yDistance <= 0) {
                            view.dragEditArea(
                                    area,
                                    widthDistance,
                                    0,
                                    0,
                                    heightDistance,
                                    false,
                                    CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Moves a whole area by putting the same delta in both horizontal and both vertical slots with
     * TAP_RECT. The rotation swaps and negates axes. Example: a finger move of (10, 4) passes (10,
     * -4, 10, -4) at 0°, because page y grows upward, and (4, 10, 4, 10) at 90°. handleTouch also
     * uses it for path areas, and for text edge drags that carry a delta on only one axis.
     */
    private void dragTapRectForText(CPDFPageView view, CPDFEditArea area, float xDistance, float yDistance) {
        CPDFPageView.PageRotateType pageRotateType =
                CPDFPageView.PageRotateType.toEnum(view.currentPage.getRotation());
        switch (pageRotateType) {
            case PAGE_ROTATE_90:
                view.dragEditArea(area, yDistance, xDistance, yDistance, xDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            case PAGE_ROTATE_180:
                view.dragEditArea(area, -xDistance, yDistance, -xDistance, yDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            case PAGE_ROTATE_270:
                view.dragEditArea(area, -yDistance, -xDistance, -yDistance, -xDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            default:
                view.dragEditArea(area, xDistance, -yDistance, xDistance, -yDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
        }
    }

    /**
     * Same axis mapping as dragTapRectForText; handleTouch uses it to move an image that is not
     * being cropped.
     */
    private void dragTapRectForImage(CPDFPageView view, CPDFEditArea area, float xDistance, float yDistance) {
        CPDFPageView.PageRotateType pageRotateType =
                CPDFPageView.PageRotateType.toEnum(view.currentPage.getRotation());
        switch (pageRotateType) {
            case PAGE_ROTATE_90:
                view.dragEditArea(area, yDistance, xDistance, yDistance, xDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            case PAGE_ROTATE_180:
                view.dragEditArea(area, -xDistance, yDistance, -xDistance, yDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            case PAGE_ROTATE_270:
                view.dragEditArea(area, -yDistance, -xDistance, -yDistance, -xDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                return;
            default:
                view.dragEditArea(area, xDistance, -yDistance, xDistance, -yDistance, false,
                        CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
        }
    }

    /**
     * Handler(Callback) binds to the looper of the calling thread, so the constructor must run on
     * a thread with a looper.
     */
    private void initBlinkHandler() {
        if (blinkHandler == null) {
            blinkHandler = new Handler(this::toggleCursorBlink);
        }
    }

    /**
     * Any message on this handler, in practice message 2, runs onBlinkMessage and hides the
     * magnifier.
     */
    private void initMagnifierHandler() {
        if (magnifierHandler == null) {
            magnifierHandler = new Handler(this::onBlinkMessage);
        }
    }

    /**
     * Returning false lets Handler.handleMessage also run after the callback.
     */
    private boolean onBlinkMessage(Message message) {
        magnifierVisible = false;
        return false;
    }

    /**
     * Places the caret in the selected text area at the page position (x, y) and starts caret
     * editing. Mode 12 is set before the character lookup, so a failed lookup still leaves the
     * mode at 12 with no caret. On success it scrolls the character into view, starts the blink,
     * closes the menu, stores anchorPoint in scaled view pixels and prepares the scroll helper for
     * keyboard input.
     */
    private void selectCharAtPosition(CPDFPageView view, float x, float y) {
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditTextArea)) {
            return;
        }
        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
        setEditMode(12);
        CPDFEditCharItem itemAt;
        // (-1, -1) is the sentinel that startTextEditing callers use to mean "end of the text".
        if (x == -1 && y == -1) {
            itemAt = textArea.getEndCharPlace();
        } else {
            itemAt = textArea.selectCharItemAtPos(x, y);
        }
        if (itemAt == null) {
            return;
        }
        showCharItem(itemAt, true);
        setCurrentPageView(view, false);
        dismissContextMenu();
        // anchorPoint must be in the same scaled view pixels that drawCursor writes, because
        // updateScrollPosition and the long-press selection read it.
        PointF pointF = new PointF();
        RectF pageRect =
                readerView.getPageNoZoomSize(view.getPageNum());
        pointF.set(
                readerView
                        .getPDFDocument()
                        .pageAtIndex(view.getPageNum())
                        .convertPointFromPage(
                                readerView.isCropMode(),
                                pageRect.width(),
                                pageRect.height(),
                                itemAt.getLowPoint()));
        TMathUtils.scalePointF(pointF, pointF, view.getScaleValue());
        anchorPoint.set(pointF);
        attachScrollView(readerView);
    }

    /**
     * Registers for keyboard input, builds every paint, creates both handlers on the current
     * thread, reads the screen and navigation bar heights, and applies the config last, because
     * applyEditConfig styles the paints created here and updates existing page views.
     */
    public EditToolState(Context context, ReaderView readerView, CPDFEditConfig editConfig) {
        this.context = context;
        this.readerView = readerView;
        this.readerView.setRenderKeyboardInputListener(this);
        scrollHelper = new ReaderFocusScroller(this.readerView);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        focusBorderPaint = new Paint();
        focusBorderPaint.setStyle(Paint.Style.STROKE);
        focusBorderPaint.setAntiAlias(true);
        cropBorderPaint = new Paint();
        cropBorderPaint.setStyle(Paint.Style.STROKE);
        cropBorderPaint.setAntiAlias(true);
        ghostPaint = new Paint();
        ghostPaint.setAlpha(100);
        maskPaint = new Paint();
        // Alpha 125 out of 255 gives a half-transparent dark gray over the cropped-away parts.
        int maskColor = Color.argb(125, 80, 80, 80);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        initBlinkHandler();
        initMagnifierHandler();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setStyle(Paint.Style.FILL);
        // The navigation bar height counts only in portrait; onConfigurationChanged redoes this
        // test and also checks that a bar exists.
        boolean isPortrait =
                readerView.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            navigationBarHeight = CPDFScreenUtils.getNavigationBarHeight(readerView.getContext());
        } else {
            navigationBarHeight = 0;
        }
        applyEditConfig(editConfig);
    }

    /**
     * Restyles paints, node radius and visibility, the magnifier bitmap, every page view's
     * selection drawables and the keyboard margin. A null config changes nothing. Dash effects are
     * set only when the config array is non-null, so a dash from an earlier config stays when a
     * later one has none.
     */
    public void applyEditConfig(CPDFEditConfig editConfig) {
        if (editConfig == null) return;
        borderPaint.setStrokeWidth(editConfig.getDefaultBoardWidth());
        if (editConfig.getDefaultBorderDashArr() != null) {
            borderPaint.setPathEffect(new DashPathEffect(editConfig.getDefaultBorderDashArr(), 0));
        }
        borderPaint.setColor(editConfig.getDefaultBoardColor());
        focusBorderPaint.setColor(editConfig.getFocusBorderColor());
        focusBorderPaint.setStrokeWidth(editConfig.getFocusBorderWidth());
        if (editConfig.getFocusBorderDashArr() != null) {
            focusBorderPaint.setPathEffect(new DashPathEffect(editConfig.getFocusBorderDashArr(), 0));
        }
        cropBorderPaint.setColor(editConfig.getCropImageBorderColor());
        cropBorderPaint.setStrokeWidth(editConfig.getCropImageBorderWidth());
        if (editConfig.getImageCropBorderDashArr() != null) {
            cropBorderPaint.setPathEffect(new DashPathEffect(editConfig.getImageCropBorderDashArr(), 0));
        }
        cursorPaint.setStrokeWidth(editConfig.getCursorWidth());
        cursorPaint.setColor(editConfig.getCursorColor());
        touchNodeRadius = editConfig.getTouchNodeRadius();
        nodePaint.setColor(editConfig.getTouchNodeColor());
        showLeftNodes = editConfig.isVisibleEditTextAreaLeftNodes();
        showRightNodes = editConfig.isVisibleEditTextAreaRightNodes();
        showTopNodes = editConfig.isVisibleEditTextAreaTopNodes();
        showBottomNodes = editConfig.isVisibleEditTextAreaBottomNodes();
        // The old bitmap is recycled before a new one replaces it, so nothing may still draw the
        // previous instance.
        if (selectBitmap != null) {
            if (!selectBitmap.isRecycled()) {
                selectBitmap.recycle();
                selectBitmap = null;
            }
        }
        selectBitmap =
                BitmapFactory.decodeResource(
                        context.getResources(), editConfig.getSelectDrawableRes());
        // Every child of the reader view is cast to CPDFPageView, so it must hold only page views
        // when this runs.
        for (int i = 0; i < readerView.getChildCount(); i++) {
            CPDFPageView child = (CPDFPageView) readerView.getChildAt(i);
            child.updateSelectDrawable(
                    editConfig.getSelectLeftDrawableRes(),
                    editConfig.getSelectRightDrawableRes());
        }
        keyboardMarginBottom = editConfig.getWhenKeyboardShownMarginBottom();
    }

    public int getEditMode() {
        return this.editMode;
    }

    /**
     * Accepts any int; callers use the 10–13 codes that editMode documents.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    /**
     * Switches the current page view. Passing redraw = false also starts the caret blink chain if
     * it is not already running, so the blink rate is not doubled by a second chain. Calls with a
     * null view or reader view are ignored.
     */
    public void setCurrentPageView(CPDFPageView currentPageView, boolean redraw) {
        if (readerView == null || currentPageView == null) return;
        if (!redraw) {
            if (!blinkRunning) {
                blinkHandler.sendEmptyMessageDelayed(1, blinkInterval);
            }
            blinkRunning = true;
        }
        this.currentPageView = currentPageView;
    }

    /**
     * Each message flips caret visibility, posts the next one after blinkInterval and redraws the
     * page; once blinkRunning is false the message is still consumed but not reposted, which ends
     * the chain.
     */
    private boolean toggleCursorBlink(Message message) {
        if (blinkRunning) {
            cursorVisible = !cursorVisible;
            blinkHandler.sendEmptyMessageDelayed(1, blinkInterval);
            if (currentPageView != null) {
                currentPageView.requestRedraw();
            }
        }
        return true;
    }

    // 0: none, 1: text, 2: image, 3: path
    public int getEditAreaType() {
        if (selectedArea == null) {
            return 0;
        } else if (selectedArea instanceof CPDFEditTextArea) {
            return 1;
        } else if (selectedArea instanceof CPDFEditImageArea) {
            return 2;
        } else if (selectedArea instanceof CPDFEditPathArea) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Stores the new area first, so the field changes even without a reader view. The listener
     * hears the new type code only when the native pointer or the type changes. Example: selecting
     * a different object with the same pointer and type fires nothing; going from a text area to
     * null fires with 0.
     */
    public void selectArea(CPDFEditArea area) {
        int oldEditMode = getEditAreaType();
        CPDFEditArea old = selectedArea;
        selectedArea = area;
        if (readerView == null) return;
        int editMode = getEditAreaType();
        OnSelectEditAreaChangeListener selectEditAreaChangeListener =
                readerView.getSelectEditAreaChangeListener();
        if (selectEditAreaChangeListener != null) {
            if ((old != area && (old == null || area == null || old.getPtr() != area.getPtr()))
                    || oldEditMode != editMode) {
                selectEditAreaChangeListener.onSelectEditAreaChange(editMode);
            }
        }
    }

    public long getClipboardResult() {
        return clipboardResult;
    }

    /**
     * Puts all text of the selected text area on the system clipboard without a native copy, and
     * clears clipboardResult. Only the mode field is set back to 10; the blink chain and the
     * scroll helper are left as they are.
     */
    public void copyTextOnly(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditTextArea)) {
            return;
        }
        clearClipboardResult();
        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
        String text = textArea.getAllText();
        CPDFTextUtils.setClipData(view.getContext(), null, text);
        editMode = 10;
        view.invalidate();
    }

    /**
     * Leaves caret editing for range selection (12 → 13): clears the caret and stops the blink.
     * Calls in any other mode do nothing.
     */
    public void exitTextEditing() {
        if (editMode == 12) {
            setEditMode(13);
            showCharItem(null, false);
            blinkHandler.removeMessages(1);
            blinkRunning = false;
        }
    }

    /**
     * Copies the whole text area natively; a zero handle means the copy failed and nothing else
     * changes. On success the text also goes to the system clipboard, and when a frame exists its
     * size is recorded and the mode returns to 10.
     */
    public void copyTextArea(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditTextArea)) {
            return;
        }
        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
        clipboardResult = page.copyTextArea(textArea);
        if (hasClipboardResult()) {
            String text = textArea.getAllText();
            CPDFTextUtils.setClipData(view.getContext(), null, text);
            RectF frame = textArea.getFrame(false);
            if (frame != null) {
                copiedWidth = (int) frame.width();
                copiedHeight = (int) frame.height();
                editMode = 10;
                view.invalidate();
            }
        }
    }

    /**
     * Selects an area from code rather than a tap. resetEditing forces mode 10, so mode 11 is set
     * after it. The page view is set without starting the blink. For text areas, the area's
     * current selections are handed to the context menu listener when it implements
     * CPDFEditSelectionAware. The reader view is cast to CPDFReaderView with no type check.
     */
    public void selectAreaAt(CPDFPageView view, CPDFEditArea a) {
        if (view == null) return;
        resetEditing();
        setEditMode(11);
        selectArea(a);
        setCurrentPageView(view, true);
        view.invalidate();
        if (a == null || !(a instanceof CPDFEditTextArea)) return;
        CPDFEditTextArea a1 = ((CPDFEditTextArea) a);
        List<CPDFEditSelection> selections = a1.getCurrentAreaSelections();
        if (selections == null) return;
        CPDFEditTextSelections cpdfEditTextSelections =
                new CPDFEditTextSelections(currentPageView, a1, selections);
        IContextMenuShowListener contextMenuShowListener =
                ((CPDFReaderView) readerView).getContextMenuShowListener();
        if (contextMenuShowListener instanceof CPDFEditSelectionAware) {
            CPDFEditSelectionAware aware = (CPDFEditSelectionAware) contextMenuShowListener;
            aware.setEditSelection(cpdfEditTextSelections);
        }
    }

    /**
     * Mode is read before resetEditing, which forces it to 10. From 10 the area is selected
     * without a menu; from 11 or 12 it is selected and the EditTextArea menu is shown for any area
     * type; in mode 13 or an unknown mode the editor just returns to idle.
     */
    public void focusEditArea(CPDFPageView view, CPDFEditArea area) {
        if (readerView == null || view == null || area == null || !area.isValid()) {
            return;
        }
        int mode = editMode;
        if (mode == 10) {
            resetEditing();
            selectArea(area);
            setEditMode(11);
            setCurrentPageView(view, true);
            view.invalidate();
            return;
        }
        if (mode == 11) {
            resetEditing();
            setEditMode(11);
            selectArea(area);
            setCurrentPageView(view, true);
            view.invalidate();
            showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditTextArea, area);
            return;
        }
        if (mode == 12) {
            resetEditing();
            selectArea(area);
            setEditMode(11);
            setCurrentPageView(view, true);
            showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditTextArea, area);
            return;
        }
        resetEditing();
    }

    /**
     * Removes the selected area through the removeArea overload for its concrete type, then closes
     * the menu and resets editing.
     */
    public void deleteArea(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid()) {
            return;
        }
        if (area instanceof CPDFEditTextArea) {
            page.removeArea((CPDFEditTextArea) area);
        } else if (area instanceof CPDFEditImageArea) {
            page.removeArea((CPDFEditImageArea) area);
        } else if (area instanceof CPDFEditPathArea) {
            page.removeArea((CPDFEditPathArea) area);
        }
        dismissContextMenu();
        resetEditing();
    }

    /**
     * Scrolls the reader so the bottom of the selected area clears a keyboard of the given height.
     * Any selection that is not text is cast to CPDFEditImageArea.
     */
    public void scrollAreaAboveKeyboard(int keyboardHeight) {
        if (readerView == null || selectedArea == null || currentPageView == null) {
            return;
        }
        RectF areaRect = new RectF();
        RectF pageRect = readerView.getPageNoZoomSize(currentPageView.getPageNum());
        if (selectedArea instanceof CPDFEditTextArea) {
            areaRect.set(
                    currentPageView.currentPage.convertRectFromPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            ((CPDFEditTextArea) selectedArea).getFrame(true)));
        } else {
            areaRect.set(
                    currentPageView.currentPage.convertRectFromPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            ((CPDFEditImageArea) selectedArea).getFrame(true)));
        }
        // Scaling by the view scale and then by its inverse leaves areaRect in unzoomed page-view
        // units; getPDFScale(0) and the view's window top then place it on screen.
        areaRect.set(
                currentPageView.getScaleValue() * areaRect.left,
                currentPageView.getScaleValue() * areaRect.top,
                currentPageView.getScaleValue() * areaRect.right,
                currentPageView.getScaleValue() * areaRect.bottom);
        TMathUtils.scaleRectF(areaRect, areaRect, 1.0f / currentPageView.getScaleValue());
        float pdfScale = readerView.getPDFScale(0);
        int[] location = new int[2];
        currentPageView.getLocationInWindow(location);
        // Example: bottom 500, PDF scale 2 and view top 100 give 1100; screen 2000 with a 1000 px
        // keyboard makes 1000 visible, so the reader scrolls down by 100.
        int areaBottom = (int) (areaRect.bottom * pdfScale + location[1]);
        int visibleBottom = CPDFScreenUtils.getScreenHeight(readerView.getContext()) - keyboardHeight;
        if (areaBottom > visibleBottom) {
            readerView.scrollByOffset(0.0f, areaBottom - visibleBottom);
        }
    }

    /**
     * After rotation the keyboard is treated as hidden and the scroll helper detached. The
     * navigation bar height is recomputed only when a configuration is given, and the screen
     * height is re-read from the resources.
     */
    public void onConfigurationChanged(Configuration configuration) {
        scrollHelper.setKeyboardShown(false);
        detachScrollView(readerView);
        if (configuration != null) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (CPDFScreenUtils.isHasNavigationBar(readerView.getContext())) {
                    navigationBarHeight = CPDFScreenUtils.getNavigationBarHeight(readerView.getContext());
                } else {
                    navigationBarHeight = 0;
                }
            } else {
                navigationBarHeight = 0;
            }
        }
        if (context != null) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Places the caret asynchronously. When the scroll helper is in a keyboard scroll mode it is
     * detached first and placement waits 400 ms; otherwise the delay is 0, but placement still
     * runs after the current event.
     */
    public void startTextEditing(CPDFPageView view, float x, float y) {
        if (readerView == null || view == null) {
            return;
        }
        int delay;
        if (scrollHelper.getScrollMode() > 0) {
            detachScrollView(readerView);
            delay = 400;
        } else {
            delay = 0;
        }
        readerView.postDelayed(() -> selectCharAtPosition(view, x, y), delay);
    }

    /**
     * Enters crop mode for the selected area, which is cast to an image area. The clip rectangle
     * is converted to page-view coordinates and multiplied by imageScale; cropScale records that
     * factor so drawImageArea can follow later zoom changes. Returns false, with no state change,
     * when view, reader, page or selection is missing.
     */
    public boolean startImageCrop(CPDFPageView view, CPDFPage p, float imageScale) {
        if (view == null) return false;
        if (readerView == null) return false;
        if (p == null || !p.isValid()) return false;
        if (selectedArea == null) return false;
        cropScale = imageScale;
        cropImageArea = (CPDFEditImageArea) selectedArea;
        RectF numPageSize =
                readerView.getPageNoZoomSize(p.getPageNum());
        cropRect.set(
                p.convertRectFromPage(
                        readerView.isCropMode(),
                        numPageSize.width(),
                        numPageSize.height(),
                        ((CPDFEditImageArea) selectedArea).getClipRect()));
        cropRect.set(
                cropRect.left * imageScale,
                cropRect.top * imageScale,
                cropRect.right * imageScale,
                cropRect.bottom * imageScale);
        if (cropStatusCallback != null) {
            cropStatusCallback.onStartCrop();
        }
        return true;
    }

    /**
     * Rotates the selected image and rebuilds its frame, then points selectedArea at the entry of
     * view.getEditAreas() with the same native pointer, so later identity checks and lookups use
     * the object the view holds.
     */
    public void rotateImageArea(CPDFPageView view, float degree) {
        if (readerView == null || view == null) return;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return;
        if (!(findedArea instanceof CPDFEditImageArea)) return;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        imageArea.rotate(degree);
        view.updateEditFrame(imageArea);
        CopyOnWriteArrayList<CPDFEditArea> editAreas = view.getEditAreas();
        if (editAreas == null) return;
        for (CPDFEditArea a : editAreas) {
            if (a == null) continue;
            if (a.getPtr() != imageArea.getPtr()) continue;
            this.selectedArea = a;
        }
    }

    /**
     * Applies the crop: cropRect is divided by the view's current scale, which matches cropScale
     * once drawImageArea has run at that scale, and converted back to page space before cutting.
     * It then leaves crop on the view, refreshes the frame and returns to mode 10.
     */
    public void cropImageArea(CPDFPageView view) {
        if (readerView == null || view == null) return;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return;
        if (!(findedArea instanceof CPDFEditImageArea)) return;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        RectF pdfRect = new RectF();
        RectF logicSize =
                readerView.getPageNoZoomSize(
                        view.currentPage.getPageNum());
        pdfRect.set(
                cropRect.left / view.getScaleValue(),
                cropRect.top / view.getScaleValue(),
                cropRect.right / view.getScaleValue(),
                cropRect.bottom / view.getScaleValue());
        pdfRect.set(
                view.currentPage.convertRectToPage(
                        readerView.isCropMode(),
                        logicSize.width(),
                        logicSize.height(),
                        pdfRect));
        imageArea.cutWithRect(pdfRect.left, pdfRect.top, pdfRect.right, pdfRect.bottom);
        view.exitImageAreaCrop();
        view.updateEditFrame(imageArea);
        setEditMode(10);
    }

    /**
     * Flips the selected image in place and refreshes its frame; calls without an image selection
     * do nothing.
     */
    public void mirrorImageArea(CPDFPageView view, int type) {
        if (readerView == null || view == null) return;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return;
        if (!(findedArea instanceof CPDFEditImageArea)) return;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        // 0: horizontal, otherwise vertical
        if (type == 0) {
            imageArea.horizontalMirror();
        } else {
            imageArea.verticleMirror();
        }
        view.updateEditFrame(imageArea);
    }

    /**
     * Returns false unless an image is selected. A null or empty path saves the image to the
     * gallery; otherwise the area writes it to the path, and either call's result is returned.
     */
    public boolean extractImage(CPDFPageView view, String path) {
        if (readerView == null) return false;
        if (view == null) return false;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return false;
        if (!(findedArea instanceof CPDFEditImageArea)) return false;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        if (TextUtils.isEmpty(path)) {
            return CPDFBitmapUtils.saveImageToGallery2(context, imageArea.getImage());
        }
        return imageArea.extractImage(path);
    }

    /**
     * Replaces the selected image with the picture at uri, fitted inside the old clip rectangle
     * and anchored at its left-top corner. Any decode or stream failure leaves the bitmap null and
     * returns false. Afterwards the selection is cleared and editing reset whether or not the page
     * produced a new area; the return value says whether it did.
     */
    public boolean replaceImageAreaWithUri(CPDFPageView view, CPDFEditPage page, Uri uri) {
        boolean replaced = false;
        if (uri == null) return false;
        if (readerView == null) return false;
        if (view == null) return false;
        if (page == null || !page.isValid()) return false;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return false;
        if (!(findedArea instanceof CPDFEditImageArea)) return false;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        ContentResolver contentResolver = readerView.getContext().getContentResolver();
        if (contentResolver == null) return false;
        Bitmap bitmap = null;
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
        }
        if (bitmap == null) return false;
        RectF clipRect = imageArea.getClipRect();
        // Fit example: a clip 200 wide and 100 tall with a square bitmap (ratio 1) first gives
        // height 200; that exceeds 100, so height becomes 100 and width 100.
        float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        float width = clipRect.width();
        float height = width / ratio;
        if (height > Math.abs(clipRect.height())) {
            height = Math.abs(clipRect.height());
            width = height * ratio;
        }
        // The bottom is the top minus the height because page rectangles here keep top above
        // bottom in value.
        clipRect.right = clipRect.left + width;
        clipRect.bottom = clipRect.top - height;
        RectF pageSize = view.getParentView().getPageNoZoomSize(view.getPageNum());
        if (tempRect.left + width > pageSize.width()) {
            tempRect.left = pageSize.width() - width;
        }
        if (tempRect.top - height < 0) {
            tempRect.top = height;
        }
        CPDFEditImageArea newArea = page.replaceEditImageAreaWithBitmap(imageArea, clipRect, bitmap);
        selectArea(null);
        dismissContextMenu();
        resetEditing();
        if (newArea != null) {
            replaced = true;
        }
        return replaced;
    }

    /**
     * Same fit as replaceImageAreaWithUri, but inJustDecodeBounds reads only the image size, so no
     * pixels are allocated here; the page receives the file path and decodes it itself. Selection
     * and editing are reset whatever the result.
     */
    public boolean replaceImageAreaWithFile(CPDFPageView view, CPDFEditPage page, String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (readerView == null) return false;
        if (view == null) return false;
        if (page == null || !page.isValid()) return false;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return false;
        if (!(findedArea instanceof CPDFEditImageArea)) return false;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        RectF clipRect = imageArea.getClipRect();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = options.outWidth * 1.0f / options.outHeight;
        float width = clipRect.width();
        float height = width / ratio;
        if (height > Math.abs(clipRect.height())) {
            height = Math.abs(clipRect.height());
            width = height * ratio;
        }
        clipRect.right = clipRect.left + width;
        clipRect.bottom = clipRect.top - height;
        RectF pageSize = view.getParentView().getPageNoZoomSize(view.getPageNum());
        if (tempRect.left + width > pageSize.width()) {
            tempRect.left = pageSize.width() - width;
        }
        if (tempRect.top - height < 0) {
            tempRect.top = height;
        }
        CPDFEditImageArea newArea = page.replaceEditImageAreaWithBitmap(imageArea, clipRect, path, null);
        selectArea(null);
        dismissContextMenu();
        resetEditing();
        return newArea != null;
    }

    /**
     * Native copy of the whole image; on success the system clipboard gets an empty string instead
     * of text and the frame size is recorded. Unlike the text copies, the edit mode is not
     * changed.
     */
    public void copyImageArea(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditImageArea)) {
            return;
        }
        CPDFEditImageArea imageArea = (CPDFEditImageArea) area;
        clipboardResult = page.copyImageArea(imageArea);
        if (hasClipboardResult()) {
            String text = "";
            CPDFTextUtils.setClipData(view.getContext(), null, text);
            RectF frame = imageArea.getFrame(false);
            if (frame != null) {
                copiedWidth = (int) frame.width();
                copiedHeight = (int) frame.height();
                view.invalidate();
            }
        }
    }

    /**
     * Leaves crop mode and resets cropScale; the end callback fires even when no crop was running.
     * It always returns true.
     */
    public boolean endImageCrop() {
        cropImageArea = null;
        cropScale = 1;
        if (cropStatusCallback != null) {
            cropStatusCallback.onEndCrop();
        }
        return true;
    }

    public boolean isImageCropping() {
        return cropImageArea != null;
    }

    /**
     * Matches by native pointer, so a different object for the same native image still counts as
     * the crop area.
     */
    public boolean isCropArea(CPDFEditArea area) {
        if (cropImageArea == null
                || area == null
                || !area.isValid()
                || !(area instanceof CPDFEditImageArea)) {
            return false;
        }
        return cropImageArea.getPtr() == area.getPtr();
    }

    /**
     * Also matches by native pointer; an invalid area never counts as selected.
     */
    public boolean isSelectedArea(CPDFEditArea area) {
        if (selectedArea == null
                || area == null
                || !area.isValid()
                || selectedArea.getPtr() != area.getPtr()) {
            return false;
        }
        return true;
    }

    public void setCropRectChangedCallback(
            CPDFPageView.CropRectChangedCallback cropRectChangedCallback) {
        this.cropRectChangedCallback = cropRectChangedCallback;
    }

    public void setCropStatusChangCallback(
            CPDFPageView.CropStatusChangCallback cropStatusChangCallback) {
        this.cropStatusCallback = cropStatusChangCallback;
    }

    /**
     * Text-only copy to the system clipboard: clears the native handle, records the frame size and
     * sets the mode to 10 without redrawing.
     */
    public void copyTextToClipboard(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditTextArea)) {
            return;
        }
        clearClipboardResult();
        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
        String text = textArea.getAllText();
        CPDFTextUtils.setClipData(view.getContext(), null, text);
        RectF frame = textArea.getFrame(false);
        copiedWidth = (int) frame.width();
        copiedHeight = (int) frame.height();
        editMode = 10;
    }

    /**
     * Native cut of the whole text area; on success its text is mirrored to the system clipboard
     * and, when a frame exists, the size is recorded and the mode returns to 10.
     */
    public void cutTextArea(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditTextArea)) {
            return;
        }
        CPDFEditTextArea textArea = (CPDFEditTextArea) area;
        clipboardResult = page.cutTextArea(textArea);
        if (hasClipboardResult()) {
            String text = textArea.getAllText();
            CPDFTextUtils.setClipData(view.getContext(), null, text);
            RectF frame = textArea.getFrame(false);
            if (frame != null) {
                copiedWidth = (int) frame.width();
                copiedHeight = (int) frame.height();
                editMode = 10;
                view.invalidate();
            }
        }
    }

    /**
     * Native cut of the whole image; on success the system clipboard gets an empty string and,
     * when a frame exists, the size is recorded and the mode returns to 10.
     */
    public void cutImageArea(CPDFPageView view, CPDFEditPage page) {
        if (readerView == null || view == null || page == null || !page.isValid()) {
            return;
        }
        CPDFEditArea area = view.findEditArea(selectedArea);
        if (area == null || !area.isValid() || !(area instanceof CPDFEditImageArea)) {
            return;
        }
        CPDFEditImageArea imageArea = (CPDFEditImageArea) area;
        clipboardResult = page.cutImageArea(imageArea);
        if (hasClipboardResult()) {
            String text = "";
            CPDFTextUtils.setClipData(view.getContext(), null, text);
            RectF frame = imageArea.getFrame(false);
            if (frame != null) {
                copiedWidth = (int) frame.width();
                copiedHeight = (int) frame.height();
                editMode = 10;
                view.invalidate();
            }
        }
    }

    /**
     * Sets the selected image's transparency; no frame update or redraw is requested here.
     */
    public void setImageTransparency(CPDFPageView view, float transparency) {
        if (readerView == null || view == null) return;
        CPDFEditArea findedArea = view.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid()) return;
        if (!(findedArea instanceof CPDFEditImageArea)) return;
        CPDFEditImageArea imageArea = (CPDFEditImageArea) findedArea;
        imageArea.setTransparency(transparency);
    }

    /**
     * currentPageView is cleared first, so resetEditState takes its early branch and touches no
     * view. The selection is cleared with listener notification, the clipboard handle dropped,
     * crop ended (its callback fires) and the scroll helper detached.
     */
    public void clearEditState() {
        currentPageView = null;
        selectArea(null);
        resetEditing();
        clearClipboardResult();
        endImageCrop();
        if (readerView != null) detachScrollView(readerView);
    }

    private void clearClipboardResult() {
        clipboardResult = 0;
    }

    /**
     * Draws one text area: its frame goes through the page matrix and is multiplied by scale into
     * view pixels. The selected area gets the focus border; in mode 11 its rectangle is also
     * stored in selectionRect and the enabled edge nodes are drawn, which is the only mode in
     * which text handles can be hit. Other areas get the plain border.
     */
    private void drawTextArea(
            CPDFPage page, Canvas canvas, float scale, CPDFEditTextArea a, Matrix pageMatrix) {
        if (page == null
                || !page.isValid()
                || a == null
                || !a.isValid()) {
            return;
        }
        tempRect.set(page.convertRectFromPage(a.getFrame(false), pageMatrix));
        tempRect.set(
                tempRect.left * scale,
                tempRect.top * scale,
                tempRect.right * scale,
                tempRect.bottom * scale);
        if (isSelectedArea(a)) {
            canvas.drawRect(tempRect, focusBorderPaint);
            if (editMode == 11) {
                selectionRect.set(tempRect);
                // On 90° and 270° pages the same four nodes are drawn in a different order; each
                // side still follows its own visibility switch.
                if (page.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_90.toInt()
                        || page.getRotation() == CPDFPageView.PageRotateType.PAGE_ROTATE_270.toInt()) {
                    if (showTopNodes) {
                        canvas.drawCircle(
                                tempRect.centerX(), tempRect.top, touchNodeRadius, nodePaint);
                    }
                    if (showBottomNodes) {
                        canvas.drawCircle(
                                tempRect.centerX(), tempRect.bottom, touchNodeRadius, nodePaint);
                    }
                    if (showLeftNodes) {
                        canvas.drawCircle(
                                tempRect.left, tempRect.centerY(), touchNodeRadius, nodePaint);
                    }
                    if (showRightNodes) {
                        canvas.drawCircle(
                                tempRect.right, tempRect.centerY(), touchNodeRadius, nodePaint);
                    }
                } else {
                    if (showLeftNodes) {
                        canvas.drawCircle(
                                tempRect.left, tempRect.centerY(), touchNodeRadius, nodePaint);
                    }
                    if (showRightNodes) {
                        canvas.drawCircle(
                                tempRect.right, tempRect.centerY(), touchNodeRadius, nodePaint);
                    }
                    if (showTopNodes) {
                        canvas.drawCircle(
                                tempRect.centerX(), tempRect.top, touchNodeRadius, nodePaint);
                    }
                    if (showBottomNodes) {
                        canvas.drawCircle(
                                tempRect.centerX(), tempRect.bottom, touchNodeRadius, nodePaint);
                    }
                }
            }
        } else {
            canvas.drawRect(tempRect, borderPaint);
        }
    }

    /**
     * Draws one image area. While a drag is in progress the display frame is set and the live
     * display clip frame is drawn; handleTouch clears both at ACTION_UP. The cropped image shows
     * the crop border, a mask over everything outside cropRect and eight corner bars. A selected
     * image shows the focus border and four corner circles, and other images get the plain border.
     */
    private void drawImageArea(
            CPDFPage page, Canvas canvas, float scale, CPDFEditImageArea a, Matrix pageMatrix) {
        if (page == null
                || !page.isValid()
                || a == null
                || !a.isValid()) {
            return;
        }
        if (a.getDisplayFrame() == null) {
            tempRect.set(page.convertRectFromPage(a.getClipRect(), pageMatrix));
        } else {
            tempRect.set(page.convertRectFromPage(a.getDisplayClipFrame(), pageMatrix));
        }
        tempRect.set(
                tempRect.left * scale,
                tempRect.top * scale,
                tempRect.right * scale,
                tempRect.bottom * scale);
        if (isCropArea(a)) {
            selectionRect.set(tempRect);
            // Keeps cropRect in the current zoom. Example: cropScale 1, draw scale 2 and crop left
            // 50 give 50 / 1 * 2 = 100, and cropScale becomes 2.
            if (Math.abs(cropScale - scale) > EPSILON) {
                cropRect.set(
                        cropRect.left / cropScale,
                        cropRect.top / cropScale,
                        cropRect.right / cropScale,
                        cropRect.bottom / cropScale);
                cropRect.set(
                        cropRect.left * scale,
                        cropRect.top * scale,
                        cropRect.right * scale,
                        cropRect.bottom * scale);
                cropScale = scale;
            }
            // Mask bands: full-width bands above and below the crop, then left and right bands
            // only between crop top and bottom, so no area is shaded twice.
            canvas.drawRect(cropRect, cropBorderPaint);
            canvas.drawRect(
                    new RectF(
                            tempRect.left,
                            tempRect.top,
                            tempRect.right,
                            cropRect.top), // 上
                    maskPaint);
            canvas.drawRect(
                    new RectF(tempRect.left, cropRect.bottom, tempRect.right, tempRect.bottom),
                    maskPaint);
            canvas.drawRect(
                    new RectF(tempRect.left, cropRect.top, cropRect.left, cropRect.bottom),
                    maskPaint);
            canvas.drawRect(
                    new RectF(cropRect.right, cropRect.top, tempRect.right, cropRect.bottom),
                    maskPaint);
            // Each corner gets a vertical and a horizontal bar extending 5 px outside the crop
            // edge and 25 px inward; the two bottom-right bars end at the crop bottom instead of 5
            // px below it.
            RectF lt1 =
                    new RectF(
                            cropRect.left - cropHandleThickness,
                            cropRect.top - cropHandleThickness,
                            cropRect.left + cropHandleThickness,
                            cropRect.top + cropHandleLength);
            RectF lt2 =
                    new RectF(
                            cropRect.left - cropHandleThickness,
                            cropRect.top - cropHandleThickness,
                            cropRect.left + cropHandleLength,
                            cropRect.top + cropHandleThickness);
            RectF lb1 =
                    new RectF(
                            cropRect.left - cropHandleThickness,
                            cropRect.bottom - cropHandleLength,
                            cropRect.left + cropHandleThickness,
                            cropRect.bottom + cropHandleThickness);
            RectF lb2 =
                    new RectF(
                            cropRect.left - cropHandleThickness,
                            cropRect.bottom - cropHandleThickness,
                            cropRect.left + cropHandleLength,
                            cropRect.bottom + cropHandleThickness);
            RectF rt1 =
                    new RectF(
                            cropRect.right - cropHandleThickness,
                            cropRect.top - cropHandleThickness,
                            cropRect.right + cropHandleThickness,
                            cropRect.top + cropHandleLength);
            RectF rt2 =
                    new RectF(
                            cropRect.right - cropHandleLength,
                            cropRect.top - cropHandleThickness,
                            cropRect.right + cropHandleThickness,
                            cropRect.top + cropHandleThickness);
            RectF rb1 =
                    new RectF(
                            cropRect.right - cropHandleThickness,
                            cropRect.bottom - cropHandleLength - cropHandleThickness,
                            cropRect.right + cropHandleThickness,
                            cropRect.bottom);
            RectF rb2 =
                    new RectF(
                            cropRect.right - cropHandleLength,
                            cropRect.bottom - cropHandleThickness - cropHandleThickness,
                            cropRect.right + cropHandleThickness,
                            cropRect.bottom);

            canvas.drawRect(lt1, nodePaint);
            canvas.drawRect(lt2, nodePaint);
            canvas.drawRect(lb1, nodePaint);
            canvas.drawRect(lb2, nodePaint);
            canvas.drawRect(rt1, nodePaint);
            canvas.drawRect(rt2, nodePaint);
            canvas.drawRect(rb1, nodePaint);
            canvas.drawRect(rb2, nodePaint);
        } else if (isSelectedArea(a)) {
            // For a selected image that is not being cropped, selectionRect is updated whatever
            // the edit mode is.
            selectionRect.set(tempRect);
            canvas.drawRect(tempRect, focusBorderPaint);
            canvas.drawCircle(tempRect.left, tempRect.top, touchNodeRadius, nodePaint);
            canvas.drawCircle(tempRect.right, tempRect.top, touchNodeRadius, nodePaint);
            canvas.drawCircle(tempRect.left, tempRect.bottom, touchNodeRadius, nodePaint);
            canvas.drawCircle(tempRect.right, tempRect.bottom, touchNodeRadius, nodePaint);
        } else {
            canvas.drawRect(tempRect, borderPaint);
        }
    }

    /**
     * Path areas get a border only while selected, and selectionRect is updated only in mode 11.
     */
    private void drawPathArea(
            CPDFPage page, Canvas canvas, float scale, CPDFEditPathArea a, Matrix pageMatrix) {
        if (page == null
                || !page.isValid()
                || a == null
                || !a.isValid()) {
            return;
        }
        tempRect.set(page.convertRectFromPage(a.getFrame(false), pageMatrix));
        tempRect.set(
                tempRect.left * scale,
                tempRect.top * scale,
                tempRect.right * scale,
                tempRect.bottom * scale);
        if (isSelectedArea(a)) {
            canvas.drawRect(tempRect, focusBorderPaint);
            if (editMode == 11) {
                selectionRect.set(tempRect);
            }
        }
    }

    /**
     * Draws every valid area in list order with the helper for its type, so later areas paint over
     * earlier ones. Elements are cast unchecked to CPDFEditArea, and any element of another type
     * throws.
     */
    public void drawEditAreas(
            CPDFPage page,
            Canvas canvas,
            CopyOnWriteArrayList areas,
            float scale,
            Matrix pageMatrix) {
        if (page == null || !page.isValid() || areas == null || areas.isEmpty()) return;
        for (Object o : areas) {
            CPDFEditArea area = (CPDFEditArea) o;
            if (area == null || !area.isValid()) continue;
            if (area instanceof CPDFEditTextArea) {
                drawTextArea(
                        page, canvas, scale, (CPDFEditTextArea) area, pageMatrix);
            }
            if (area instanceof CPDFEditImageArea) {
                drawImageArea(page, canvas, scale, (CPDFEditImageArea) area, pageMatrix);
            }
            if (area instanceof CPDFEditPathArea) {
                drawPathArea(page, canvas, scale, (CPDFEditPathArea) area, pageMatrix);
            }
        }
    }

    /**
     * Does nothing unless the reader is a CPDFReaderView with a context menu listener; the local
     * variable shadows the field.
     */
    public void dismissContextMenu() {
        if (readerView != null && readerView instanceof CPDFReaderView) {
            CPDFReaderView readerView = ((CPDFReaderView) this.readerView);
            IContextMenuShowListener contextMenuShowListener =
                    readerView.getContextMenuShowListener();
            if (contextMenuShowListener != null) {
                contextMenuShowListener.dismissContextMenu();
            }
        }
    }

    public int getCopiedWidth() {
        return copiedWidth;
    }

    public int getCopiedHeight() {
        return copiedHeight;
    }

    public CPDFEditArea getSelectedArea() {
        return this.selectedArea;
    }

    public float getImageAspectRatio() {
        return imageAspectRatio;
    }

    /**
     * Returns the selected area when (x, y) lies in selectionRect. In modes 12 and 13 only that
     * test applies; in other modes a non-empty tempRect, which the draw and hit-test methods
     * overwrite, makes it return null.
     */
    public CPDFEditArea findAreaAt(float x, float y) {
        if (editMode != 12
                && editMode != 13
                && tempRect != null
                && !tempRect.isEmpty()) {
            return null;
        }
        if (selectionRect == null || !selectionRect.contains(x, y)) {
            return null;
        } else {
            return selectedArea;
        }
    }

    /**
     * Draws the caret for the page that holds the selected area, provided a caret with both end
     * points exists. Both points are converted to scaled view pixels; the line runs from the low
     * point to the high point, and anchorPoint is refreshed on every draw. Example: low point
     * (100, 200) puts the line at x = 102 and the magnifier at (82, 200, 122, 240).
     */
    public void drawCursor(Canvas canvas, CPDFPageView view) {
        if (view == null || selectedArea == null) {
            return;
        }
        int pageNum = view.getPageNum();
        if (selectedArea.getPageNum() != pageNum
                || cursorPaint == null
                || currentCharItem == null
                || currentCharItem.getHighPoint() == null
                || currentCharItem.getLowPoint() == null) {
            return;
        }
        // The hidden blink phase draws with alpha 0 rather than skipping, so anchorPoint and the
        // magnifier still update on every frame.
        if (cursorVisible) {
            cursorPaint.setAlpha(255);
        } else {
            cursorPaint.setAlpha(0);
        }

        final PointF lowPoint = new PointF();
        final PointF highPoint = new PointF();
        CPDFDocument doc = readerView.getPDFDocument();
        CPDFPage page = doc.pageAtIndex(pageNum);
        if (page == null || !page.isValid()) {
            return;
        }
        RectF pageRect =
                readerView.getPageNoZoomSize(view.getPageNum());
        lowPoint.set(
                page.convertPointFromPage(
                        readerView.isCropMode(),
                        pageRect.width(),
                        pageRect.height(),
                        currentCharItem.getLowPoint()));
        TMathUtils.scalePointF(lowPoint, lowPoint, view.getScaleValue());
        highPoint.set(
                page.convertPointFromPage(
                        readerView.isCropMode(),
                        pageRect.width(),
                        pageRect.height(),
                        currentCharItem.getHighPoint()));
        TMathUtils.scalePointF(highPoint, highPoint, view.getScaleValue());
        anchorPoint.set(lowPoint);
        canvas.drawLine(
                lowPoint.x + cursorWidth / 2.0f,
                lowPoint.y,
                highPoint.x + cursorWidth / 2.0f,
                highPoint.y,
                cursorPaint);
        // magnifierYOffset / 2 is integer division, 20, so the bitmap is 40 px wide, centered on
        // the caret, and 40 px tall below the low point.
        if (magnifierVisible) {
            magnifierRect.set(
                    lowPoint.x + cursorWidth / 2.0f - magnifierYOffset / 2,
                    lowPoint.y,
                    lowPoint.x + cursorWidth / 2.0f + magnifierYOffset / 2,
                    lowPoint.y + magnifierYOffset);
            if (selectBitmap != null) {
                canvas.drawBitmap(selectBitmap, null, magnifierRect, null);
            }
        }
    }

    /**
     * Page-view-local coordinates become reader coordinates by adding the page view's left and top
     * offsets.
     */
    private void updateMagnifierAt(float x, float y) {
        if (readerView == null || !(readerView instanceof CPDFReaderView) || currentPageView == null)
            return;
        CPDFReaderView readerView = (CPDFReaderView) this.readerView;
        readerView.updateMagnifier(
                x + currentPageView.getLeft(),
                y + currentPageView.getTop(),
                0,
                0);
    }

    /**
     * Drives handle drags on the selected area and returns true when it consumes the event. In
     * caret mode only a touch on the caret or magnifier (TAP_CURSOR) is taken. Otherwise events
     * pass only for the current page in mode 11, or during a cursor drag. DOWN picks the handle,
     * MOVE applies incremental deltas by area type, UP shows the menu and finalizes, and CANCEL
     * drops the drag.
     */
    public boolean handleTouch(CPDFPageView view, MotionEvent e) {
        // An unusable view also clears dragMode, so a later MOVE cannot continue an earlier drag.
        if (e == null || !canHandleTouch(view)) {
            dragMode = CPDFEditPageDragHelper.EditDragMode.NONE;
            return false;
        }
        CPDFPage page = view.currentPage;
        int pageNum = view.getPageNum();
        int rotation = page.getRotation();
        CPDFEditArea findedArea = selectedArea;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Caret mode: the hit test uses a slop of view scale times radius, padding 20, no page
            // size and scale 1. Any result other than TAP_CURSOR returns false so the tap can
            // reach other handlers.
            if (findedArea != null && editMode == 12) {
                float x = e.getX();
                float y = e.getY();
                CPDFEditPageDragHelper.EditDragMode touchMode =
                        CPDFEditPageDragHelper.touchNode(
                                x,
                                y,
                                selectionRect,
                                view.getScaleValue() * touchNodeRadius,
                                20,
                                magnifierVisible,
                                magnifierRect,
                                rotation,
                                null,
                                1f,
                                readerView.isCropMode());
                if (touchMode != CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                    return false;
                }
                if (readerView != null) {
                    ((CPDFReaderView) readerView).showMagnifierWindow();
                }
                magnifierHandler.removeMessages(2);
                magnifierVisible = true;
                dragMode = touchMode;
                return true;
            }
        }
        // && binds tighter than ||, so a TAP_CURSOR drag passes even on another page or mode.
        if (!((currentPageView == null ? -1 : currentPageView.getPageNum()) == pageNum
                        && editMode == 11
                || dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR)) {
            return false;
        }
        CPDFEditArea area = view.findEditArea(findedArea);
        if (area == null || !area.isValid()) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                {
                    CPDFDocument doc = readerView.getPDFDocument();
                    if (doc == null) return true;
                    CPDFPage p = doc.pageAtIndex(pageNum);
                    if (p == null || !p.isValid()) {
                        break;
                    }
                    RectF pageSize =
                            readerView.getPageNoZoomSize(pageNum);
                    float x = e.getX();
                    float y = e.getY();
                    // While cropping, handles are hit against cropRect instead of the selection;
                    // the slop doubles the node radius and the padding is 10.
                    dragMode =
                            CPDFEditPageDragHelper.touchNode(
                                    x,
                                    y,
                                    isImageCropping() ? cropRect : selectionRect,
                                    view.getScaleValue() * (touchNodeRadius * 2),
                                    10,
                                    magnifierVisible,
                                    magnifierRect,
                                    rotation,
                                    pageSize,
                                    view.getScaleValue(),
                                    readerView.isCropMode());
                    // Any hit closes the menu and records down and last raw positions; images also
                    // capture their aspect ratio here so a corner drag keeps the proportions it
                    // started with.
                    if (dragMode != CPDFEditPageDragHelper.EditDragMode.NONE) {
                        dismissContextMenu();
                        lastRawX = e.getRawX();
                        downRawX = e.getRawX();
                        lastRawY = e.getRawY();
                        downRawY = e.getRawY();
                        if (area instanceof CPDFEditImageArea) {
                            RectF rect = ((CPDFEditImageArea) area).getClipRect();
                            imageAspectRatio = Math.abs(rect.width() / rect.height());
                        }
                        return true;
                    }
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                {
                    if (dragMode != CPDFEditPageDragHelper.EditDragMode.NONE) {
                        if (readerView != null) {
                            ((CPDFReaderView) readerView).setEditAreaMoving(false);
                        }
                        float scale = view.getScaleValue();
                        // Raw screen deltas divided by the view scale give page units. Example: at
                        // scale 2 a finger move of 10 px becomes 5.
                        float xDistance = (e.getRawX() - lastRawX) / scale;
                        float yDistance = (e.getRawY() - lastRawY) / scale;
                        if (area instanceof CPDFEditTextArea) {
                            if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT
                                    || dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT
                                    || dragMode == CPDFEditPageDragHelper.EditDragMode.TOP
                                    || dragMode == CPDFEditPageDragHelper.EditDragMode.BOTTOM) {
                                // Vertical edges on upright or upside-down pages, and horizontal
                                // edges on 90°/270° pages, go to dragTapRectForText with a
                                // single-axis delta and only when that side's nodes are enabled;
                                // the remaining edge cases resize through dragEdge.
                                if ((rotation == 0 || rotation == 180)
                                        && (dragMode == CPDFEditPageDragHelper.EditDragMode.TOP
                                                || dragMode == CPDFEditPageDragHelper.EditDragMode.BOTTOM)) {
                                    if (dragMode == CPDFEditPageDragHelper.EditDragMode.TOP) {
                                        if (showTopNodes) {
                                            dragTapRectForText(view, area, 0, yDistance);
                                        }
                                    } else {
                                        if (showBottomNodes) {
                                            dragTapRectForText(view, area, 0, yDistance);
                                        }
                                    }
                                } else if ((rotation == 90 || rotation == 270)
                                        && (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT
                                                || dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT)) {
                                    if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT) {
                                        if (showLeftNodes) {
                                            dragTapRectForText(view, area, xDistance, 0);
                                        }
                                    } else {
                                        if (showRightNodes) {
                                            dragTapRectForText(view, area, xDistance, 0);
                                        }
                                    }
                                } else {
                                    dragEdge(view, area, xDistance, yDistance);
                                }
                            } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                // TAP_CURSOR on a text area: the finger point is raised by
                                // magnifierYOffset, unscaled and converted to page space before
                                // the character lookup, so the caret follows the point above the
                                // finger.
                                dragTapRectForText(view, area, xDistance, yDistance);
                            } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                                if (readerView != null) {
                                    RectF pageRect =
                                            readerView.getPageNoZoomSize(pageNum);
                                    CPDFEditTextArea a = (CPDFEditTextArea) area;
                                    final CPDFPage p = readerView.getPDFDocument().pageAtIndex(pageNum);
                                    if (p == null || !p.isValid()) {
                                        return false;
                                    }
                                    PointF convertedPos = new PointF();
                                    convertedPos.set(e.getX(), e.getY() - magnifierYOffset);
                                    TMathUtils.scalePointF(
                                            convertedPos, convertedPos, 1.0f / view.getScaleValue());
                                    convertedPos =
                                            p.convertPointToPage(
                                                    readerView.isCropMode(),
                                                    pageRect.width(),
                                                    pageRect.height(),
                                                    convertedPos);
                                    final CPDFEditCharItem editCharItem =
                                            a.selectCharItemAtPos(convertedPos.x, convertedPos.y);
                                    if (editCharItem != null) {
                                        showCharItem(editCharItem, false);
                                    }
                                    view.requestRedraw();
                                    // The magnifier window is placed 20 px above the finger.
                                    updateMagnifierAt(e.getX(), e.getY() - 20);
                                }
                            }
                        }
                        if (area instanceof CPDFEditImageArea) {
                            // cropRect is kept in view pixels, so the page-unit deltas are
                            // multiplied by the scale again; vertical deltas are negated as in the
                            // other drag calls, and selectionRect (the image rectangle while
                            // cropping) bounds the crop.
                            if (isImageCropping()) {
                                if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
                                    applyCropDrag(
                                            view,
                                            selectionRect,
                                            cropRect,
                                            xDistance * scale,
                                            -yDistance * scale,
                                            0,
                                            0,
                                            CPDFEditPageDragHelper.EditDragMode.LEFT_TOP);
                                } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
                                    applyCropDrag(
                                            view,
                                            selectionRect,
                                            cropRect,
                                            xDistance * scale,
                                            0,
                                            0,
                                            -yDistance * scale,
                                            CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM);
                                } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
                                    applyCropDrag(
                                            view,
                                            selectionRect,
                                            cropRect,
                                            0,
                                            -yDistance * scale,
                                            xDistance * scale,
                                            0,
                                            CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP);
                                } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
                                    applyCropDrag(
                                            view,
                                            selectionRect,
                                            cropRect,
                                            0,
                                            0,
                                            xDistance * scale,
                                            -yDistance * scale,
                                            CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM);
                                } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                    float l = xDistance * scale;
                                    float t = -yDistance * scale;
                                    float r = xDistance * scale;
                                    float b = -yDistance * scale;
                                    applyCropDrag(
                                            view,
                                            selectionRect,
                                            cropRect,
                                            l,
                                            t,
                                            r,
                                            b,
                                            CPDFEditPageDragHelper.EditDragMode.TAP_RECT);
                                }
                            } else {
                                // 处理非裁剪状态下的图片编辑
                                if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP
                                        || dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM
                                        || dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP
                                        || dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
                                    // Without cropping, image corners resize with the aspect ratio
                                    // kept and TAP_RECT moves the image; other handles are
                                    // ignored.
                                    resizeCornerDrag(view, area, xDistance, yDistance);
                                } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                    dragTapRectForImage(view, area, xDistance, yDistance);
                                }
                            }
                        }
                        // Path areas can only be moved.
                        if (area instanceof CPDFEditPathArea) {
                            if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
                                dragTapRectForText(view, area, xDistance, yDistance);
                            }
                        }
                        // Updating the last position after each applied step keeps every delta
                        // relative to the previous event.
                        lastRawX = e.getRawX();
                        lastRawY = e.getRawY();
                        return true;
                    } else {
                        // With no handle grabbed, the move is not consumed;
                        // setEditAreaMoving(true) is sent and the method returns false.
                        if (readerView != null) {
                            ((CPDFReaderView) readerView).setEditAreaMoving(true);
                        }
                    }
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                {
                    dragMode = CPDFEditPageDragHelper.EditDragMode.NONE;
                    return true;
                }
            case MotionEvent.ACTION_UP:
                {
                    if (readerView != null) {
                        ((CPDFReaderView) readerView).setEditAreaMoving(true);
                    }
                    // A finished handle drag shows the menu for the area type (the crop menu while
                    // cropping) and, only if the finger ended away from where it went down, calls
                    // dragEditArea with the finalize flag and the last mode. It then reselects the
                    // area and returns false.
                    if (dragMode != CPDFEditPageDragHelper.EditDragMode.TAP_CURSOR) {
                        if (area instanceof CPDFEditTextArea) {
                            CPDFEditTextArea a2 = (CPDFEditTextArea) area;
                            showAreaContextMenu(
                                    IContextMenuShowListener.ContextMenuType.EditTextArea,
                                    a2);
                        }
                        if (area instanceof CPDFEditImageArea) {
                            CPDFEditImageArea a2 = (CPDFEditImageArea) area;
                            if (isImageCropping()) {
                                // only show this menu at crop state
                                showAreaContextMenu(
                                        IContextMenuShowListener.ContextMenuType.CropImageArea,
                                        a2);
                            } else {
                                showAreaContextMenu(
                                        IContextMenuShowListener.ContextMenuType.EditImageArea,
                                        a2);
                            }
                            // onDraw check the valid of frame to display drag info.
                            a2.setDisplayFrame(null);
                            a2.setDisplayClipFrame(null);
                        }
                        if (area instanceof CPDFEditPathArea) {
                            CPDFEditPathArea a2 = (CPDFEditPathArea) area;
                            showAreaContextMenu(
                                    IContextMenuShowListener.ContextMenuType.EditPathArea, a2);
                        }
                        if (e.getRawX() != downRawX || e.getRawY() != downRawY) {
                            // Finalize edit state
                            view.dragEditArea(area, 0, 0, 0, 0, true, dragMode);
                        }
                        selectArea(area);
                        return false;
                    } else {
                        // Ending a caret drag closes the magnifier window and restarts the 3 s
                        // magnifier hide timer.
                        if (readerView != null) {
                            ((CPDFReaderView) readerView).dismissMagnifierWindow();
                        }
                        setMagnifierVisible(true);
                        return false;
                    }
                }
            // Other actions, such as extra pointers, are consumed without effect.
            default:
                {
                    return true;
                }
        }
        return false;
    }

    /**
     * The page view clamps and moves crop inside boundary; the callback then receives the same,
     * already changed rectangle. The parameter shadows the dragMode field.
     */
    private void applyCropDrag(
            CPDFPageView view,
            RectF boundary,
            RectF crop,
            float dL,
            float dT,
            float dR,
            float dB,
            CPDFEditPageDragHelper.EditDragMode dragMode) {
        view.clampDragRect(boundary, crop, dL, dT, dR, dB, dragMode);
        if (cropRectChangedCallback != null) {
            cropRectChangedCallback.onCropRectChange(crop);
        }
    }

    private boolean canHandleTouch(CPDFPageView view) {
        if (view == null
                || readerView == null
                || !view.isAttachedToWindow()
                || view.currentPage == null
                || !view.currentPage.isValid()
                || readerView.getPDFDocument() == null) {
            return false;
        }
        return true;
    }

    /**
     * Inserts the system clipboard text, with emoji filtered out, at the caret; it does nothing
     * unless a page view is current and a caret is set.
     */
    public void pasteClipboard() {
        if (readerView == null) return;
        if (selectedArea == null && currentCharItem == null) return;
        String copiedText = CPDFTextUtils.getClipData(readerView.getContext());
        copiedText = CPDFTextUtils.filterEmoji(copiedText);
        performTextAction(0, copiedText);
    }

    /**
     * Tests whether view point (x, y) lies in area a and, on a hit, runs the tap transition in
     * handleAreaTouch, whose result is returned. Points are divided by the view scale and compared
     * against the area rectangle in unzoomed page-view units: the frame for text and path areas,
     * the clip rectangle for images.
     */
    public boolean hitTestArea(CPDFPageView view, CPDFEditArea a, float x, float y) {
        if (readerView == null) return false;
        if (a == null || !a.isValid()) return false;
        CPDFDocument doc = readerView.getPDFDocument();
        if (doc == null) return false;
        if (view == null) return false;
        int pageNum = view.getPageNum();
        final CPDFPage p = doc.pageAtIndex(pageNum);
        final float scale = view.getScaleValue();
        RectF pageRect =
                readerView.getPageNoZoomSize(pageNum);
        if (pageRect.isEmpty()) return false;
        PointF touchPos = new PointF(x, y);
        TMathUtils.scalePointF(touchPos, touchPos, 1.0f / scale);
        if (a instanceof CPDFEditTextArea) {
            CPDFEditTextArea a2 = (CPDFEditTextArea) a;
            tempRect.set(
                    p.convertRectFromPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            a2.getFrame(false)));
            if (!tempRect.contains(x / scale, y / scale)) {
                return false;
            }
            PointF convertedPos =
                    p.convertPointToPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            touchPos);
            CPDFEditCharItem editCharItem =
                    a2.selectCharItemAtPos(convertedPos.x, convertedPos.y);
            // For text the caret is stored before handleAreaTouch runs; while cropping the item is
            // passed as null, so the tap is handled like a tap on a non-text area.
            currentCharItem = editCharItem;
            CPDFEditCharItem runtimeItem = isImageCropping() ? null : editCharItem;
            return handleAreaTouch(view, runtimeItem, a);
        }
        if (a instanceof CPDFEditImageArea) {
            CPDFEditImageArea a2 = (CPDFEditImageArea) a;
            tempRect.set(
                    p.convertRectFromPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            a2.getClipRect()));
            if (!tempRect.contains(x / scale, y / scale)) {
                return false;
            }
            return handleAreaTouch(view, null, a);
        }
        if (a instanceof CPDFEditPathArea) {
            CPDFEditPathArea a2 = (CPDFEditPathArea) a;
            tempRect.set(
                    p.convertRectFromPage(
                            readerView.isCropMode(),
                            pageRect.width(),
                            pageRect.height(),
                            a2.getFrame(false)));
            if (!tempRect.contains(x / scale, y / scale)) {
                return false;
            }
            return handleAreaTouch(view, null, a);
        }
        return false;
    }

    /**
     * Tries areas in list order, and the first hit wins; hitTestArea has already run that area's
     * mode transition and menu. A hit re-sets text and path frames, reselects, and ends cropping
     * unless the hit area is the one being cropped. A miss clears the selection, resets editing
     * and ends any crop.
     */
    public boolean selectAreaAtPoint(
            float x, float y, CPDFPageView view, CopyOnWriteArrayList areas) {
        if (readerView == null) return false;
        if (view == null) return false;
        if (areas == null || areas.isEmpty()) {
            return false;
        }
        for (int i = 0; i < areas.size(); i++) {
            CPDFEditArea a = (CPDFEditArea) areas.get(i);
            boolean hitTestArea = hitTestArea(view, a, x, y);
            if (hitTestArea) {
                if (a != null && (a instanceof CPDFEditTextArea)) {
                    CPDFEditTextArea a2 = (CPDFEditTextArea) a;
                    a2.setFrame(a2.getFrame(false), true, false);
                }
                if (a != null && (a instanceof CPDFEditPathArea)) {
                    CPDFEditPathArea a2 = (CPDFEditPathArea) a;
                    a2.setFrame(a2.getFrame(false), true);
                }
                selectArea(a);
                if (!isCropArea(a)) endImageCrop();
                return true;
            }
        }
        selectArea(null);
        resetEditing();
        if (isImageCropping()) {
            endImageCrop();
        }
        return false;
    }

    /**
     * Tap state machine. In mode 10 the area is selected (mode 11) with a menu for its type; a
     * text hit shows it only when the view has no touch position. Tapping a different area in mode
     * 11 or 12 switches the selection to mode 11; in other cases it resets. Tapping the selected
     * area in modes 11–13 enters caret mode 12 with blink and magnifier. Returns true for any
     * valid area.
     */
    private boolean handleAreaTouch(CPDFPageView view, CPDFEditCharItem item, CPDFEditArea a) {
        if (view == null) {
            return false;
        }
        if (a == null || !a.isValid()) {
            return false;
        }
        // Selection identity is by native pointer, matching isSelectedArea.
        boolean isSelected =
                !(selectedArea == null || selectedArea.getPtr() != a.getPtr());
        if (editMode == 10) {
            resetEditing();
            selectArea(a);
            setEditMode(11);
            setCurrentPageView(view, true);
            view.invalidate();
            if (item != null) {
                if (view.getTouchPosition() == null && !isImageCropping()) {
                    showAreaContextMenu(
                            IContextMenuShowListener.ContextMenuType.EditTextArea, a);
                }
            } else {
                if (isCropArea(a)) {
                    showAreaContextMenu(
                            IContextMenuShowListener.ContextMenuType.CropImageArea, a);
                } else if (a instanceof CPDFEditTextArea) {
                    showAreaContextMenu(
                            IContextMenuShowListener.ContextMenuType.EditTextArea, a);
                } else if (a instanceof CPDFEditPathArea) {
                    showAreaContextMenu(
                            IContextMenuShowListener.ContextMenuType.EditPathArea, a);
                } else {
                    showAreaContextMenu(
                            IContextMenuShowListener.ContextMenuType.EditImageArea, a);
                }
            }
        } else if ((editMode != 11 && editMode != 12 && editMode != 13)
                || !isSelected) {
            if (editMode == 11) {
                resetEditing();
                setEditMode(11);
                selectArea(a);
                setCurrentPageView(view, true);
                view.invalidate();
                if (!isImageCropping()) {
                    if (a instanceof CPDFEditPathArea) {
                        showAreaContextMenu(
                                IContextMenuShowListener.ContextMenuType.EditPathArea, a);
                    } else {
                        // With no character item, any area that is not a path gets the image menu.
                        showAreaContextMenu(
                                item == null
                                        ? IContextMenuShowListener.ContextMenuType.EditImageArea
                                        : IContextMenuShowListener.ContextMenuType.EditTextArea,
                                a);
                    }
                }
            } else if (editMode == 12) {
                resetEditing();
                selectArea(a);
                setEditMode(11);
                setCurrentPageView(view, true);
                if (!isImageCropping()) {
                    if (a instanceof CPDFEditImageArea) {
                        showAreaContextMenu(
                                IContextMenuShowListener.ContextMenuType.EditImageArea, a);
                    } else if (a instanceof CPDFEditTextArea) {
                        showAreaContextMenu(
                                IContextMenuShowListener.ContextMenuType.EditTextArea, a);
                    }
                }
            } else {
                resetEditing();
            }
        } else {
            // From hitTestArea, currentCharItem already equals item, so the EditText menu shows
            // whenever a character was hit outside cropping; the caret is then set without
            // scrolling.
            setEditMode(12);
            if (scrollHelper.getScrollMode() == 0) attachScrollView(this.readerView);
            selectArea(a);
            setCurrentPageView(view, false);
            setMagnifierVisible(true);
            if (currentCharItem != null && currentCharItem.equals(item) && !isImageCropping()) {
                showAreaContextMenu(IContextMenuShowListener.ContextMenuType.EditText, a);
            }
            showCharItem(item, false);
        }
        return true;
    }

    /**
     * Detaches the scroll helper before clearing state; resetEditState alone leaves the helper
     * attached.
     */
    public void resetEditing() {
        if (readerView != null) detachScrollView(readerView);
        resetEditState();
    }

    /**
     * Without a current page view, keyboard actions are dropped.
     */
    private void performTextAction(int actionType, String mAsk) {
        if (currentPageView == null) return;
        performTextActionOn(actionType, mAsk, currentPageView);
    }

    /**
     * Applies a keyboard action code at the caret; it needs a caret with a place and a selected
     * area, which is cast to a text area. Editing codes rebuild the frame and refresh all edit
     * areas, while arrow codes only move the caret. The result becomes the new caret through
     * updateCursorPosition; a null result clears the caret, and later actions are ignored until
     * one is set again.
     */
    private void performTextActionOn(int actionType, String mAsk, CPDFPageView view) {
        if (readerView == null) {
            return;
        }
        if (view != null && currentCharItem != null && currentCharItem.getPlace() != null) {
            CPDFEditArea findedArea = view.findEditArea(selectedArea);
            if (findedArea != null && findedArea.isValid()) {
                CPDFEditTextArea a = (CPDFEditTextArea) findedArea;
                boolean shouldRefresh = true;
                CPDFEditCharItem item;
                CPDFDocument doc;
                Object nativeAccessLock;
                switch (actionType) {
                    case 0: // insert text
                        item = a.insertText(currentCharItem.getPlace(), mAsk);
                        view.updateEditFrame(a);
                        break;
                    case 1: // delete
                        {
                            // Only the backspace from onDelete runs under the document's native
                            // access lock; the break inside the block leaves the switch and
                            // releases the lock.
                            doc = readerView.getPDFDocument();
                            nativeAccessLock = doc.getNativeAccessLock();
                            synchronized (nativeAccessLock) {
                                item =
                                        a.onAction(
                                                currentCharItem.getPlace(),
                                                CPDFEditTextArea.Action.DO_BACK);
                                view.updateEditFrame(a);
                                break;
                            }
                        }
                    case 2: // new line
                        item = a.insertText(currentCharItem.getPlace(), "\n");
                        view.updateEditFrame(a);
                        break;
                    case 3: // left arrow
                        item = a.onAction(currentCharItem.getPlace(), CPDFEditTextArea.Action.DO_LEFT);
                        shouldRefresh = false;
                        break;
                    case 4: // right arrow
                        item = a.onAction(currentCharItem.getPlace(), CPDFEditTextArea.Action.DO_RIGHT);
                        shouldRefresh = false;
                        break;
                    case 5: // up arrow
                        item = a.onAction(currentCharItem.getPlace(), CPDFEditTextArea.Action.DO_UP);
                        shouldRefresh = false;
                        break;
                    case 6: // down arrow
                        item = a.onAction(currentCharItem.getPlace(), CPDFEditTextArea.Action.DO_DOWN);
                        shouldRefresh = false;
                        break;
                    case 7: // replace previous char
                        item = a.onAction(currentCharItem.getPlace(), CPDFEditTextArea.Action.DO_BACK);
                        break;
                    default:
                        item = null;
                        shouldRefresh = false;
                        break;
                }
                if (shouldRefresh) {
                    view.refreshEditAreas();
                }
                updateCursorPosition(item);
            }
        }
    }

    /**
     * Moves the caret to item, refreshes anchorPoint in scaled view pixels, closes the menu, hides
     * the magnifier and scrolls the caret into view. A null item still clears the caret through
     * showCharItem.
     */
    private void updateCursorPosition(CPDFEditCharItem item) {
        if (item != null && currentPageView != null) {
            PointF pointF = new PointF();
            RectF pageRect =
                    readerView.getPageNoZoomSize(
                            currentPageView.getPageNum());
            pointF.set(
                    readerView
                            .getPDFDocument()
                            .pageAtIndex(currentPageView.getPageNum())
                            .convertPointFromPage(
                                    readerView.isCropMode(),
                                    pageRect.width(),
                                    pageRect.height(),
                                    item.getLowPoint()));
            TMathUtils.scalePointF(pointF, pointF, currentPageView.getScaleValue());
            anchorPoint.set(pointF);
            currentCharItem = item;
        }
        dismissContextMenu();
        setMagnifierVisible(false);
        showCharItem(item, true);
    }

    /**
     * Gives the helper the caret anchor, the page view and the keyboard margin before each
     * applyScroll, so it always works from the current caret.
     */
    public void updateScrollPosition(int oldRenderTop, int newRenderTop) {
        if (scrollHelper != null) {
            scrollHelper.setTouchPoint(anchorPoint);
            scrollHelper.setCurrentPageView(currentPageView);
            scrollHelper.setScrollThreshold(keyboardMarginBottom);
            scrollHelper.applyScroll(oldRenderTop, newRenderTop);
        }
    }

    /**
     * Stores item as the caret, null included, and scrolls it into view only when scroll is true
     * and the views are ready. Horizontally a character off either screen edge scrolls with a 200
     * px margin: charX -50 gives dx -250, and charX 1100 on a 1080 px screen gives 220. Vertically
     * a high point above the top bar scrolls up, and a low point below the threshold scrolls down.
     */
    private void showCharItem(CPDFEditCharItem item, boolean scroll) {
        currentCharItem = item;
        if (item == null || !scroll) return;
        if (readerView == null) return;
        if (currentPageView == null) return;
        Context context = currentPageView.getContext();
        if (context == null) return;
        if (currentPageView.currentPage == null || !currentPageView.currentPage.isValid()) return;
        int pageNum = currentPageView.getPageNum();
        PointF lowPoint = new PointF();
        PointF highPoint = new PointF();
        RectF pageRect =
                readerView.getPageNoZoomSize(pageNum);
        lowPoint.set(
                currentPageView.currentPage.convertPointFromPage(
                        readerView.isCropMode(),
                        pageRect.width(),
                        pageRect.height(),
                        item.getLowPoint()));
        highPoint.set(
                currentPageView.currentPage.convertPointFromPage(
                        readerView.isCropMode(),
                        pageRect.width(),
                        pageRect.height(),
                        item.getHighPoint()));
        TMathUtils.scalePointF(lowPoint, lowPoint, currentPageView.getScaleValue());
        TMathUtils.scalePointF(highPoint, highPoint, currentPageView.getScaleValue());
        float charX = currentPageView.getLeft() + lowPoint.x;
        int[] location = new int[2];
        readerView.getLocationInWindow(location);
        readerView.getLocationOnScreen(location);
        Rect localVisibleRect = new Rect();
        readerView.getLocalVisibleRect(localVisibleRect);
        float dx;
        float dy;

        if (charX < 0) {
            dx = charX - 200;
        } else {
            dx = 0;
        }
        float screenWidth = CPDFScreenUtils.getScreenWidth(context);
        if (charX > screenWidth) {
            dx = charX - screenWidth + 200;
        }
        // pageTop uses the high point and charY the low point, so scrolling up keeps the whole
        // character below the top bar and scrolling down keeps its base above the threshold.
        float pageTop = readerView.getPageRect(pageNum).top + highPoint.y;
        float topBarHeight = readerView.getOffsetVertical() + readerView.paddingLeft;
        float charY = currentPageView.getTop() + location[1] + lowPoint.y;
        // Without a helper limit the threshold is screen height plus navigation bar minus the
        // scroll mode value. Example: threshold 1500, charY 1600 and margin 100 give dy = 100 +
        // 100 = 200.
        float scrollThreshold = scrollHelper.getScrollLimit();
        if (scrollThreshold == 0) {
            scrollThreshold = screenHeight + navigationBarHeight - scrollHelper.getScrollMode();
        }
        if (pageTop < topBarHeight) {
            dy = pageTop - topBarHeight - keyboardMarginBottom;
        } else if (charY > scrollThreshold) {
            dy = keyboardMarginBottom + (charY - scrollThreshold);
        } else {
            dy = 0;
        }
        if (dx != 0 || dy != 0) {
            readerView.scrollByOffset(dx, dy);
        }
    }

    /**
     * Clears the caret and stops the blink. With no current page view it just sets mode 10;
     * otherwise it removes the view's pending refreshEditTask, cancels text selections if the mode
     * was 12, which is why the check precedes the reset, and redraws.
     */
    private void resetEditState() {
        currentCharItem = null;
        blinkRunning = false;
        blinkHandler.removeMessages(1);
        showCharItem(null, false);
        if (currentPageView == null) {
            editMode = 10;
            return;
        }
        currentPageView.removeCallbacks(currentPageView.refreshEditTask);
        if (editMode == 12) {
            currentPageView.cancelEditSelections();
        }
        editMode = 10;
        currentPageView.invalidate();
    }

    /**
     * The reader scrolled while editing: the context menu and magnifier no longer sit over the
     * area, so both are hidden.
     */
    public void onReaderScrolled(ReaderView view) {
        dismissContextMenu();
        setMagnifierVisible(false);
    }

    /**
     * handleAreaTouch attaches only when getScrollMode() is 0, and startTextEditing detaches when
     * it is above 0.
     */
    public void attachScrollView(View parent) {
        if (scrollHelper != null) {
            scrollHelper.prepareInput(parent);
        }
    }

    public void detachScrollView(View parent) {
        if (scrollHelper != null) {
            scrollHelper.postDeferred(parent);
        }
    }

    /**
     * Posts the menu 100 ms later on the current page view. The area and type are captured now,
     * but currentPageView is read again when the task runs, so the menu attaches to whichever view
     * is current then.
     */
    public void showAreaContextMenu(
            IContextMenuShowListener.ContextMenuType contextMenuType, CPDFEditArea area) {
        if (readerView == null || !(readerView instanceof CPDFReaderView)) return;
        if (area == null || !area.isValid()) return;
        CPDFReaderView readerView = (CPDFReaderView) this.readerView;
        int delay = 100;
        if (currentPageView == null) return;
        currentPageView.postDelayed(
                () -> showContextMenuFor(readerView, area, contextMenuType), delay);
    }

    /**
     * Builds the menu anchor in unzoomed page-view units: the frame for text and path areas, and
     * for images the clip rectangle with the frame as fallback. Only an EditTextArea menu on a
     * text area also gets the area's current selections.
     */
    private void showContextMenuFor(
            CPDFReaderView readerView,
            CPDFEditArea area,
            IContextMenuShowListener.ContextMenuType contextMenuType) {
        IContextMenuShowListener contextMenuShowListener =
                readerView.getContextMenuShowListener();
        if (contextMenuShowListener != null) {
            if (area instanceof CPDFEditTextArea) {
                final CPDFEditTextArea a = (CPDFEditTextArea) area;
                RectF displayRect = new RectF();
                RectF pageRect =
                        this.readerView.getPageNoZoomSize(
                                currentPageView.getPageNum());
                CPDFPage p = currentPageView.currentPage;
                if (p == null) {
                    return;
                }
                displayRect.set(
                        p.convertRectFromPage(
                                this.readerView.isCropMode(),
                                pageRect.width(),
                                pageRect.height(),
                                a.getFrame(false)));
                displayRect.set(
                        displayRect.left * currentPageView.getScaleValue(),
                        displayRect.top * currentPageView.getScaleValue(),
                        displayRect.right * currentPageView.getScaleValue(),
                        displayRect.bottom * currentPageView.getScaleValue());
                TMathUtils.scaleRectF(
                        displayRect, displayRect, 1 / currentPageView.getScaleValue());
                CPDFEditTextSelections cpdfEditTextSelections = null;
                if (contextMenuType == IContextMenuShowListener.ContextMenuType.EditTextArea) {
                    List<CPDFEditSelection> currentAreaSelections =
                            a.getCurrentAreaSelections();
                    if (currentAreaSelections != null) {
                        cpdfEditTextSelections =
                                new CPDFEditTextSelections(
                                        currentPageView,
                                        a,
                                        currentAreaSelections);
                    }
                }
                contextMenuShowListener.showContextMenu(
                        currentPageView, contextMenuType, displayRect, cpdfEditTextSelections);
            }

            if (area instanceof CPDFEditImageArea) {
                CPDFEditImageArea a = (CPDFEditImageArea) area;
                RectF displayRect = new RectF();
                RectF pageRect =
                        this.readerView.getPageNoZoomSize(
                                currentPageView.getPageNum());
                RectF frame = a.getClipRect();
                if (frame == null) {
                    frame = a.getFrame(false);
                }
                displayRect.set(
                        currentPageView.currentPage.convertRectFromPage(
                                this.readerView.isCropMode(),
                                pageRect.width(),
                                pageRect.height(),
                                frame));
                displayRect.set(
                        displayRect.left * currentPageView.getScaleValue(),
                        displayRect.top * currentPageView.getScaleValue(),
                        displayRect.right * currentPageView.getScaleValue(),
                        displayRect.bottom * currentPageView.getScaleValue());
                TMathUtils.scaleRectF(
                        displayRect, displayRect, 1 / currentPageView.getScaleValue());
                contextMenuShowListener.showContextMenu(
                        currentPageView, contextMenuType, displayRect, null);
            }

            if (area instanceof CPDFEditPathArea) {
                CPDFEditPathArea a = (CPDFEditPathArea) area;
                RectF displayRect = new RectF();
                RectF pageRect =
                        this.readerView.getPageNoZoomSize(
                                currentPageView.getPageNum());
                CPDFPage p = currentPageView.currentPage;
                if (p == null) {
                    return;
                }
                displayRect.set(
                        p.convertRectFromPage(
                                this.readerView.isCropMode(),
                                pageRect.width(),
                                pageRect.height(),
                                a.getFrame(false)));
                displayRect.set(
                        displayRect.left * currentPageView.getScaleValue(),
                        displayRect.top * currentPageView.getScaleValue(),
                        displayRect.right * currentPageView.getScaleValue(),
                        displayRect.bottom * currentPageView.getScaleValue());
                TMathUtils.scaleRectF(
                        displayRect, displayRect, 1 / currentPageView.getScaleValue());
                contextMenuShowListener.showContextMenu(
                        currentPageView, contextMenuType, displayRect, null);
            }
        }
    }

    /**
     * Shows the search-replace menu 100 ms later over the union of the given page rectangles; it
     * does nothing without a CPDFReaderView or a current page view.
     */
    public void showSearchReplaceMenu(List<RectF> rectFS) {
        if (readerView != null && readerView instanceof CPDFReaderView) {
            CPDFReaderView readerView = (CPDFReaderView) this.readerView;
            int delay = 100;
            if (currentPageView == null) return;
            currentPageView.postDelayed(
                    () -> showSearchReplaceMenuAt(readerView, rectFS), delay);
        }
    }

    private void showSearchReplaceMenuAt(CPDFReaderView readerView, List<RectF> rectFS) {
        RectF displayRect = new RectF();
        RectF pageRect =
                this.readerView.getPageNoZoomSize(currentPageView.getPageNum());
        if (currentPageView.currentPage == null) {
            return;
        }
        IContextMenuShowListener contextMenuShowListener =
                readerView.getContextMenuShowListener();
        if (contextMenuShowListener == null) return;
        // displayRect starts empty, and RectF.union replaces an empty rectangle with the one
        // added, so the loop yields the bounding box of all valid rects; an empty list leaves it
        // empty.
        for (RectF r : rectFS) {
            RectF rect =
                    currentPageView.currentPage.convertRectFromPage(
                            this.readerView.isCropMode(), pageRect.width(), pageRect.height(), r);
            if (displayRect == null) {
                displayRect = rect;
            } else {
                displayRect.union(rect);
            }
        }
        // then convert the rect to current page location
        displayRect.set(
                displayRect.left * currentPageView.getScaleValue(),
                displayRect.top * currentPageView.getScaleValue(),
                displayRect.right * currentPageView.getScaleValue(),
                displayRect.bottom * currentPageView.getScaleValue());
        TMathUtils.scaleRectF(displayRect, displayRect, 1 / currentPageView.getScaleValue());
        contextMenuShowListener.showContextMenu(
                currentPageView,
                IContextMenuShowListener.ContextMenuType.SearchReplace,
                displayRect,
                null);
    }

    /**
     * Turns an IME text change into caret edits. The diff treats newText as what is already
     * entered and oldText as what should replace it: it keeps the common prefix, backspaces the
     * rest of newText and inserts the rest of oldText. A null oldText does nothing, and a range
     * selection (mode 13) is deleted first.
     */
    @Override
    public void onTextInput(CharSequence oldText, CharSequence newText) {
        if (oldText != null) {
            if (editMode == 13) {
                if (currentPageView != null) {
                    currentPageView.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE);
                }
            }
            // Example: newText "helo" and oldText "hello" match up to index 2, so one character
            // ("o") is backspaced and "lo" inserted, which gives "hello".
            int lastCursorPosition = -1;
            if (!(newText == null)) {
                for (int i = 0; i < newText.length() && i < oldText.length(); i++) {
                    if (newText.charAt(i) == oldText.charAt(i)) {
                        lastCursorPosition = i;
                    } else {
                        break;
                    }
                }
            }
            // No common prefix: all of newText is backspaced and oldText inserted whole; a null
            // newText skips the backspaces.
            if (lastCursorPosition < 0) {
                if (!(newText == null)) {
                    for (int i = 0; i < newText.length(); i++) {
                        performTextAction(7, "");
                    }
                }
                performTextAction(0, oldText.toString());
            } else {
                int deleteCursors = newText.length() - lastCursorPosition - 1;
                for (int i = 0; i < deleteCursors; i++) {
                    performTextAction(7, "");
                }
                if (lastCursorPosition < oldText.length() - 1) {
                    performTextAction(0, oldText.subSequence(lastCursorPosition + 1, oldText.length()).toString());
                }
            }
        }

    }

    @Override
    public void onComposingText(CharSequence text) {

    }

    /**
     * Arrow keys map to caret moves (codes 5, 4, 6, 3) and the section key to a newline (code 2),
     * all applied at the current caret.
     */
    @Override
    public void onUp() {
        performTextAction(5, null);
    }

    @Override
    public void onRight() {
        performTextAction(4, null);
    }

    @Override
    public void onDown() {
        performTextAction(6, null);
    }

    @Override
    public void onLeft() {
        performTextAction(3, null);
    }

    @Override
    public void onSection() {
        performTextAction(2, null);
    }

    /**
     * With a range selected the page view deletes it and the caret is untouched; otherwise a
     * single backspace runs under the native lock.
     */
    @Override
    public void onDelete() {
        if (editMode == 13) {
            if (currentPageView != null) {
                currentPageView.operateEditTextSelect(CPDFPageView.EditTextSelectFuncType.DELETE);
            }
            return;
        }
        performTextAction(1, null);
    }

    /**
     * Resolves and reselects the selected area, which may notify the listener, and shows the range
     * menu only for a text area with a CPDFEditPageSelections helper. fromSelection uses the
     * area's begin and end places, and a collapsed or missing range closes the menu. Otherwise a
     * long press is simulated at anchorPoint. On success the menu is shown and caret editing is
     * left for mode 13.
     */
    public void showTextSelectionMenu(
            CPDFPageView pageView, IEditSelectionHelper iEditSelectionHelper, boolean fromSelection) {
        if (iEditSelectionHelper == null) return;
        if (readerView == null) return;
        if (pageView == null) return;
        selectArea(pageView.findEditArea(selectedArea));
        if (selectedArea == null
                || !selectedArea.isValid()
                || !(selectedArea instanceof CPDFEditTextArea)) {
            return;
        }
        final CPDFEditTextArea a = ((CPDFEditTextArea) selectedArea);
        if (iEditSelectionHelper instanceof CPDFEditPageSelections) {
            CPDFEditPageSelections cpdfEditPageSelections =
                    (CPDFEditPageSelections) iEditSelectionHelper;
            cpdfEditPageSelections.setCurrentFocusTextArea(a);
            if (fromSelection) {
                CPDFEditCharItem begin = a.getBeginCharPlace();
                CPDFEditCharItem end = a.getEndCharPlace();
                if (begin == null || end == null || begin.equals(end)) {
                    dismissContextMenu();
                    return;
                }
                cpdfEditPageSelections.updateSelections(a, begin, end);
            } else {
                if (!cpdfEditPageSelections.onLongPress(anchorPoint.x, anchorPoint.y)) {
                    dismissContextMenu();
                    return;
                }
            }
            dismissContextMenu();
            cpdfEditPageSelections.showContextMenu();
            exitTextEditing();
        }
    }

    /**
     * Applies delete, cut, copy or paste-over to the current selection range. The range runs from
     * the begin place of the visually highest selection rect to the end place of the lowest, found
     * after converting each rect to scaled view pixels, where a smaller top is higher. Every
     * handled function cancels the helper's selections and returns to caret mode 12; delete and
     * cut do so only when deletion returns a caret.
     */
    public void applyTextSelectionFunc(
            CPDFPageView pageView,
            IEditSelectionHelper iEditSelectionHelper,
            CPDFPageView.EditTextSelectFuncType editTextSelectFuncType) {
        if (iEditSelectionHelper == null) return;
        if (readerView == null) return;
        if (pageView == null) return;
        CPDFEditArea findedArea = pageView.findEditArea(selectedArea);
        if (findedArea == null || !findedArea.isValid() || !(findedArea instanceof CPDFEditTextArea))
            return;
        final CPDFEditTextArea a = ((CPDFEditTextArea) findedArea);
        List<CPDFEditSelection> selections = iEditSelectionHelper.getSelections();
        if (selections == null || selections.isEmpty()) {
            return;
        }
        // Index 0 is taken for the first rect through the isEmpty branch; later rects replace it
        // only when strictly higher or lower.
        RectF minTopEdge = new RectF();
        RectF maxBottomEdge = new RectF();
        int minTopIndex = 0;
        int maxBottomIndex = 0;
        CPDFDocument doc = readerView.getPDFDocument();
        if (doc == null) {
            return;
        }
        CPDFPage p = doc.pageAtIndex(pageView.getPageNum());
        float scale = pageView.getScaleValue();
        RectF pageSize =
                readerView.getPageNoZoomSize(
                        pageView.getPageNum());
        for (int i = 0; i < selections.size(); i++) {
            CPDFEditSelection selection = selections.get(i);
            RectF rect = selection.getRectF();
            rect =
                    p.convertRectFromPage(
                            readerView.isCropMode(),
                            pageSize.width(),
                            pageSize.height(),
                            rect);
            TMathUtils.scaleRectF(rect, rect, scale);
            if (minTopEdge.isEmpty()) {
                minTopEdge.set(rect);
            } else if (minTopEdge.top > rect.top) {
                minTopEdge.set(rect);
                minTopIndex = i;
            }
            if (maxBottomEdge.isEmpty()) {
                maxBottomEdge.set(rect);
            } else if (maxBottomEdge.bottom < rect.bottom) {
                maxBottomEdge.set(rect);
                maxBottomIndex = i;
            }
        }
        CPDFEditSelection selection = selections.get(minTopIndex);
        CPDFEditSelection endSelection = selections.get(maxBottomIndex);
        if (selection == null || endSelection == null) {
            return;
        }
        if (editTextSelectFuncType == CPDFPageView.EditTextSelectFuncType.DELETE
                || editTextSelectFuncType == CPDFPageView.EditTextSelectFuncType.CUT) {
            // Cut copies the text to the system clipboard before deletion and, like copy, drops
            // the native clipboard handle and zeroes the copied size.
            if (editTextSelectFuncType == CPDFPageView.EditTextSelectFuncType.CUT) {
                String text = a.getText(selection.getBeginPlace(), endSelection.getEndPlace());
                if (!TextUtils.isEmpty(text)) {
                    CPDFTextUtils.setClipData(pageView.getContext(), null, text);
                    clearClipboardResult();
                    copiedWidth = 0;
                    copiedHeight = 0;
                }
            }
            CPDFEditCharItem editCharItem =
                    a.deleteText(selection.getBeginPlace(), endSelection.getEndPlace());
            if (editCharItem != null) {
                pageView.updateEditFrame(a);
                showCharItem(editCharItem, true);
                this.currentCharItem = editCharItem;
                setCurrentPageView(pageView, false);
                iEditSelectionHelper.cancelSelections(false);
                setEditMode(12);
            }
        } else if (editTextSelectFuncType == CPDFPageView.EditTextSelectFuncType.COPY) {
            String text = a.getText(selection.getBeginPlace(), endSelection.getEndPlace());
            if (!TextUtils.isEmpty(text)) {
                CPDFTextUtils.setClipData(pageView.getContext(), null, text);
                clearClipboardResult();
                copiedWidth = 0;
                copiedHeight = 0;
            }
            // After a copy the caret goes to the right end, at mid-height, of the lowest selection
            // rect, using its page-space coordinates.
            currentCharItem =
                    a.selectCharItemAtPos(
                            selections.get(maxBottomIndex).getRectF().right,
                            selections.get(maxBottomIndex).getRectF().centerY());
            if (currentCharItem != null) {
                showCharItem(currentCharItem, true);
            }
            setEditMode(12);
            setCurrentPageView(pageView, false);
            iEditSelectionHelper.cancelSelections(false);
        } else if (editTextSelectFuncType
                == CPDFPageView.EditTextSelectFuncType.INSERT_TEXT_RANGE) {
            // Paste-over replaces the range with the system clipboard text; the returned item
            // becomes the caret even when it is null.
            CPDFEditCharItem editCharItem =
                    a.insertTextRange(
                            selection.getBeginPlace(),
                            endSelection.getEndPlace(),
                            CPDFTextUtils.getClipData(pageView.getContext()));
            pageView.updateEditFrame(a);
            showCharItem(editCharItem, true);
            this.currentCharItem = editCharItem;
            setCurrentPageView(pageView, false);
            iEditSelectionHelper.cancelSelections(false);
            setEditMode(12);
        }
    }

    /**
     * Showing the magnifier restarts its 3 s hide timer, so repeated calls keep it up; hiding
     * leaves any pending message, which only sets the flag false again.
     */
    public void setMagnifierVisible(boolean magnifierVisible) {
        this.magnifierVisible = magnifierVisible;
        if (magnifierVisible) {
            magnifierHandler.removeMessages(2);
            magnifierHandler.sendEmptyMessageDelayed(2, 3000);
        }
    }
}
