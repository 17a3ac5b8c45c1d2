/*
 * Toggles the torch on click, updating the button image and the engine together; a click does
 * nothing while the torch state is neither OFF nor ON.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.view.View;

import com.belritra.base.camera.SbCamera;

final class TorchClickListener implements View.OnClickListener {
  final ScanView scanView;
  
  TorchClickListener(ScanView scanView) {
    this.scanView = scanView;
  }
  
  @Override
  public void onClick(View v) {
    if (scanView.engineThread.getTorchState() == SbCamera.TorchState.OFF) {
       scanView.torchButton.turnOn();
       scanView.engineThread.setTorch(true);
     } else if (scanView.engineThread.getTorchState() == SbCamera.TorchState.ON) {
       scanView.torchButton.turnOff();
       scanView.engineThread.setTorch(false);
     }
  }
}
