/*
 * Handles dismissal of the photo-or-video chooser list by back press or outside touch: it reports
 * a cancelled image result to the pending listener, clears that listener and closes the activity
 * as cancelled.
 */
package com.velvatro.android.image;

import android.app.Activity;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

  final TFImageUploadActivity activity;

  DialogCancelListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(true, false, true, "");
      TFImageUploadActivity.pendingCallback = null;
    }
    activity.finishWithResult(Activity.RESULT_CANCELED);
  }
}
