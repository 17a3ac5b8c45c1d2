/*
 * Relays video upload events from UploadManager to the static pending listener of
 * TFImageUploadActivity, which has already finished after starting the upload. Success passes the
 * response body as the url and failure passes an empty url, both with isImage false, and both
 * clear the listener afterwards; progress is ignored and finish only logs.
 */
package com.velvatro.android.image;

import com.velvatro.android.network.ProgressCallback;
import com.velvatro.android.social.Logger;

class VideoUploadCallback extends ProgressCallback {

  final TFImageUploadActivity activity;

  VideoUploadCallback(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(int progress) {}

  @Override
  public void onSuccess(String content) {
    Logger.log("video upload", "success");
    Logger.log("video upload", content);
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(false, true, false, content);
      TFImageUploadActivity.pendingCallback = null;
    }
  }

  @Override
  public void onFailure(int code, String response) {
    Logger.log("video upload fail", "network -" + code + "- " + response);
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onResult(false, false, false, "");
      TFImageUploadActivity.pendingCallback = null;
    }
  }

  @Override
  public void onFinish() {
    Logger.log("video upload cancelled", "cancelled");
  }

  @Override
  public void onStart() {
    // The listener is not cleared here, so the same listener still receives the final success or
    // failure.
    if (TFImageUploadActivity.pendingCallback != null) {
      TFImageUploadActivity.pendingCallback.onStart();
    }
  }
}
