/*
 * Toggles between camera facing index 1 and 0 on each click, disabling the swap button until
 * ViewHandler re-enables it once the new camera reports its preview size.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.view.View;

final class CameraSwitchClickListener implements View.OnClickListener {
  final ScanView scanView;

  CameraSwitchClickListener(ScanView scanView) {
    this.scanView = scanView;
  }

  @Override
  public void onClick(View v) {
    if (scanView.engineThread.getFacingIndex() == 1) {
      scanView.cameraSwapButton.setEnabled(false);
      scanView.engineThread.switchCamera(0);
    } else {
      scanView.cameraSwapButton.setEnabled(false);
      scanView.engineThread.switchCamera(1);
    }
  }
}
