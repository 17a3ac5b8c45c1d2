/*
 * On click, sends the search bar text to the scan view's barcode and text listeners.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.view.View;

class TextSubmitListener implements View.OnClickListener {
  ScanView scanView;
  
  @Override
  public void onClick(View v) {
    scanView.notifyListeners();
  }
}
