package com.velvatro.android.overscroll;

/**
 * The header view must implement this, since the layout casts it.
 */
public interface PullRefreshHandler {

    public void onReset(TFOverScrollLayout passive);

    public void onPrepare(TFOverScrollLayout passive);

    public void onBegin(TFOverScrollLayout passive);

    public void onPositionChanged(TFOverScrollLayout passive, boolean touching, TFOverScrollLayout.PtrState state, TouchTracker tracker);
}
