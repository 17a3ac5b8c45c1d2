/*
 * Handles the Cancel button of the photo-only prompt: it reports a cancelled image result, clears
 * the pending listener so that listener gets no second report, and finishes the activity as
 * cancelled.
 */
package com.velvatro.android.image;

import android.app.Activity;
import android.content.DialogInterface;

class PhotoCancelListener implements DialogInterface.OnClickListener {

  final TFImageUploadActivity activity;

  PhotoCancelListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(true, false, true, "");
      TFImageUploadActivity.pendingCallback = null;
    }
    activity.finishWithResult(Activity.RESULT_CANCELED);
  }
}
