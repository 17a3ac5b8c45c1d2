/*
 * Stacks a header above a content view and lets the content be dragged past its scroll edges,
 * showing the header above or a gap below. Touches feed TouchTracker, whose offset positions both
 * views. On release, ScrollRunner animates the offset to zero, to the header height for a refresh,
 * or to the negative footer height. The state goes from INIT to PREPARE when the header appears,
 * to REFRESHING once a release passes the header height, to COMPLETE when the refresh ends, and
 * back to INIT when the header hides.
 */
package com.velvatro.android.overscroll;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvatro.android.gallery.ScrollAwareGridView;
import com.velvatro.android.social.Logger;

public class TFOverScrollLayout extends ViewGroup {

    public enum PtrState {
        INIT, PREPARE, REFRESHING, COMPLETE
    }

    private View contentView = null;
    private View headerView = null;
    private View footerView = null;

    private PtrState state = PtrState.INIT;
    /**
     * Start of the current pull refresh in ms, used by scheduleComplete.
     */
    private long lastRefreshTime = 0;
    private long refreshDuration = 1000; // minimum time in ms a refresh lasts before it is completed
    
    private ScrollRunner scroller = new ScrollRunner(this);
    /**
     * Limits the synthetic cancel to one per gesture; it is cleared on each down.
     */
    private boolean cancelSent = false;
    /**
     * Refresh started by startRefresh and cleared by refreshComplete. While it is set, moves are
     * swallowed and each measure pass scrolls to the header height.
     */
    private boolean refreshing = false;
    
    /**
     * Package-private so ScrollRunner can read the offset.
     */
    TouchTracker pullHelper = null;
    private PullRefreshListener listener = null;
    
