/*
 * Posted with a delay by scheduleComplete, so a refresh ends only after its minimum duration.
 */
package com.velvatro.android.overscroll;

class RefreshRunnable implements Runnable {
    final TFOverScrollLayout layout;

    RefreshRunnable(TFOverScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.finishRefresh();
    }

}
