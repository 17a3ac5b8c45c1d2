/*
 * Forwards a tap on the gallery toolbar's action button to VPAppDelegate.handleUrl with the
 * fragment's current actionUrl, and does nothing while that URL is null.
 */
package com.velvatro.android.stack_controller;

import android.view.View;

import com.velvatro.android.VPAppDelegate;

class ActionButtonListener implements View.OnClickListener {
    final GalleryFragment fragment;


    ActionButtonListener(GalleryFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void onClick(View view) {
        if (fragment.actionUrl != null) {
            VPAppDelegate.handleUrl(fragment.actionUrl);
        }
    }
}
