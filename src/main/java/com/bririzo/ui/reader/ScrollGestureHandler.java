/*
 * Abstract base for the reader's scroll gesture handlers. It holds a Scroller, a VelocityTracker,
 * fling velocity limits and the touch slop taken from ViewConfiguration, and records a scroll
 * state whose changes are forwarded to a ScrollListener. Subclasses implement touch handling,
 * flinging, scrolling and page jumps. Drag detection needs recordTouchDown on the down event
 * before updateDragState is called on later moves.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class ScrollGestureHandler {

    /**
     * setState maps each value to one ScrollListener callback.
     */
    public enum ScrollState2 {
        DRAGGING,
        DRAGEND,
        FLING,
        FLINGEND,
        JUMPING,
        JUMPEND,
        NOSCROLL;
    }

    public interface ScrollListener {
        void onDragging();
        void onDragEnd();
        void onFling();
        void onFlingEnd();
        void onJumping();
        void onJumpEnd();
        void onNoScroll();
    }
    
    protected ReaderView readerView;
    protected Context context;
    protected ScrollListener listener;
    protected Scroller scroller;
    protected CPDFPageView pageView;
    protected VelocityTracker velocityTracker;
    protected int maxFlingVelocity;
    protected int minFlingVelocity;
    protected ScrollState2 state;
    private float downX;
    private float downY;
    protected float lastTouchY;
    protected float lastTouchX;
    protected float touchSlop;
    protected float velocityRatio = 0;
    protected float scrollOffsetX = 0;
    protected float scrollOffsetY = 0;
    protected long lastDownTime = 0;
    protected int lastAction = 3;
    protected double moveDistance = 0;
    protected float downAbsX = 0;
    protected float downAbsY = 0;
    protected boolean animating = false;
    private boolean dragging = false;

    public boolean isDragging() {
        return dragging;
    }

    public void clearDragging() {
        dragging = false;
    }

    public ScrollGestureHandler(ReaderView readerView) {
        // Set directly rather than through setState, so the listener is not told about this
        // initial state.
        this.state = ScrollState2.DRAGEND;
        this.readerView = readerView;
        this.context = readerView.getContext();
        this.scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();
        velocityTracker = VelocityTracker.obtain();
        // Fling velocities are scaled to the display density by ViewConfiguration.
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }
    
    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
    
    public void setState(ScrollState2 state) {
        // The state is stored even without a listener, and the callback fires on every call, even
        // when the state has not changed.
        this.state = state;
        if (listener != null) {
            switch (state) {
                case DRAGGING:
                    listener.onDragging();
                    break;
                case DRAGEND:
                    listener.onDragEnd();
                    break;
                case FLING:
                    listener.onFling();
                    break;
                case FLINGEND:
                    listener.onFlingEnd();
                    break;
                case JUMPING:
                    listener.onJumping();
                    break;
                case JUMPEND:
                    listener.onJumpEnd();
                    break;
                case NOSCROLL:
                    listener.onNoScroll();
                    break;
            }
        }
    }

    public boolean canScroll() {
        // The base class always allows scrolling and flinging; subclasses can override these.
        return true;
    }

    public boolean canFling() {
        return true;
    }

    public void abortScroll() {
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }

    public void recordTouchDown(MotionEvent e) {
        // Raw screen coordinates keep the drag distance independent of the view's own scrolling.
        downX = e.getRawX();
        downY = e.getRawY();
        dragging = false;
    }

    // Once the pointer has moved beyond the touch slop, the gesture stays a drag
    public boolean updateDragState(MotionEvent e) {
        if (dragging) {
            return true;
        }
        float dx = e.getRawX() - downX;
        float dy = e.getRawY() - downY;
        // Compares squared distances to avoid a square root. For example, with a slop of 8, dx 6
        // and dy 6 give 72 > 64, so the gesture becomes a drag.
        dragging = dx * dx + dy * dy > touchSlop * touchSlop;
        return dragging;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setPageView(CPDFPageView pageView) {
        this.pageView = pageView;
    }
    public abstract boolean handleTouch(MotionEvent event);
    public abstract void fling(float velocityX, float velocityY);
    public abstract void scrollBy(float distanceX, float distanceY);
    public abstract void scrollToPage(int pageIndex, Point point);
    public abstract void jumpToPage(int pageIndex);
    public abstract void finishScroll();
    public void onConfigChanged(Configuration c) {
        // Stops any running scroll animation when the configuration changes.
        scroller.abortAnimation();
    }
    /**
     * Empty hook that subclasses can override.
     */
    public void onScrollChanged(int l, float x, float y) {
    }
}
