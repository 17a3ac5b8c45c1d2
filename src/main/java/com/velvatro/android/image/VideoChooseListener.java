/*
 * Handles the Yes button of the video-only prompt by starting video selection, whose result comes
 * back under request code 20.
 */
package com.velvatro.android.image;

import android.content.DialogInterface;

class VideoChooseListener implements DialogInterface.OnClickListener {

  final TFImageUploadActivity activity;

  VideoChooseListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.pickVideo();
  }
}
