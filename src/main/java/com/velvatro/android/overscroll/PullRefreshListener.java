/*
 * Told by TFOverScrollLayout when a released pull starts a refresh.
 */
package com.velvatro.android.overscroll;

public interface PullRefreshListener {
    public void onRefresh(TFOverScrollLayout view);
}
