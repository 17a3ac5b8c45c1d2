/*
 * Shadows Scroller so that a scroll still ends while the clock stands still. Each
 * computeScrollOffset() compares the clock with the time of the previous call. When the clock has
 * not moved, it shifts the private mStartTime one frame earlier through a reflector, then runs
 * Scroller's own computation.
 */
package com.velvatro.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;
import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A Scroller as a device runs it: time moves on between two of its frames. The test clock moves
 * only when a test runs it, and Robolectric's idle (in setup(), pause(), stop(), destroy() and
 * idle()) runs the main looper at a still clock, where a scroll that reposts itself for its next
 * frame would never end. So a frame asked for at the clock time of the one before comes one frame
 * later for the scroller.
 */
@Implements(Scroller.class)
public class DeviceScrollerShadow {
    private static final long FRAME_MILLIS = 16;

    @RealObject
    private Scroller scroller;
    /**
     * -1 means no frame yet, and uptimeMillis is never negative, so the first call never shifts
     * the start.
     */
    private long lastFrameTime = -1;

    @Implementation
    protected boolean computeScrollOffset() {
        ScrollerDirect direct = reflector(ScrollerDirect.class, scroller);
        long now = SystemClock.uptimeMillis();
        if (now == lastFrameTime) {
            // Moving the start 16 ms earlier ages the scroll by one frame. A 250 ms scroll polled
            // at a still clock reaches its end after 16 shifts, since 16 × 16 = 256 ≥ 250.
            direct.setStartTime(direct.getStartTime() - FRAME_MILLIS);
        }
        lastFrameTime = now;
        // @Direct runs Scroller's real computeScrollOffset rather than this shadow again, which
        // would recurse.
        return direct.computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerDirect {
        @Accessor("mStartTime")
        long getStartTime();

        @Accessor("mStartTime")
        void setStartTime(long startTime);

        @Direct
        boolean computeScrollOffset();
    }
}
