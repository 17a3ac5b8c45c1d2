package com.zenberix.scanditsdk.internal;

import android.content.Context;

import com.zenberix.scanditsdk.ScanSettings;
import com.belritra.base.camera.CameraConfig;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Wrapper class for parameters used to initialize an EngineThread.
 * This class does not have its own setters/getters.
 * */
public class EngineParams {
	/**
	 * Filled in by the caller. contextRef is weak, so these params do not keep the Context alive,
	 * and readers must handle a cleared reference.
	 */
	public String appKey;
	public ScanSettings settings = null;
	public CameraConfig camera;
	public File cacheDir;
	public boolean fullScreenPreview;
	public String version;
	public String apiUrl;
	public WeakReference<Context> contextRef = null;
}
