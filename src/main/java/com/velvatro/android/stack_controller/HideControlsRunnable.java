/*
 * Posted by ImageViewerFragment.hideControls with a delay. When it runs, it hides the toolbar, nav
 * bar and comments only if the toolbar still shows, so an earlier hide has no further effect.
 */
package com.velvatro.android.stack_controller;

import android.view.View;

class HideControlsRunnable implements Runnable {
    final ImageViewerFragment fragment;


    HideControlsRunnable(ImageViewerFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void run() {
        if (fragment.isControlsVisible()) {
            fragment.toolBar.setVisibility(View.INVISIBLE);
            fragment.navBarToolbar.setVisibility(View.INVISIBLE);
            fragment.commentsWebView.setVisibility(View.INVISIBLE);
        }
    }
}