    public TFOverScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public TFOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TFOverScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        pullHelper = new TouchTracker(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // if header exists
        int headerBottom = 0;
        if (headerView != null) {
            int left = getPaddingLeft();
            int right = left + headerView.getMeasuredWidth();
            // The header hangs above the top edge by its own height and slides down with the
            // offset. Header 120 and offset 50 give top -70 and bottom 50, and the content starts
            // at that bottom.
            int top = -pullHelper.getHeaderHeight();
            top += (int) pullHelper.getOffset().y;
            headerBottom = top + headerView.getMeasuredHeight();
            headerView.layout(left, top, right, headerBottom);
        }

        // content
        int contentBottom = b - t;
        if (contentView != null) {
            int left = getPaddingLeft();
            int right = left + contentView.getMeasuredWidth();
            int top = headerBottom;
            contentBottom = top + contentView.getMeasuredHeight();
            contentView.layout(left, top, right, contentBottom);
        }

        // footer
        if (footerView != null) {
            int left = getPaddingLeft();
            int right = left + footerView.getMeasuredWidth();
            int top = contentBottom;
            int bottom = top + footerView.getMeasuredHeight();
            footerView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // call super
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // call measure on children
        if (headerView != null) {
            headerView.measure(widthMeasureSpec, heightMeasureSpec);
            // Children get this view's own measure specs. The header's measured height becomes the
            // refresh threshold and the refresh position.
            pullHelper.setHeaderHeight(headerView.getMeasuredHeight());
        }

        if (footerView != null) {
            footerView.measure(widthMeasureSpec, heightMeasureSpec);
            pullHelper.setFooterHeight(footerView.getMeasuredHeight());
        }

        if (contentView != null) {
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (refreshing) {
            scrollToRefresh();
        }
    }

    /**
     * moveContent uses the content without a null check, so the content must be set before any
     * drag.
     */
    public void setContentView(View content) {
        this.contentView = content;
        addView(this.contentView);
    }

    /**
     * The header must implement PullRefreshHandler, because the prepare, begin and position
     * notifications cast it without checking.
     */
    public void setHeaderView(View header) {
        this.headerView = header;
        addView(this.headerView);
    }

    public void setDelegate(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setFooterHeight(int height) {
        pullHelper.setFooterHeight(height);
        Logger.logFormatted("Set Footer Height", "%f, %d", pullHelper.getOffset().y, height);
        // Runs only with no finger down and the content further below than the new height. For
        // example, offset -200 with height 150 animates to -150.
        if (!pullHelper.isTouching() && pullHelper.getOffset().y < -height) {
            scrollToFooter();
        }
    }

    /**
     * Ignored during any refresh. The animation lands on the header height, where moveContent sets
     * REFRESHING and calls notifyBegin.
     */
    public void startRefresh() {
        if (!refreshing && state != PtrState.REFRESHING) {
            refreshing = true;
            scrollToRefresh();
        }
    }
    
    /**
     * Ends only a refresh started by startRefresh; a pull refresh ends through scheduleComplete.
     */
    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            state = PtrState.COMPLETE;
            scrollToTop();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The down is always reported as handled, but children see it only while the header is
            // hidden.
            cancelSent = false;
            pullHelper.startTouch(event);
            scroller.stop();
            
            if (!pullHelper.isHeaderShown()) {
                super.dispatchTouchEvent(event);
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pullHelper.stopTouch();
            if (pullHelper.getOffset().y != 0) {
                // After a drag past slop, or with the header showing, the offset settles and the
                // children get a cancel instead of the up.
                if (pullHelper.isMovedBeyondSlop() || pullHelper.isHeaderShown()) {
                    onRelease();
                    sendCancelEvent();
                    
                } else {
                    result = super.dispatchTouchEvent(event);
                }
                
            } else {
                result = super.dispatchTouchEvent(event);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Moves are consumed during any refresh, so the children cannot scroll either.
            if (state == PtrState.REFRESHING || refreshing) {
                break;
            }
            
            pullHelper.updateTouch(event);
            // A drag beyond slop moves the content if that edge allows the direction or the
            // content is already off zero. The second case lets a pull reverse toward zero.
            if (pullHelper.hasFingerMovedBeyondSlop()
                    && ((canPullDown() && pullHelper.getDelta().y > 0) ||
                    (canPullUp() && pullHelper.getDelta().y < 0) ||
                    (pullHelper.isOffsetNonZero()))) {
                moveContent(pullHelper.getDelta());
                break;

            } else {
                result = super.dispatchTouchEvent(event);
            }

            
            break;
        
        default:
            result = super.dispatchTouchEvent(event);
            break;
        }

        return result;
    }

    private void sendCancelEvent() {
        Logger.log("Send Cancel", "***Cancelled*****");
        MotionEvent cancelEvent = pullHelper.cancelEvent();
        super.dispatchTouchEvent(cancelEvent);
    }
    
    private void sendDownEvent() {
        Logger.log("Send Down", "***Down****");
        MotionEvent downEvent = pullHelper.downEvent();
        super.dispatchTouchEvent(downEvent);
    }
    
    void moveContent(PointF delta) {
        // Receives either the damped finger delta or a ScrollRunner step.
        int nextY = (int)(pullHelper.getOffset().y + delta.y);

        // Stop at the end boundaries
        PointF next = new PointF(0, nextY);
        // Crossing zero is clamped unless the other edge also allows a pull. Header offset 30 with
        // delta -50 gives -20, which becomes 0 when the content cannot pull up.
        if (pullHelper.crossesZeroFromHeader(next) && !canPullUp()) {
            nextY = 0;
        } 
        if (pullHelper.crossesZeroFromFooter(next) && !canPullDown()) {
            nextY = 0;
        }

        pullHelper.setOffset(new PointF(0, nextY));
        // setOffset has already moved the old value into lastOffset. An unchanged integer offset
        // returns here without any notifications.
        int change = nextY - (int)pullHelper.getLastOffset().y;
        if (change == 0) {
            return;
        }

        final boolean touching = pullHelper.isTouching();

        // once moved beyond slop, send a cancel event to the child views
        if (touching && !cancelSent && pullHelper.isMovedBeyondSlop()) {
            cancelSent = true;
            sendCancelEvent();
        }

        // Entering the header starts PREPARE. A return to zero from the header may reset the state
        // to INIT, and while a finger is down the children get a fresh down.
        if (pullHelper.hasJustShownHeader()) {
            state = PtrState.PREPARE;
            notifyPrepare();
        }
        if (pullHelper.hasJustReturnedToZero()) {
            if (pullHelper.hasReturnedFromHeader()) {
                notifyReset();
            }
            if (touching)
            sendDownEvent();
        }

        if (refreshing) {
            // A startRefresh refresh becomes REFRESHING only when the offset lands exactly on the
            // header height.
            if (pullHelper.getOffset().y == pullHelper.getHeaderHeight()) {
                state = PtrState.REFRESHING;
                notifyBegin();
            }
        }

        // move the content view
        contentView.offsetTopAndBottom(change);
        // move the header view
        if (headerView != null) {
            headerView.offsetTopAndBottom(change);
        }
        
        invalidate();
        notifyPosition();
    }

    private void onRelease() {
        // if still over dragged, then scroll back to default
        Logger.logFormatted("onRelease", "%f, %d, %d", pullHelper.getOffset().y, pullHelper.getFooterHeight(), pullHelper.getHeaderHeight());
        // With header 120, a release at 150 may start a refresh and settles at 120, and a release
        // at 80 returns to 0. A negative offset settles at the footer position only beyond the
        // footer height.
        if (pullHelper.getOffset().y < -pullHelper.getFooterHeight()) {
            scrollToFooter();
            
        } else if (pullHelper.getOffset().y > pullHelper.getHeaderHeight()) {
            tryRefresh();
            scrollToRefresh();
            
        } else {
            // During a refresh, a release inside the header height leaves the header in place.
            if (state != PtrState.REFRESHING && pullHelper.getOffset().y > 0) {
                scrollToTop();
            }
        }
    }

    private boolean hasCallbackHeader() {
        return headerView instanceof PullRefreshHandler;
    }

    private void tryRefresh() {
        if (state == PtrState.PREPARE && pullHelper.exceedsHeaderHeight()) {
            performRefresh();
        }
    }

    private void performRefresh() {
        Logger.log("Preform", "Refresh");
        lastRefreshTime = System.currentTimeMillis();
        state = PtrState.REFRESHING;
        notifyBegin();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * With the 1000 ms minimum, a refresh started 300 ms ago finishes 700 ms later, and one
     * started 1000 ms or more ago finishes at once. Nothing happens once COMPLETE.
     */
    public void scheduleComplete() {
        if (state != PtrState.COMPLETE) {
            long now = System.currentTimeMillis();
            long delay = refreshDuration - (now - lastRefreshTime);
            if (delay <= 0) {
                this.finishRefresh();
            } else {
                postDelayed(new RefreshRunnable(this), delay);
            }
        }
    }

    /**
     * The header is still shown here, so notifyReset waits until moveContent reports the return to
     * zero.
     */
    final void finishRefresh() {
        state = PtrState.COMPLETE;
        
        scrollToTop();
        
        notifyReset();
    }

    private void notifyReset() {
        Logger.log("notify ptr", "reset");
        // Only PREPARE or COMPLETE reset, and only once the header hides. The state returns to
        // INIT even when the header is not a PullRefreshHandler.
        if ((state == PtrState.COMPLETE) || state == PtrState.PREPARE) {
            if (!pullHelper.isHeaderShown()) {                
                if (hasCallbackHeader()) {
                    ((PullRefreshHandler) headerView).onReset(this);
                }
                state = PtrState.INIT;
            }
        }
    }

    private void notifyPrepare() {
        Logger.log("notify ptr", "prepare");
        if (headerView != null) {
            ((PullRefreshHandler) headerView).onPrepare(this);
        }
    }

    private void notifyBegin() {
        Logger.log("notify ptr", "begin");
        if (headerView != null) {
            ((PullRefreshHandler) headerView).onBegin(this);
        }
    }

    private void notifyPosition() {
        if (pullHelper.getOffset().y >= 0 && headerView != null) {
            ((PullRefreshHandler) headerView).onPositionChanged(this, pullHelper.isTouching(), state, pullHelper);
        }
    }

    private boolean canPullDown() {
        if (contentView != null) {
            if (contentView instanceof ScrollAwareGridView) {
                ScrollAwareGridView gridView = (ScrollAwareGridView) contentView;
                return gridView.isAtTop();
            } else {
                // Other views count as at the top when their scroll y is 0.
                return contentView.getScrollY() == 0;
            }
        }
        return false;
    }

    private boolean canPullUp() {
        
        if (contentView != null) {
            if (contentView instanceof ScrollAwareGridView) {
                ScrollAwareGridView gridView = (ScrollAwareGridView) contentView;
                return gridView.isAtBottom();
    
            } else if (contentView instanceof WebView) {
                WebView webView = (WebView) contentView;
                // Web content height is scaled to pixels: 1000 at scale 1.5 gives 1500, which is
                // reached when scroll y plus the view height is 1500.
                int webScrollHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
                int webHeight = webView.getMeasuredHeight();
    
                return (webView.getScrollY() + webHeight) >= webScrollHeight;
            } else {
                return !contentView.canScrollVertically(1);
            }
        }
        
        return false;
    }

    private void scrollToRefresh() {
        scroller.smoothScrollTo(new PointF(0, pullHelper.getHeaderHeight()));
    }
    
    private void scrollToFooter() {
        scroller.smoothScrollTo(new PointF(0, -pullHelper.getFooterHeight()));
    }
    
    private void scrollToTop() {
        scroller.smoothScrollTo(new PointF(0, 0));
    }

}
