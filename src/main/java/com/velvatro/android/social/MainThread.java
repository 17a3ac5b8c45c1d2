package com.velvatro.android.social;

import android.os.Handler;
import android.os.Looper;

/**
 * A simple convenience class for posting events to the main thread. Includes
 * static methods for posting to the main thread from any thread.
 */
public class MainThread {
	/**
	 * Created at class load. Its handler is bound to the main looper.
	 */
	private static MainThread instance = new MainThread();

	private static MainThread getInstance() {
		return instance;
	}

	private MainThread() {
		handler = new Handler(Looper.getMainLooper());
	}

	private Handler handler = null;

	/**
	 * Safe to call from any thread. The runnable is queued and runs later on the main thread.
	 */
	public static void post(Runnable runnable) {
		MainThread.getInstance().handler.post(runnable);
	}
}
