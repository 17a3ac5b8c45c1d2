/*
 * Relays image upload events from UploadManager to the static pending listener of
 * TFImageUploadActivity, which may already have finished by then. Success passes the response body
 * as the url with isImage true, and failure reports an empty url; both then clear the listener,
 * while start only forwards.
 */
package com.velvatro.android.image;

import com.velvatro.android.network.ProgressCallback;
import com.velvatro.android.social.Logger;

class PhotoUploadCallback extends ProgressCallback {

  final TFImageUploadActivity activity;

  PhotoUploadCallback(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(int progress) {}

  @Override
  public void onSuccess(String content) {
    Logger.log("image upload", "success");
    Logger.log("image upload", content);
    // Clears the activity's upload address again; uploadPhoto already set it to null after
    // starting the upload.
    activity.uploadUrl = null;
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(false, true, true, content);
      TFImageUploadActivity.pendingCallback = null;
    }
  }

  @Override
  public void onFailure(int code, String response) {
    Logger.log("image upload fail", "network -" + code + "- " + response);
    activity.uploadUrl = null;
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(false, false, true, "");
      TFImageUploadActivity.pendingCallback = null;
    }
  }

  @Override
  public void onFinish() {
    Logger.log("image upload cancelled", "cancelled");
  }

  @Override
  public void onStart() {
    if (TFImageUploadActivity.pendingCallback != null) {
      // The listener is not cleared here, so the same listener still receives the final result.
      TFImageUploadActivity.pendingCallback.onStart();
    }
  }
}
