/*
 * Forwards a tap on the previous-image button to ImageViewerFragment.showPreviousImage, which
 * steps the pager back and reloads the content.
 */
package com.velvatro.android.stack_controller;

import android.view.View;

class PreviousImageListener implements View.OnClickListener {
    final ImageViewerFragment fragment;


    PreviousImageListener(ImageViewerFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void onClick(View v) {
        fragment.showPreviousImage();
    }
}
