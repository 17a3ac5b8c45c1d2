/*
 * Holds the audio player activity given at construction and calls its toggleFragment from onClick,
 * so the same listener can be attached to more than one view.
 */
package com.velvatro.android.audioplayer;

import android.view.View;

/**
 * Every click on the bound view switches the activity's fragment. The clicked view is not
 * inspected.
 */
class TrackListToggleClickListener implements View.OnClickListener {
    final VPAudioPlayerActivity activity;

    TrackListToggleClickListener(VPAudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleFragment();
    }
}
