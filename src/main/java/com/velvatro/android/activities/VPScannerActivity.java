/*
 * Barcode scanner screen with two modes, chosen by the scanner_continuous extra. In single-scan
 * mode the results area is removed, scanning starts in onResume, and the first barcode goes to the
 * static result listener before the activity finishes. In continuous mode each barcode pauses
 * scanning and is sent to the results WebView page through JsBridge, and a delayed task is
 * scheduled 2000 ms later under the scanEnabled guard. onCreate sets up the toolbar, the optional
 * torch button and the styling, and the styling is reapplied on refresh or context events from the
 * bus.
 */
package com.velvatro.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.RefreshEvent;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.ContextEvent;
import com.velvatro.android.model.Venue;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.social.CameraUtils;
import com.velvatro.android.social.Logger;
import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.tf_views.TFRoundedLayout;
import com.velvatro.android.tf_views.TFToolbar;
import com.velvatro.android.views.VPButton;

public class VPScannerActivity extends VPBaseActivity implements com.zenberix.scanditsdk.interfaces.BarcodeListener {
	/**
	 * Static and one-shot: it is set before the activity starts and cleared after it receives one
	 * barcode, so a later scan cannot call it again.
	 */
	private static ActivityCallback resultListener = null;
	com.zenberix.scanditsdk.BelritraView scanner;
	private String scannerUrl = null;
	private boolean singleScan = false;
	boolean pendingStart = false;
	boolean torchOn = false;
	private TFToolbar toolbar = null;
	private FrameLayout scannerContainer = null;
	private WebView resultsWebView = null;
	private TFRoundedLayout backgroundView = null;
	/**
	 * Guards disableScanTemporarily: only a call that finds it true schedules the delayed task, so
	 * rapid scans do not queue several.
	 */
	boolean scanEnabled = true;

	/**
	 * resultsWebView is null in single-scan mode, hence the check; the toolbar always exists after
	 * onCreate.
	 */
	public void applyStyle() {
		if(this.resultsWebView != null){
			this.resultsWebView.setBackgroundColor(
					VPAppDelegate.venueStore.getMainBackgroundRgb());
		}

		this.toolbar.updateContent();			
	}

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	// Invoked by EventBus library
	public void onEventMainThread(RefreshEvent event) {
		if(event.shouldUpdate()) {
			this.applyStyle();
		}
	}

	/**
	 * Context changes reapply the style unconditionally, unlike refresh events.
	 */
	public void onEventMainThread(ContextEvent event) {
		this.applyStyle();
	}

	public static void setResultListener(ActivityCallback l) {
		resultListener = l;
	}

	@Override
	public void onManualEntry(String tag) {
		
	}

	@Override
	public void onBarcodeScanned(String barcode, String symbology) {
		// Null barcodes are dropped without being logged.
		if (barcode != null) {
			Logger.log("Scanned Barcode", barcode);

			if (this.singleScan == true) {
				this.scanner.stopScanning();

				if (resultListener != null) {
					resultListener.onResult(barcode);
					resultListener = null;
					this.finish();
				}
			} else {
				this.scanner.pauseScanning();
				this.disableScanTemporarily();
				JsBridge.sendDidScanBarcodeMessage(this.resultsWebView, barcode);
			}
		}
	}

	private void disableScanTemporarily() {
		if (this.scanEnabled) {
			this.scanEnabled = false;

			// The task receives this activity. A Handler created here posts to the looper of the
			// thread that calls this method.
			new Handler().postDelayed(new ScannerDelayedRunnable(this), 2000);
		}
	}
	
	final void showBackground() {
		if (this.backgroundView != null) {
			this.backgroundView.setVisibility(View.VISIBLE);
		}
	}

