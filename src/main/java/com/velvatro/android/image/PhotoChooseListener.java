/*
 * Handles the Yes button of the photo-only prompt by starting photo selection, whose result comes
 * back under request code 10.
 */
package com.velvatro.android.image;

import android.content.DialogInterface;

class PhotoChooseListener implements DialogInterface.OnClickListener {

  final TFImageUploadActivity activity;

  PhotoChooseListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.pickPhoto();
  }
}
