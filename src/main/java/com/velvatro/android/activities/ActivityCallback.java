/*
 * Abstract callback that delivers one string result back to whoever registered it.
 */
package com.velvatro.android.activities;

public abstract class ActivityCallback {
	public abstract void onResult(String arg);
}
