/*
 * Handles the Cancel button of the video-only prompt: it reports a cancelled result with isImage
 * false, clears the pending listener so that listener gets no second report, and finishes the
 * activity as cancelled.
 */
package com.velvatro.android.image;

import android.app.Activity;
import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnClickListener {

  final TFImageUploadActivity activity;

  VideoCancelListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(true, false, false, "");
      TFImageUploadActivity.pendingCallback = null;
    }
    activity.finishWithResult(Activity.RESULT_CANCELED);
  }
}
