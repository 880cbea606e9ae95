/*
 * Scrolls the reader so that each gesture ends with a whole spread aligned to the viewport.
 * handleTouch records the start position and the current spread on touch down, and applies each
 * move's raw-coordinate delta through fling, which clamps the offset and pushes it to the reader.
 * On release it picks a target spread from the fling velocity, any pending direction, and which
 * edge of the current spread is exposed. smoothScrollToPage turns the target and an alignment mode
 * into a scroller animation. finishScroll then steps that animation by feeding each scroller
 * position back through fling. The scroll offsets, velocity tracker and scroller are inherited.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.edit.CPDFEditManager;

import unnamed.ReaderEditManager;

public class PagingScroller extends ScrollGestureHandler {

    /**
     * Written only by resolveGestureDirection and the resets. 0 means undecided, and only
     * horizontal-mode releases read it.
     */
    private int gestureDirection = 0;  // 1: Horizontal, 2: Vertical
    /**
     * View-relative coordinates of where the gesture started, used to classify its direction.
     */
    private float downX2, downY2;
    /**
     * Set through setPendingDirection. Only a horizontal-mode release reads it, and each of the
     * first four release branches sets it back to -1.
     */
    int pendingDirection = -1; // 0: Turn to the next page, 1: Snap to the nearer page, 2: Turn to the previous page, -1: None

    /**
     * Spread index captured at touch down, on a tracking restart, or in setPendingDirection.
     * Release decisions pick neighbours relative to it, not to the reader's live index.
     */
    private int currentPage;

    /**
     * Holds the last mode passed to smoothScrollToPage.
     */
    private int alignMode = 0; // 0: Align to the top/left edge; 1: Align to the center; 2: Align to the bottom/right edge
    public PagingScroller(ReaderView pdfView) {
        super(pdfView);
    }

    /**
     * In horizontal mode, classifies the gesture from its total offset since the start. One axis
     * must exceed the other by 20 percent. Example: dx 60, dy 40 gives 60 > 48, so horizontal. dx
     * 50, dy 45 matches neither test and stays 0. In vertical mode the method returns with
     * gestureDirection unchanged.
     */
    private void resolveGestureDirection(MotionEvent event) {
        if (readerView.isVerticalMode()){
            return;
        }
        gestureDirection = 0;
        float dx = event.getX() - downX2;
        float dy = event.getY() - downY2;

        float adx = Math.abs(dx);
        float ady = Math.abs(dy);

        // Movement within touch slop on both axes leaves the gesture undecided.
        if (adx < touchSlop && ady < touchSlop) {
            return; 
        }

        if (adx > ady * 1.2f) {
            gestureDirection = 1;
        } else if (ady > adx * 1.2f) {
            gestureDirection = 2;
        }
    }

    // reset
    private void resetGestureDirection() {
        gestureDirection = 0;
    }

    public void setPendingDirection(int direction) {
        // The spread is captured now, so the release that consumes the direction measures
        // neighbours from this spread.
        currentPage = readerView.getCurrentSpreadIndex();
        pendingDirection = direction;
    }

    public void checkBottomOverflow(){
        if (readerView == null) return;
        if (!readerView.isVerticalMode()){
            return;
        }
        int pageNum = readerView.getCurrentSpreadIndex();
        RectF pageRect = readerView.getSpreadRect(pageNum);
        // The viewport in content coordinates: scrollOffsetX is the horizontal offset and
        // scrollOffsetY the vertical one, as fling() passes them to setScrollOffset.
        RectF crtRect = new RectF(scrollOffsetX, scrollOffsetY, scrollOffsetX + readerView.getWidth(), scrollOffsetY + readerView.getHeight());
        // In vertical mode, if the viewport's bottom runs past the current spread's bottom, the
        // view animates back so the spread's bottom edge meets the viewport's bottom. A spread
        // shorter than the view is centred instead.
        if (crtRect.bottom > pageRect.bottom){
            smoothScrollToPage(pageNum,2);
        }
        pageRect.toString();
        crtRect.toString();
    }



    @Override
    public boolean canFling() {
        // canFling gates the vertical delta and velocity in handleTouch. Here vertical movement is
        // blocked while drawing is locked in horizontal mode.
        if (readerView.drawLocked && !readerView.isVerticalMode()){
            return false;
        }else {
            return super.canFling();
        }
    }

    @Override
    public void jumpToPage(int page) {
        // The page is converted to a spread index before it is validated.
        page = readerView.toSpreadIndex(page);
        if (!readerView.isValidPageIndex(page)) {
            return;
        }
        RectF pageRect = readerView.getSpreadRect(page);
        boolean vertical = readerView.isVerticalMode();
        int viewWidth  = readerView.getWidth();
        int viewHeight = readerView.getHeight();

        int dxScroll = 0;
        int dyScroll = 0;

        // Centres the spread on the scrolling axis and moves there at once, with no animation.
        // Example: vertical, centerY 1500, view height 1000, offsetY 600, so dy = 1500 - 500 - 600
        // = 400, and fling clamps the result.
        if (vertical){
            dyScroll = (int) (
                    pageRect.centerY() - viewHeight / 2 - scrollOffsetY
            );
        } else {
            dxScroll = (int) (
                    pageRect.centerX() - viewWidth / 2 - scrollOffsetX
            );
        }

        fling(dxScroll, dyScroll);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Register velocity tracker
        velocityTracker.addMovement(event);

        int action = event.getAction();
        boolean handled = true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Finger pressed: Save the initial position, page number, and reset the direction
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                // Raw screen coordinates feed the move deltas, while the view coordinates below
                // feed direction detection.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                downX2 = event.getX();
                downY2 = event.getY();
                recordTouchDown(event);
                resetGestureDirection();

                // Stop the current inertia
                scroller.abortAnimation();

                // Clears the animation speed ratio that finishScroll sets.
                velocityRatio = 0;
                currentPage = readerView.getCurrentSpreadIndex();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Calculate displacement based on raw coordinates
                int pointerCount = event.getPointerCount();
                int[] location = { 0, 0 };
                // With two or more pointers, location starts as pointer 0's view position. When
                // pageView exists, getLocationOnScreen replaces it with the page view's screen
                // origin.
                if (pointerCount >= 2) {
                    location[0] = (int) event.getX(0);
                    location[1] = (int) event.getY(0);
                    if (pageView != null) {
                        pageView.getLocationOnScreen(location);
                    }
                }

                // Restart tracking when this move begins a new gesture (to avoid large displacement jumps)
                if (animating || lastDownTime != event.getDownTime() || lastAction == 6) {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    if (pointerCount >= 2) {
                        lastTouchX = event.getX(0) + location[0];
                        lastTouchY = event.getY(0) + location[1];
                    }

                    // Track the drag start position for panned view drawing
                    downX2 = event.getX();
                    downY2 = event.getY();
                    recordTouchDown(event);
                    resetGestureDirection();

                    // Abort any residual animation
                    scroller.abortAnimation();
                    velocityRatio = 0;
                    // Record the current page (to prevent inaccurate results during movement)
                    currentPage = readerView.getCurrentSpreadIndex();

                    animating = false;
                    break;
                }

                // lastTouchX holds the previous raw X. The sign is flipped: a finger moving from 300
                // to 340 gives vx -40 and lowers the offset by 40.
                float vx = canScroll() ? -(event.getRawX() - lastTouchX) : 0;
                if (pointerCount >= 2 && animating) {
                    vx = canScroll() ? -((event.getX(0) + location[0]) - lastTouchX) : 0;
                }

                // The vertical delta is gated by canFling, while the horizontal one above is gated
                // by canScroll.
                float vy = canFling() ? -(event.getRawY() - lastTouchY) : 0;
                if (pointerCount >= 2 && animating) {
                    vy = canFling() ? -((event.getY(0) + location[1]) - lastTouchY) : 0;
                }

                // Determine the gesture direction from |dx|/|dy|
                if (!readerView.isVerticalMode()){
                    resolveGestureDirection(event);
                }

                // Not dragging yet: leave the event unhandled
                if (!updateDragState(event)) {
                    handled = false;
                    break;
                }

                // Update swipe origin coordinates
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                if (pointerCount >= 2 && animating) {
                    lastTouchX = event.getX(0) + location[0];
                    lastTouchY = event.getY(0) + location[1];
                }

                setState(ScrollState2.DRAGGING);

                // The drag delta is applied at once, and then any scroller animation is cancelled
                // so it cannot fight the finger.
                fling(vx, vy);

                scroller.abortAnimation();
                velocityRatio = 0;

                break;
            }

            case MotionEvent.ACTION_UP: {
                // The drag flag is read before clearDragging wipes it.
                boolean isTouched = isDragging();
                clearDragging();

                // Not dragging (a tap): only reset the state
                if (!isTouched) {
                    resetGestureDirection();
                    setState(ScrollState2.NOSCROLL);
                    break;
                }

                resolveGestureDirection(event);

                // Velocities are in pixels per second, capped at maxFlingVelocity. A positive
                // velocity means the finger moved right or down.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = canScroll() ? (int) velocityTracker.getXVelocity() : 0;
                int yVelocity = canFling() ? (int) velocityTracker.getYVelocity() : 0;

                int num = readerView.getCurrentSpreadIndex();

                // The exposed edges are measured on the live current spread, while neighbours are
                // chosen from currentPage.
                RectF pageRect = readerView.getSpreadRect(num);
                RectF crtRect = new RectF(scrollOffsetX, scrollOffsetY, scrollOffsetX + readerView.getWidth(), scrollOffsetY + readerView.getHeight());

                if (readerView.isVerticalMode()) {
                    // Checks run in this order: a fast downward fling with the spread's top below
                    // the viewport top goes to the previous spread, aligned to the bottom. A fast
                    // upward fling with the spread's bottom above the viewport bottom goes to the
                    // next spread, aligned to the top. Otherwise the snap goes to whichever
                    // spread's centre is nearer the viewport centre.
                    if (yVelocity > minFlingVelocity && pageRect.top > crtRect.top) {
                        smoothScrollToPage(Math.max(currentPage - 1, 0), 2);
                    } else if (-yVelocity > minFlingVelocity && pageRect.bottom < crtRect.bottom) {
                        // At the last spread, the target stays on the last spread instead of
                        // stepping past the end.
                        if (currentPage + 1 >= readerView.getPageCount()) {
                            smoothScrollToPage(readerView.getPageCount() - 1, 0);
                        }else {
                            smoothScrollToPage(currentPage + 1, 0);
                        }
                    } else if (pageRect.top > crtRect.top) {
                        if (readerView.isValidPageIndex(currentPage - 1)){
                            float screenCenterY = scrollOffsetY + readerView.getHeight() / 2;
                            RectF box = readerView.getSpreadRect(currentPage - 1);
                            // Example: offsetY 0 and height 1000 give a screen centre of 500. A
                            // current centre of 900 and a previous centre of -200 give distances
                            // of 400 and 700, so the current spread is kept and aligned to the
                            // top.
                            if (Math.abs(pageRect.centerY() - screenCenterY) < Math.abs(box.centerY() - screenCenterY)) {
                                smoothScrollToPage(currentPage, 0);
                            } else {
                                smoothScrollToPage(currentPage - 1, 2);
                            }
                        }else {
                            smoothScrollToPage(currentPage, 0);
                        }
                    } else if (pageRect.bottom < crtRect.bottom) {
                        if (readerView.isValidPageIndex(currentPage + 1)){
                            float screenCenterY2 = scrollOffsetY + readerView.getHeight() / 2;
                            RectF box = readerView.getSpreadRect(currentPage + 1);
                            if (Math.abs(pageRect.centerY() - screenCenterY2) < Math.abs(box.centerY() - screenCenterY2)) {
                                smoothScrollToPage(currentPage, 2);
                            } else {
                                smoothScrollToPage(currentPage + 1, 0);
                            }
                        }else {
                            smoothScrollToPage(currentPage, 2);
                        }
                    }else {
                        // With no edge exposed, DRAGGING becomes DRAGEND and any other state is
                        // left alone.
                        if (state == ScrollState2.DRAGGING) {
                            setState(ScrollState2.DRAGEND);
                        }
                    }
                } else {
                    // A pending direction overrides velocity. A velocity only counts when the
                    // gesture was classified as horizontal.
                    if (pendingDirection == 2
                            || (gestureDirection == 1
                            && xVelocity > minFlingVelocity
                            && pageRect.left > crtRect.left)) {
                        smoothScrollToPage(Math.max(currentPage - 1, 0), 2);
                        pendingDirection = -1;
                    } else if (pendingDirection == 0
                            || (gestureDirection == 1
                            && -xVelocity > minFlingVelocity
                            && pageRect.right < crtRect.right)) {
                        if (currentPage + 1 >= readerView.getPageCount()) {
                            smoothScrollToPage(readerView.getPageCount() - 1, 0);
                        } else {
                            smoothScrollToPage(currentPage + 1, 0);
                        }
                        pendingDirection = -1;
                    } else if (pendingDirection == 1 || pageRect.left > crtRect.left) {
                        if (readerView.isValidPageIndex(currentPage - 1)) {
                            float leftScreenCenterX = scrollOffsetX + readerView.getWidth() / 2;
                            RectF leftBox = readerView.getSpreadRect(currentPage - 1);
                            if (Math.abs(pageRect.centerX() - leftScreenCenterX) < Math.abs(leftBox.centerX() - leftScreenCenterX)) {
                                smoothScrollToPage(currentPage, 0);
                            } else {
                                smoothScrollToPage(currentPage - 1, 2);
                            }
                        } else {
                            smoothScrollToPage(currentPage, 0);
                        }
                        pendingDirection = -1;
                    } else if (pendingDirection == 1 || pageRect.right < crtRect.right) {
                        if (readerView.isValidPageIndex(currentPage + 1)) {
                            float rightScreenCenterX = scrollOffsetX + readerView.getWidth() / 2;
                            RectF rightBox = readerView.getSpreadRect(currentPage + 1);
                            if (Math.abs(pageRect.centerX() - rightScreenCenterX) < Math.abs(rightBox.centerX() - rightScreenCenterX)) {
                                smoothScrollToPage(currentPage, 2);
                            } else {
                                smoothScrollToPage(currentPage + 1, 0);
                            }
                        } else {
                            smoothScrollToPage(currentPage, 2);
                        }
                        pendingDirection = -1;
                    }else{
                        setState(ScrollState2.DRAGEND);
                    }
                }
                resetGestureDirection();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                clearDragging();
                resetGestureDirection();
                handled = false;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        // Common assignment
        lastDownTime = event.getDownTime();
        lastAction = event.getAction();
        return handled;
    }

    @Override
    public void finishScroll() {
        state.name();
        // While the scroller runs, it moves the offset by the gap between the scroller position
        // and the current offset, so each step is clamped by fling. velocityRatio becomes the
        // current speed as a fraction of the maximum.
        if (scroller.computeScrollOffset()) {
            float dx = scroller.getCurrX() - scrollOffsetX;
            float dy = scroller.getCurrY() - scrollOffsetY;
            fling(dx, dy);
            velocityRatio = scroller.getCurrVelocity() / (float)maxFlingVelocity;
        } else if (state == ScrollState2.JUMPING) {
            // page just stops
            setState(ScrollState2.JUMPEND);
            velocityRatio = 0;
        }
    }

    @Override
    public void scrollToPage(int page, Point offsetHint) {
        // offsetHint is not used, so the spread is centred as jumpToPage does.
        jumpToPage(page);
    }

    private void smoothScrollToPage(int page, int mode) {
        // An invalid index returns before the state changes.
        if (!readerView.isValidPageIndex(page)) {
            return;
        }
        // Set status to JUMPING
        setState(ScrollState2.JUMPING);

        RectF pageRect = readerView.getSpreadRect(page);
        boolean vertical = readerView.isVerticalMode();
        int viewWidth  = readerView.getWidth();
        int viewHeight = readerView.getHeight();

        int dxScroll = 0;
        int dyScroll = 0;
        alignMode = mode;
        switch (alignMode) {
            case 1: {
                //Align to center
                if (vertical){

                    float centerY = pageRect.centerY();
                    float deltaY = viewHeight / 2;
                    float anchorY = centerY - deltaY;

                    dyScroll = (int) (anchorY - scrollOffsetY);
                }else {

                    float centerX = pageRect.centerX();
                    float deltaX = viewWidth / 2;
                    float anchorX = centerX - deltaX;

                    dxScroll = (int) (anchorX - scrollOffsetX);
                }
                break;
            }
            case 2: {
                //Align to the bottom/right edge
                if (vertical){

                    float height = pageRect.height();

                    if (height < viewHeight) {
                        float centerY = pageRect.centerY();
                        float deltaY = viewHeight / 2;
                        float anchorY = centerY - deltaY;
                        dyScroll = (int) (anchorY - scrollOffsetY);
                    } else {
                        float bottom = pageRect.bottom;
                        // Example: bottom 3500, height 1500, view 1000 and offsetY 1800 give
                        // anchor 2500, so dy = 700.
                        float anchorY = bottom - (float) viewHeight;
                        dyScroll = (int) (anchorY - scrollOffsetY);
                    }

                }else {

                    float width = pageRect.width();

                    if (width < viewWidth) {
                        float centerX = pageRect.centerX();
                        float deltaX = viewWidth / 2;
                        float anchorX = centerX - deltaX;
                        dxScroll = (int) (anchorX - scrollOffsetX);
                    } else {
                        float right = pageRect.right;
                        float anchorX = right - (float) viewWidth;
                        dxScroll = (int) (anchorX - scrollOffsetX);
                    }
                }
                break;
            }
            case 0: {
                //Align to the top/left edge
                if (vertical){

                    float height = pageRect.height();

                    //Page shorter than the view: center it
                    if (height < viewHeight) {

                        float centerY = pageRect.centerY();
                        float deltaY = viewHeight / 2;
                        float anchorY = centerY - deltaY;

                        dyScroll = (int) (anchorY - scrollOffsetY);

                    } else {

                        //Page taller than the view: align its top edge
                        float top = pageRect.top;
                        dyScroll = (int) (top - scrollOffsetY);
                    }

                }else {

                    float width = pageRect.width();

                    //Page narrower than the view: center it
                    if (width < viewWidth) {

                        float centerX = pageRect.centerX() ;
                        float deltaX = viewWidth / 2;
                        float anchorX = centerX - deltaX;

                        dxScroll = (int) (anchorX - scrollOffsetX);

                    } else {

                        //Page wider than the view: align its left edge
                        float left = pageRect.left;
                        dxScroll = (int) (left - scrollOffsetX);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // While editing, the edit tool is told about the scroll before the animation starts.
        if (readerView.isEditingPdf()) {
            CPDFEditManager editManager = ((CPDFReaderView) readerView).getEditManager();
            if (editManager instanceof ReaderEditManager) {
                ((ReaderEditManager) editManager).editTool.onReaderScrolled(readerView);
            }
        }

        // The start offsets are truncated to int, and the animation runs for 500 ms.
        scroller.startScroll(
                (int) scrollOffsetX,
                (int) scrollOffsetY,
                dxScroll,
                dyScroll,
                500 // Animation duration, can be adjusted
        );

        readerView.requestLayout();
        readerView.invalidate();
    }

    @Override
    public void fling(float vx, float vy) {
        state.name();
        // The offset is clamped to the reader's scroll range before it is stored and pushed to the
        // reader.
        PointF newPos = readerView.clampScrollPoint(scrollOffsetX + vx, scrollOffsetY + vy);
        scrollOffsetX = newPos.x;
        scrollOffsetY = newPos.y;
        readerView.setScrollOffset(scrollOffsetX, scrollOffsetY);
    }

    @Override
    public void scrollBy(float dx, float dy) {
        scrollOffsetX = dx;
        scrollOffsetY = dy;
    }

    @Override
    public boolean canScroll() {
        // Horizontal movement is blocked while drawing is locked in vertical mode.
        if (readerView.drawLocked && readerView.isVerticalMode()){
            return false;
        }else {
            return super.canScroll();
        }
    }

}
