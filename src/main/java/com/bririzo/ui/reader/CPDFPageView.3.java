package com.bririzo.ui.reader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.CPDFInkAnnotImpl;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.selection.CPDFPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * class that shows page view for each page document
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {

    private long downTime;

    private CPDFWorker.Job workerJob;

    private volatile CopyOnWriteArrayList annotImpls;

    private CPDFBaseAnnotImpl focusAnnotImpl;

    /**
     * Helper that handles touches for adding annotations.
     */
    private IAnnotAttachHelper annotAttachHelper;

    private ISelectionHelper selectionHelper;
    private IEditSelectionHelper editSelectionHelper;
    private PageAccessibilityManager accessibilityHelper;

    private AtomicBoolean annotationsReady = new AtomicBoolean(false);
    private AtomicBoolean editMode = new AtomicBoolean(false);

    boolean needsRefresh = false;
    protected boolean hasFocusAnnot = false;

    protected RectF screenShotRect;

    protected PointF screenShotStart;
    protected PointF screenShotEnd;

    protected Paint outlinePaint;
    protected Paint cropPaint;
    protected Paint highlightPaint;
    protected Paint guidePaint;
    final int defaultWidth;

    int rotationState;
    float lastTouchX;
    float lastTouchY;

    /**
     * Set when the markup of the page has been updated.
     */
    private boolean markUpUpdated;
    /**
     * Whether the screenshot area was dragged during the current gesture.
     */
    boolean screenShotMoved;
    /**
     * Set when a second finger touches the page while drawing ink.
     */
    boolean fingerInk;
    boolean fingerUp;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Copied to a local so the null check and the call use the same reference.
        PageAccessibilityManager helper = accessibilityHelper;
        // Notifies accessibility only for a real, non-empty size change. A zero-sized layout pass
        // or a repeat of the same size is ignored.
        if (helper != null && w > 0 && h > 0 && (w != oldw || h != oldh)) {
            helper.onPageSizeChanged();
        }
    }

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
                // The reader tracks at most two touching fingers across pages. touchPageView1 is
                // the first finger's page and pendingPageIndex is the second; -1 marks a free
                // slot.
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

                    // The second press counts as late when more than 100 ms have passed since
                    // touchDownTimestampsSelectMark.
                    if (System.currentTimeMillis() - readerView.touchDownTimestampsSelectMark > 100) {
                        isSecondPressLate = true;
                    }
                }
                // Exactly one slot filled means a single-finger press, so the press timestamp is
                // started. Both slots filled means a two-finger gesture, so press tracking stops.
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
                    // The two fingers may be on different pages, so the magnifier is also
                    // dismissed on the other finger's page.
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
                    // A late second finger on one of these text-markup types is swallowed, so it
                    // cannot begin a second markup.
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
                // The lifted finger is matched by page number. Any page other than the first
                // finger's page is taken to hold the second finger.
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

                if (isPressPageViewLast) {
                    // Read before the flag is cleared, so the return below reflects the state at
                    // the moment of the lift.
                    boolean isSelectMark = readerView.isSelectMark;
                    if (readerView.touchPageView1 == -1) {
                        readerView.isSelectMark = false;
                        readerView.touchDownTimestampsSelectMark = 0;
                    }
                    if (isSelectMark) {
                        return true;
                    }
                }

                // When the first finger lifts in select-mark mode, the UP goes to the attach
                // helper. The select-mark state is cleared only if no second finger remains.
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
                // Moves from a lone remaining second finger are swallowed while select-mark is
                // active.
                if (readerView.isSelectMark && readerView.touchPageView1 == -1 && readerView.pendingPageIndex == getPageNum()) {
                    return true;
                }

                // This branch runs only when the two fingers are on different pages. Each page
                // then feeds its own finger's raw coordinates into the shared reader state.
                if (readerView.touchPageView1 != -1 && readerView.pendingPageIndex != -1 && readerView.touchPageView1 != readerView.pendingPageIndex) {
                    if (readerView.pendingPageIndex == getPageNum()) {
                        if (readerView.isSelectMark) {
                            return true;
                        }
                        readerView.movePoint.x = event.getRawX();
                        readerView.movePoint.y = event.getRawY();
                        // touchDistance stays at or below 0 until the first move has recorded one.
                        // The first move therefore only stores a distance and does not scale or
                        // scroll.
                        if (readerView.touchDistance > 0) {
                            // pageOffset 0 means the gesture is not yet classified, 1 means
                            // pinch-scale and 2 means scroll.
                            if (readerView.pageOffset == 1) {
                                float distance1 = distance(readerView.downPoint,
                                        readerView.movePoint);
                                // The ratio is relative to the previous move, not to the gesture
                                // start. For example, a distance of 200 followed by 220 multiplies
                                // the current scale by 1.1.
                                float proportion = distance1 / readerView.touchDistance;
                                readerView.setScaleFocus((readerView.downPoint.x +
                                        readerView.movePoint.x) / 2, (readerView.downPoint.y +
                                        readerView.movePoint.y) / 2);
                                readerView.setScale(readerView.getScale() * proportion);
                            } else if (readerView.pageOffset == 2) {
                                readerView.scrollTouch(event);
                            } else {
                                float distance1 = distance(readerView.startTouch, readerView.downPoint);
                                float distance2 = distance(readerView.lastTouch, readerView.movePoint);
                                float distance3 = distance(readerView.startTouch, readerView.downPoint);
                                // Classification waits until the fingers have moved more than 15
                                // px combined and each finger has moved more than 4 px. This keeps
                                // small jitter from choosing between pinch and scroll.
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
                        // Stored after every move so the next scale step is incremental.
                        readerView.touchDistance = distance(readerView.downPoint, readerView.movePoint);
                    } else {
                        // Moves on the first finger's page only update its position. The second
                        // finger's page applies the scale.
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
                getReaderView().setDrawInk(true);
                getReaderView().setInkPageView(this);
            } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                // Pointer Up implementation
                if (readerView.isSelectMark) {
                    // The action code also carries the lifted pointer's index, which is extracted
                    // with the mask and shift.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    MotionEvent cancel = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(pointerId), event.getY(pointerId), event.getMetaState());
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
            // With two or more pointers, the gesture becomes a reader pinch or scroll instead of a
            // drawing stroke.
            if (count >= 2) {
                // Handling double finger behavior
                ((CPDFPageSelections) selectionHelper).dismissMagnifierWindow();

                if (isInkDrawing || getReaderView().getCurrentFocusedType() == CPDFAnnotation.Type.INK) {
                    fingerInk = true;
                }

                readerView.pressFingerType = ReaderView.PressFingerType.PRESS1;

                // getLocationOnScreen overwrites both entries with this view's screen offset. The
                // event values are only initial contents.
                int[] location = {(int) event.getX(0), (int) event.getY(0)};
                this.getLocationOnScreen(location);
                //When you press the page, record the zoom center pass to readerview，to determine the page zoom origin.
                readerView.setScaleCenter((int) (event.getX(0) + event.getX(1)) / 2 + location[0], (int) (event.getY(0) + event.getY(1)) /
                        2 + location[1]);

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

        CPDFAnnotation.Type currentFocusedType = getReaderView().getCurrentFocusedType();
        // Only for these annotation types is the final finger lift of a multi-finger gesture
        // turned into a reader scroll or page turn.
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
                // Each lift lowers the finger count by one. The gesture is resolved only when the
                // count reaches PRESS0.
                readerView.pressFingerType = readerView.pressFingerType.Dec();
                if (readerView.pressFingerType == ReaderView.PressFingerType.PRESS0) {
                    if (readerView.pageOffset == 2) {
                        if (readerView.isVerticalMode() || readerView.isContinueMode() ||
                                !readerView.isDoublePageMode()) {
                            // Let the parent view handle the gesture
                            parentReader.onTouchEvent(event);
                        } else if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
                            // In double-page paging mode, a horizontal travel beyond a quarter of
                            // the screen width picks the direction. On a 1080 px screen that is
                            // ±270 px; shorter travel passes 1.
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
                // The lift is consumed here, so the annotation tools never see the end of a
                // two-finger gesture.
                return true;
            } else {
                // While two or more fingers are counted, down and move events are kept from the
                // annotation tools.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (readerView.pressFingerType == ReaderView.PressFingerType.PRESS2
                            || readerView.pressFingerType == ReaderView.PressFingerType.PRESS1) {
                        return true;
                    }
                }
            }
        }

        // Same resolution as above, but for ink drawing; here the event is not consumed and falls
        // through.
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

        // With no finger tracked on any page, the pinch/scroll classification is reset for the
        // next gesture.
        if (readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
            readerView.pageOffset = 0;
        }

        // Control the touch state
        if (event.getAction() == MotionEvent.ACTION_UP && readerView.touchPageView1 == -1 && readerView.pendingPageIndex == -1) {
            // The select-mark state ends with the final lift of the whole gesture.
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
        if (reader.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                screenShotMoved = false;
                clearOtherScreenShots();

                // A hit-test result of 1 drags the existing rectangle, 2 or more resizes it, and
                // anything else starts a new rectangle.
                int state = hitTestHandle(event.getX(), event.getY());
                this.rotationState = state;

                if (state == 1) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (state >= 2) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    screenShotStart.set(event.getX(), event.getY());
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                screenShotMoved = true;

                if (rotationState == 1) {
                    moveScreenShot(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (rotationState >= 2) {
                    resizeScreenShot(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    screenShotEnd.set(event.getX(), event.getY());
                }

                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                rotationState = 0;

                // Normalised so that start is the top-left corner and end is the bottom-right,
                // whichever way the user dragged.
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
                        // top is mirrored against the page height before being passed to the menu.
                        // For example, a page height of 792 with top 100 gives 692.
                        rectF.top = Math.abs(pageSize.height()) - rectF.top;
                        listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.ScreenShot, rectF);
                    }
                } else {
                    if (listener != null) {
                        listener.dismissContextMenu();
                    }
                    // A tap without a drag shows no menu and keeps the rectangle only if the tap
                    // lands inside it.
                    if (!screenShotRect.contains(event.getX(), event.getY())) {
                        // Click elsewhere, cancel the screenshot
                        this.clearScreenShotRect();
                    }
                }
                screenShotMoved = false;
            }

            return true;
        } else if (reader.getViewMode() == CPDFReaderView.ViewMode.ANNOT && reader.getTouchMode() == CPDFReaderView.TouchMode.ERASE_INK) {
            // The eraser goes only to valid ink annotations. They are skipped when annotations are
            // hidden, except for widgets, which are always considered.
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

        // The focused annotation gets the event first. If it declines, focus is dropped and its
        // context menu is closed.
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

        // Outside edit mode, text selection handles the event; in edit mode, the edit tool handles
        // it first and then edit selection.
        if (!editMode.get()) {
            initPageSelections();
            if (!consumed && selectionHelper != null) {
                consumed = selectionHelper.onTouchEvent(event);
            }
        } else {
            EditToolState editToolState = getEditPageHelper();
            // The edit tool runs only while the view is attached and the page is valid.
            if (editToolState != null && this.isAttachedToWindow() && pdfDocument != null && currentPage != null && currentPage.isValid()) {
                consumed = editToolState.handleTouch(this, event);
            }
            initEditSelection();
            if (!consumed && editSelectionHelper != null) {
                consumed = editSelectionHelper.onTouchEvent(event);
            }
        }
        // With an annotation type selected for adding, any event nobody else used is claimed here,
        // whether or not the attach helper takes it.
        if (!consumed && hasFocusedAnnot()) {
            if (setupAttachHelper()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                }

                boolean attachConsumed = annotAttachHelper.onTouchEvent(event);
                // A down taken by the attach helper removes focus from every annotation in the
                // reader before the new one is placed.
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
        // The non-short-circuit | makes super.onTouchEvent run even when the event was already
        // consumed.
        boolean retVal = super.onTouchEvent(event) | consumed;
        // needsRefresh stays true from a consumed down until the up or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN && retVal) {
            needsRefresh = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            needsRefresh = false;
        }

        return retVal;
    }

    @Override
    public void onUndoRedoCallback(int pageIndex, boolean isUndo, boolean isRedo) {
        CPDFReaderView readerView = getReaderView();
        // Undo/redo events arriving without a reader view are dropped.
        if (readerView == null) {
            return;
        }
        readerView.getEditManager().onUndoRedoCallback(pageIndex, isUndo, isRedo);
    }

    @Override
    public void onUpdateMarkUp(int pageIndex) {
        CPDFReaderView parentReaderView = (CPDFReaderView) this.getReaderView();

        CPDFPageView childView;
        if (parentReaderView != null) {
            childView = (CPDFPageView) parentReaderView.getChild(pageIndex);
        } else {
            childView = null;
        }

        // The update goes to the view that shows pageIndex when the reader has it; otherwise this
        // view handles it.
        if (childView != null) {
            childView.markUpUpdated = true;
            childView.onUpdateUI(pageIndex);
        } else {
            markUpUpdated = true;
            onUpdateUI(pageIndex);
        }
    }

}
