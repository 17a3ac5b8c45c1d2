/*
 * Forwards a tap on the share button to ImageViewerFragment.shareImage, which hands the current
 * share URL to VPAppDelegate.shareText.
 */
package com.velvatro.android.stack_controller;

import android.view.View;

class ShareImageListener implements View.OnClickListener {
    final ImageViewerFragment fragment;


    ShareImageListener(ImageViewerFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void onClick(View v) {
        fragment.shareImage();
    }
}
