/*
 * Implemented by the header view of TFOverScrollLayout to follow reset, prepare, refresh start and
 * offset changes.
 */
package com.velvatro.android.overscroll;

public interface PullRefreshHandler {

    public void onReset(TFOverScrollLayout layout);

    public void onPrepare(TFOverScrollLayout layout);

    public void onBegin(TFOverScrollLayout layout);

    public void onPositionChanged(TFOverScrollLayout layout, boolean touching, TFOverScrollLayout.PtrState state, TouchTracker tracker);
}