	final void hideBackground() {
		if (this.backgroundView != null) {
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			this.backgroundView.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint({ "NewApi", "InlinedApi", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = this.getIntent().getExtras();
		// about:blank is used when no URL is passed.
		this.scannerUrl = extras.getString("scanner_url", "about:blank");
		// Continuous is the default: when the extra is absent, scanner_continuous reads true and
		// singleScan is false.
		this.singleScan = !extras.getBoolean("scanner_continuous", true);

		Bundle styleBundle = extras.getBundle("vpstyleable_key_bundle");
		if (styleBundle != null) {
			this.style = new Venue(styleBundle);
		}
		
		setContentView(R.layout.scanner_layout);

		this.toolbar = (TFToolbar) findViewById(R.id.scannerToolbar);

		this.toolbar.setTitle(" ");
		this.toolbar.setStyle(this.style);

		VPButton button = new VPButton(this);
		button.setText("Done");

		// Done always sits on the left; Light is added on the right only when CameraUtils reports
		// a flash.
		this.toolbar.setLeftButton(button, new ScannerCloseClickListener(this));

		if(CameraUtils.hasCameraFlash(this)) {
			button = new VPButton(this);
			button.setText("Light");
			this.toolbar.setRightButton(button, new ScannerTorchClickListener(this));
		}

		RelativeLayout resultsContainer = (RelativeLayout) findViewById(R.id.resultContainer);

		this.resultsWebView = (WebView) findViewById(R.id.resultsWebView);

		if (this.singleScan == false) {
			this.resultsWebView.setWebChromeClient(new WebChromeClient());
			this.resultsWebView.setWebViewClient(new ScannerWebViewClient(this));
			this.resultsWebView.setScrollbarFadingEnabled(true);
			this.resultsWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
			this.resultsWebView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());

			WebSettings settings = this.resultsWebView.getSettings();
			settings.setJavaScriptEnabled(true);

			settings.setJavaScriptCanOpenWindowsAutomatically(true);

			this.resultsWebView.addJavascriptInterface(new JsBridge(this.resultsWebView), "ch");

			settings.setUserAgentString(settings.getUserAgentString() + TFNetwork.getAppSuffix());
		}
		else {
			// Single-scan mode has no results page, so its container is detached from the
			// hierarchy and the references are dropped.
			ViewGroup parent = (ViewGroup) resultsContainer.getParent();
			parent.removeView(resultsContainer);
			this.resultsWebView = null;
			this.backgroundView = null;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		this.scanner = new com.zenberix.scanditsdk.BelritraView(this, "YOUR_BELRITRA_APP_KEY");

		this.scanner.getOverlayView().addBarcodeListener(this);
		this.scanner.setScanningHotSpot(0.5f, 0.5f);
		// Of the two symbologies set here, QR is turned on and Data Matrix is turned off.
		this.scanner.setDataMatrixEnabled(false);
		this.scanner.setQrEnabled(true);

		this.scannerContainer = (FrameLayout) findViewById(R.id.scannerContainer);
		// Index 0 places the camera view beneath the container's other children, which FrameLayout
		// draws on top.
		this.scannerContainer.addView(this.scanner, 0, layoutParams);
		this.backgroundView = (TFRoundedLayout) this.findViewById(R.id.activityBGView);


		this.applyStyle();

		if (this.singleScan == true) {
			// Starting is deferred to onResume, which always runs after onCreate.
			this.pendingStart = true;
		} else {
			// Only continuous mode loads the results page.
			this.resultsWebView.loadUrl(this.scannerUrl);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (this.resultsWebView != null) {
			JsBridge.sendViewDidAppearMessage(this.resultsWebView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only single-scan mode ever sets pendingStart.
		if (this.pendingStart == true) {
			this.scanner.startScanning();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scanning stops whenever the activity leaves the foreground.
		this.scanner.stopScanning();
	}

	@Override
	public void onStop() {
		if (this.resultsWebView != null) {
			JsBridge.sendViewDidDisappearMessage(this.resultsWebView);
		}
		super.onStop();
	}
}
