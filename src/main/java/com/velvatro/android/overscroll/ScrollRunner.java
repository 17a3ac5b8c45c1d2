package com.velvatro.android.overscroll;

import android.graphics.PointF;
import android.widget.Scroller;

/**
 * Animates the offset by feeding a Scroller's per-frame deltas into moveContent, reposting itself
 * until the scroll ends.
 */
class ScrollRunner implements Runnable {
    final TFOverScrollLayout layout;
    private Scroller scroller = null;
    private boolean scrolling = false;
    private int lastScrollY = 0;
    
    public ScrollRunner(TFOverScrollLayout layout) {
        this.layout = layout;
        this.scroller = null;
        this.scrolling = false;
        this.lastScrollY = 0;
        this.scroller = new Scroller(layout.getContext());
    }

    @Override
    public void run() {
        // The final frame still reports true, with the final position, so its delta is applied
        // and the next run ends the scroll.
        boolean finished = !scroller.computeScrollOffset();
        
        if (!finished) {
            final int curY = scroller.getCurrY();
            // Turns absolute scroller positions into deltas: positions 40 then 70 move the content
            // 40, then 30.
            int deltaY = curY - lastScrollY;
            lastScrollY = curY;

            layout.moveContent(new PointF(0, deltaY));
            layout.post(this);

        } else {
            reset();
        }
    }

    private void reset() {
        scrolling = false;
        lastScrollY = 0;
        layout.removeCallbacks(this);
    }

    private void forceFinish() {
        if (scrolling && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    public void stop() {
        forceFinish();
        reset();
    }

    public void smoothScrollTo(PointF target) {
        // Nothing runs when already at the target, and a scroll still running elsewhere stops;
        // PointF.equals compares both x and y.
        if (layout.pullHelper.getOffset().equals(target)) {
            stop();
            return;
        }

        reset();
        forceFinish();

        int distance = (int) (target.y - layout.pullHelper.getOffset().y);

        // The scroll runs from 0 by the relative distance, so going from offset 120 to 0 scrolls
        // by -120.
        scroller.startScroll(0, 0, 0, distance);
        layout.post(this);
        scrolling = true;
    }

}
