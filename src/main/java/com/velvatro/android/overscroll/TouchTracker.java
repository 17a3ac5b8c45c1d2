/*
 * Tracks one touch gesture and the layout's content offset, where positive y shows the header and
 * negative y shows the footer gap. The layout calls startTouch on down, updateTouch for each move
 * and stopTouch on release. It sets the offset once per move, so the edge queries can compare the
 * offset with lastOffset. The tracker also builds synthetic cancel and down events from the last
 * tracked event.
 */
package com.velvatro.android.overscroll;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchTracker {

    private boolean touching = false;

    /**
     * Template for the synthetic events. It is null until startTouch, so those builders need a
     * prior down.
     */
    private MotionEvent lastEvent = null;
    
    private PointF lastPoint = new PointF();
    private PointF startPoint = new PointF();
    /**
     * Offset at the down, the base for isMovedBeyondSlop.
     */
    private PointF offsetAtDown = new PointF();
    private PointF delta = new PointF();
    private PointF lastOffset = new PointF();
    private PointF offset = new PointF();

    /**
     * Finger travel is divided by this value, so 17 px of movement gives a delta of 10.
     */
    private float resistance = 1.7f;

    private int headerHeight = 0;
    private int footerHeight = 0;
    private int touchSlop = 0;
    
    public TouchTracker(Context context) {
        // Slop is the platform value in pixels for this context, shared by both slop checks.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void stopTouch() {
        touching = false;
    }

    public void startTouch(MotionEvent event) {
        touching = true;
        lastEvent = event;
        offsetAtDown.set(offset);
        lastPoint.set(event.getX(), event.getY());
        startPoint.set(event.getX(), event.getY());
    }

    public void updateTouch(MotionEvent event) {
        lastEvent = event;
        // The delta is measured from the previous event, not the down. Moving y from 100 to 134
        // gives delta.y 20.
        delta.set((event.getX() - lastPoint.x) / resistance, (event.getY() - lastPoint.y) / resistance);
        lastPoint.set(event.getX(), event.getY());
    }

    public boolean isTouching() {
        return touching;
    }
    
    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    /**
     * Unrelated to the resistance field. Offset 150 with header 100 gives 1.5, and the result is 0
     * before the header is measured.
     */
    public float getPullRatio() {
        return headerHeight == 0 ? 0 : (offset.y * 1.0f / headerHeight);
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int height) {
        footerHeight = height;
    }

    public PointF getDelta() {
        return this.delta;
    }

    public void setOffset(PointF offset) {
        this.lastOffset = this.offset;
        // The old point becomes lastOffset, and the new one is stored as passed, not copied.
        this.offset = offset;
    }

    public PointF getOffset() {
        return this.offset;
    }

    public PointF getLastOffset() {
        return this.lastOffset;
    }

    public boolean crossesZeroFromHeader(PointF next) {
        return this.offset.y > 0 && next.y <= 0;
    }

    public boolean crossesZeroFromFooter(PointF next) {
        return this.offset.y < 0 && next.y >= 0;
    }

    public boolean exceedsHeaderHeight() {
        return this.offset.y > this.headerHeight;
    }

    public MotionEvent cancelEvent() {
        // The event time is moved past the long-press timeout.
        return MotionEvent.obtain(this.lastEvent.getDownTime(), this.lastEvent.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, this.lastEvent.getX(), this.lastEvent.getY(), this.lastEvent.getMetaState());
    }

    public MotionEvent downEvent() {
        return MotionEvent.obtain(this.lastEvent.getDownTime(), this.lastEvent.getEventTime(), MotionEvent.ACTION_DOWN, this.lastEvent.getX(),
                this.lastEvent.getY(), this.lastEvent.getMetaState());
    }

    /**
     * Compares content offset against slop, while hasFingerMovedBeyondSlop compares finger
     * position.
     */
    public boolean isMovedBeyondSlop() {
        return Math.abs(offset.y - offsetAtDown.y) > touchSlop || Math.abs(offset.x - offsetAtDown.x) > touchSlop;
    }

    public boolean hasFingerMovedBeyondSlop() {
        // Measured from the down point, so slow moves add up.
        return Math.abs(startPoint.y - lastPoint.y) > touchSlop || Math.abs(startPoint.x - lastPoint.x) > touchSlop;
    }

    public boolean isOffsetNonZero() {
        // Checks both axes, though the layout only ever sets y.
        return !(this.offset.equals(0f, 0f));
    }

    public boolean isHeaderShown() {
        return this.offset.y > 0;
    }

    public boolean hasJustShownHeader() {
        // True only on the move that leaves zero for the header side, which the layout turns into
        // PREPARE.
        return this.lastOffset.y == 0 && isHeaderShown();
    }

    /**
     * True on the move that returns the offset to zero from either side. hasReturnedFromHeader
     * narrows this to the header side.
     */
    public boolean hasJustReturnedToZero() {
        return this.lastOffset.y != 0 && !isOffsetNonZero();
    }

    public boolean hasReturnedFromHeader() {
        return this.lastOffset.y > 0 && !isOffsetNonZero();
    }
    
}
