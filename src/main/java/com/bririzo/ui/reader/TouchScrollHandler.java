package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

public class TouchScrollHandler extends ScrollGestureHandler {

    /**
     * Movement of at most 0.1 px on both axes counts as still; startX, the velocity as a fraction
     * of maxFlingVelocity, ends the scroll below 0.005.
     */
    private final float stopThreshold = 0.1f;
    private final float minFlingVelocity2 = 0.005f;

    public TouchScrollHandler(ReaderView readerView) {
        super(readerView);
    }

    @Override
    public void finishScroll() {
        // Each frame applies the scroller position minus the current offsets (startY horizontal,
        // flingVelocity vertical) through fling().
        if (scroller.computeScrollOffset()) {
            float diffX = scroller.getCurrX() - startY;
            float diffY = scroller.getCurrY() - flingVelocity;
            if (Math.abs(diffX) <= stopThreshold && Math.abs(diffY) <= stopThreshold) {
                if (state == ScrollState2.FLING && startX < minFlingVelocity2) {
                    setState(ScrollState2.FLINGEND);
                    startX = 0;
                    return;
                }
            }
            fling(diffX, diffY);
            // Example: velocity 400 with maxFlingVelocity 8000 gives 0.05, above 0.005, so the
            // state stays FLING.
            startX = scroller.getCurrVelocity() / maxFlingVelocity;
            if (startX < 0.005f) {
                setState(ScrollState2.FLINGEND);
                startX = 0;
            } else {
                setState(ScrollState2.FLING);
            }
        } else {
            if (state == ScrollState2.FLING) {
                setState(ScrollState2.FLINGEND);
                startX = 0;
            }
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean consumed = true;
        int pageNum = readerView.getPageNum();
        int pointerCount = event.getPointerCount();
        velocityTracker.addMovement(event);
        int xOffset[] = new int[]{0, 0};

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_POINTER_DOWN:

                // The tracker already got this event at the top, so clearing and re-adding starts
                // a fresh sample here.
                velocityTracker.clear();

                velocityTracker.addMovement(event);
                lastY = event.getRawX();
                lastX = event.getRawY();
                zoom = Math.abs(event.getRawX());
                pivotX = Math.abs(event.getRawY());
                recordTouchDown(event);
                scroller.abortAnimation();
                startX = 0;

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
                if (animating || lastTime != event.getDownTime() || settleDuration == MotionEvent.ACTION_POINTER_UP) {

                    lastY = event.getRawX();
                    lastX = event.getRawY();

                    if (pointerCount >= 2) {
                        lastY = xOffset[0] + event.getX(0);
                        lastX = xOffset[1] + event.getY(0);
                    }

                    recordTouchDown(event);
                    scroller.abortAnimation();
                    startX = 0;
                    animating = false;
                    // Only the anchor is reset on this event, so a new drag's first move scrolls
                    // nothing rather than jumping from a stale anchor.
                    break;
                }

                // Offsets move opposite to the finger; the horizontal delta is zeroed when
                // canScroll() is false, the vertical one when canFling() is false.
                float diffY = canScroll() ? -(event.getRawX() - lastY) : 0;

                if (pointerCount >= 2 && animating) {
                    diffY = canScroll() ? -(xOffset[0] + event.getX(0) - lastY) : 0;
                }

                float diffX = canFling() ? -(event.getRawY() - lastX) : 0;
                if (pointerCount >= 2 && animating) {
                    diffX = canFling()
                            ? -(xOffset[1] + event.getY(0) - lastX)
                            : 0;
                }

                if (updateDragState(event)) {
                    lastY = event.getRawX();
                    lastX = event.getRawY();

                    if (pointerCount >= 2 && animating) {
                        lastY = xOffset[0] + event.getX(0);
                        lastX = xOffset[1] + event.getY(0);
                    }
                    fling(diffY, diffX);
                    scroller.abortAnimation();
                    startX = 0;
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

                // Velocities are in pixels per second, capped at maxFlingVelocity, and negated
                // below because the offset moves opposite to the finger.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                int velocityX = canScroll() ? (int) velocityTracker.getXVelocity() : 0;

                int velocityY = canFling() ? (int) velocityTracker.getYVelocity() : 0;

                if (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity) {
                    // pageNum was read at the start of this call; a changed page ends as DRAGEND
                    // instead of FLING.
                    setState(pageNum == readerView.getPageNum()
                            ? ScrollState2.FLING
                            : ScrollState2.DRAGEND);
                    // The scroller's own bounds are 20000 px around the start offset (8 * 2500);
                    // fling() clamps to the content on each step.
                    scroller.fling((int) startY, (int) flingVelocity, -velocityX, -velocityY,
                            (int) (startY - 8 * 2500.0f),
                            (int) (startY + 8 * 2500.0f),
                            (int) (flingVelocity - 8 * 2500.0f),
                            (int) (flingVelocity + 8 * 2500.0f));

                    startX = scroller.getCurrVelocity() / maxFlingVelocity;
                    readerView.requestLayout();
                    readerView.invalidate();
                } else {
                    float deltaX = Math.abs(event.getRawX()) - zoom;
                    float deltaY = Math.abs(event.getRawY()) - pivotX;
                    // Straight-line distance from the down point; only beyond touchSlop is the
                    // drag ended as DRAGEND.
                    scaleFactor = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    if (scaleFactor > touchSlop) {
                        zoom = 0;
                        pivotX = 0;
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

        lastTime = event.getDownTime();
        settleDuration = event.getAction();

        return consumed;
    }

    @Override
    public boolean canFling() {
        // canFling() governs the vertical axis: off when cross-axis scrolling is locked in
        // horizontal mode, or content is shorter than the view in vertical mode.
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

    @Override
    public void scrollToPage(int page, Point point) {

        // Out-of-range pages are ignored without moving.
        if (page < 0 || page >= readerView.getPageCount()) {
            return;
        }

        RectF bounds = readerView.getPageRect(page);

        if (readerView.isVerticalMode()) {

            // Without a point: centred horizontally, first page at the top, last page's bottom at
            // the view bottom, others top-aligned.
            if (page == 0) {
                if(point != null){
                    flingVelocity = point.y;
                    startY = bounds.left + point.x;
                }else{
                    flingVelocity = 0;
                    startY = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            } else if (page == readerView.getPageCount() - 1) {

                if(point != null){
                    flingVelocity = bounds.top + point.y;
                    startY = bounds.left + point.x;
                }else{
                    flingVelocity = bounds.bottom - readerView.getHeight();
                    startY = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            } else {

                if(point != null){
                    flingVelocity = bounds.top + point.y;
                    startY = bounds.left + point.x;
                }else{
                    flingVelocity = bounds.top;
                    startY = (readerView.getContentWidth() - readerView.getWidth()) / 2.0f;
                }
            }
        } else {

            // Horizontal mode mirrors this: centred vertically, first page at the left, last
            // page's right edge at the view's right edge.
            if (page == 0) {

                if(point != null){
                    flingVelocity = bounds.top + point.y;
                    startY = bounds.left + point.x;
                }else{
                    startY = 0;
                    flingVelocity = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            } else if (page == readerView.getPageCount() - 1) {

                if(point != null){
                    flingVelocity = bounds.top + point.y;
                    startY = bounds.left + point.x;
                }else{
                    startY = bounds.right - readerView.getWidth();
                    flingVelocity = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            } else {

                if(point != null){
                    flingVelocity = bounds.top + point.y;
                    startY = bounds.left + point.x;
                }else{
                    startY = bounds.left;
                    flingVelocity = (readerView.getContentHeight() - readerView.getHeight()) / 2.0f;
                }
            }
        }
        // max is applied after min so content smaller than the view pins the offset to 0: width
        // 800 in a 1000 view gives min(x, -200), then 0.
        startY = Math.max(0, Math.min(startY, readerView.getContentWidth() - readerView.getWidth()));
        flingVelocity = Math.max(0, Math.min(flingVelocity, readerView.getContentHeight() - readerView.getHeight()));

        readerView.setScrollOffset(startY, flingVelocity);
    }

    @Override
    public void onScrollChanged(int index, float offsetX, float offsetY) {

        if (index < 0 || index >= readerView.getPageCount()) {
            return;
        }

        this.startY = offsetX;
        this.flingVelocity = offsetY;

        readerView.setScrollOffset(startY, flingVelocity);
    }

    @Override
    public void fling(float diffX, float diffY) {

        // A near-zero step with little remaining velocity ends the scroll without changing the
        // offsets.
        if (Math.abs(diffX) <= stopThreshold && Math.abs(diffY) <= stopThreshold) {

            if (startX < minFlingVelocity2) {
                setState(ScrollState2.NOSCROLL);
                return;
            }
        }

        startY += diffX;
        startY = Math.max(0, Math.min(startY, readerView.getContentWidth() - readerView.getWidth()));

        flingVelocity += diffY;
        flingVelocity = Math.max(0, Math.min(flingVelocity,
                readerView.getContentHeight() - readerView.getHeight()));

        readerView.setScrollOffset(startY, flingVelocity);

        // Within 1 px of either end along the reading axis the scroller is stopped, so a fling
        // does not keep running against the edge.
        if (readerView.isVerticalMode()) {
            if (Math.abs(flingVelocity) < 1
                    || Math.abs(flingVelocity + readerView.getHeight() - readerView.getContentHeight()) < 1) {
                scroller.forceFinished(true);
            }
        } else {
            if (Math.abs(startY) < 1
                    || Math.abs(startY + readerView.getWidth() - readerView.getContentWidth()) < 1) {
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    public void scrollBy(float diffX, float diffY) {

        // These replace the stored offsets rather than adding to them, and nothing is passed to
        // readerView here.
        this.startY = diffX;
        this.flingVelocity = diffY;
    }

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
