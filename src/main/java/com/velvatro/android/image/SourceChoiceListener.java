/*
 * Maps the chooser list position to a picker: position 0, the first item, starts photo selection,
 * position 1 starts video selection, and any other position does nothing.
 */
package com.velvatro.android.image;

import android.content.DialogInterface;

class SourceChoiceListener implements DialogInterface.OnClickListener {

  final TFImageUploadActivity activity;

  SourceChoiceListener(TFImageUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0: {
        activity.pickPhoto();
        break;
      }
      case 1: {
        activity.pickVideo();
        break;
      }
    }
  }
}
