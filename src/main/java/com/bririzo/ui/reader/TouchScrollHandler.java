/*
 * Turns touch input into scroll offsets for a ReaderView. Drags shift scrollOffsetX and
 * scrollOffsetY by the pointer's movement, a fast release starts the scroller, and finishScroll
 * steps that animation each frame through fling(). scrollToPage positions a page directly. Every
 * path clamps the offsets to between 0 and content size minus view size and pushes them with
 * setScrollOffset, while state and velocityRatio record the scroll phase.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

public class TouchScrollHandler extends ScrollGestureHandler {

    /**
     * Movement of at most 0.1 px on both axes counts as still; velocityRatio, the velocity as a
     * fraction of maxFlingVelocity, ends the scroll below 0.005.
     */
    private final float stopThreshold = 0.1f;
    private final float minFlingVelocity2 = 0.005f;

    public TouchScrollHandler(ReaderView readerView) {
        super(readerView);
    }

    /**
     * When the scroller has already finished, a FLING state is closed as FLINGEND with
     * velocityRatio reset to 0.
     */
    @Override
    public void finishScroll() {
        // Each frame applies the scroller position minus the current offsets (scrollOffsetX
        // horizontal, scrollOffsetY vertical) through fling().
        if (scroller.computeScrollOffset()) {
            float diffX = scroller.getCurrX() - scrollOffsetX;
            float diffY = scroller.getCurrY() - scrollOffsetY;
            // A near-still frame during a slow fling ends the scroll without moving.
            if (Math.abs(diffX) <= stopThreshold && Math.abs(diffY) <= stopThreshold) {
                if (state == ScrollState2.FLING && velocityRatio < minFlingVelocity2) {
                    setState(ScrollState2.FLINGEND);
                    velocityRatio = 0;
                    return;
                }
            }
            fling(diffX, diffY);
            // The ratio is re-read after the step: a scroller velocity of 20 against a
            // maxFlingVelocity of 8000 gives 0.0025, below 0.005, so the fling ends.
            velocityRatio = scroller.getCurrVelocity() / maxFlingVelocity;
            if (velocityRatio < minFlingVelocity2) {
                setState(ScrollState2.FLINGEND);
                velocityRatio = 0;
            } else {
                setState(ScrollState2.FLING);
            }
        } else {
            if (state == ScrollState2.FLING) {
                setState(ScrollState2.FLINGEND);
                velocityRatio = 0;
            }
        }
    }

    /**
     * Returns false for cancel, unhandled actions and moves that updateDragState does not count as
     * a drag. lastDownTime and lastAction are saved at the end so the next move can tell whether a
     * new gesture began.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean consumed = true;
        int pageNum = readerView.getPageNum();
        int pointerCount = event.getPointerCount();
        velocityTracker.addMovement(event);
        // With two or more pointers this is overwritten with pageView's on-screen origin, so
        // adding getX(0)/getY(0) places the first pointer in screen coordinates.
        int xOffset[] = new int[]{0, 0};

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_POINTER_DOWN:

                // Clearing the tracker makes the release velocity reflect only this press, and
                // aborting the scroller halts a running fling under the finger.
                velocityTracker.clear();

                velocityTracker.addMovement(event);
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                // Absolute raw coordinates of the press, compared on release to measure how far
                // the finger travelled.
                downAbsX = Math.abs(event.getRawX());
                downAbsY = Math.abs(event.getRawY());
                recordTouchDown(event);
                scroller.abortAnimation();
                velocityRatio = 0;

                break;

            case MotionEvent.ACTION_MOVE:

                if (pointerCount >= 2) {
                    xOffset[0] = (int) event.getX(0);
                    xOffset[1] = (int) event.getY(0);

                    if (pageView != null) {
                        pageView.getLocationOnScreen(xOffset);
                    }
                }

                // Start a new drag when flagged, when the down event was missed or after a pointer went up
                if (animating || lastDownTime != event.getDownTime() || lastAction == MotionEvent.ACTION_POINTER_UP) {

                    // A restarted drag only resets the reference point, so this move scrolls
                    // nothing.
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();

                    if (pointerCount >= 2) {
                        lastTouchX = xOffset[0] + event.getX(0);
                        lastTouchY = xOffset[1] + event.getY(0);
                    }

                    recordTouchDown(event);
                    scroller.abortAnimation();
                    velocityRatio = 0;
                    animating = false;
                    break;
                }

                // Negated so the content follows the finger: a rightward move of 30 px gives diffX
                // = -30 and lowers scrollOffsetX. canScroll gates the horizontal axis and canFling
                // the vertical one.
                float diffX = canScroll() ? -(event.getRawX() - lastTouchX) : 0;

                if (pointerCount >= 2 && animating) {
                    diffX = canScroll() ? -(xOffset[0] + event.getX(0) - lastTouchX) : 0;
                }

                float diffY = canFling() ? -(event.getRawY() - lastTouchY) : 0;
                if (pointerCount >= 2 && animating) {
                    diffY = canFling()
                            ? -(xOffset[1] + event.getY(0) - lastTouchY)
                            : 0;
                }

                // The reference point is moved to the current position before applying the delta,
                // so the next move measures only its own travel.
                if (updateDragState(event)) {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();

                    if (pointerCount >= 2 && animating) {
                        lastTouchX = xOffset[0] + event.getX(0);
                        lastTouchY = xOffset[1] + event.getY(0);
                    }
                    fling(diffX, diffY);
                    scroller.abortAnimation();
                    velocityRatio = 0;
                    setState(ScrollState2.DRAGGING);
                } else {
                    consumed = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                boolean wasDragging = isDragging();
                clearDragging();

                if (!wasDragging) {
                    setState(ScrollState2.NOSCROLL);

                    break;
                }

                // Units of 1000 give velocities in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                int velocityX = canScroll() ? (int) velocityTracker.getXVelocity() : 0;

                int velocityY = canFling() ? (int) velocityTracker.getYVelocity() : 0;

                if (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity) {
                    // DRAGEND instead of FLING when the page number differs from the one read at
                    // the start of this call.
                    setState(pageNum == readerView.getPageNum()
                            ? ScrollState2.FLING
                            : ScrollState2.DRAGEND);
                    // Velocities are negated for the same reason as drag deltas; the bounds let
                    // the animation run 20000 px either way, while fling() does the real clamping
                    // to the content.
                    scroller.fling((int) scrollOffsetX, (int) scrollOffsetY, -velocityX, -velocityY,
                            (int) (scrollOffsetX - 8 * 2500.0f),
                            (int) (scrollOffsetX + 8 * 2500.0f),
                            (int) (scrollOffsetY - 8 * 2500.0f),
                            (int) (scrollOffsetY + 8 * 2500.0f));

                    velocityRatio = scroller.getCurrVelocity() / maxFlingVelocity;
                    readerView.requestLayout();
                    readerView.invalidate();
                } else {
                    // A slow release that still moved past touchSlop ends as DRAGEND: deltas of 6
                    // and 8 px give a distance of 10.
                    float deltaX = Math.abs(event.getRawX()) - downAbsX;
                    float deltaY = Math.abs(event.getRawY()) - downAbsY;
                    moveDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    if (moveDistance > touchSlop) {
                        downAbsX = 0;
                        downAbsY = 0;
                        setState(ScrollState2.DRAGEND);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                clearDragging();
                consumed = false;
                break;

            default:
                consumed = false;
                break;
        }

        // Recorded for every action, including ones that are not consumed.
        lastDownTime = event.getDownTime();
        lastAction = event.getAction();

        return consumed;
    }

    /**
     * Gates vertical movement: blocked while drawing is locked in horizontal mode, or in vertical
     * mode when the content is shorter than the view.
     */
    @Override
    public boolean canFling() {
        if (readerView.drawLocked && !readerView.isVerticalMode()) {
            return false;
        }

        if (readerView.isVerticalMode()) {
            float visibleContent = readerView.getHeight();
            if (readerView.getContentHeight() < visibleContent) {
                return false;
            }
        }

        return super.canFling();
    }

    @Override
    public void jumpToPage(int page) {

        scrollToPage(page, null);
    }

    /**
     * Out-of-range pages are ignored. With a point, the offset is the page origin plus the point,
     * except that for page 0 in vertical mode point.y is used alone; without one, the page lines
     * up with the start of the main axis (first page at 0, last page's far edge at the view's
     * edge) and the cross axis is centred.
     */
    @Override
    public void scrollToPage(int page, Point point) {

        if (page < 0 || page >= readerView.getPageCount()) {
            return;
        }

        RectF bounds = readerView.getPageRect(page);

        if (readerView.isVerticalMode()) {

            if (page == 0) {
                if(point != null){
                    scrollOffsetY = point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetY = 0;
                    scrollOffsetX = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            } else if (page == readerView.getPageCount() - 1) {

                if(point != null){
                    scrollOffsetY = bounds.top + point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetY = bounds.bottom - readerView.getHeight();
                    scrollOffsetX = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            } else {

                if(point != null){
                    scrollOffsetY = bounds.top + point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetY = bounds.top;
                    scrollOffsetX = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            }
        } else {

            if (page == 0) {

                if(point != null){
                    scrollOffsetY = bounds.top + point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetX = 0;
                    scrollOffsetY = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            } else if (page == readerView.getPageCount() - 1) {

                if(point != null){
                    scrollOffsetY = bounds.top + point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetX = bounds.right - readerView.getWidth();
                    scrollOffsetY = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            } else {

                if(point != null){
                    scrollOffsetY = bounds.top + point.y;
                    scrollOffsetX = bounds.left + point.x;
                }else{
                    scrollOffsetX = bounds.left;
                    scrollOffsetY = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            }
        }
        // If the content is smaller than the view the upper bound is negative and max() pins the
        // offset at 0; with content 1200 wide and a view 1000 wide, X stays within 0 to 200.
        scrollOffsetX = Math.max(0, Math.min(scrollOffsetX, readerView.getContentWidth() - readerView.getWidth()));
        scrollOffsetY = Math.max(0, Math.min(scrollOffsetY, readerView.getContentHeight() - readerView.getHeight()));

        readerView.setScrollOffset(scrollOffsetX, scrollOffsetY);
    }

    /**
     * Only the index is validated; the offsets are applied as given, without clamping.
     */
    @Override
    public void onScrollChanged(int index, float offsetX, float offsetY) {

        if (index < 0 || index >= readerView.getPageCount()) {
            return;
        }

        this.scrollOffsetX = offsetX;
        this.scrollOffsetY = offsetY;

        readerView.setScrollOffset(scrollOffsetX, scrollOffsetY);
    }

    /**
     * Applies the delta to the offsets directly. A move of at most 0.1 px on both axes with a low
     * velocityRatio sets NOSCROLL and changes nothing.
     */
    @Override
    public void fling(float diffX, float diffY) {

        if (Math.abs(diffX) <= stopThreshold && Math.abs(diffY) <= stopThreshold) {

            if (velocityRatio < minFlingVelocity2) {
                setState(ScrollState2.NOSCROLL);
                return;
            }
        }

        scrollOffsetX += diffX;
        scrollOffsetX = Math.max(0, Math.min(scrollOffsetX, readerView.getContentWidth() - readerView.getWidth()));

        scrollOffsetY += diffY;
        scrollOffsetY = Math.max(0, Math.min(scrollOffsetY,
                readerView.getContentHeight() - readerView.getHeight()));

        readerView.setScrollOffset(scrollOffsetX, scrollOffsetY);

        // Within 1 px of either end of the main axis the scroller is force-finished, so a fling
        // stops at the document edge.
        if (readerView.isVerticalMode()) {
            if (Math.abs(scrollOffsetY) < 1
                    || Math.abs(scrollOffsetY + readerView.getHeight() - readerView.getContentHeight()) < 1) {
                scroller.forceFinished(true);
            }
        } else {
            if (Math.abs(scrollOffsetX) < 1
                    || Math.abs(scrollOffsetX + readerView.getWidth() - readerView.getContentWidth()) < 1) {
                scroller.forceFinished(true);
            }
        }
    }

    /**
     * Stores the arguments as the new offsets and does not push them to readerView.
     */
    @Override
    public void scrollBy(float diffX, float diffY) {

        this.scrollOffsetX = diffX;
        this.scrollOffsetY = diffY;
    }

    /**
     * Gates horizontal movement: blocked while drawing is locked in vertical mode, or in
     * horizontal mode when the content is narrower than the view.
     */
    @Override
    public boolean canScroll() {

        if (readerView.drawLocked && readerView.isVerticalMode()) {
            return false;
        }

        if (!readerView.isVerticalMode()) {
            float visibleContent = readerView.getWidth();
            if (readerView.getContentWidth() < visibleContent) {
                return false;
            }
        }

        return super.canScroll();
    }

}
