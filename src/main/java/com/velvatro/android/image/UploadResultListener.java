/*
 * Receives an upload's start notice and its outcome: cancelled, success and image flags, plus
 * result text.
 */
package com.velvatro.android.image;

public abstract class UploadResultListener {
  public abstract void onResult(boolean cancelled, boolean success, boolean isImage, String url);

  public abstract void onStart();
}
