package com.velvatro.android.stack_controller;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.velvatro.android.VPAppDelegate;

class PicassoImageCallback implements Callback {
    final ImageViewerFragment holder;

    PicassoImageCallback(ImageViewerFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        this.holder.spinner.setVisibility(View.INVISIBLE);
        this.holder.imageView.fitToView();
        this.holder.tapHandler.onTap();
    }

    @Override
    public void onError() {
        Toast.makeText(VPAppDelegate.getAppContext(), "Failed to load image", 0).show();
        try {
            VPAppDelegate.getStackController().popBackStack();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
