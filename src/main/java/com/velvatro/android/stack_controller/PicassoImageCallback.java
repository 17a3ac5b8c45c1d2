/*
 * Picasso load callback for ImageViewerFragment. On success it hides the spinner, fits the image
 * to the view and runs the tap handler; on failure it shows a toast and pops the stack
 * controller's back stack.
 */
package com.velvatro.android.stack_controller;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.velvatro.android.VPAppDelegate;

class PicassoImageCallback implements Callback {
    final ImageViewerFragment fragment;

    PicassoImageCallback(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        this.fragment.spinner.setVisibility(View.INVISIBLE);
        this.fragment.imageView.fitToView();
        this.fragment.tapHandler.onTap();
    }

    @Override
    public void onError() {
        Toast.makeText(VPAppDelegate.getAppContext(), "Failed to load image", Toast.LENGTH_SHORT).show();
        try {
            // An exception from popping is logged to Crashlytics rather than thrown, so a failed
            // pop only leaves a log entry.
            VPAppDelegate.getStackController().popBackStack();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
