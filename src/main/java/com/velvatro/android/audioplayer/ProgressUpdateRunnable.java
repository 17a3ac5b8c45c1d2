/*
 * Lets updateProgress on the held activity be posted as a Runnable, with exactly one call made per
 * run.
 */
package com.velvatro.android.audioplayer;

/**
 * Each run triggers one progress update. It does not post itself again.
 */
class ProgressUpdateRunnable implements Runnable {
    final VPAudioPlayerActivity activity;

    ProgressUpdateRunnable(VPAudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProgress();
    }
}
