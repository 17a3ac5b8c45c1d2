/*
 * Forwards a tap on the next-image button to ImageViewerFragment.showNextImage, which advances the
 * pager and reloads the content.
 */
package com.velvatro.android.stack_controller;

import android.view.View;

class NextImageListener implements View.OnClickListener {
    final ImageViewerFragment fragment;


    NextImageListener(ImageViewerFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void onClick(View v) {
        fragment.showNextImage();
    }
}
