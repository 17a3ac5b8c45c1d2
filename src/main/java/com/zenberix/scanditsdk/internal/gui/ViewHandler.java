/*
 * Runs the view updates that engine callbacks post, on the looper of the thread that created it.
 * Each message code selects one action on the ScanView; arg1/arg2 carry frame or preview sizes and
 * obj carries a code or a list of codes. The view is held weakly, and messages arriving after it
 * is gone are dropped.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.os.Handler;
import android.os.Message;

import com.zenberix.scanditsdk.interfaces.BarcodeListener;
import com.zenberix.scanditsdk.internal.Code;
import com.belritra.base.util.CameraBufferFactory;

import java.lang.ref.WeakReference;
import java.util.List;

final class ViewHandler extends Handler {
	static final int RESULT_FOUND = 2;
	static final int PREVIEW_SIZE_CHANGED = 3;
	static final int MATRIX_UPDATE = 0;
	static final int REPAINT = 1;
	static final int INVALIDATE = 4;
	static final int CLEAR_SEARCHBAR = 5;

	WeakReference<ScanView> scanView;

	ViewHandler(ScanView parent) {
		scanView = new WeakReference<ScanView>(parent);
	}

	@Override
	public void handleMessage(Message msg) {
		ScanView scanView = this.scanView.get();
		if (scanView == null) {
			return;
		}

		switch (msg.what) {
		// Sent when a camera starts: re-enables the swap button disabled by the click, and
		// rebuilds the matrices only when mirroring changed.
		case PREVIEW_SIZE_CHANGED:
			scanView.cameraSwapButton.setEnabled(true);
			final boolean mirrored = scanView.engineThread.getFacingIndex() == 1;
			if (mirrored != scanView.mirrored) {
				scanView.mirrored = mirrored;
				scanView.updateMatrices(CameraBufferFactory.getDisplayRotation(scanView.getContext()),
						scanView.getWidth(), scanView.getHeight(),
						msg.arg1, msg.arg2);
			}

			scanView.invalidate();
			break;
		case MATRIX_UPDATE:
			// Matrices are rebuilt only when the frame size changes, so most frames just update
			// the code highlight.
			if ((msg.arg1 != scanView.previewWidth)
					|| (msg.arg2 != scanView.previewHeight)) {
				scanView.previewWidth = msg.arg1;
				scanView.previewHeight = msg.arg2;
				scanView.updateMatrices(CameraBufferFactory.getDisplayRotation(scanView.getContext()),
						scanView.getWidth(), scanView.getHeight(),
						scanView.previewWidth, scanView.previewHeight);
			}

			scanView.onCode((Code) msg.obj);
			break;
		case RESULT_FOUND:
			// onResult guarantees the list is non-empty; every code of the frame is reported.
			List<Code> codes = (List<Code>) msg.obj;

			// Pass each result to the barcode listeners
			for (Code code : codes) {
				// Every code goes to every listener, so two codes and three listeners give six
				// calls.
				for (BarcodeListener listener : scanView.barcodeListeners) {
					listener.onBarcodeScanned(code.getData(),
							code.getSymbology());
				}
			}
			break;
		case REPAINT:
			resetViewfinder();
			break;
		case INVALIDATE:
			scanView.invalidate();
			break;
		case CLEAR_SEARCHBAR:
			if (scanView.searchBar != null) {
				scanView.searchBar.clear();
			}
			break;
		}
	}

	/**
	 * Hides the code box, shows the viewfinder only while scanning and returns it to the default
	 * color.
	 */
	private void resetViewfinder() {
		ScanView sv = scanView.get();
		sv.rotatedRoundRect.setVisible(false);
		sv.viewfinderRect.setVisible(sv.scanning);
		sv.viewfinderRect.setColor(sv.viewfinderStyle.getColor(false));
		sv.invalidate();
	}
}
